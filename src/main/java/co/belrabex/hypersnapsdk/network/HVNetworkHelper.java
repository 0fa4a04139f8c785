/*
 * Static entry points that submit face-match and document requests by forwarding each call to the
 * DataRepository singleton. Each public method only decides the list of allowed status codes and,
 * for documents, the transaction id and document config. It then passes through one of two private
 * methods, submitFaceMatch or submitDocument, which hold the only calls into DataRepository. The
 * class keeps no state of its own; results come back through the caller's APICompletionCallback.
 */
package co.belrabex.hypersnapsdk.network;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.belrabex.hypersnapsdk.data.DataRepository;
import co.belrabex.hypersnapsdk.listeners.APICompletionCallback;
import co.belrabex.hypersnapsdk.objects.HVBaseConfig;
import co.belrabex.hypersnapsdk.objects.HVDocConfig;
import co.belrabex.hypersnapsdk.objects.HyperSnapParams;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class HVNetworkHelper {

    /**
     * Single path from both face-match entry points to DataRepository, so the repository call
     * changes only here; arguments pass through unchanged.
     */
    private static void submitFaceMatch(final Context context,
                                        final String appId, final String appKey,
                                        final String txnId, HyperSnapParams.FaceMatchMode mode,
                                        final JSONObject metadata,
                                        final JSONObject options,
                                        final List<Integer> allowedStatusCodes,
                                        final APICompletionCallback callback) {
        DataRepository.getInstance().callFaceMatchApi(context, appId, appKey, txnId, mode, metadata,
                options, allowedStatusCodes, callback);
    }

    /**
     * Marked deprecated; same as faceMatchWithCodes called with Collections.emptyList(), an
     * immutable empty list, as the allowed status codes.
     */
    @Deprecated
    public static void faceMatchWithoutCodes(final Context context,
                                             final String appId, final String appKey,
                                             final String txnId, HyperSnapParams.FaceMatchMode mode,
                                             final JSONObject metadata,
                                             final JSONObject options,
                                             final APICompletionCallback callback) {
        faceMatchWithCodes(context, appId, appKey, txnId, mode,
                metadata, options, Collections.emptyList(), callback);
    }

    /**
     * Face-match call that lets the caller choose which status codes DataRepository receives as
     * allowed.
     */
    public static void faceMatchWithCodes(final Context context,
                                          final String appId, final String appKey,
                                          final String txnId, HyperSnapParams.FaceMatchMode mode,
                                          final JSONObject metadata,
                                          final JSONObject options,
                                          final List<Integer> allowedStatusCodes,
                                          final APICompletionCallback callback) {
        submitFaceMatch(context, appId, appKey, txnId, mode, metadata,
                options, allowedStatusCodes, callback);
    }

    /**
     * Single path from every document entry point to DataRepository; the annotations record that
     * txnId, docConfig, metadata, options and the codes list may be null, while context,
     * credentials and callback may not.
     */
    private static void submitDocument(@NonNull final Context context,
                                       @NonNull final String appId,
                                       @NonNull final String appKey,
                                       @Nullable final String txnId,
                                       @Nullable HVDocConfig docConfig,
                                       @Nullable final JSONObject metadata,
                                       @Nullable final JSONObject options,
                                       @Nullable final List<Integer> allowedStatusCodes,
                                       @NonNull final APICompletionCallback callback) {
        DataRepository.getInstance().callDocumentApi(context, appId, appKey, txnId, docConfig,
                metadata, options, allowedStatusCodes, callback);
    }

    /**
     * Marked deprecated; takes its allowed codes from a freshly built HVBaseConfig, so it gets
     * that class's default list, and sends no transaction id or document config.
     */
    @Deprecated
    public static void submitDocumentDefaultCodes(final Context context,
                                                  final String appId, final String appKey,
                                                  final JSONObject metadata,
                                                  final JSONObject options,
                                                  final APICompletionCallback callback) {
        submitDocument(context, appId, appKey, null, null,
                metadata, options, new HVBaseConfig().getAllowedStatusCodes(), callback);
    }

    /**
     * Like the default-codes variant except that the caller supplies the allowed codes; txnId and
     * docConfig are still sent as null.
     */
    public static void submitDocumentWithCodes(final Context context,
                                               final String appId, final String appKey,
                                               final JSONObject metadata,
                                               final JSONObject options,
                                               final List<Integer> allowedStatusCodes,
                                               final APICompletionCallback callback) {
        submitDocument(context, appId, appKey, null, null, metadata, options, allowedStatusCodes, callback);
    }

    /**
     * Only document entry point that forwards a transaction id and a document config; docConfig
     * must be non-null, because its allowed status codes are read before the call and a null
     * throws a NullPointerException.
     */
    public static void submitDocumentWithConfig(final Context context,
                                                final String appId, final String appKey,
                                                final String txnId,
                                                final HVDocConfig docConfig,
                                                final JSONObject metadata,
                                                final JSONObject options,
                                                final APICompletionCallback callback) {
        submitDocument(context, appId, appKey, txnId, docConfig, metadata,
                options, docConfig.getAllowedStatusCodes(), callback);
    }
}
