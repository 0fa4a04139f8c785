/*
 * Wraps an int view type: box makes a wrapper and unbox returns the int. equals, hashCode and
 * toString forward to static Impl methods that take the raw int.
 */
package com.synevik.library.utils.recycler_view;

import kotlin.jvm.JvmInline;

// Inline value class wrapping a recycler view item type
@JvmInline
final class ViewType {
    private final int viewType;

    private ViewType(int viewType) {
        this.viewType = viewType;
    }

    public static final ViewType box(int viewType) {
        return new ViewType(viewType);
    }

    /**
     * Only another ViewType can be equal: box(3) equals box(3), but a plain Integer 3 does not.
     * hashCodeImpl returns the int itself.
     */
    public static boolean equalsImpl(int viewType, Object other) {
        if (!(other instanceof ViewType)) {
            return false;
        }
        return viewType == ((ViewType) other).unbox();
    }

    public final int unbox() {
        return viewType;
    }

    public static int constructorImpl(int viewType) {
        return viewType;
    }

    public static int hashCodeImpl(int viewType) {
        return viewType;
    }

    public static String toStringImpl(int viewType) {
        return "ViewType(viewType=" + viewType + ")";
    }

    @Override
    public boolean equals(Object other) {
        return equalsImpl(viewType, other);
    }

    @Override
    public int hashCode() {
        return hashCodeImpl(viewType);
    }

    @Override
    public String toString() {
        return toStringImpl(viewType);
    }
}
