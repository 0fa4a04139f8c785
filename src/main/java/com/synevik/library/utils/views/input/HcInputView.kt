/*
 * Provides a chat message input bar that switches between free text, typed bot fields (URL, int,
 * float, date), a closed panel and a list of bot answer options. Callers drive it through setState
 * or showBotParameters, and both apply their view changes inside the parent layout's
 * runWithAnimation. onThemeChanged must run first, because it stores the ThemeController that the
 * send button lookup and the answer options view read later. The current InputState also decides
 * how messageText converts the typed text, so the state must match the field being edited. Answer
 * picks from the options view flow back through onAnswerSelected to the outer Listener.
 */
package com.synevik.library.utils.views.input

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.widget.addTextChangedListener
import com.synevik.library.R
import com.synevik.library.core.options.theme.HCMessageAreaTheme
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.extensions.dimenToPixelSize
import com.synevik.library.utils.extensions.formatDate
import com.synevik.library.utils.extensions.getPrimaryTextColor
import com.synevik.library.utils.extensions.getSecondaryTextColor
import com.synevik.library.utils.extensions.hideView
import com.synevik.library.utils.extensions.showView
import com.synevik.library.utils.extensions.withAlpha
import com.synevik.library.utils.logger.logDebug
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.views.chat_bot_views.AnswerSelectionView
import com.synevik.library.utils.views.edit_text.RichEditText
import com.synevik.library.utils.views.expandablelayout.HcExpandableLayout
import com.synevik.library.utils.views.input.text_return_strategy.DateTextReturnStrategy
import com.synevik.library.utils.views.input.text_return_strategy.FloatTextReturnStrategy
import com.synevik.library.utils.views.input.text_return_strategy.RawTextReturnStrategy
import com.synevik.library.utils.views.input.text_return_strategy.TextReturnStrategy
import com.synevik.library.utils.views.input.text_return_strategy.UrlReturnStrategy
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView

