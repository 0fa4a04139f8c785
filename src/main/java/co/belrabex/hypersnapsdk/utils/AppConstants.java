package co.belrabex.hypersnapsdk.utils;

public class AppConstants {
    /** The message of the last ML Kit failure; face detection falls back after it. */
    public static String mlKitErrorMessage;
}
