/*
 * A search input that wraps an inflated layout whose text field, left, right and clear icons are
 * set up from XML attributes and public setters. Typing feeds two watchers: one swaps the right
 * icon for the clear icon while the field is focused and non-blank, the other passes the query to
 * afterTextChangedListener. A RecyclerView scroll listener can drive handleSearchFocus, which
 * slides the whole view up by its height plus vertical margins, or back to zero. The flags
 * isAnimating and isSearchShown keep one slide running at a time and decide which direction may
 * start next.
 */
package com.synevik.library.utils.views.search_view

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.databinding.LayoutHcSearchFieldBinding
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.text.DebounceTypingWatcher
import kotlin.math.max

internal class SearchFieldView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    /**
     * Assigning a non-null value forwards it to the inner text field, where IME actions such as
     * search are delivered.
     */
    var editorActionListener: TextView.OnEditorActionListener? = null
        set(value) {
            field = value
            value?.let {
                binding.text.setOnEditorActionListener(value)
            }
        }
    var onLeftIconClick: (() -> Unit)? = null
        set(value) {
            field = value
            value?.let { listener ->
                binding.iconLeft.setOnClickListener { listener.invoke() }
            }
        }
    var onRightIconClick: (() -> Unit)? = null
        set(value) {
            field = value
            value?.let { listener ->
                binding.iconRight.setOnClickListener { listener.invoke() }
            }
        }
    /**
     * Runs before the text is cleared, so the callback can still read the old query through
     * getText.
     */
    var onClearIconClick: (() -> Unit)? = null
    var afterTextChangedListener: ((String) -> Unit)? = null
    var onFocusChangedListener: ((focused: Boolean) -> Unit)? = null
    var onInputClickListener: (() -> Unit)? = null

    /**
     * Last visibility passed to setClearButtonVisible, used to skip repeated icon swaps for the
     * same state.
     */
    private var isClearButtonVisible = false

    private val binding: LayoutHcSearchFieldBinding
    /**
     * Loaded from hc_icon_out but started on whichever icon is leaving in swapIconAnimation; both
     * animators are shared and retargeted on every swap.
     */
    private val showAnimator: Animator
    private val hideAnimator: Animator

    private var textValue: String? = null
    private var hintValue: String? = null

    private var isAnimating = false
    /**
     * True after the upward slide finishes, false after the downward one; show and hide check it
     * before starting.
     */
    private var isSearchShown = false
    /**
     * Guards updateMargins so the inner margins are subtracted only once, even when the view is
     * attached to a window again.
     */
    private var marginsUpdated = false
    private var onHideComplete: (() -> Unit)? = null
    /**
     * Holds ICONS_LEFT, ICONS_RIGHT or ICONS_BOTH; setIcon reads it to choose its target icon.
     */
    var iconsVisibilityType = ICONS_BOTH

    init {
        val inflater = LayoutInflater.from(context)
        binding = LayoutHcSearchFieldBinding.inflate(inflater, this, true)

        // Inflating first is required because initViews and applyAttributes both use binding.
        showAnimator = AnimatorInflater.loadAnimator(context, R.animator.hc_icon_out)
        hideAnimator = AnimatorInflater.loadAnimator(context, R.animator.hc_icon_in)

        initViews()
        applyAttributes(attrs)
    }

    private fun initViews() = with(binding) {
        iconClear.setOnClickListener {
            onClearIconClick?.invoke()
            clearText()
        }
        text.apply {
            imeOptions = EditorInfo.IME_ACTION_SEARCH
            inputType = InputType.TYPE_CLASS_TEXT
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // The clear icon shows only while the field has focus and holds a
                    // non-whitespace character, so typing spaces keeps the right icon.
                    val visible = binding.text.hasFocus() && s != null && !s.isBlank()
                    setClearButtonVisible(visible)
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
            addTextChangedListener(
                DebounceTypingWatcher(500) {
                    val query = binding.text.text.toString()
                    val qLen = query.length
                    // Queries of one or two characters are dropped, while empty ones pass; for
                    // example "" and "abc" reach the listener, but "ab" does not, so clearing the
                    // field still reports a change.
                    if (qLen in 1..2) {
                        return@DebounceTypingWatcher
                    }
                    afterTextChangedListener?.invoke(query)
                }
            )
            setOnFocusChangeListener { _, hasFocus ->
                val visible = hasFocus && binding.text.text?.isNotBlank() == true
                setClearButtonVisible(visible)
                onFocusChangedListener?.invoke(hasFocus)
            }
        }
        hcsfvInputLayout.setOnClickListener {
            onInputClickListener?.invoke()
        }
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        val arr = context?.obtainStyledAttributes(
            attrs,
            R.styleable.SearchFieldView
        )
        arr?.run {
            val count = indexCount
            // Iterates only the attributes actually present, so the defaults passed to getInt and
            // getColor apply only when a value cannot be read.
            for (i in 0 until count) {
                val attr = getIndex(i)
                when (attr) {
                    R.styleable.SearchFieldView_hint -> setArrAttrValue(getString(attr), ::setHintStr)
                    // setIcon chooses its icon from iconsVisibilityType at the time it runs, so
                    // the result depends on whether this attribute is handled before
                    // iconsVisibilityType.
                    R.styleable.SearchFieldView_icon -> setArrAttrValue(getResourceId(attr, -1), ::setIcon)
                    R.styleable.SearchFieldView_iconLeft -> setArrAttrValue(getResourceId(attr, -1), ::setIconLeft)
                    R.styleable.SearchFieldView_iconRight -> setArrAttrValue(getResourceId(attr, -1), ::setIconRight)
                    R.styleable.SearchFieldView_text -> setArrAttrValue(getString(attr), ::setTextStr)
                    R.styleable.SearchFieldView_imeOptions -> setArrAttrValue(
                        getInt(attr, EditorInfo.IME_ACTION_SEARCH),
                        binding.text::setImeOptions
                    )
                    // The attribute is read as a resource id and resolved through ResourcesCompat,
                    // so it expects a color resource reference; with no id, darker_gray is used.
                    R.styleable.SearchFieldView_iconTint -> setArrAttrValue(
                        ResourcesCompat.getColor(
                            context.resources,
                            getResourceId(attr, android.R.color.darker_gray),
                            null
                        ),
                        ::setIconTint
                    )
                    R.styleable.SearchFieldView_textColor -> setArrAttrValue(getColor(attr, Color.GRAY), ::setTextColor)
                    R.styleable.SearchFieldView_hintColor -> setArrAttrValue(getColor(attr, Color.GRAY), binding.text::setHintTextColor)
                    // Default 2 equals ICONS_BOTH.
                    R.styleable.SearchFieldView_iconsVisibilityType -> setArrAttrValue(getInt(attr, 2), ::setIconVisibilityType)
                    R.styleable.SearchFieldView_maxLines -> setArrAttrValue(getInt(attr, 1), binding.text::setMaxLines)
                    R.styleable.SearchFieldView_inputType -> setArrAttrValue(
                        getInt(attr, InputType.TYPE_NULL),
                        binding.text::setInputType
                    )
                    // The default -1 makes setMaxLength return without installing a filter.
                    R.styleable.SearchFieldView_maxLength -> setArrAttrValue(getInt(attr, -1), ::setMaxLength)
                    R.styleable.SearchFieldView_fontType -> setArrAttrValue(getInt(attr, 0), ::setTypeFace)
                }
            }
            // Returns the TypedArray to the framework; it must not be read after this.
            recycle()
        }
    }

    private fun setTypeFace(tfType: Int) {
        // Only the value 1 (TF_NORMAL) loads hc_search_font; the default 0 leaves the field's
        // typeface unchanged.
        if (tfType != TF_NORMAL) return
        val compatTf = ResourcesCompat.getFont(context, R.font.hc_search_font)
        binding.text.typeface = compatTf
    }

    /**
     * Passes an attribute value to a setter, which lets each branch of the attribute loop name its
     * setter by reference.
     */
    private fun <T> setArrAttrValue(attrVal: T, setDelegate: ((T) -> Unit)? = null) {
        setDelegate?.invoke(attrVal)
    }

    internal fun attachWithRecyclerView(
        recyclerView: RecyclerView,
        afterHideComplete: (() -> Unit)? = null
    ) {
        onHideComplete = afterHideComplete
        val context: Context = context
        // RV_THRESHOLD of 50 dp is converted to pixels for the current screen density before being
        // handed to SearchScrollValueListener.
        val threshold = context.dpToPx(RV_THRESHOLD).toFloat()
        val listener = SearchScrollValueListener(
            threshold,
            ::handleSearchFocus
        )
        recyclerView.addOnScrollListener(listener)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!marginsUpdated) {
            updateMargins()
            marginsUpdated = true
        }
    }

    internal fun handleSearchFocus(show: Boolean) {
        if (show) show() else hide()
    }

    private fun updateMargins() {
        // The outer margins are shrunk by the inner card's margins and clamped at zero; for
        // example, an outer start of 16 and an inner start of 8 gives 8, while 4 and 8 gives 0.
        val params = layoutParams as MarginLayoutParams
        // LayoutParams here resolves to FrameLayout.LayoutParams, because the card is a child of
        // this FrameLayout.
        val inputParams = binding.hcsfvInputLayout.layoutParams as LayoutParams

        val l = max(0, params.marginStart - inputParams.marginStart)
        val t = max(0, params.topMargin - inputParams.topMargin)
        val r = max(0, params.marginEnd - inputParams.marginEnd)
        val b = max(0, params.bottomMargin - inputParams.bottomMargin)
        params.setMargins(l, t, r, b)
    }

    /**
     * Also stores the value in textValue; the field's TextWatchers fire as well, so the clear icon
     * and listener can react.
     */
    fun setText(value: String?) = setTextStr(value)

    private fun setTextStr(value: String?) {
        textValue = value
        binding.text.setText(value)
    }

    fun setTextColor(@ColorInt value: Int) = binding.text.setTextColor(value)

    fun setHint(@StringRes resId: Int) = setHintStr(context.getString(resId))

    fun setHint(value: String?) = setHintStr(value)

    private fun setHintStr(value: String?) {
        hintValue = value
        binding.text.hint = value
    }

    fun setHintColor(@ColorInt value: Int) = binding.text.setHintTextColor(value)

    fun setInputBackgroundColor(@ColorInt color: Int) {
        binding.hcsfvInputLayout.setCardBackgroundColor(color)
    }

    fun setIcon(@DrawableRes iconRes: Int) {
        getIcon().apply {
            setImageResource(iconRes)
            // A resource id of -1 hides the icon instead of showing an empty image.
            isVisible = iconRes != -1
        }
    }

    fun setIconTint(@ColorInt color: Int) = with(binding) {
        // SRC_IN keeps each icon's shape and replaces its colours with the tint; one filter object
        // is shared by all three icons.
        val porterDuff = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        iconLeft.colorFilter = porterDuff
        iconRight.colorFilter = porterDuff
        iconClear.colorFilter = porterDuff
    }

    fun setIconLeftTint(@ColorInt color: Int) {
        binding.iconLeft.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    fun setIconRightTint(@ColorInt color: Int) {
        binding.iconRight.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    fun setIconClearTint(@ColorInt color: Int) {
        binding.iconClear.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    private fun setIconVisibilityType(value: Int) {
        iconsVisibilityType = value
        // Only visibility changes here, so icons set later through setIconLeft or setIconRight can
        // override it.
        binding.iconRight.isVisible = value == ICONS_RIGHT || value == ICONS_BOTH
        binding.iconLeft.isVisible = value == ICONS_LEFT || value == ICONS_BOTH
    }

    fun setIconLeft(@DrawableRes iconRes: Int?) {
        with(binding.iconLeft) {
            // Null or -1 hides the icon; a null id leaves the current image unchanged.
            isVisible = iconRes != null && iconRes != -1
            iconRes?.let { setImageResource(it) }
        }
    }

    fun setIconRight(@DrawableRes iconRes: Int?) {
        with(binding.iconRight) {
            isVisible = iconRes != null && iconRes != -1
            iconRes?.let { setImageResource(it) }
        }
    }

    private fun setMaxLength(value: Int) {
        if (value < 0) return
        // Replaces every existing input filter with a single length limit.
        binding.text.filters =
            arrayOf<InputFilter>(InputFilter.LengthFilter(value))
    }

    /*
    *
    *  Slides search bar up out of view with animation
    *
    * */
    fun show() {
        // A call during a slide is ignored rather than queued, and so is a repeat call once the
        // bar is already up.
        if (isSearchShown || isAnimating) {
            return
        }
        isAnimating = true
        translationUpSearch(
            applyTo = this,
            duration = SV_ANIM_DURATION
        ) {
            isSearchShown = true
            isAnimating = false
        }
    }

    /*
    *
    *  Slides search bar back into view with animation
    *
    * */
    fun hide() {
        if (!isSearchShown || isAnimating) {
            return
        }
        isAnimating = true
        translationDownSearch(
            applyTo = this,
            duration = SV_ANIM_DURATION
        ) {
            isSearchShown = false
            isAnimating = false
            // Runs only after the downward slide ends, so the callback given to
            // attachWithRecyclerView sees the final position.
            onHideComplete?.invoke()
        }
    }

    private fun translationUpSearch(applyTo: View, duration: Long, endCallback: ((Boolean) -> Unit)?) {
        val topMargin = (applyTo.layoutParams as? MarginLayoutParams)?.topMargin ?: 0
        val bottomMargin = (applyTo.layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0
        // The end position clears the view and its margins; for example, a height of 48 with top
        // and bottom margins of 8 gives -64.
        val offsetEndY = -applyTo.height.toFloat() - topMargin - bottomMargin
        val animator = ObjectAnimator.ofFloat(
            applyTo,
            TRANS_FRAME_PROPERTY,
            *floatArrayOf(0f, offsetEndY)
        ).apply {
            this.duration = duration
            addListener(object : Animator.AnimatorListener {

                override fun onAnimationCancel(animation: Animator) {
                    // The callback receives true on cancel and false on normal end; show and hide
                    // ignore the argument and reset their flags either way.
                    endCallback?.invoke(true)
                }

                override fun onAnimationEnd(animation: Animator) {
                    endCallback?.invoke(false)
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
        }
        animator.start()
    }

    private fun translationDownSearch(applyTo: View, duration: Long, endCallback: ((Boolean) -> Unit)?) {
        val topMargin = (applyTo.layoutParams as? MarginLayoutParams)?.topMargin ?: 0
        val bottomMargin = (applyTo.layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0
        // The mirror of translationUpSearch: it starts at the hidden offset and moves back to 0,
        // whatever the current translationY is.
        val offsetStartY = -applyTo.height.toFloat() - topMargin - bottomMargin
        val animator = ObjectAnimator.ofFloat(
            applyTo,
            TRANS_FRAME_PROPERTY,
            *floatArrayOf(offsetStartY, 0f)
        ).apply {
            this.duration = duration
            addListener(object : Animator.AnimatorListener {

                override fun onAnimationCancel(animation: Animator) {
                    endCallback?.invoke(true)
                }

                override fun onAnimationEnd(animation: Animator) {
                    endCallback?.invoke(false)
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
        }
        animator.start()
    }

    private fun setClearButtonVisible(visible: Boolean) {
        if (isClearButtonVisible == visible) return
        // Only an exact match of TYPE_CLASS_TEXT with the password variation blocks the swap, so
        // password fields keep their right icon.
        if (binding.text.inputType == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)) return
        isClearButtonVisible = visible
        // The view's clear icon is the first icon and the right icon the second.
        swapIconAnimation(visible, binding.iconClear, binding.iconRight)
    }

    private fun getIcon() : ImageView {
        // Both ICONS_RIGHT and ICONS_BOTH pick the right icon.
        return if (iconsVisibilityType == ICONS_LEFT) binding.iconLeft
        else binding.iconRight }

    private fun swapIconAnimation(show: Boolean, firstIcon: View, secondIcon: View) {
        // When hiding the clear button, the hc_icon_out animator runs on the clear icon and
        // hc_icon_in on the right icon; the else branch reverses the targets.
        if (!show) {
            showAnimator.setTarget(firstIcon)
            hideAnimator.setTarget(secondIcon)
            showAnimator.start()
            hideAnimator.start()
        } else {
            showAnimator.setTarget(secondIcon)
            hideAnimator.setTarget(firstIcon)
            showAnimator.start()
            hideAnimator.start()
        }
    }

    fun clearText() {
        // Clearing through the Editable triggers the TextWatchers, so the clear icon is swapped
        // out and the empty query reaches afterTextChangedListener.
        binding.text.text?.clear()
    }

    override fun clearFocus() {
        // Focus usually sits on the inner text field, so it is cleared there as well as on this
        // layout.
        super.clearFocus()
        binding.text.clearFocus()
    }

    fun getText() = binding.text.text?.toString()

    companion object {
        // In dp; converted to pixels in attachWithRecyclerView.
        private const val RV_THRESHOLD = 50f
        // Duration of each slide, in milliseconds.
        private const val SV_ANIM_DURATION = 175L
        // The property name that ObjectAnimator animates on this view.
        private val TRANS_FRAME_PROPERTY = "translationY"
        private val TF_NORMAL = 1

        // Which side icons are shown
        private const val ICONS_LEFT = 0
        private const val ICONS_RIGHT = 1
        // Matches the default of the iconsVisibilityType attribute read in applyAttributes.
        private const val ICONS_BOTH = 2
    }
}
