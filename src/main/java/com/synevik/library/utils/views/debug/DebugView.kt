/*
 * A full-width debug overlay that, when shown, opens a themed bottom menu of two debug actions and
 * passes the tapped item's extras bundle to a Listener. It also serves as an AnswerSelectionView
 * listener: each selected answer becomes a bundle, either a type-only bundle for four fixed texts
 * or a field type plus sample answer variants, and the view then hides. Menu colours come from the
 * last ThemeController given to onThemeChanged, with a default theme used until one arrives.
 * Events raised while no listener is set are dropped, so callers should call setListener before
 * show or any answer selection.
 */
package com.synevik.library.utils.views.debug

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import com.synevik.library.R
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.bottom_menu.BottomMenuController
import com.synevik.library.utils.bottom_menu.BottomMenuDataItem
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.views.chat_bot_views.AnswerSelectionView

internal class DebugView @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null
) : FrameLayout(context, set), ThemeController.Listener, AnswerSelectionView.Listener {

    /**
     * Receives every action as a Bundle whose keys depend on the source: "type" for the fixed
     * answers and for menu items, "value" plus "data" for field-type answers.
     */
    interface Listener {
        fun onAction(bundle: Bundle)
    }

    private var listener: Listener? = null

    /**
     * Stays null until onThemeChanged runs, and showBottomMenu then falls back to a default theme.
     */
    private var themeController: ThemeController? = null

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    override fun onAnswerSelected(item: MessageModel.AnswerVariant) {
        // These four texts are commands rather than field types, so only the answer's type is
        // forwarded.
        if (item.text == "rating show" || item.text == "rating hide" || item.text == "online" || item.text == "offline") {
            listener?.onAction(bundleOf(
                "type" to item.type
            ))
        } else {
            // Any other text is read as a field type name; a BOOLEAN answer, for example, yields a
            // "data" list holding Yes and No.
            val value = MessageModel.BotParameters.FieldType.fromString(item.text)

            val data = buildAnswerVariants(value)

            listener?.onAction(bundleOf(
                "value" to value,
                "data" to data
            ))
        }

        // Runs after both branches, so any answer closes the debug view.
        hide()
    }

    /**
     * Sample variants per field type: two for BOOLEAN, four for COLLECTION and an empty list for
     * every other type.
     */
    private fun buildAnswerVariants(type: MessageModel.BotParameters.FieldType): ArrayList<MessageModel.AnswerVariant> {
        return when (type) {
            MessageModel.BotParameters.FieldType.BOOLEAN -> {
                arrayListOf(
                    MessageModel.AnswerVariant("", "Yes"),
                    MessageModel.AnswerVariant("", "No")
                )
            }
            MessageModel.BotParameters.FieldType.COLLECTION -> {
                arrayListOf(
                    MessageModel.AnswerVariant("", "Lorem ipsum"),
                    MessageModel.AnswerVariant("", "Lorem ipsum dolor "),
                    MessageModel.AnswerVariant("", "Lorem ipsum dolor sit amet"),
                    MessageModel.AnswerVariant("", "Lorem ipsum dolor sit amet, consectetur")
                )
            }
            else -> {
                arrayListOf()
            }
        }
    }

    private fun showBottomMenu() {
        val menuItems = arrayListOf<BottomMenuDataItem>()

        // Items get ids 1 and 2, and the "type" extra on each is the bundle the listener later
        // receives.
        menuItems.addAll(listOf(
            BottomMenuDataItem.createItem(1, R.drawable.ic_customer_data, "Show customer data").apply {
                extras = bundleOf(
                    "type" to "MENU_SHOW_USER_DATA_VALUE"
                )
            },
            BottomMenuDataItem.createItem(2, R.drawable.ic_sdk_data, "Show SDK data").apply {
                extras = bundleOf(
                    "type" to "MENU_SHOW_SDK_DATA"
                )
            }
        ))

        val menu = BottomMenuController.Menu.Builder()
            .apply {
                setDescription(context?.getString(R.string.debug_menu_description))
                setMenuList(menuItems)
            }.build()

        // Builds a fresh default theme on each call while no controller has been supplied.
        val theme = themeController?.theme ?: HCTheme.Builder(HCTheme.Type.DEFAULT).build()

        // Icons use the theme's custom main colour only when it has one, otherwise the message
        // menu icon colour.
        val mainColor = if (theme.usesCustomMainColor()) {
            theme.mainColor
        } else {
            theme.messageArea.messageMenuIconColor
        }

        // Body and description text share the main font, while the title uses the title font.
        val typeface = ResourcesCompat.getFont(context, R.font.main_font)
        val descriptionTypeface = ResourcesCompat.getFont(context, R.font.main_font)
        val titleTypeface = ResourcesCompat.getFont(context, R.font.title_font)

        BottomMenuController.Builder(context).apply {
            setMenu(menu)
            setTitleTextColor(theme.messageArea.messageMenuSummaryTextColor)
            setTextColor(theme.messageArea.messageMenuTextColor)
            setIconColor(mainColor)
            setBackgroundColor(theme.messageArea.messageMenuBackgroundColor)
            setTypeface(typeface)
            setTitleTypeface(titleTypeface)
            setDescriptionTypeface(descriptionTypeface)
            setListener(object : BottomMenuController.Listener() {
                override fun onItemClick(item: BottomMenuDataItem) {
                    // Forwards the tapped item's extras unchanged, so tapping the second item
                    // sends type MENU_SHOW_SDK_DATA.
                    this@DebugView.listener?.onAction(item.extras)
                }
            })
        }.build().showInContainer(this@DebugView) {
            // The callback passed to showInContainer hides this view.
            hide()
        }
    }

    /** Keeps the controller whose theme colours the menu. */
    override fun onThemeChanged(themeController: ThemeController) {
        this.themeController = themeController
    }

    fun hide() {
        visibility = View.GONE
    }

    /**
     * Each call builds and shows a new menu inside this view.
     */
    fun show() {
        visibility = View.VISIBLE

        showBottomMenu()
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    companion object
}
