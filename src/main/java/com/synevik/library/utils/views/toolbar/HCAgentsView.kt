/*
 * A toolbar FrameLayout that shows up to three overlapping agent avatars, plus a "+N" counter
 * avatar when there are more agents, each topped by an indicator from HCAgentsOnlinerView.
 * updateAgents is the entry point: it stores the list, builds avatar views through
 * createAvatarView and bindAvatar, and posts a main-thread runnable that pushes each visible
 * agent's online state to the indicators. setDesign has to come before any avatars are built,
 * because bindAvatar and defaultAvatarColor read the lateinit theme. The agent list survives
 * recreation through a Bundle in onSaveInstanceState and onRestoreInstanceState.
 */
package com.synevik.library.utils.views.toolbar

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import com.goodayapps.widget.AvatarDrawable
import com.goodayapps.widget.AvatarView
import com.synevik.library.R
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.utils.isDebug
import com.synevik.library.utils.extensions.dimenToPixelSize
import com.synevik.library.utils.extensions.getDimenPixelSize
import com.synevik.library.utils.extensions.getInitials
import com.synevik.library.utils.extensions.loadCroppedImage
import com.synevik.library.utils.theme_controller.HcColorDelegate

class HCAgentsView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    init {
        // The view is centred and kept left-to-right whatever the locale, since avatars are
        // stacked with left margins.
        layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        layoutDirection = View.LAYOUT_DIRECTION_LTR
    }

    private lateinit var hcTheme: HCTheme
    private val handler = Handler(Looper.getMainLooper())
    /**
     * One runnable instance is kept so that the same object can be posted and later removed in
     * onDetachedFromWindow.
     */
    private val onlinerAnimation = getOnlinerAnimationRunnable()

    private var onAvatarClickListener: ((position: Int) -> Unit)? = null

    private val items = mutableListOf<HcUserModel>()
    /**
     * The number of agents with their own avatar, from 0 to 3; it also sets the counter text and
     * the online-refresh delay.
     */
    private var visibleCount = 0
    /**
     * When true, getAgentsNames puts the "+N" text after the names; when false, it puts it before
     * them.
     */
    private val counterBeforeNames = context.resources.getBoolean(R.bool.a)

    init {
        isSaveEnabled = true
    }

    private var animationEnabled = false

    /**
     * The highest index already shown; showAvatar acts only on larger indices, and updateAgents
     * resets it to -1.
     */
    private var lastShownIndex = -1
    private var onlinerView = HCAgentsOnlinerView(this)

    fun setDesign(design: HCTheme) {
        this.hcTheme = design
    }

    /**
     * A null or empty list is ignored, so the current avatars stay; otherwise all child views,
     * indicators included, are removed and the list is replaced.
     */
    private fun setItems(items: List<HcUserModel>?) {
        if (items.isNullOrEmpty()) return
        removeAllViews()
        this.items.clear()
        this.items.addAll(items)
    }

    fun setOnAvatarClickListener(listener: ((position: Int) -> Unit)?) {
        this.onAvatarClickListener = listener
    }

    /**
     * If the new list contains every current agent, only the online refresh is scheduled and no
     * views change. containsAll checks one direction only, so [A, B] followed by [A, B, C] takes
     * this branch. Any other list is rebuilt, with a fade if animation is on. The first non-empty
     * list is built directly.
     */
    fun updateAgents(items: List<HcUserModel>?) {
        if (items.isNullOrEmpty()) return
        lastShownIndex = -1
        if (this.items.isNotEmpty()) {
            if (items.containsAll(this.items)) {
                scheduleOnlinerAnimation()
            } else {
                setItems(items)
                if (animationEnabled) {
                    fadeOutAndRebuild()
                } else {
                    rebuild()
                }
            }
        } else {
            setItems(items)
            updateAvatars()
        }
    }

    fun setAgentOnline(online: Boolean, userId: Int) {
        // An agent that is not in the list or not shown gives -1, which matches no indicator.
        val position = items.indexOfFirst { it.id == userId }.takeIf { it < visibleCount } ?: -1
        onlinerView.updateOnlineState(online, position)
    }

    fun setTeamOnline(isOnline: Boolean) {
        onlinerView.setTeamOnline(isOnline)
    }

    fun setOnlinerColors(borderColor: Int, offlineColor: Int) {
        onlinerView.setColors(borderColor, offlineColor)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops a pending online refresh so it cannot run after the view has left the window.
        handler.removeCallbacks(onlinerAnimation)
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // The state is expected to be the Bundle built by onSaveInstanceState. The restored list
        // goes through updateAgents, so the theme must already be set.
        state as Bundle
        (state.getSerializable("agents") as? ArrayList<HcUserModel>)?.let {
            updateAgents(it)
        }
        super.onRestoreInstanceState(state.getParcelable("super_state"))
    }

    override fun onSaveInstanceState(): Parcelable? {
        return Bundle().apply {
            // The list is copied into an ArrayList for putSerializable, so the agent models must
            // be Serializable when the state is written.
            putSerializable("agents", ArrayList(items))
            putParcelable("super_state", super.onSaveInstanceState())
        }
    }

    fun setAnimationEnabled(enabled: Boolean) {
        animationEnabled = enabled
    }

    /**
     * Fades the whole view to transparent over 500 ms, then rebuild restores alpha to 1 and builds
     * the new avatars.
     */
    private fun fadeOutAndRebuild() {
        val fadeOut = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
            .apply { duration = 500 }.apply {
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        rebuild()
                    }
                })
            }
        fadeOut.start()
    }

    private fun rebuild() {
        removeAllViews()
        alpha = 1f
        updateAvatars()
        // Indicators come back later through posted or animation-end callbacks, so they land after
        // this clear.
        onlinerView.clear()
    }

    /**
     * The counter text is the number of hidden agents: 5 agents with 3 shown give "+2". It is
     * built at index visibleCount, so it sits 3 margin steps in, reports position 3 on click, and
     * its indicator is stored under 3.
     */
    private fun addCounter(position: Int, backgroundColor: Int) {
        val counterAgent = HcUserModel().apply {
            name = "+${items.size - visibleCount}"
            avatarColor = backgroundColor
        }
        val avatarView = createAvatarView(counterAgent, visibleCount, isCounter = true, defaultMainColor = true)
        showAvatar(avatarView, position) {
            onlinerView.addOnlineViewLater(avatarView, visibleCount)
        }
        addView(avatarView)
    }

    /**
     * The delay is 450 ms per visible avatar plus one step, and one more step when a counter
     * exists: 5 agents wait 450 × 5 = 2250 ms, and 2 agents wait 450 × 3 = 1350 ms.
     */
    private fun scheduleOnlinerAnimation() {
        handler.postDelayed(
            onlinerAnimation,
            450L * (visibleCount + if (visibleCount < items.size) 2 else 1)
        )
    }

    /**
     * A debug build marks every agent online. Each index is wrapped on its own, so a failure for
     * one agent does not stop the others.
     */
    private fun getOnlinerAnimationRunnable(): Runnable = Runnable {
        for (index in 0 until visibleCount) {
            try {
                val online = items[index].isOnline || isDebug()
                onlinerView.updateOnlineState(online, index)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * A null view or an index that is not new does nothing, and the callback is skipped too, so no
     * indicator is added for it.
     */
    private fun showAvatar(avatarView: View?, index: Int, callback: (() -> Unit)?) {
        if (avatarView == null) return
        if (index > lastShownIndex) {
            if (animationEnabled)
                animateShow(avatarView, index, callback)
            else
                callback?.invoke()
            lastShownIndex = index
        }
    }

    private fun animateShow(view: View, index: Int, callback: (() -> Unit)?) {
        val isCounter = index == -1
        view.alpha = 0f
        val alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        // Avatars are staggered: index 0 starts after 150 ms, 1 after 300 ms and 2 after 450 ms.
        // Index -1 is treated as a counter, with a 150 ms delay and a 300 ms fade.
        alpha.startDelay = if (isCounter) 150L else (index + 1) * 150L
        alpha.duration = 150L * if (isCounter) 2 else 1
        alpha.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                callback?.invoke()
            }

            // A cancelled fade still runs the callback, so the indicator is added anyway.
            override fun onAnimationCancel(animation: Animator) {
                callback?.invoke()
            }
        })
        alpha.start()
    }

    private fun addAgent(item: HcUserModel, index: Int) {
        val avatarView = createAvatarView(item, index, isCounter = false, defaultMainColor = false)
        showAvatar(avatarView, index) {
            onlinerView.addOnlineViewLater(avatarView, index)
        }
        addView(avatarView)
    }

    private fun updateAvatars() {
        visibleCount = if (items.size <= 3) items.size else 3
        onlinerView.clear()
        for (i in 0 until visibleCount) {
            addAgent(items[i], i)
        }
        if (visibleCount < items.size) {
            addCounter(visibleCount, defaultAvatarColor)
        }
        scheduleOnlinerAnimation()
    }

    /**
     * The inflated view is not attached, and a click reports this index. Each avatar is shifted by
     * index × dimen a, so index 2 sits two steps to the right and overlaps the previous avatars.
     */
    private fun createAvatarView(
        item: HcUserModel,
        index: Int,
        isCounter: Boolean,
        defaultMainColor: Boolean
    ): View = inflate(context, R.layout.L, null).apply {
        bindAvatar(
            view = this,
            avatarUrl = item.avatarUrl,
            backgroundColor = item.avatarColor,
            name = item.name,
            isCounter = isCounter,
            defaultMainColor = defaultMainColor
        )
        setOnClickListener {
            notifyAvatarClick(index, this)
        }
        layoutParams = LayoutParams(
            context.getDimenPixelSize(R.dimen.f),
            context.getDimenPixelSize(R.dimen.f),
            Gravity.CENTER_VERTICAL
        ).apply {
            setMargins(context.getDimenPixelSize(R.dimen.a) * index, 0, 0, 0)
        }
    }

    private fun bindAvatar(
        view: View,
        avatarUrl: String?,
        backgroundColor: Int,
        name: String?,
        isCounter: Boolean,
        defaultMainColor: Boolean
    ) {
        val avatarView = view.findViewById<AvatarView>(R.id.p0)!!
        val toolbarArea = hcTheme.toolbarArea
        val colorTheme = hcTheme.toolbarArea.avatarTheme
        // The border uses the theme's custom main colour if it has one, otherwise the toolbar
        // background.
        val toolbarColor = when {
            hcTheme.usesCustomMainColor() -> hcTheme.mainColor
            else -> toolbarArea.backgroundColor
        }

        // A theme placeholder background overrides the colour of each item.
        val background = colorTheme?.avatarPlaceholderBackgroundColor ?: backgroundColor

        // With a custom main colour, ordinary avatars use the accent colour when
        // useDefaultAvatarColors is true, and everything else uses the main colour. Without one,
        // the theme's placeholder text colour wins; failing that, the counter uses the toolbar
        // colour and agents use the accent.
        val textColor = when {
            hcTheme.usesCustomMainColor() -> {
                when {
                    colorTheme?.useDefaultAvatarColors == true && !isCounter -> HcColorDelegate.accentColor
                    else -> hcTheme.mainColor
                }
            }
            else -> colorTheme?.avatarPlaceholderTextColor
                ?: if (defaultMainColor) toolbarColor else HcColorDelegate.accentColor
        }

        // The counter shows its "+N" name as it is, while agents show initials.
        val placeholder =
            if (isCounter) name ?: "?" else name.getInitials()

        avatarView.apply {
            setTextColor(textColor)
            setBackgroundPlaceholderColor(background)
            setTextSizePercentage(if (isCounter) .75f else .82f)
            setPlaceholderText(placeholder)
            setVolumetricType(if (isCounter) AvatarDrawable.Volumetric.NONE else AvatarDrawable.Volumetric.PLACEHOLDER)
            setTextTypeface(ResourcesCompat.getFont(context, R.font.b))
            setBorderColor(toolbarColor)
            setBorderWidth(context.dimenToPixelSize(2))
            visibility = View.VISIBLE
            if (!avatarUrl.isNullOrBlank()) {
                loadCroppedImage(avatarUrl)
            }
        }
    }

    fun getAgentsNames(): String = buildString {
        // The same cap of three as updateAvatars is recomputed here, so the text is right even
        // before the avatars exist. For example, 5 agents give "A, B, C " followed by the string
        // d0 for 2 when the flag is true, or d0 for 2 followed by "A, B, C " when it is false. The
        // last name always keeps a trailing space.
        visibleCount = if (items.size <= 3) items.size else 3
        if (visibleCount < items.size && !counterBeforeNames) {
            append(context.getString(R.string.d0, items.size - visibleCount))
            append(" ")
        }
        for (index in 0 until visibleCount) {
            items[index].getDisplayName().let { name ->
                append(name)
                if (index < visibleCount - 1) {
                    append(", ")
                } else {
                    append(" ")
                }
            }
        }
        if (visibleCount < items.size && counterBeforeNames) {
            append(context.getString(R.string.d0, items.size - visibleCount))
        }
    }

    private fun notifyAvatarClick(position: Int, avatarView: View) {
        onAvatarClickListener?.invoke(position)
    }

    /**
     * The counter background: the theme's placeholder background, or white if none is set.
     */
    private val defaultAvatarColor: Int
        get() = hcTheme.toolbarArea.avatarTheme?.avatarPlaceholderBackgroundColor ?: Color.WHITE

    companion object
}
