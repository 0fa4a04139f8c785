package co.belrabex.hypersnapsdk.objects;

import lombok.Getter;
import lombok.Setter;

import org.json.JSONObject;

/**
 * Settings of a document capture: screens shown, the document's shape, barcode reading and the OCR
 * API the picture goes to (endpoint, side, and the parameters and headers as JSON text).
 */
@Getter
@Setter
public class HVDocConfig extends HVBaseConfig {
    public enum DocumentSide {
        FRONT, BACK
    }

    /** Kinds of document, each with the height/width ratio of its capture frame. */
    public enum Document {
        CARD(0.625f), A4(1.414f), PASSPORT(0.704f), OTHER(0.5f);

        private float aspectRatio;

        Document(float aspectRatio) {
            this.aspectRatio = aspectRatio;
        }

        public float getAspectRatio() {
            return aspectRatio;
        }

        public void setAspectRatio(float aspectRatio) {
            this.aspectRatio = aspectRatio;
        }
    }

    private JSONObject customUIStrings = new JSONObject();
    private boolean showTrustLogos;
    private boolean shouldShowInstructionPage;
    private boolean enableDocumentUpload;
    private boolean shouldShowFlashIcon;
    private Document document = Document.CARD;
    private boolean shouldAddPadding;
    private float padding;
    private boolean shouldShowCloseAlert;
    private String closeAlertDialogTitle;
    private String closeAlertDialogDesc;
    private boolean shouldReadBarcode;
    private int readBarcodeTimeout;
    private boolean disableBarcodeSkip;
    private boolean shouldShowReviewScreen;
    private boolean shouldEnableRetries;
    public String ocrEndpoint;
    private DocumentSide documentSide = DocumentSide.FRONT;
    private String ocrParams;
    private String ocrHeaders;

    public void setOCRDetails(String endpoint, DocumentSide side, String params, String headers) {
        ocrEndpoint = endpoint;
        documentSide = side;
        ocrParams = params;
        ocrHeaders = headers;
    }

    public void setDocumentType(Document document) {
        this.document = document;
    }

    public boolean isShouldSetPadding() {
        return shouldAddPadding;
    }

    public boolean shouldShowReviewScreen() {
        return shouldShowReviewScreen;
    }

    /** The side's name, which names the events and files of this capture. */
    public String getSuffixForDocument() {
        return documentSide.name();
    }
}
