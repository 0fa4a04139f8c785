/*
 * Helpers that show either a configured bottom menu or the choice dialog, each returning silently
 * when the context is null. The themed helpers read menu colours from ThemeController's current
 * theme and load fonts a and b. They then pass everything to BottomMenuController.Builder, either
 * through showMenu or by calling the builder directly.
 */
package com.synevik.library.utils.dialog

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import com.synevik.library.R
import com.synevik.library.utils.bottom_menu.BottomMenuController.Builder
import com.synevik.library.utils.bottom_menu.BottomMenuController.Listener
import com.synevik.library.utils.bottom_menu.BottomMenuController.Menu
import com.synevik.library.utils.theme_controller.ThemeController

internal fun showThemedMenu(
    context: Context?,
    menuData: Menu,
    themeController: ThemeController,
    listener: Listener
) {
    context ?: return
    val theme = themeController.theme
    // With a custom main colour, the icon colour is derived from the menu background through
    // adjustColor; otherwise the theme's own icon colour is used.
    val iconColor = if (theme.usesCustomMainColor()) {
        themeController.adjustColor(theme.messageArea.messageMenuBackgroundColor)
    } else {
        theme.messageArea.messageMenuIconColor
    }

    showMenu(
        context = context,
        menuData = menuData,
        descriptionTextColor = theme.messageArea.messageMenuSummaryTextColor,
        textColor = theme.messageArea.messageMenuTextColor,
        iconColor = iconColor,
        backgroundColor = theme.messageArea.messageMenuBackgroundColor,
        typeface = ResourcesCompat.getFont(
            context,
            R.font.a
        ),
        titleTypeface = ResourcesCompat.getFont(
            context,
            R.font.a
        ),
        descriptionTypeface = ResourcesCompat.getFont(
            context,
            R.font.b
        ),
        listener = listener
    )
}

internal fun showMenu(
    context: Context?,
    menuData: Menu,
    descriptionTextColor: Int,
    textColor: Int,
    iconColor: Int,
    backgroundColor: Int,
    typeface: Typeface?,
    descriptionTypeface: Typeface?,
    titleTypeface: Typeface?,
    listener: Listener
) {
    context ?: return
    // run yields the value returned by the last setter call, and build() is called on that before
    // the menu is shown.
    Builder(context).run {
        setMenu(menuData)
        setDescriptionTextColor(descriptionTextColor)
        setTextColor(textColor)
        setIconColor(iconColor)
        setBackgroundColor(backgroundColor)
        setTypeface(typeface)
        setDescriptionTypeface(descriptionTypeface)
        setTitleTypeface(titleTypeface)
        setListener(listener)
    }.build().show()
}

/**
 * All four texts come from string resources. No onDismiss is passed, so cancelling only closes the
 * dialog.
 */
internal fun showChoiceDialog(
    context: Context?,
    onConfirm: (() -> Unit)?
) {
    context ?: return
    ChoiceDialog(
        context = context,
        title = context.getString(R.string.D),
        message = context.getString(R.string.B),
        positiveText = context.getString(R.string.C),
        negativeText = context.getString(R.string.A),
        onConfirm = onConfirm
    ).show()
}

/**
 * Produces the same menu as showThemedMenu but drives the builder itself instead of going through
 * showMenu.
 */
internal fun showMenuWithTheme(
    context: Context?,
    menuData: Menu,
    themeController: ThemeController,
    listener: Listener
) {
    context ?: return
    val theme = themeController.theme
    val iconColor = if (theme.usesCustomMainColor()) {
        themeController.adjustColor(
            theme.messageArea.messageMenuBackgroundColor
        )
    } else {
        theme.messageArea.messageMenuIconColor
    }
    // The fonts end up as in showThemedMenu: setDescriptionTypeface receives font b through
    // titleTypeface, and setTitleTypeface receives font a through descriptionTypeface.
    val font = R.font.a
    val typeface = ResourcesCompat.getFont(context, font)
    val descriptionTypeface = ResourcesCompat.getFont(context, font)
    val titleTypeface = ResourcesCompat.getFont(context, R.font.b)

    Builder(context).run {
        setMenu(menuData)
        setDescriptionTextColor(theme.messageArea.messageMenuSummaryTextColor)
        setTextColor(theme.messageArea.messageMenuTextColor)
        setIconColor(iconColor)
        setBackgroundColor(theme.messageArea.messageMenuBackgroundColor)
        setTypeface(typeface)
        setDescriptionTypeface(titleTypeface)
        setTitleTypeface(descriptionTypeface)
        setListener(listener)
    }.build().show()
}
