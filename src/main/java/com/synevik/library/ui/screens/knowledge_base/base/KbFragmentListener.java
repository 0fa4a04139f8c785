/*
 * Callbacks for knowledge-base screens: implementers must handle query, category and page changes,
 * while tab selection and scroll progress default to doing nothing.
 */
package com.synevik.library.ui.screens.knowledge_base.base;

public interface KbFragmentListener {

    default void onTabSelected(int id) {
    }

    void onQueryChanged(String query);

    void onCategorySelected(String link);

    void onPageChanged(int id);

    default void onScrollProgress(float progress) {
    }

    // Default no-op bodies for onScrollProgress and onTabSelected
    final class DefaultImpls {
        public static void onScrollProgress(KbFragmentListener listener, float progress) {
        }

        public static void onTabSelected(KbFragmentListener listener, int id) {
        }
    }
}
