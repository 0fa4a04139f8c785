package co.belrabex.hypersnapsdk.listeners;

/**
 * Held by CallbackProvider; no code calls it.
 */
public interface BrandingCompletionCallback {
}
