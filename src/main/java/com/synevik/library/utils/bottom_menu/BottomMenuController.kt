/*
 * Builds a bottom menu view from a Menu, which holds a title, a description and items, plus
 * styling set through a Builder. The menu is shown either inside a caller's ViewGroup or in a
 * BottomSheetDialogFixed opened half-expanded. Both paths use createMenuView, which inflates the
 * layout, styles each part and wires an adapter whose taps notify the Listener and then run the
 * close action. A companion flag, shared by all controllers, records whether a dialog menu is on
 * screen; the dialog's show and dismiss listeners set and clear it. When no item list is given,
 * Menu.Builder takes items from a message part.
 */
package com.synevik.library.utils.bottom_menu

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.os.Parcelable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.Group
import androidx.core.graphics.ColorUtils
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.ui.models.messages.HCMTypesKt.getMessageMenuItems
import com.synevik.library.utils.bottom_dialog.BottomSheetDialogFixed
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.extensions.getPrimaryTextColor
import com.synevik.library.utils.logger.logDebug
import com.synevik.library.utils.theme_controller.HcColorDelegate
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView
import kotlinx.parcelize.Parcelize

class BottomMenuController private constructor(
    private val context: Context?,
    private val listener: Listener?,
    @ColorInt private val textColor: Int,
    @ColorInt private val descriptionTextColor: Int,
    @ColorInt private val titleTextColor: Int,
    @ColorInt private val iconColor: Int,
    @ColorInt private val backgroundColor: Int,
    private val descriptionTextSize: Int,
    private val showCloseButton: Boolean,
    private val typeface: Typeface?,
    private val descriptionTypeface: Typeface?,
    private val titleTypeface: Typeface?,
    private val menu: Menu?,
) {

    /**
     * Typefaces cascade: the description falls back to the main typeface, and the title falls back
     * to the description's, then the main one. For example, only setTypeface(A) gives A to all
     * three; adding setDescriptionTypeface(B) makes the title B as well.
     */
    private constructor(builder: Builder) : this(
        builder.context,
        builder.listener,
        builder.textColor,
        builder.descriptionTextColor,
        builder.titleTextColor,
        builder.iconColor,
        builder.backgroundColor,
        builder.descriptionTextSize,
        builder.showCloseButton,
        builder.typeface,
        builder.descriptionTypeface ?: builder.typeface,
        builder.titleTypeface ?: builder.descriptionTypeface ?: builder.typeface,
        builder.menu,
    )

    @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
    private fun createMenuView(
        context: Context,
        menu: Menu,
        closeAction: () -> Unit,
    ): View {
        val containerContent = LayoutInflater.from(context).inflate(R.layout.S, null)

        // Each lookup uses !!, so it throws if the inflated layout lacks that id; the layout and
        // these ids must change together.
        val cardContainer = containerContent.findViewById<HcOptRoundCardView>(R.id.u1)!!
        val itemsContainer = containerContent.findViewById<RecyclerView>(R.id.v1)!!
        val descriptionText = containerContent.findViewById<TextView>(R.id.n2)!!
        val titleContainer = containerContent.findViewById<Group>(R.id.t2)!!
        val closeButton = containerContent.findViewById<ImageButton>(R.id.c)!!
        val titleText = containerContent.findViewById<TextView>(R.id.s2)!!
        val divider = containerContent.findViewById<View>(R.id.Z)!!

        // The close icon and divider use the readable text color for the background, so they
        // contrast with whatever backgroundColor was set. An alpha of 51 out of 255 makes the
        // divider about 20% opaque.
        val closeIconColor = backgroundColor.getPrimaryTextColor()
        val dividerColor = ColorUtils.setAlphaComponent(closeIconColor, 51)

        // The title group is hidden when the title is null or blank, but the text and style are
        // still applied below.
        titleContainer.isVisible = !menu.title.isNullOrBlank()
        closeButton.isVisible = showCloseButton
        closeButton.colorFilter = PorterDuffColorFilter(closeIconColor, PorterDuff.Mode.SRC_IN)
        closeButton.setOnClickListener { onCloseClick(closeAction, it) }
        divider.setBackgroundColor(dividerColor)
        titleText.text = menu.title
        titleTypeface?.let { titleText.typeface = it }
        titleText.setTextColor(titleTextColor)

        // Description styling is applied only when there is text; a null or blank description just
        // hides the view.
        if (menu.description.isNullOrBlank()) {
            descriptionText.isVisible = false
        } else {
            descriptionText.typeface = descriptionTypeface
            descriptionText.setTextColor(descriptionTextColor)
            // descriptionTextSize is read as sp, so it scales with the user's font size setting.
            descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, descriptionTextSize.toFloat())
            descriptionText.text = menu.description
        }

        cardContainer.setCardBackgroundColor(backgroundColor)
        // The radius is 7 dp converted to pixels; refresh runs after both the color and the radius
        // are set.
        cardContainer.radius = context.dpToPx(7f).toFloat()
        cardContainer.refresh()

        itemsContainer.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
        }

        val adapter = BottomMenuAdapter(iconColor, textColor, typeface, object : BottomMenuAdapter.Listener {

            // Listeners get onActionClick with the item's id and action first, then onItemClick,
            // and then the menu closes. With a null listener, the tap still closes the menu.
            override fun onItemClick(item: BottomMenuDataItem) {
                listener?.onActionClick(item.itemId, item.action)
                listener?.onItemClick(item)
                closeAction()
            }
        })

        adapter.setItems(menu.items)
        itemsContainer.adapter = adapter

        return containerContent
    }

    /**
     * Replaces all children of viewGroup with the menu. closeAction runs on an item tap and on the
     * close button, and the showing flag is not touched on this path.
     */
    fun showInContainer(viewGroup: ViewGroup, closeAction: () -> Unit) {
        if (menu == null) {
            logDebug("BottomMenu", "Can't show bottom menu, 'cause menu data is null")
            return
        }
        val menuView = createMenuView(viewGroup.context, menu, closeAction)
        viewGroup.removeAllViews()
        viewGroup.addView(menuView)
    }

    /**
     * Does nothing without a context. closeAction dismisses the dialog, which fires the dismiss
     * listener that clears the shared showing flag.
     */
    private fun generateMenu(menu: Menu) {
        if (context == null) return
        val bsDialog = BottomSheetDialogFixed(context, R.style.b)
        val closeAction = { bsDialog.dismiss() }
        bsDialog.setContentView(createMenuView(context, menu, closeAction))
        bsDialog.setOnShowListener { onMenuShown(bsDialog, this, it) }
        bsDialog.setOnDismissListener { onMenuDismissed(it) }
        // This calls showHalfExpanded rather than show, which would open the sheet fully expanded.
        bsDialog.showHalfExpanded()
    }

    fun show() {
        if (menu == null) {
            logDebug("BottomMenu", "Can't show bottom menu, 'cause menu data is null")
            return
        }
        generateMenu(menu)
    }

    companion object {
        /**
         * Shared by every controller, so it reflects the latest show or dismiss of any dialog
         * menu.
         */
        private var showing = false

        fun isShowing(): Boolean = showing

        private fun onMenuDismissed(dialog: DialogInterface) {
            showing = false
        }

        private fun onMenuShown(bsDialog: BottomSheetDialogFixed, controller: BottomMenuController, dialog: DialogInterface) {
            showing = true
            // While the menu is shown, the navigation bar takes the menu's background color.
            bsDialog.window?.navigationBarColor = controller.backgroundColor
        }

        private fun onCloseClick(closeAction: () -> Unit, view: View) {
            closeAction()
        }
    }

    /**
     * Both callbacks do nothing by default, so a subclass overrides only the ones it needs.
     */
    abstract class Listener {
        open fun onItemClick(item: BottomMenuDataItem) {
        }

        open fun onActionClick(itemId: Int, action: BottomMenuDataItem.Action) {
        }
    }

    /**
     * Every property has a private setter and changes only through the chained set methods.
     * Defaults are the theme's default colors, a 14 sp description, a visible close button, and no
     * typeface, listener or menu.
     */
    class Builder(val context: Context?) {
        var listener: Listener? = null
            private set

        var textColor = HcColorDelegate.DEFAULT_TEXT_COLOR
            private set

        var descriptionTextColor = HcColorDelegate.DEFAULT_TEXT_COLOR
            private set

        var titleTextColor = HcColorDelegate.DEFAULT_TEXT_COLOR
            private set

        @ColorInt
        var iconColor: Int = HcColorDelegate.DEFAULT_TEXT_COLOR
            private set

        @ColorInt
        var backgroundColor: Int = HcColorDelegate.DEFAULT_BACKGROUND_COLOR
            private set

        // Text size in sp
        var descriptionTextSize = 14
            private set

        var showCloseButton: Boolean = true
            private set

        var typeface: Typeface? = null
            private set

        var descriptionTypeface: Typeface? = null
            private set

        var titleTypeface: Typeface? = null
            private set

        /**
         * build succeeds without a menu; show and showInContainer then log and return without
         * displaying anything.
         */
        var menu: Menu? = null
            private set

        fun setTextColor(@ColorInt value: Int) = apply { textColor = value }

        fun setDescriptionTextColor(@ColorInt value: Int) = apply { descriptionTextColor = value }

        fun setTitleTextColor(@ColorInt value: Int) = apply { titleTextColor = value }

        fun setIconColor(@ColorInt value: Int) = apply { iconColor = value }

        fun setBackgroundColor(@ColorInt value: Int) = apply { backgroundColor = value }

        fun setTypeface(value: Typeface?) = apply { typeface = value }

        fun setDescriptionTypeface(value: Typeface?) = apply { descriptionTypeface = value }

        fun setTitleTypeface(value: Typeface?) = apply { titleTypeface = value }

        fun setListener(value: Listener) = apply { listener = value }

        fun setMenu(value: Menu) = apply { menu = value }

        fun build(): BottomMenuController {
            return BottomMenuController(this)
        }
    }

    @Parcelize
    class Menu private constructor(
        val description: String?,
        val title: String?,
        val items: List<BottomMenuDataItem>,
    ) : Parcelable {

        private constructor(builder: Builder) : this(
            builder.description,
            builder.title,
            builder.items,
        )

        companion object {
        }

        class Builder {
            private var messagePart: MessagePart? = null
            var description: String? = null
                private set
            var title: String? = null
                private set
            private var autoFill: Boolean = false
            private var compact: Boolean = false
            val items: MutableList<BottomMenuDataItem> = mutableListOf()

            fun setMessagePart(value: MessagePart?) = apply { messagePart = value }

            fun setDescription(value: String?) = apply { description = value }

            fun setTitle(value: String?) = apply { title = value }

            /**
             * Replaces any earlier list instead of appending to it.
             */
            fun setMenuList(value: List<BottomMenuDataItem>) = apply {
                items.clear()
                items.addAll(value)

                // A list distinct by action is built here but not applied to the items
                val distinctMap = HashSet<BottomMenuDataItem.Action>()
                val distinctList = mutableListOf<BottomMenuDataItem>()

                for (item in items) {
                    if (distinctMap.add(item.action)) {
                        distinctList.add(item)
                    }
                }
            }

            /**
             * Only when no items were set are they taken from getMessageMenuItems. That call gets
             * the message part, which may be null, and the autoFill and compact flags, which
             * nothing in this builder changes from false.
             */
            fun build(): Menu {
                if (items.isEmpty()) {
                    items.addAll(getMessageMenuItems(messagePart, autoFill, compact))
                }
                return Menu(this)
            }
        }
    }
}
