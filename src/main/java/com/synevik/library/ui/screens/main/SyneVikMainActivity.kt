package com.synevik.library.ui.screens.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.synevik.library.R
import com.synevik.library.core.SyneVik
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.databinding.ActivityHcChatBinding
import com.synevik.library.ui.screens.base.HCBaseActivity
import com.synevik.library.ui.screens.chat.HcChatFragment
import com.synevik.library.ui.screens.chat.base.HcBaseChatsFragment
import com.synevik.library.ui.screens.knowledge_base.base.HcKbBaseArticleFragment
import com.synevik.library.utils.extensions.addFragment
import com.synevik.library.utils.extensions.dimenToPixelSize
import com.synevik.library.utils.extensions.getSecondaryTextColor
import com.synevik.library.utils.extensions.getTopFragmentTag
import com.synevik.library.utils.extensions.openPoweredByLink
import com.synevik.library.utils.extensions.removeFragment
import com.synevik.library.utils.extensions.setNavigationBarColor2
import com.synevik.library.utils.extensions.setStatusBarColor
import com.synevik.library.utils.extensions.showFragment
import com.synevik.library.utils.theme_controller.HcColorDelegate

import org.koin.androidx.viewmodel.ext.android.viewModel

import top.defaults.drawabletoolbox.DrawableBuilder

