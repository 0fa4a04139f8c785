/*
 * Subclasses the Material bottom sheet dialog so its window has a transparent background and
 * status bar, and its container and coordinator do not fit system windows. It can also cap the
 * sheet's width from a dimension resource. It opens the sheet straight into the expanded or
 * half-expanded state. Both show paths call the base show first, then post the state change to the
 * sheet view so it runs after the sheet is attached.
 */
package com.synevik.library.utils.bottom_dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.synevik.library.R
import com.synevik.library.utils.extensions.getDimenPixelSize

open class BottomSheetDialogFixed(context: Context, theme: Int) : BottomSheetDialog(context, theme) {

    /**
     * With skipCollapsed set, dragging the sheet down goes to hidden instead of stopping at the
     * collapsed peek height.
     */
    private fun expand(view: View) = BottomSheetBehavior.from(view).apply {
        skipCollapsed = true
        state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun halfExpand(view: View) = BottomSheetBehavior.from(view).apply {
        skipCollapsed = true
        state = BottomSheetBehavior.STATE_HALF_EXPANDED
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.let { window ->
            window.findViewById<View>(com.google.android.material.R.id.container)?.fitsSystemWindows = false
            window.findViewById<View>(com.google.android.material.R.id.coordinator)?.fitsSystemWindows = false
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.statusBarColor = Color.TRANSPARENT
        }

        findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let { sheet ->
            val sheetWidth = context.getDimenPixelSize(R.dimen.b)
            sheet.layoutParams = sheet.layoutParams.apply {
                // A zero or negative resource value keeps the width the layout already gave the
                // sheet.
                if (sheetWidth > 0)
                    width = sheetWidth
            }
        }
    }

    override fun show() {
        super.show()
        // show is overridden to open fully expanded, while showHalfExpanded below stops at the
        // half-expanded state.
        findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let { sheet ->
            sheet.post { expand(sheet) }
        }
    }

    fun showHalfExpanded() {
        super.show()
        findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let { sheet ->
            sheet.post { halfExpand(sheet) }
        }
    }
}
