/*
 * Empty final class with no fields or methods.
 */
package com.synevik.library.ui.screens.file_picker;

public final class FilePickerUtils {
}
