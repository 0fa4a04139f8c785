/*
 * Builds a rating card: a rounded card holds a vertical container with a title and a row of three
 * or five equal-width buttons, each an icon above a label. One touch listener on the row tracks
 * which button is under the finger. It highlights that button by swapping the font, tinting the
 * label and lifting the icon. On the first release over a button it calls action with a score. The
 * constructor builds the whole tree from the size fields, and setType swaps only the button row,
 * found through the generated ids kept in buttonsRowId and containerId.
 */
package com.synevik.library.utils.views.rating_view

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import com.synevik.library.R
import com.synevik.library.utils.extensions.dimenToPixelSize
import com.synevik.library.utils.extensions.getSecondaryTextColor
import com.synevik.library.utils.extensions.removeFromParent
import com.synevik.library.utils.theme_controller.HcColorDelegate
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView

internal class HCRatingView(context: Context) : FrameLayout(context), ThemeController.Listener {

    /**
     * Null until onThemeChanged stores one. The constructor never sets it, so colors read while
     * building take the Color.WHITE fallback.
     */
    private var themeController: ThemeController? = null

    var action: ((rate: Int) -> Unit)? = null
    /**
     * When true, the pressed button gets a solid debug background, reset to transparent when it is
     * deselected.
     */
    var debug = false
    /**
     * Set once a score is reported and never reset in this class, so later taps still animate but
     * no longer call action.
     */
    private var hasRated = false

    private fun getBackgroundColorCard(): Int {
        return themeController?.getThemeColor("chatArea.additionalMessagesBackgroundColor") ?: Color.WHITE
    }

    /**
     * Both colors are computed during construction, while themeController is still null, so they
     * derive from Color.WHITE and do not follow later theme changes.
     */
    private val titleColor = getSecondaryTextColor(getBackgroundColorCard())
    private val labelColor = getSecondaryTextColor(getBackgroundColorCard())

    /**
     * Used by button position in three-button mode only: index 0 gets ratingLowColor and index 2
     * ratingHighColor. Five-button labels keep labelColor.
     */
    private val ratingColors = arrayOf(
        HcColorDelegate.ratingLowColor,
        HcColorDelegate.ratingMediumColor,
        HcColorDelegate.ratingHighColor
    )

    // Number of rating buttons: 3 or 5
    private var type = 3

    /**
     * Sizes are set before the rebuild because createRatingButton reads them. The old row is
     * removed by id and the new one appended after the title. Any value other than 5 builds three
     * buttons with the 48/56 sizes and reports scores times ten, e.g. type 4 and the second button
     * gives 20.
     */
    fun setType(type: Int) {
        this.type = type
        iconSize = if (type == 3) 70 else 48
        iconContainerSize = if (type == 3) 80 else 56
        findViewById<View>(buttonsRowId)?.removeFromParent()
        findViewById<LinearLayout>(containerId)?.addView(createButtonsRow())
    }

    /**
     * The icon box is larger than the icon, leaving 10 units above it with three buttons (80 - 70)
     * and 8 with five (56 - 48), before dimenToPixelSize.
     */
    var iconSize = 70
    var iconContainerSize = 80
    /**
     * These sizes are read only while views are built. The title, main container and card values
     * are read in the constructor, and the row padding again on each setType, so changing them
     * later leaves existing views as they are.
     */
    var titleMarginHorizontal = 30
    var titleContainerMarginVertical = 10
    var buttonsContainerPaddingHorizontal = 10
    var buttonsContainerPaddingVertical = 10

    var mainContainerPaddingHorizontal = 10
    var mainContainerPaddingVertical = 10
    var marginHorizontal = 10
    var marginVertical = 10
    var cardRadius = 7

    /**
     * buttonsRowId is overwritten on every rebuild, so setType always finds the newest row.
     */
    private var buttonsRowId = View.NO_ID
    private var containerId = View.NO_ID

