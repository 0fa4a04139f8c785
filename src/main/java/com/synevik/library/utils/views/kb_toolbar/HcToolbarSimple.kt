package com.synevik.library.utils.views.kb_toolbar

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.synevik.library.R
import com.synevik.library.utils.extensions.getPrimaryTextColor
import com.synevik.library.utils.theme_controller.ThemeController

/**
 * The knowledge base's and chats list's toolbar: a home button, a title and menu buttons. Menus are
 * kept per toolbar state (the host's page); setToolbarState shows the menu of that state.
 */
class HcToolbarSimple @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    enum class TitleGravity { START, CENTER }

    private val size = (48 * resources.displayMetrics.density).toInt()
    private val homeButton = ImageButton(context).apply {
        setImageResource(R.drawable.y)
        setBackgroundResource(android.R.color.transparent)
        contentDescription = context.getString(R.string.A)
    }
    private val titleView = TextView(context).apply {
        textSize = 17f
        maxLines = 1
    }
    private val menuView = LinearLayout(context)
    private val menus = mutableMapOf<Int, MutableList<HcToolbarMenuItem>>()
    private val icons = mutableMapOf<Int, Drawable>()
    private var state = -1
    private var tint = 0xFFFFFFFF.toInt()
    private var onMenuItemClick: ((Int) -> Unit)? = null

    var title: CharSequence?
        get() = titleView.text
        set(value) = setTitleNoAnim(value)

    var titleGravity = TitleGravity.START
        set(value) {
            field = value
            titleView.gravity = Gravity.CENTER_VERTICAL or
                if (value == TitleGravity.CENTER) Gravity.CENTER_HORIZONTAL else Gravity.START
        }

    var isHomeButtonVisible: Boolean
        get() = homeButton.isVisible
        set(value) {
            homeButton.isVisible = value
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = (56 * resources.displayMetrics.density).toInt()
        addView(homeButton, LayoutParams(size, size))
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(menuView, LayoutParams(LayoutParams.WRAP_CONTENT, size))
        titleGravity = TitleGravity.START
    }

    fun setTitle(title: String) {
        setTitleNoAnim(title)
        titleView.alpha = 0f
        titleView.animate().alpha(1f).start()
    }

    fun setTitleNoAnim(title: CharSequence?) {
        titleView.text = title
    }

    @JvmName("changeTitleGravity")
    fun setTitleGravity(gravity: TitleGravity) {
        titleGravity = gravity
    }

    @JvmName("changeHomeButtonVisible")
    fun setHomeButtonVisible(visible: Boolean) {
        isHomeButtonVisible = visible
    }

    fun setHomeIcon(iconRes: Int) = homeButton.setImageResource(iconRes)

    fun setOnHomeClick(listener: () -> Unit) = homeButton.setOnClickListener { listener() }

    fun setOnMenuItemClick(listener: (Int) -> Unit) {
        onMenuItemClick = listener
    }

    fun setItems(state: Int, items: List<HcToolbarMenuItem>) {
        menus[state] = items.toMutableList()
        if (state == this.state) showMenu()
    }

    fun setRightItems(state: Int, items: List<HcToolbarMenuItem>, animate: Boolean) {
        setItems(state, items)
        if (animate && state == this.state) {
            menuView.alpha = 0f
            menuView.animate().alpha(1f).start()
        }
    }

    fun setItem(state: Int, item: HcToolbarMenuItem) = setItems(state, listOf(item))

    fun addMenuItem(item: HcToolbarMenuItem) {
        menus.getOrPut(state) { mutableListOf() }.add(item)
        showMenu()
    }

    fun setToolbarState(state: Int) {
        this.state = state
        showMenu()
    }

    /** Replaces an item's icon in every state, as the locale avatar does; the icon keeps its colours. */
    fun setItemIcon(id: Int, icon: Drawable) {
        icons[id] = icon
        showMenu()
    }

    fun updateTheme(themeController: ThemeController) {
        val background = themeController.theme.toolbarArea.backgroundColor
        tint = getPrimaryTextColor(background)
        setBackgroundColor(background)
        titleView.setTextColor(tint)
        homeButton.setColorFilter(tint)
        showMenu()
    }

    fun applyTheme(themeController: ThemeController) = updateTheme(themeController)

    private fun showMenu() {
        menuView.removeAllViews()
        menus[state].orEmpty().filter { !it.hidden }.forEach { item ->
            val icon = icons[item.id] ?: item.icon
            menuView.addView(ImageButton(context).apply {
                if (icon != null) setImageDrawable(icon) else {
                    setImageResource(item.iconRes)
                    setColorFilter(tint)
                }
                setBackgroundResource(android.R.color.transparent)
                contentDescription = item.title ?: item.id.toString()
                setOnClickListener { onMenuItemClick?.invoke(item.id) }
            }, LayoutParams(size, size))
            if (item.showTitle) menuView.addView(TextView(context).apply {
                text = item.title
                setTextColor(tint)
                gravity = Gravity.CENTER_VERTICAL
            }, LayoutParams(LayoutParams.WRAP_CONTENT, size))
        }
    }
}
