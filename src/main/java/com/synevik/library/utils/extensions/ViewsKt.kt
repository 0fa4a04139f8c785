package com.synevik.library.utils.extensions

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.dispose
import coil.load
import com.goodayapps.widget.AvatarDrawable
import com.goodayapps.widget.AvatarView
import com.synevik.library.utils.image.coil.transformations.CropTransformation
import com.synevik.library.utils.views.divider.InsetItemDecoration

private const val ANIMATION_MILLIS = 200L

/** Shows the view, fading it in over duration ms. */
internal fun View.fadeIn(duration: Long) {
    animate().cancel()
    if (!isVisible) alpha = 0f
    isVisible = true
    animate().alpha(1f).setDuration(duration).start()
}

/** Fades the view out over duration ms, then hides it (gone). */
internal fun View.fadeOut(duration: Long) {
    animate().cancel()
    animate().alpha(0f).setDuration(duration).withEndAction { isVisible = false }.start()
}

/** Shows a hidden view fading in; a view already shown is left as it is. */
internal fun View.showWithFade(duration: Long) {
    if (isVisible && alpha == 1f) return
    fadeIn(duration)
}

/** Shows the view sliding up a little into place while fading in. */
internal fun View.showAnimated() {
    animate().cancel()
    if (!isVisible) {
        alpha = 0f
        translationY = height / 2f
    }
    isVisible = true
    animate().alpha(1f).translationY(0f).setDuration(ANIMATION_MILLIS).start()
}

/** Slides the view down a little while fading it out, then hides it (gone). */
internal fun View.hideAnimated() {
    animate().cancel()
    animate().alpha(0f).translationY(height / 2f).setDuration(ANIMATION_MILLIS)
        .withEndAction { isVisible = false }.start()
}

/** Shows the view growing from nothing. */
internal fun View.showView() {
    animate().cancel()
    if (!isVisible) {
        scaleX = 0f
        scaleY = 0f
    }
    isVisible = true
    animate().scaleX(1f).scaleY(1f).setDuration(ANIMATION_MILLIS).start()
}

/** Shrinks the view to nothing, then hides it (gone). */
internal fun View.hideView() {
    animate().cancel()
    animate().scaleX(0f).scaleY(0f).setDuration(ANIMATION_MILLIS).withEndAction { isVisible = false }.start()
}

/** Makes the view visible, fading it in over duration ms. */
internal fun View.animateVisibility(duration: Long) = fadeIn(duration)

internal fun View.removeFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}

/** The lifecycle owner of the screen the view is in; the view must be attached or its context an owner. */
internal fun View.findLifecycleOwner(): LifecycleOwner =
    findViewTreeLifecycleOwner() ?: context as LifecycleOwner

/** Whether the adapter position is on screen now (a linear layout manager is needed). */
internal fun RecyclerView.isPositionVisible(position: Int): Boolean {
    val manager = layoutManager as? LinearLayoutManager ?: return false
    return position in manager.findFirstVisibleItemPosition()..manager.findLastVisibleItemPosition()
}

private fun dividerDrawable(view: View, color: Int): Drawable = GradientDrawable().apply {
    setColor(color)
    val px = maxOf(1, view.resources.displayMetrics.density.toInt())
    setSize(px, px)
}

/** Draws a line of the colour between the items, starting paddingTop px in from the start. */
internal fun RecyclerView.addDivider(color: Int, paddingTop: Int) {
    addItemDecoration(InsetItemDecoration(dividerDrawable(this, color), paddingTop, 0, color, null, null))
}

/** Draws a line of the colour between the items the adapter allows, inset at both ends. */
internal fun RecyclerView.setupDividers(marginStart: Int, marginEnd: Int, color: Int, adapter: InsetItemDecoration.Listener) {
    addItemDecoration(InsetItemDecoration(dividerDrawable(this, color), marginStart, marginEnd, color, null, adapter))
}

/**
 * Shows the image at imageUrl cropped round; until it loads, or without one, the placeholder drawable
 * or else the name's initials on the colour.
 */
internal fun AvatarView.setAvatar(imageUrl: String?, name: String, color: Int, placeholder: Drawable? = null) {
    setPlaceholderText(name)
    setBackgroundPlaceholderColor(color)
    setVolumetricType(AvatarDrawable.Volumetric.PLACEHOLDER)
    dispose()
    setImageDrawable(placeholder)
    if (!imageUrl.isNullOrBlank()) {
        load(imageUrl) {
            placeholder(placeholder)
            transformations(CropTransformation())
        }
    }
}

/** An author's avatar: the image at avatarUrl, or the initials on the fallback colour. */
internal fun AvatarView.loadAvatar(avatarUrl: String?, placeholderName: String, fallbackColor: Int?) {
    setAvatar(avatarUrl, placeholderName, fallbackColor ?: 0xFF9E9E9E.toInt())
}

/** False once the activity the context belongs to is finishing or destroyed; true for other contexts. */
internal fun Context.isActivityAlive(): Boolean {
    var context: Context? = this
    while (context is ContextWrapper) {
        if (context is Activity) return !context.isFinishing && !context.isDestroyed
        context = context.baseContext
    }
    return true
}

// Moved here from ContextExt.kt, whose other helpers wait for the library's facade.
internal fun Context.getColorCompat(@ColorRes colorRes: Int) =
    ContextCompat.getColor(this, colorRes)
