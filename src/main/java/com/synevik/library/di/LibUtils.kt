package com.synevik.library.di

internal object LibUtils {
    // "#RRGGBB" for a colour int; alpha is dropped, as CSS colour values here take none.
    fun colorToHexString(color: Int): String = String.format("#%06X", 0xFFFFFF and color)
}