    /**
     * Attached to the row LinearLayout, so event coordinates and the buttons'
     * left/top/right/bottom share the row's coordinate space.
     */
    private inner class RatingTouchListener : View.OnTouchListener {

        /**
         * The highlighted button, or null when the finger is over padding or no gesture is
         * running.
         */
        private var pressedView: View? = null

        override fun onTouch(v: View, event: MotionEvent): Boolean {

            val container = v as? ViewGroup ?: return false

            // This local shadows the outer action property, which is why the callback below is
            // reached through this@HCRatingView.
            val action = event.action

            val touchX = event.x
            val touchY = event.y

            when (action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    // While the finger stays inside the pressed button nothing changes. A DOWN, or
                    // a move onto another area, re-resolves the target.
                    val pressed = isPointInside(pressedView, touchX, touchY)

                    if (pressedView == null || !pressed) {
                        // Yields -1 over the row padding. getChildAt(-1) then returns null, so
                        // pressedView clears and nothing is highlighted.
                        val pressedChild = container.children.indexOfFirst { child ->
                            touchX in child.left.toFloat()..child.right.toFloat() &&
                                touchY in child.top.toFloat()..child.bottom.toFloat()
                        }


                        // Clearing first keeps at most one button raised; the index is ignored
                        // when deselecting.
                        highlightButton(pressedView, false, pressedChild)

                        pressedView = container.getChildAt(pressedChild)

                        highlightButton(pressedView, true, pressedChild)

                        // Returning true on DOWN claims the gesture, so the following MOVE and UP
                        // events reach this listener.
                        return true
                    }
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    // indexOfChild(null) is -1, so a release over padding reports nothing.
                    val index = container.indexOfChild(pressedView)

                    // CANCEL only clears the highlight. Example with five buttons: releasing on
                    // the fourth gives index 3 and reports 40.
                    if (index >= 0 && !hasRated && action == MotionEvent.ACTION_UP) {
                        // Three-button ratings are reported as 1..3, five-button ones scaled by 10
                        this@HCRatingView.action?.invoke(if (type == 3) index + 1 else (index + 1) * 10)
                        hasRated = true
                    }

                    highlightButton(pressedView, false, -1)
                    pressedView = null
                    // Unqualified, this calls the outer HCRatingView's performClick, not the
                    // row's, on both UP and CANCEL.
                    performClick()
                    return false
                }
            }

            return false
        }

        private fun highlightButton(view: View?, select: Boolean, index: Int) {

            // Null or non-group views, such as the null left by a release over padding, are
            // skipped.
            val viewGroup = view as? ViewGroup ?: return

            if (select) {

                if (debug) {
                    viewGroup.setBackgroundColor(Color.parseColor("#fffff000"))
                }

                viewGroup.children.forEach {


                    if (it is TextView) {
                        // Selecting switches the label to R.font.b; deselecting restores R.font.a,
                        // the font each label is created with.
                        it.typeface = ResourcesCompat.getFont(
                            viewGroup.context,
                            R.font.b
                        )

                        if (type == 3) {
                            val color = ratingColors.getOrNull(index)

                            if (color != null) {
                                it.setTextColor(color)
                            }

                        }
                    }

                    // The icon box is the only ViewGroup child; its first child, the icon, rises
                    // 15 pixels over 300 ms.
                    if (it is ViewGroup) {
                        if (it.childCount > 0) {
                            it.getChildAt(0)
                                .animate()
                                .translationY(-15f)
                                .setDuration(300)
                                .start()
                        }
                    }
                }
            } else {
                if (debug) {
                    viewGroup.setBackgroundColor(Color.TRANSPARENT)
                }

                viewGroup.children.forEach {

                    if (it is TextView) {

                        it.typeface = ResourcesCompat.getFont(
                            viewGroup.context,
                            R.font.a
                        )

                        // Restores labelColor in both modes, undoing any ratingColors tint.
                        it.setTextColor(labelColor)
                    }

                    if (it is ViewGroup) {
                        if (it.childCount > 0) {
                            it.getChildAt(0).apply {
                                // Cancelling the running lift keeps two animations from driving
                                // translationY at once; the return starts from the current offset.
                                this.animate().cancel()
                                this.animate()
                                    .translationY(0f)
                                    .setDuration(300)
                                    .start()
                            }
                        }
                    }
                }
            }
        }

