/*
 * Holds one picked path in a static field behind a singleton, so every caller shares and
 * overwrites the same value, which is null until set.
 */
package com.synevik.library.ui.models;

public final class PickerManager {

    public static final PickerManager INSTANCE = new PickerManager();

    private static String pickedPath;

    private PickerManager() {
    }

    public String getPickedPath() {
        return pickedPath;
    }

    public void setPickedPath(String path) {
        pickedPath = path;
    }
}
