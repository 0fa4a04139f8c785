/*
 * Reads a dimension resource as whole pixels.
 */
package com.synevik.library.utils.extensions

import android.content.Context

import androidx.annotation.DimenRes

fun Context.getDimenPixelSize(@DimenRes res: Int) = resources.getDimensionPixelSize(res)