        /**
         * Bounds are checked inclusively on all four edges; a null view counts as outside.
         */
        private fun isPointInside(view: View?, touchX: Float, touchY: Float): Boolean {

            val v = view ?: return false

            if (touchX >= v.left &&
                touchX <= v.right &&
                touchY >= v.top &&
                touchY <= v.bottom
            ) {
                return true
            }

            return false
        }
    }

    /**
     * Runs after every property initializer above, since Kotlin initializes in declaration order.
     * Placed earlier, init() would read zero sizes and colors.
     */
    init {
        setBackgroundColor(Color.TRANSPARENT)
        init()
    }

    /**
     * Called at construction and on every setType; the new id is stored so this row can later be
     * found and removed.
     */
    private fun createButtonsRow(): View {

        val buttonsContainer = LinearLayout(context).apply {
            id = generateViewId()
            buttonsRowId = id

            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER

            // Zero width with weight 1 splits the space evenly, e.g. five buttons each get a fifth
            // of the padded width. All buttons share this one params object.
            val buttonLayoutParams = LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                weight = 1f
            }

            val horizontalPadding = context.dimenToPixelSize(buttonsContainerPaddingHorizontal)
            val verticalPadding = context.dimenToPixelSize(buttonsContainerPaddingVertical)

            setPadding(
                horizontalPadding,
                0,
                horizontalPadding,
                verticalPadding
            )

            // Five-button mode adds one button before and one after the three shared ones.
            // R.drawable.T is index 0 with three buttons and index 1 with five.
            if (type == 5) {
                addView(
                    createRatingButton(
                        buttonLayoutParams,
                        R.drawable.U,
                        R.string.n
                    )
                )
            }

            addView(
                createRatingButton(
                    buttonLayoutParams,
                    R.drawable.T,
                    R.string.m
                )
            )

            addView(
                createRatingButton(
                    buttonLayoutParams,
                    R.drawable.S,
                    R.string.j
                )
            )

            // The label here depends on the mode; R.string.k always lands on the last button.
            addView(
                createRatingButton(
                    buttonLayoutParams,
                    R.drawable.R,
                    if (type == 5) R.string.l else R.string.k
                )
            )

            if (type == 5) {
                addView(
                    createRatingButton(
                        buttonLayoutParams,
                        R.drawable.Q,
                        R.string.k
                    )
                )
            }

            setOnTouchListener(RatingTouchListener())
        }

        return buttonsContainer
    }

    private fun createRatingButton(
        layoutParams: LinearLayout.LayoutParams,
        iconDrawableId: Int,
        textId: Int
    ): View {

        // Each button stacks a fixed square icon box over a full-width label.
        val container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL

            this.layoutParams = layoutParams

            gravity = Gravity.CENTER_HORIZONTAL

            val iconSizePx = context.dimenToPixelSize(iconSize)

            val containerSizePx = context.dimenToPixelSize(iconContainerSize)

            val iconView = AppCompatImageView(context).apply {
                this.layoutParams = FrameLayout.LayoutParams(iconSizePx, iconSizePx).apply {
                    // Anchoring the icon to the bottom of its larger box puts the spare height
                    // above it.
                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                }

                setImageResource(iconDrawableId)
            }

            val iconContainer = FrameLayout(context).apply {
                this.layoutParams = FrameLayout.LayoutParams(
                    containerSizePx, containerSizePx
                )

                addView(iconView)
            }

            val textView = AppCompatTextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                typeface = ResourcesCompat.getFont(context, R.font.a)
                this.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                setText(textId)
                gravity = Gravity.CENTER
                setTextColor(labelColor)
            }

            addView(iconContainer)
            // The label's top margin of 6 is set after addView, on the layout params the label
            // holds once it is inside this LinearLayout.
            addView(textView)

            (textView.layoutParams as ViewGroup.MarginLayoutParams)
                .setMargins(0, context.dimenToPixelSize(6), 0, 0)
        }

        return container
    }

    /**
     * Stores its id in containerId, which setType uses to append a rebuilt row; the title stays
     * child 0.
     */
    private fun createMainContainer(): View {
        return LinearLayout(context).apply {
            id = View.generateViewId()
            containerId = id
            orientation = LinearLayout.VERTICAL

            layoutParams = FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )

            val horizontalPadding = context.dimenToPixelSize(mainContainerPaddingHorizontal)
            val verticalPadding = context.dimenToPixelSize(mainContainerPaddingVertical)

            setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)

            addView(createTitleView())
            addView(createButtonsRow())
        }
    }

    private fun createTitleView(): TextView {
        val horizontalMargin = context.dimenToPixelSize(titleMarginHorizontal)
        val verticalMargin = context.dimenToPixelSize(titleContainerMarginVertical)
        return AppCompatTextView(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(
                    horizontalMargin,
                    verticalMargin,
                    horizontalMargin,
                    verticalMargin
                )
            }

            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            typeface = ResourcesCompat.getFont(context, R.font.b)
            setText(R.string.t0)
            setTextColor(titleColor)
        }
    }

    /**
     * The card color comes from getBackgroundColorCard, which gives white here because no
     * controller is set yet.
     */
    private fun init() {
        addView(
            HcOptRoundCardView(context).apply {

                layoutParams = FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {

                    val horizontalMargin = context.dimenToPixelSize(marginHorizontal)
                    val verticalMargin = context.dimenToPixelSize(marginVertical)
                    setMargins(
                        horizontalMargin,
                        verticalMargin,
                        horizontalMargin,
                        verticalMargin
                    )
                }

                setRadius(context.dimenToPixelSize(cardRadius).toFloat())
                setup()

                setCardBackgroundColor(getBackgroundColorCard())

                addView(createMainContainer())
            }
        )
    }

    /**
     * Only stores the controller for later color lookups; this method recolors nothing already
     * built.
     */
    override fun onThemeChanged(themeController: ThemeController) {
        this.themeController = themeController
    }

    /**
     * Measures every child with the incoming specs before FrameLayout's own measuring pass.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
