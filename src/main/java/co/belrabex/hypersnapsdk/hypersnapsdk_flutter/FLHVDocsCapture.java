/*
 * Turns a map of document-capture options into an HVDocConfig and starts the document capture
 * activity with it. The config is created lazily by getConfig and kept across calls. Because of
 * that, applyOptions only overwrites settings whose keys are present and non-null, and settings
 * from earlier calls stay until resetConfig replaces the config. Nested maps for UI strings and
 * for the OCR request are converted to JSON with FLHVUtils.mapToJson before they reach the config.
 * Callers apply options and then call startCapture, which hands over the current config.
 */
package co.belrabex.hypersnapsdk.hypersnapsdk_flutter;

import android.content.Context;
import android.util.Log;

import co.belrabex.hypersnapsdk.activities.HVDocsActivity;
import co.belrabex.hypersnapsdk.listeners.DocCaptureCompletionHandler;
import co.belrabex.hypersnapsdk.objects.HVDocConfig;

import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FLHVDocsCapture {
    private static final String TAG = FLHVDocsCapture.class.getSimpleName();

    /**
     * Null until the first getConfig call, and replaced wholesale by resetConfig.
     */
    private HVDocConfig config;

    private HVDocConfig getConfig() {
        if(config == null) {
            config = new HVDocConfig();
        }
        return config;
    }
    /**
     * documentSideString must exactly match a DocumentSide constant name. A missing or unmatched
     * side makes valueOf throw, and because that call is outside any try, the exception propagates
     * out of applyOptions. Params or headers that are absent or fail conversion fall back to an
     * empty JSON object, so setOCRDetails receives "{}" for them.
     */
    private void applyOcrDetails(Map<String, Object> ocrApiDetails) {
        String ocrEndpoint = (String) ocrApiDetails.get("ocrEndpoint");
        String docSide = (String) ocrApiDetails.get("documentSideString");
        Map<String, Object> params = (Map<String, Object>) ocrApiDetails.get("params");
        Map<String, Object> headers = (Map<String, Object>) ocrApiDetails.get("headers");
        HVDocConfig.DocumentSide documentSide = HVDocConfig.DocumentSide.valueOf(docSide);
        JSONObject paramsJson = new JSONObject();
        JSONObject headersJson = new JSONObject();
        if(params != null) {
            try {
                paramsJson = FLHVUtils.mapToJson(params);
            } catch (Exception e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
            }
        }
        if(headers != null) {
            try {
                headersJson = FLHVUtils.mapToJson(headers);
            } catch (Exception e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
            }
        }
        getConfig().setOCRDetails(ocrEndpoint, documentSide, paramsJson.toString(), headersJson.toString());
    }

    private void applyCustomUIStrings(Map<String, Object> customUIStrings) {
        // Removing through the values view deletes the null-valued entries from the caller's own
        // map before conversion.
        customUIStrings.values().removeAll(Collections.singleton(null));
        try {
            JSONObject customUIJSON = FLHVUtils.mapToJson(customUIStrings);
            getConfig().setCustomUIStrings(customUIJSON);
        } catch (JSONException e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }
    /**
     * Discards every setting applied so far, so the next applyOptions or startCapture starts from
     * a default HVDocConfig.
     */
    public void resetConfig() {
        this.config = new HVDocConfig();
    }
    /**
     * Each value is cast to the type shown, so a value of another type (for example an Integer
     * where Double is cast) throws ClassCastException. Keys that are absent or null leave the
     * matching setting untouched.
     */
    public void applyOptions(Map<String, Object> options) {
        Map<String, Object> customUIStrings = (Map<String, Object>) options.get("docCaptureUIStrings");
        if(customUIStrings != null && !customUIStrings.isEmpty()) {
            applyCustomUIStrings(customUIStrings);
        }
        Boolean shouldShowTrustLogos = (Boolean) options.get("docShouldShowTrustLogos");
        if(shouldShowTrustLogos != null) {
            getConfig().setShowTrustLogos(shouldShowTrustLogos);
        }
        Boolean shouldShowInstructionPage = (Boolean) options.get("docShouldShowInstructionPage");
        if(shouldShowInstructionPage != null) {
            getConfig().setShouldShowInstructionPage(shouldShowInstructionPage);
        }
        Boolean shouldEnableUpload = (Boolean) options.get("docShouldEnableUpload");
        if(shouldEnableUpload != null) {
            getConfig().setEnableDocumentUpload(shouldEnableUpload);
        }
        Boolean shouldShowFlashIcon = (Boolean) options.get("docShouldShowFlashIcon");
        if(shouldShowFlashIcon != null) {
            getConfig().setShouldShowFlashIcon(shouldShowFlashIcon);
        }
        String documentType = (String) options.get("docTypeValue");
        // The aspect ratio only takes effect together with a document type; on its own it is
        // ignored.
        Double aspectRatio = (Double) options.get("docAspectRatioValue");
        if (documentType != null) {
            try {
                // valueOf needs the exact constant name. An unknown name is logged and leaves the
                // document type unchanged. The aspect ratio is applied to the enum constant itself
                // before that constant is set on the config.
                HVDocConfig.Document selectedDocument = HVDocConfig.Document.valueOf(documentType);
                if (aspectRatio != null) {
                    float setAspectRatio = aspectRatio.floatValue();
                    selectedDocument.setAspectRatio(setAspectRatio);
                }
                getConfig().setDocumentType(selectedDocument);
            } catch (Exception e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
            }
        }

        Boolean shouldSetPadding = (Boolean) options.get("docShouldSetPadding");
        if(shouldSetPadding != null) {
            getConfig().setShouldAddPadding(shouldSetPadding);
        }
        Double defaultPaddingValue = (Double) options.get("docDefaultPaddingValue");
        if(defaultPaddingValue != null) {
            getConfig().setPadding(defaultPaddingValue.floatValue());
        }
        Boolean shouldShowCloseAlert = (Boolean) options.get("docShouldShowCloseAlert");
        String closeAlertDialogTitle = (String) options.get("docCloseAlertDialogTitle");
        String closeAlertDialogDescription = (String) options.get("docCloseAlertDialogDescription");
        // The title and description are applied only when the alert is enabled in this call and
        // the text is non-empty; otherwise the earlier values are left as they were.
        if (shouldShowCloseAlert != null) {
            getConfig().setShouldShowCloseAlert(shouldShowCloseAlert);
            if (shouldShowCloseAlert) {
                if (closeAlertDialogTitle != null && !closeAlertDialogTitle.isEmpty()) {
                    getConfig().setCloseAlertDialogTitle(closeAlertDialogTitle);
                }
                if (closeAlertDialogDescription != null && !closeAlertDialogDescription.isEmpty()) {
                    getConfig().setCloseAlertDialogDesc(closeAlertDialogDescription);
                }
            }
        }
        Boolean docAutoCapture = (Boolean) options.get("docAutoCapture");
        Integer docAutoCaptureDuration = (Integer) options.get("docAutoCaptureDuration");
        if (docAutoCapture != null) {
            if (docAutoCapture == true) {
                // auto capture options are read but not applied to the document config
            }
        }
        Boolean shouldReadBarcode = (Boolean) options.get("docShouldReadBarcode");
        Integer barcodeTimeout = (Integer) options.get("docReadBarcodeTimeout");
        Boolean disableBarcodeSkip = (Boolean) options.get("docDisableBarcodeSkip");
        // The timeout and skip settings are applied only when barcode reading is switched on in
        // this same call.
        if (shouldReadBarcode != null) {
            getConfig().setShouldReadBarcode(shouldReadBarcode);
            if(shouldReadBarcode && barcodeTimeout != null) {
                getConfig().setReadBarcodeTimeout(barcodeTimeout);
            }
            if(shouldReadBarcode && disableBarcodeSkip != null) {
                getConfig().setDisableBarcodeSkip(disableBarcodeSkip);
            }
        }
        Map<String, Object> ocrApiDetails = (Map<String, Object>) options.get("ocrApiDetails");
        // An empty OCR map is skipped just like an absent one, so the OCR details are not touched.
        if(ocrApiDetails != null && !ocrApiDetails.isEmpty()) {
            applyOcrDetails(ocrApiDetails);
        }
        Boolean shouldShowReviewScreen = (Boolean) options.get("docShouldShowReviewScreen");
        if(shouldShowReviewScreen != null) {
            getConfig().setShouldShowReviewScreen(shouldShowReviewScreen);
        }
        Boolean shouldEnableRetries = (Boolean) options.get("docShouldEnableRetries");
        if(shouldEnableRetries != null) {
            getConfig().setShouldEnableRetries(shouldEnableRetries);
        }
    }

    /**
     * Starts the activity with whatever has built up in the shared config. With no prior
     * applyOptions, this is a default HVDocConfig.
     */
    public void startCapture(Context context, DocCaptureCompletionHandler completionHandler) {
        HVDocsActivity.start(context, getConfig(), completionHandler);
    }
}
