/*
 * True only for a non-null config whose item list has two or more entries.
 */
package com.synevik.library.ui.models.knowledge_base;

public final class KbConfigDataKt {
    public static final boolean hasMultiple(KbConfigData kbConfigData) {
        return kbConfigData != null && kbConfigData.getItems().size() > 1;
    }
}
