package com.synevik.library.utils.views.optroundcardview

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.card.MaterialCardView

/**
 * A card whose corners are each rounded by the card's radius or left square: all four by default,
 * the top two for the first card of a group, none for the cards inside it.
 */
class HcOptRoundCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : MaterialCardView(context, attrs) {

    private val rounded = booleanArrayOf(true, true, true, true)

    fun setRoundedCorners(topLeft: Boolean, topRight: Boolean, bottomRight: Boolean, bottomLeft: Boolean) {
        rounded[0] = topLeft
        rounded[1] = topRight
        rounded[2] = bottomRight
        rounded[3] = bottomLeft
        updateCorners()
    }

    /** Re-applies the rounded corners, as after a change of radius. */
    fun updateCorners() {
        val r = radius
        shapeAppearanceModel = shapeAppearanceModel.toBuilder()
            .setTopLeftCornerSize(if (rounded[0]) r else 0f)
            .setTopRightCornerSize(if (rounded[1]) r else 0f)
            .setBottomRightCornerSize(if (rounded[2]) r else 0f)
            .setBottomLeftCornerSize(if (rounded[3]) r else 0f)
            .build()
    }

    /** All four corners rounded by the radius. */
    fun applyRadius() = setRoundedCorners(true, true, true, true)

    /** A card on its own: all corners rounded. */
    fun applyStyle() = applyRadius()

    /** The first card of a group: rounded on top. */
    fun applyTopStyle() = setRoundedCorners(true, true, false, false)

    /** A card inside a group: square. */
    fun applyInnerStyle() = setRoundedCorners(false, false, false, false)

    /** Clips the content to the card's shape. */
    fun clipToOutline() {
        clipToOutline = true
    }
}