internal class SyneVikMainActivity :
    HCBaseActivity(),
    HcBaseChatsFragment.Listener,
    HcChatFragment.Listener,
    HcKbBaseArticleFragment.Listener {

    private val viewModel by viewModel<SyneVikMainViewModel>()
    private lateinit var binding: ActivityHcChatBinding

    private var chatViewType = SyneVikMainViewModel.ChatViewType.CHAT_ONLY

    private val stateReceiver = object: BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast without a State extra is ignored. Only READY builds the screen; every
            // other state leaves it unchanged.
            val stateType = intent.getSerializableExtra("HC_STATE_TYPE") as SyneVik.State? ?: return
            when(stateType) {
                SyneVik.State.READY -> initChatScreen()
                else -> {}
            }
        }
    }

    private val closeReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val type = intent.getStringExtra("type")
            if (type == "close") {
                onAction()
            }
        }
    }

    override fun onBindLiveData() {
        viewModel.unreadCount.observe(this, ::onUnreadChatsCountChanges)
    }

    private fun onUnreadChatsCountChanges(count: Int) {
        // The unread indicator belongs to the chats tab (tag 0)
        setIndicatorVisible(binding.navigationChatKb, 0, count > 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHcChatBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The callback is enabled from the start, so every system back press goes through
        // handleBackPress instead of the default finish.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackPress()
            }
        })

        applyTheme(getThemeController().theme)
        showChatLoader()

        // Until SyneVik is initialized the loader stays up, and the screen is built only when
        // stateReceiver gets READY. That receiver is registered only between onResume and onPause.
        if (SyneVik.getState().isInitialized) {
            initChatScreen()
        }
    }

    private fun initChatScreen() {
        // Screens are already shown, e.g. after a configuration change
        if (supportFragmentManager.fragments.isNotEmpty()) return

        chatViewType = viewModel.getChatViewType()
        binding.chatLoader.setLoading(false)
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stateReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver)
    }

    override fun onResume() {
        super.onResume()
        // Each resume resets the view model and refreshes the unread count. Broadcasts sent while
        // paused are not received.
        viewModel.reset()
        viewModel.refreshUnreadCount()
        LocalBroadcastManager.getInstance(this).registerReceiver(stateReceiver, IntentFilter("HC_STATE"))
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, IntentFilter("HC_BROADCAST"))
    }

    private fun showChatLoader() {
        binding.chatLoader.setLoading(true)
    }

    private fun handleIntent(intent: Intent?) {
        val bundle = intent?.extras
        // getInt returns 0 when "id" is absent. The takeIf below turns 0 or a negative id into
        // null, so the model gets no chat id.
        val id = bundle?.getInt("id")
        // null means "isBroadcast" was absent, which is kept distinct from an explicit false.
        val isBroadcast = if (bundle?.containsKey("isBroadcast") == true) {
            bundle.getBoolean("isBroadcast")
        } else null
        val kbArticle = bundle?.getString("kb_article_url")

        // An article URL opens the knowledge base tab first and skips restoring the last chat
        // screen. This happens only when the layout is not chat-only.
        if (kbArticle != null && chatViewType != SyneVikMainViewModel.ChatViewType.CHAT_ONLY) {
            showChatLayout(SyneVikMainViewModel.ChatViewType.KB_FIRST)
        } else {
            showChatLayout(chatViewType)
            val screenModel = viewModel.createLastScreenModel(
                chatId = id?.takeIf { it > 0 },
                goToRandomChat = isBroadcast
            )
            applyLastScreen(screenModel)
        }
    }

    private fun showChatLayout(type: SyneVikMainViewModel.ChatViewType) {
        binding.apply {
            when(type) {
                SyneVikMainViewModel.ChatViewType.CHAT_ONLY,
                SyneVikMainViewModel.ChatViewType.KB_ONLY -> {
                    bottomOutline.isVisible = false
                    navigationChatKb.isVisible = false
                    showFragmentForTab(if (type == SyneVikMainViewModel.ChatViewType.CHAT_ONLY) 0 else 1)
                }
                SyneVikMainViewModel.ChatViewType.CHAT_FIRST,
                SyneVikMainViewModel.ChatViewType.KB_FIRST -> {
                    bottomOutline.isVisible = true
                    navigationChatKb.isVisible = true
                    // Clearing first keeps repeated calls, such as from onNewIntent, from adding a
                    // second pair of tabs.
                    navigationChatKb.removeAllViews()
                    navigationChatKb.addView(createTabView(0))
                    navigationChatKb.addView(createTabView(1))
                    navigationChatKb.children.forEach { tab -> tab.setOnClickListener { onNavTabClick(it) } }

                    val tabFirst = if (type == SyneVikMainViewModel.ChatViewType.CHAT_FIRST) 0 else 1
                    showFragmentForTab(tabFirst)
                    highlightNavItems(navigationChatKb, tabFirst)
                }
            }
        }
    }

    private fun onNavTabClick(v: View) {
        highlightNavItems(binding.navigationChatKb, v.tag)
        // The tag is the Int set in createTabView. A view without it would fail this cast.
        showFragmentForTab(v.tag as Int)
    }

    // Tab 0 shows the chats, any other tab the knowledge base
    private fun showFragmentForTab(tab: Int) {
        if (tab == 0) {
            val fragment = HcBaseChatsFragment.newInstance()
            supportFragmentManager.showFragment(
                containerId = R.id.j0,
                fragment = fragment,
                tag = "HcBaseChatsFragment",
                enterAnim = R.anim.e,
                exitAnim = R.anim.e
            )
        } else {
            // The URL comes from the activity's intent. Without one, the category list is shown.
            val articleUrl: String? = intent.getStringExtra("kb_article_url")
            val fragment = if (articleUrl == null) {
                HcKbBaseArticleFragment.newCategories()
            } else {
                HcKbBaseArticleFragment.newArticleByUrl(articleUrl)
            }
            val kbFragment = supportFragmentManager.showFragment(
                containerId = R.id.j0,
                fragment = fragment,
                enterAnim = R.anim.e,
                exitAnim = R.anim.e,
                tag = "HcKbBaseArticleFragment"
            ) as? HcBaseChatsFragment
            val kbNavFragment = supportFragmentManager.findFragmentByTag("HcKbBaseArticleFragment") as HcKbBaseArticleFragment?
            kbNavFragment?.resetNavigation()
            kbFragment?.scheduleBackCallbackUpdate()
        }
    }

    private fun highlightNavItems(layout: LinearLayout, tab: Any) {
        layout.children.forEach {
            // Tags are compared with equals, so the boxed Int from a view tag matches a passed
            // Int.
            setTabColors(it, it.tag == tab)
        }
    }

    private fun setIndicatorVisible(layout: LinearLayout, tab: Any, visible: Boolean) {
        layout.children.forEach {
            if (it.tag != tab) return@forEach
            // The !! holds only for tabs built by createTabView. When the tab bar is empty
            // (single-screen layouts) the loop body never runs.
            layout.findViewWithTag<AppCompatImageView>("indicator")!!.isVisible = visible
        }
    }

    private fun setTabColors(view: View, enabled: Boolean) {
        val bg = getThemeController().theme.chatArea.backgroundColor
        val color = if (enabled) {
            getThemeController().adjustColor(bg)
        } else {
            // Inactive tabs use the secondary text color at alpha 100 of 255, about 39% opacity.
            ColorUtils.setAlphaComponent(bg.getSecondaryTextColor(), 100)
        }
        // SRC_IN paints the icon's opaque pixels with the tab color and keeps its shape.
        view.findViewWithTag<AppCompatImageView>("icon").setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN))
        view.findViewWithTag<TextView>("text").setTextColor(color)
    }

    private fun createTabView(viewType: Int): View {
        val bg = getThemeController().theme.chatArea.backgroundColor
        val iconId: Int
        val textId: Int
        when (viewType) {
            0 -> {
                iconId = R.drawable.K
                textId = R.string.O0
            }
            1 -> {
                iconId = R.drawable.V
                textId = R.string.P0
            }
            else -> error("Unknown view type")
        }

        val container = LinearLayout(this).apply {
            // The Int tag (0 chats, 1 knowledge base) is what click handling, highlighting and the
            // unread indicator match on.
            tag = viewType
            val p = dimenToPixelSize(6)
            // Zero width with weight 1 makes the two tabs share the bar equally.
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
            setPadding(p, p, p, p)
        }

        val iconContainer = FrameLayout(container.context).apply {
            val size = dimenToPixelSize(32)
            layoutParams = LinearLayout.LayoutParams(size, size, 1f)
        }
        iconContainer.addView(AppCompatImageView(iconContainer.context).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setImageResource(iconId)
            // setTabColors finds this view by the "icon" tag.
            tag = "icon"
        })

        iconContainer.addView(AppCompatImageView(iconContainer.context).apply {
            val up = dimenToPixelSize(12)
            val p = dimenToPixelSize(1)
            layoutParams = FrameLayout.LayoutParams(up, up).apply {
                // The dot sits in the top-end corner over the icon, inset by 1 on each side.
                gravity = Gravity.END
                setMargins(p,p,p,p)
            }
            // The indicator starts hidden. The unread count turns it on once it is above 0.
            tag = "indicator"
            isVisible = false
            setImageDrawable(createTabIndicatorDrawable(HcColorDelegate.INDICATOR_COLOR, bg))
        })

        container.addView(iconContainer)
        container.addView(TextView(container.context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(0, context.dimenToPixelSize(2), 0, 0)
            }
            // setTabColors finds this view by the "text" tag.
            tag = "text"
            gravity = Gravity.CENTER
            // This size is in sp.
            textSize = 10F
            typeface = ResourcesCompat.getFont(context, R.font.b)
            isAllCaps = false
            setText(textId)
        })

        return container
    }

    private fun createTabIndicatorDrawable(indicatorColor: Int, backgroundColor: Int): Drawable {
        return DrawableBuilder()
            .oval()
            .strokeWidth(dimenToPixelSize(2))
            .strokeColor(backgroundColor)
            .solidColor(indicatorColor)
            .build()
    }

    private fun applyLastScreen(model: SyneVikMainViewModel.LastScreenModel) {
        val isOnline = model.isOnline()
        val screenId = model.getScreenId()
        // A chat is opened when offline in chat-only mode, or when the model carries a screen id.
        // For example, online with no screen id opens nothing.
        val shouldOpenScreen = (!isOnline && chatViewType == SyneVikMainViewModel.ChatViewType.CHAT_ONLY) || model.hasScreenId()
        val existingChat = supportFragmentManager.findFragmentByTag("HcChatFragment") as HcChatFragment?
        existingChat?.let { supportFragmentManager.popBackStackImmediate() }
        if (shouldOpenScreen) {
            openChat(
                chatId = screenId,
                createNewChat = model.isForced(),
                clearTop = isOnline,
                replacing = existingChat != null
            )
        }
    }

    fun applyTheme(theme: HCTheme) {
        window.decorView.setBackgroundColor(theme.chatArea.backgroundColor)
        setStatusBarColor(theme.toolbarArea.statusBarColor ?: theme.toolbarArea.backgroundColor)
        setNavigationBarColor2(theme.messageArea.navigationBarColor ?: theme.messageArea.backgroundColor)
        binding.apply {
            chatLoader.setTheme(getThemeController())
            brandingView.apply {
                setTheme(getThemeController().theme)
                // Branding is shown only when the view model reports an authorized state.
                isVisible = viewModel.isAuthorized()
                setOnClickListener { onBrandingClick(it) }
            }
            bottomOutline.setBackgroundColor(theme.messageArea.outlineColor)
        }
    }

    private fun onBrandingClick(v: View) {
        // Taps count only while the branding view is fully opaque.
        if (v.alpha == 1f) {
            openPoweredByLink()
        }
    }

    fun handleBackPress() {
        try {
            // The last fragment in the list is the one most recently added, so an open chat is
            // checked before the tab underneath.
            val currentFragment = supportFragmentManager.fragments.lastOrNull()
            when (currentFragment) {
                is HcChatFragment -> {
                    supportFragmentManager.popBackStackImmediate()
                }
                is HcKbBaseArticleFragment -> {
                    // Inside the knowledge base, back first pops its own child stack. It closes
                    // the screen only at the root.
                    if (currentFragment.canGoBack()) {
                        currentFragment.childFragmentManager.popBackStackImmediate()
                    } else {
                        onAction()
                    }
                }
                else -> {
                    onAction()
                }
            }
        } catch (ignored: Exception) {}
    }

    override fun openChat(
        chatId: Int?,
        sharedFiles: Set<Uri>?,
        fromNotification: Boolean,
        startCall: Boolean,
        createNewChat: Boolean,
        clearTop: Boolean,
        isKbFeedback: Boolean,
        sharedUri: Uri?,
        sharedText: String?,
        replacing: Boolean,
        flags: Int
    ) {
        val fragment = HcChatFragment.newInstance(
            chatId = chatId ?: -1,
            sharedFiles = sharedFiles,
            fromNotification = fromNotification,
            createNewChat = createNewChat,
            clearTop = clearTop,
            isKbFeedback = isKbFeedback,
            flags = flags
        )
        supportFragmentManager.addFragment(
            containerId = R.id.D,
            fragment = fragment,
            tag = "HcChatFragment",
            enterAnim = if (replacing) R.anim.a else R.anim.c,
            exitAnim = R.anim.b
        )
    }

    override fun onCloseRequested() {
        val chatFragment = supportFragmentManager.findFragmentByTag("HcChatFragment") as HcChatFragment?

        if (chatFragment != null) {
            supportFragmentManager.removeFragment(
                fragment = chatFragment,
                enterAnim = R.anim.a,
                exitAnim = R.anim.b
            )
        }
    }

    override fun onAction() {
        // When no fragment tag is on top, the chat list tag is stored so the next launch has a
        // last screen to restore.
        val topFragment = supportFragmentManager.getTopFragmentTag() ?: "HCChatsListFragment"
        viewModel.setCurrentTag(topFragment)
        finish()
    }

    override fun finish() {
        super.finish()
        // The exit transition has to be set right after finish for Android to apply it to this
        // close.
        overridePendingTransition(R.anim.e, R.anim.i)
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, SyneVikMainActivity::class.java)
        }
    }
}