class HcInputView(
    context: Context, attrs: AttributeSet?
) : HcExpandableLayout(context, attrs), ThemeController.Listener, AnswerSelectionView.Listener {

    companion object {
        private const val TAG = "InputView"
        /**
         * Caps the digits after the decimal point in the INPUT_FLOAT filter, and also the total
         * digits when no point is typed.
         */
        private const val MAX_FLOAT_LENGTH = 5
    }

    interface Listener {
        fun onAnswerSelected(item: MessageModel.AnswerVariant)
    }

    // Rejects any edit whose resulting text does not fully match the pattern
    class RegexFilter(private val pattern: String) : InputFilter {
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            var result: CharSequence? = ""
            val destString = dest ?: ""
            // Builds the text the field would hold after the edit, by splicing the inserted source
            // range over dest[dstart, dend).
            val resultingTxt =
                StringBuilder(destString).replace(dstart, dend, source.subSequence(start, end).toString())
                    .toString()

            val isValid = pattern.toRegex().matches(resultingTxt)
            if (!isValid) {
                // A rejected edit keeps the replaced text in place
                result = dest?.subSequence(dstart, dend) ?: ""
            } else {
                result = null
            }

            return result
        }

    }

    enum class InputState {
        NONE, CLOSED, HIDDEN, INPUT_ONLY, INPUT_ONLY_URL, INPUT_WITH_ATTACHMENTS, INPUT_INT, INPUT_FLOAT, INPUT_DATE;

        companion object {
            /**
             * Any other field type maps to NONE, which setState records but never applies to the
             * views. This includes COLLECTION and BOOLEAN, which applyBotParameters renders as
             * options instead.
             */
            fun stateForFieldType(fieldType: MessageModel.BotParameters.FieldType): InputState =
                when (fieldType) {
                    MessageModel.BotParameters.FieldType.URL -> INPUT_ONLY_URL
                    MessageModel.BotParameters.FieldType.STRING -> INPUT_ONLY
                    MessageModel.BotParameters.FieldType.INT -> INPUT_INT
                    MessageModel.BotParameters.FieldType.FLOAT -> INPUT_FLOAT
                    MessageModel.BotParameters.FieldType.DATE -> INPUT_DATE
                    else -> NONE
                }
        }
    }

    var listener: Listener? = null

    /**
     * The stored value only mirrors what was last assigned here. showInput later resets the
     * field's hint from a string resource without updating this property.
     */
    var hint: CharSequence? = null
        set(value) {
            field = value
            inputField.hint = value
        }
    var text: CharSequence?
        get() = inputField.text
        set(value) {
            inputField.setText(value)
        }

    /**
     * Computed on every read from the current state and field text, so reading it after a state
     * change can return a different result for the same text.
     */
    val messageText: String
        get() = getMessageTextValue()

    /**
     * Set only by onThemeChanged. Reading it earlier throws UninitializedPropertyAccessException
     * from getSendButton or addOptionsView.
     */
    private lateinit var themeController: ThemeController

    /**
     * Lookups resolve on first access and fail with a NullPointerException if the inflated layout
     * lacks the id. They therefore depend on the inflate call in init running first.
     */
    private val inputField: RichEditText by lazy { findViewById<RichEditText>(R.id.b0)!! }
    private val inputBackground: View by lazy { findViewById<View>(R.id.q)!! }
    private val inputContainer: View by lazy { findViewById<View>(R.id.w1)!! }
    private val attachmentsIcon: ImageView by lazy { findViewById<ImageView>(R.id.w)!! }
    private val sendIcon: ImageView by lazy { findViewById<ImageView>(R.id.s)!! }
    private val sendText: TextView by lazy { findViewById<TextView>(R.id.t)!! }
    private val optionsContainer: FrameLayout by lazy { findViewById<FrameLayout>(R.id.x)!! }
    private val focusTarget: View by lazy { findViewById<View>(R.id.x1)!! }
    private val closedContainer: ViewGroup by lazy { findViewById<ViewGroup>(R.id.I)!! }

    /**
     * Starts as HIDDEN, so a first setState(HIDDEN) is skipped as a repeat.
     */
    private var state: InputState = InputState.HIDDEN

    init {
        // Inflation must precede setupListeners, which already reads the lazy views.
        View.inflate(context, R.layout.P, this)
        setupListeners()
    }

    fun addTextChangedListener(watcher: TextWatcher) {
        inputField.addTextChangedListener(watcher)
    }

    fun appendText(text: CharSequence) {
        inputField.append(text)
    }

    fun dispatchInputKeyEvent(event: KeyEvent) {
        inputField.dispatchKeyEvent(event)
    }

    fun setAttachmentsClickListener(listener: OnClickListener) {
        attachmentsIcon.setOnClickListener(listener)
    }

    fun setSendClickListener(listener: OnClickListener) {
        // The target view depends on the theme's button type, so a later theme change that
        // switches the type leaves this listener on the now hidden view.
        getSendButton().setOnClickListener(listener)
    }

    fun clearText() {
        inputField.text?.clear()
    }

    /**
     * When called from setState(HIDDEN), state is already HIDDEN, so the nested setState returns
     * at its repeat check instead of recursing. Called directly, it collapses the layout, restores
     * the default input views and then records HIDDEN.
     */
    fun hideInput() {
        onExpansionUpdateListener = null
        collapse()
        showInput()
        setState(InputState.HIDDEN)
    }

    fun showKeyboard() {
        inputField.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(inputField, InputMethodManager.SHOW_IMPLICIT)
    }

    override fun onThemeChanged(themeController: ThemeController) {
        this.themeController = themeController
        val theme = themeController.theme
        val isIconButton = theme.messageArea.buttonType == HCMessageAreaTheme.ButtonType.ICON
        // A custom main color overrides the themed outgoing bubble color for the text-style send
        // button.
        val buttonColor = if (themeController.usesCustomMainColor()) {
            themeController.mainColor
        } else {
            themeController.getThemeColor("chatArea.outcomingBubbleColor")
        }

        sendIcon.isVisible = isIconButton
        sendText.isVisible = !isIconButton

        val backgroundColor = themeController.getThemeColor("messageArea.backgroundColor")
        inputContainer.setBackgroundColor(backgroundColor)
        inputField.setTextColor(themeController.getThemeColor("messageArea.inputFieldTextColor"))
        // Falls back to the secondary text color for the background at 35% alpha when the theme
        // has no hint color entry.
        val hintColor = themeController.getThemeColorOrNull("messageArea.inputFieldTextHintColor") ?: getSecondaryTextColor(backgroundColor).withAlpha(0.35f)
        inputField.setHintTextColor(hintColor)

        inputBackground.setBackgroundColor(themeController.getThemeColor("messageArea.outlineColor"))
        attachmentsIcon.setImageResource(theme.messageArea.attachmentsIcon)

        // With a custom main color, the icon gets a filled drawable in that color and a tint in
        // its contrasting primary text color. Otherwise the theme's selector resource supplies the
        // background.
        if (themeController.usesCustomMainColor()) {
            sendIcon.background = themeController.createStrokedDrawable(
                themeController.mainColor,
                themeController.mainColor,
                getPrimaryTextColor(themeController.mainColor),
                filled = true
            )
            sendIcon.setColorFilter(
                PorterDuffColorFilter(
                    getPrimaryTextColor(themeController.mainColor),
                    PorterDuff.Mode.SRC_IN
                )
            )
        } else {
            sendIcon.setBackgroundResource(theme.messageArea.buttonSendBackgroundSelector)
        }

        if (theme.shouldPaintIconsAutomatically) {
            attachmentsIcon.setColorFilter(getPrimaryTextColor(backgroundColor).withAlpha(0.35f), PorterDuff.Mode.SRC_IN)
        }

        val sendTextColor = if (themeController.usesCustomMainColor()) {
            buttonColor
        } else {
            theme.messageArea.buttonTextColor
        }

        // The disabled color is the enabled color at 20% alpha. The ColorStateList below picks
        // between them by state_enabled, so setSendEnabled changes the text color without further
        // calls.
        val disabledColor = sendTextColor.withAlpha(0.2f)

        val colors = intArrayOf(sendTextColor, disabledColor)
        val states = arrayOf(
            intArrayOf(android.R.attr.state_enabled),
            intArrayOf(-android.R.attr.state_enabled)
        )

        sendText.setTextColor(ColorStateList(states, colors))
    }

    override fun onAnswerSelected(item: MessageModel.AnswerVariant) {
        listener?.onAnswerSelected(item)
    }

    fun showBotParameters(parameters: MessageModel.BotParameters) {
        runWithAnimation{
            applyBotParameters(parameters)
        }
    }

    fun setInputEnabled(enabled: Boolean) {
        inputField.isEnabled = enabled
    }

    fun setInputType(type: Int) {
        inputField.inputType = type
    }

    fun setOnInputFocusChangeListener(listener: OnFocusChangeListener) {
        inputField.onFocusChangeListener = listener
    }

    fun setPreselectedText(text: CharSequence?) {
        this.text = text
        // Selects the whole new text so the next keystroke replaces it. A null text gives the
        // empty selection (0, 0).
        inputField.setSelection(0, text?.length ?: 0)
    }

    fun setRichTextListener(listener: RichEditText.Listener) {
        inputField.setListener(listener)
    }

    fun setSendEnabled(enabled: Boolean) {
        getSendButton().isEnabled = enabled
    }

    /**
     * The new state is stored before the checks, so NONE and repeats still update state and
     * therefore messageText, while causing no view work.
     */
    fun setState(newState: InputState) {
        logDebug(TAG, newState.name)
        val previousState = state
        state = newState

        if (previousState == newState || newState == InputState.NONE) {
            logDebug(TAG, "The State is skipped: current $previousState, new: $newState")
            return
        }

        if (newState == InputState.HIDDEN) {
            hideInput()
            return
        }

        // Switching between plain input and input with attachments only toggles the attachments icon
        if ((previousState == InputState.INPUT_ONLY || previousState == InputState.INPUT_ONLY_URL)
            && newState == InputState.INPUT_WITH_ATTACHMENTS
        ) {
            setAttachmentsVisible(true, true)
            showKeyboard()
            return
        }

        if ((newState == InputState.INPUT_ONLY || newState == InputState.INPUT_ONLY_URL)
            && previousState == InputState.INPUT_WITH_ATTACHMENTS
        ) {
            setAttachmentsVisible(false, true)
            showKeyboard()
            return
        }

        runWithAnimation {
            applyInputState(newState)
        }
    }

    private fun setupListeners() {
        // Forwards focus that lands on the layout itself to the edit field.
        onFocusChangeListener = object : OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                if (hasFocus) inputField.requestFocus()
            }
        }

        inputContainer.setOnClickListener {
            inputField.requestFocus()
        }

        inputField.addTextChangedListener(afterTextChanged = {
            logDebug(TAG, messageText)
        })

        showInput()
    }

    private fun applyInputState(newState: InputState) {
        // Resets the shared views and removes any filter left by INPUT_FLOAT before each state
        // applies its own setup, so switching from float to another state drops the numeric
        // restriction.
        inputContainer.isVisible = true
        inputBackground.isVisible = true
        optionsContainer.isVisible = false
        closedContainer.isVisible = true
        closedContainer.isVisible = false
        hideFocusTarget()

        inputField.filters = emptyArray()

        when (newState) {
            InputState.CLOSED -> {
                inputBackground.isVisible = true
                optionsContainer.isVisible = false
                // isInvisible keeps the input row's layout space while the closed panel is shown.
                inputContainer.isInvisible = true
                closedContainer.isVisible = true
            }
            InputState.INPUT_ONLY, InputState.NONE, InputState.INPUT_ONLY_URL -> {
                setAttachmentsVisible(false)
                showKeyboard()
            }
            InputState.INPUT_WITH_ATTACHMENTS -> {
                setAttachmentsVisible(true)
                showKeyboard()
            }
            InputState.INPUT_DATE -> {
                setAttachmentsVisible(false)
                // The typed field states move focus to the focus target rather than the edit
                // field, and they do not open the keyboard.
                showFocusTarget()
                setCurrentDate()
            }
            InputState.INPUT_INT -> {
                setAttachmentsVisible(false)
                showFocusTarget()
            }
            InputState.INPUT_FLOAT -> {
                setAttachmentsVisible(false)
                // The pattern accepts an optional run of digits ending in a point, followed by up
                // to MAX_FLOAT_LENGTH digits. For example "12.5" and "" pass, while "123456" and
                // "1.2.3" are rejected.
                inputField.filters = arrayOf(RegexFilter("([0-9]*[.])?[0-9]{0,$MAX_FLOAT_LENGTH}"))
                showFocusTarget()
            }
            else -> {}
        }
    }

    /**
     * The animated path uses the showView and hideView extensions. Otherwise visibility is set at
     * once.
     */
    private fun setAttachmentsVisible(visible: Boolean, animated: Boolean = false) {
        if (animated) {
            if (visible) {
                attachmentsIcon.showView()
            } else {
                attachmentsIcon.hideView()
            }
        } else {
            attachmentsIcon.isVisible = visible
        }
    }

    /**
     * Restores the default text input views: attachments hidden, the hint reset from a resource
     * and the focus target disabled.
     */
    private fun showInput() {
        inputContainer.isVisible = true
        inputBackground.isVisible = true
        attachmentsIcon.isVisible = false
        inputField.setHint(R.string.a0)
        hideFocusTarget()
    }

    private fun setCurrentDate() {
        // Replaces any typed text with today's date in month / day / year order, with spaces
        // around the slashes.
        text = formatDate(System.currentTimeMillis(), "MM / dd / yyyy")
    }

    private fun showFocusTarget() {
        focusTarget.isVisible = true
        focusTarget.isClickable = true
        focusTarget.isFocusable = true
        // The target must be made focusable before requestFocus, or the request has no effect.
        focusTarget.requestFocus()
    }

    private fun hideFocusTarget() {
        focusTarget.isVisible = false
        focusTarget.isClickable = false
        focusTarget.isFocusable = false
        focusTarget.clearFocus()
    }

    private fun getMessageTextValue(): String {
        // The strategy is chosen from the current state, not from the field's input type. Every
        // state other than date, float and URL, including INPUT_INT, returns the raw text.
        val returnStrategy: TextReturnStrategy = when (state) {
            InputState.INPUT_DATE -> DateTextReturnStrategy()
            InputState.INPUT_FLOAT -> FloatTextReturnStrategy()
            InputState.INPUT_ONLY_URL -> UrlReturnStrategy()
            else -> RawTextReturnStrategy()
        }
        return returnStrategy.toReturnText(inputField.text)
    }

    private fun getSendButton(): View {
        // Uses the same theme test as onThemeChanged, so it returns whichever send view that
        // method made visible.
        return if (themeController.theme.messageArea.buttonType == HCMessageAreaTheme.ButtonType.ICON) {
            sendIcon
        } else {
            sendText
        }
    }

    private fun applyBotParameters(parameters: MessageModel.BotParameters) {
        inputContainer.isVisible = false
        closedContainer.isVisible = false
        // isInvisible keeps the outline view's space while the options replace the input row.
        inputBackground.isInvisible = true
        optionsContainer.isVisible = true
        // Null variants become an empty list, so an options view is still built, just with no
        // answers.
        val options = parameters.variants ?: emptyList()

        // Clearing first prevents repeated showBotParameters calls from stacking several option
        // cards.
        optionsContainer.removeAllViews()
        when (parameters.fieldType) {
            MessageModel.BotParameters.FieldType.COLLECTION -> {
                addOptionsView(AnswerSelectionView.Type.OPTION_SELECTION, options)
            }
            MessageModel.BotParameters.FieldType.BOOLEAN -> {
                addOptionsView(AnswerSelectionView.Type.BOOLEAN, options)
            }
            else -> {}
        }
    }

    private fun addOptionsView(type: AnswerSelectionView.Type, options: List<MessageModel.AnswerVariant>) {
        // The same pixel size serves as both the card's top margin and the scroll view's padding
        // on every side.
        val padding = context.dimenToPixelSize(15)
        val cardView = HcOptRoundCardView(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(0, padding, 0, 0)
            }
            cardElevation = context.dimenToPixelSize(7).toFloat()
            radius = context.dimenToPixelSize(7).toFloat()
            applyStyle()
        }

        val scrollView = ScrollView(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
            )
            setPadding(padding, padding, padding, padding)
        }.also { cardView.addView(it) }

        AnswerSelectionView(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
            )
            // The answer view takes the stored theme, so this requires that onThemeChanged has
            // already run.
            onThemeChanged(this@HcInputView.themeController)
            setAnswers(options, type)
            // Routes picks to this view's onAnswerSelected, which passes them on to the outer
            // listener.
            listener = this@HcInputView
        }.also { scrollView.addView(it) }

        optionsContainer.addView(cardView)
    }
}
