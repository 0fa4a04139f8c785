/*
 * Shows a paged, themed list of chats in a RecyclerView and forwards chat opening and toolbar
 * actions to a host that implements Listener. The view model drives the screen through LiveData:
 * one stream for the first page, one for later pages, one for single add, update or remove
 * actions, plus drafts and a scroll event. A lock-state callback from ChatsThresholdWarden swaps
 * the create-chat button for a limit banner. All view access goes through a binding that exists
 * only between onCreateView and onDestroyView, so callbacks posted to the list check that it is
 * still set before touching the adapter.
 */
package com.synevik.library.ui.screens.chats_list

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.ColorUtils
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.base.BaseFragment
import com.synevik.library.core.SyneVik
import com.synevik.library.databinding.FragmentHcChatsBinding
import com.synevik.library.repository.models.LoadingState
import com.synevik.library.ui.models.chat.ChatData
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.screens.chats_list.adapters.ChatsAdapter
import com.synevik.library.utils.extensions.addDivider
import com.synevik.library.utils.extensions.animateVisibility
import com.synevik.library.utils.extensions.dimenToPixelSize
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.extensions.getPrimaryTextColor
import com.synevik.library.utils.extensions.getSecondaryTextColor
import com.synevik.library.utils.extensions.hideAnimated
import com.synevik.library.utils.extensions.isPositionVisible
import com.synevik.library.utils.extensions.sendEvent
import com.synevik.library.utils.extensions.showAnimated
import com.synevik.library.utils.list.EndlessRecyclerViewScrollListener
import com.synevik.library.utils.views.divider.MarginItemDecoration
import com.synevik.library.utils.views.kb_toolbar.HcToolbarMenuItem
import com.synevik.library.utils.views.kb_toolbar.HcToolbarSimple
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

internal class HcChatsListFragment : BaseFragment(), ChatsThresholdWarden.Listener {

    private val viewModel: HcChatsListViewModel by viewModel()
    /**
     * The warden gets this fragment as its parameter, so it can call back onLockStateChanged.
     */
    private val thresholdWarden: ChatsThresholdWarden by inject { parametersOf(this) }

    private var binding: FragmentHcChatsBinding? = null
    /**
     * Throws a NullPointerException if called before onCreateView or after onDestroyView, because
     * the binding is then null.
     */
    private fun getBinding(): FragmentHcChatsBinding = binding!!

    /**
     * Always the adapter that setupChatsList installs, so it is valid only after that method has
     * run.
     */
    private val chatsAdapter: ChatsAdapter
        get() = getBinding().chatsList.adapter as ChatsAdapter

    /**
     * Built once per fragment and reused across views; onGotChatsInitial resets it on a fresh load
     * so page counting starts over.
     */
    private val pagesListener by lazy {
        object : EndlessRecyclerViewScrollListener() {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                viewModel.loadChatsAt(page)
            }
        }
    }

    private var listener: Listener? = null
    private var lastChatOpenTime = 0L

    interface Listener {
        fun openChat(
            targetChatId: Int? = null,
            targetAgentIds: Set<Uri>? = null,
            isChatClosed: Boolean = false,
            isFirstMessageUnread: Boolean = false,
            isBroadcast: Boolean = false,
            isSafeModeDisabled: Boolean = false,
            isLockedByBot: Boolean = false,
            records: Uri? = null,
            text: String? = null,
            fromPush: Boolean = true,
            unreadCount: Int = 0
        )
        fun onAction()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // When both the host context and the parent fragment implement Listener, the parent
        // fragment wins because it is assigned second.
        if (context is Listener) {
            listener = context
        }

        if (parentFragment is Listener) {
            listener = parentFragment as Listener
        }

        context.sendEvent(SyneVik.Event.SCREEN_OPENED, SyneVik.Screen.CHATS_LIST)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Subscribes before inflating; onDestroyView cancels the view model's jobs so the two stay
        // paired for each view.
        viewModel.subscribe()
        return FragmentHcChatsBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Jobs and the timer are stopped before the binding is cleared, so their callbacks do not
        // find a null binding.
        viewModel.cancelJobs()
        thresholdWarden.cancelTimer()
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
        context.sendEvent(SyneVik.Event.SCREEN_CLOSED, SyneVik.Screen.CHATS_LIST)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs each time a view is created, so returning from the back stack reloads the list from
        // the first page.
        viewModel.resetAndLoadChats()
    }

    override fun setupViews() {
        setupToolbar()
        getBinding().run {
            placeholder.setButtonEnabled()

            createChatButtonContainer.setOnClickListener { view ->
                onCreateChatButtonClick(view)
            }

            newChatsIndicator.setOnClickListener { view ->
                onNewChatsIndicatorClick(this, view)
            }
        }

        setupChatsList()
    }

    private fun setupToolbar() {
        val title = getString(R.string.hc_chats_title, viewModel.getSearchQuery())

        getBinding().toolbar.run {
            titleGravity = HcToolbarSimple.TitleGravity.CENTER
            applyTheme(themeController)
            this.title = title
            isHomeButtonVisible = false
            addMenuItem(HcToolbarMenuItem.create())
            // Only a menu item id of 140 reaches the host's onAction; clicks on any other id are
            // ignored.
            setOnMenuItemClick { id ->
                if (id == 140) {
                    listener?.onAction()
                }
            }
        }
    }

    override fun onLockStateChanged(unlocked: Boolean) {
        getBinding().run {
            // The two views are always set to opposite visibility, so exactly one of them shows.
            conversationLimitView.isVisible = !unlocked
            createChatButtonContainer.isVisible = unlocked
        }
    }

    override fun onBindLiveData() {
        super.onBindLiveData()
        viewModel.chatUpdates.observe(viewLifecycleOwner, ::onGotChatAction)
        viewModel.initialLoadState.observe(viewLifecycleOwner, ::onGotChatsInitial)
        viewModel.pagingState.observe(viewLifecycleOwner, ::onGotChatsContinues)
        viewModel.scrollToTopEvent.observe(viewLifecycleOwner, ::onOnlineCustomersChanged)
        viewModel.chats.observe(viewLifecycleOwner, ::onDraftMessagesChanged)
        // The warden receives list data directly and answers through onLockStateChanged.
        viewModel.chatListData.observe(viewLifecycleOwner, thresholdWarden::handleChatCreationThreshold)
    }

    override fun setupListeners() {
        val context = this.context ?: return
        val themeColor = themeController.getThemeColor("chatArea.fabDownBackgroundColor")
        val mainTextColor = themeColor.getPrimaryTextColor()
        val backgroundColor = themeController.getThemeColor("chatArea.backgroundColor")

        getBinding().run {
            createChatButtonContainer.run {
                // The card radius is derived from 24 through dimenToPixelSize, and invalidate
                // redraws the card with the new corners.
                radius = context.dimenToPixelSize(24).toFloat()
                invalidate()
                setCardBackgroundColor(themeColor)
            }

            createChatIcon.setColorFilter(mainTextColor)
            createChatButtonText.setTextColor(mainTextColor)
            container.setBackgroundColor(backgroundColor)
            placeholder.applyTheme(themeController)
        }
    }

    private fun setupChatsList() {
        val context = this.context ?: return
        val theme = themeController.theme
        val mainColor = theme.mainColor
        val listBackgroundColor = theme.messageArea.backgroundColor
        val textColor = listBackgroundColor.getSecondaryTextColor()
        // An alpha of 90 out of 255 gives the secondary text color about 35% opacity for faded
        // text.
        val textColorTransparent = ColorUtils.setAlphaComponent(textColor, 90)
        // This is null when the theme has no avatar theme; the adapter theme then falls back to
        // mainColor.
        val avatarPlaceholderBackgroundColor = theme.chatArea.avatarTheme?.avatarPlaceholderBackgroundColor

        val adapterTheme = ChatsAdapter.ThemeModel(
            context.dimenToPixelSize(60),
            mainColor,
            mainColor.getSecondaryTextColor(),
            textColor,
            textColorTransparent,
            textColor,
            textColorTransparent,
            avatarPlaceholderBackgroundColor ?: mainColor,
            themeController.getProgressTint(listBackgroundColor),
            listBackgroundColor
        )
        getBinding().chatsList.run {
            layoutManager = LinearLayoutManager(this.context, RecyclerView.VERTICAL, false)
            adapter = ChatsAdapter(this.context, adapterTheme, themeController, object : ChatsAdapter.Listener {
                override fun onChatClick(data: ChatData) {
                    openChatThrottled(data)
                }

                override fun onChatsCountChanged(count: Int) {
                    if (count == 0) {
                        displayEmptyPlaceholder()
                    } else {
                        getBinding().placeholder.hide()
                    }
                }

                override fun getUser(id: Int?): HcUserModel? {
                    return viewModel.getUserModel(id)
                }

                override fun isUserOnline(id: Int): Boolean {
                    return viewModel.isUserOnline(id)
                }
            }).apply {
                registerAdapterDataObserver(object: RecyclerView.AdapterDataObserver() {
                    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                        // New items only pull the list to the top while the user is within 300dp
                        // of it, so reading further down is not interrupted.
                        if (!isScrolledPastThreshold()) {
                            scrollListTo(0)
                        }
                    }

                    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                        if (!isScrolledPastThreshold()) {
                            // Scrolls to toPosition, the item's new index.
                            scrollListTo(toPosition)
                        }
                    }
                })
            }

            addDivider(
                color = ColorUtils.setAlphaComponent(textColor, 20),
                paddingTop = this.context.dimenToPixelSize(74)
            )
            addOnScrollListener(pagesListener)
            // MarginItemDecoration reads the adapter, so finishChatsLoading and finishErrorLoading
            // invalidate decorations after the loading row changes.
            addItemDecoration(MarginItemDecoration(chatsAdapter, false, true))
        }
    }

    private fun displayEmptyPlaceholder() {
        getBinding().placeholder.run {
            showInfo(
                R.string.hc_chats_empty_title,
                R.string.hc_chats_empty_description,
                R.drawable.hc_ic_chats_empty_state
            )
        }
    }

    private fun updateScrollToTopState() {
        getBinding().run {
            placeholder.hide()
            // The indicator is posted so that the check runs after the list has laid out the newly
            // added chat.
            if (isScrolledPastThreshold()) {
                chatsList.post { showNewChatsIndicatorIfNeeded(this) }
            }
        }
    }

    private fun onGotChatsInitial(state: LoadingState<*>) {
        getBinding().run {
            when (state) {
                is LoadingState.Loading -> {
                    placeholder.showLoading(true)
                    // Clearing the adapter and resetting the scroll listener together make the
                    // next scroll request start from the first page.
                    chatsAdapter.clearChats()
                    pagesListener.resetState()
                }

                is LoadingState.Error -> {
                    placeholder.showError(R.string.hc_error_message_something_went_wrong)
                }

                is LoadingState.Loaded<*> -> {
                    // The data must be a List, or the cast throws; an empty list shows the empty
                    // placeholder and leaves the adapter cleared.
                    if ((state.data as List<*>).isEmpty()) {
                        displayEmptyPlaceholder()
                    } else {
                        chatsList.isVisible = true
                        @Suppress("UNCHECKED_CAST")
                        chatsAdapter.mergeChats(state.data as List<ChatData>)
                    }
                }
            }
        }
    }

    private fun onGotChatsContinues(state: LoadingState<*>): Boolean {
        return getBinding().run {
            when (state) {
                is LoadingState.Loading -> {
                    // Posting delays the loading row until the list's current frame is done;
                    // refreshChatsFromTop does nothing if the view was destroyed meanwhile.
                    chatsList.post(::refreshChatsFromTop)
                }
                is LoadingState.Loaded<*> -> {
                    @Suppress("UNCHECKED_CAST")
                    chatsAdapter.mergeChats(state.data as List<ChatData>)
                    chatsList.isVisible = true
                    // Merging happens immediately, while hiding the loading row is deferred to the
                    // list's message queue.
                    chatsList.post { finishChatsLoading(this) }
                }
                is LoadingState.Error -> {
                    chatsList.post { finishErrorLoading(this) }
                }
            }
        }
    }

    private fun showNewChatsIndicatorIfNeeded(binding: FragmentHcChatsBinding) {
        // If the first row is already on screen, the user can see new chats and no indicator is
        // needed.
        if (binding.chatsList.isPositionVisible(0)) {
            return
        }

        binding.newChatsIndicator.showAnimated()
        // The indicator hides itself 3000 ms after it appears, even if it is never tapped.
        binding.newChatsIndicator.postDelayed({ hideNewChatsIndicator(binding) }, 3000L)
    }

    private fun hideNewChatsIndicator(binding: FragmentHcChatsBinding) {
        binding.newChatsIndicator.hideAnimated()
    }

    private fun onNewChatsIndicatorClick(binding: FragmentHcChatsBinding, view: View) {
        scrollListTo(0)
        hideNewChatsIndicator(binding)
    }

    // Action ids: 0 - chat added, 1 - chat updated, 2 - chat removed
    @Synchronized
    private fun onGotChatAction(data: Pair<Int, ChatData>) {
        val (actionId, chatData) = data

        when (actionId) {
            0 -> {
                getBinding().run {
                    placeholder.hide()

                    if (!chatsList.isVisible) {
                        chatsList.animateVisibility(220L)
                    }
                }

                chatsAdapter.prependChat(chatData)

                // The ids are compared as nullable values, so if both the current user and the
                // chat's user model are null, they count as equal and the list scrolls to the top.
                if (viewModel.currentUser?.id == chatData.userModel?.id) {
                    scrollListTo(0)
                } else {
                    // For chats from other users, the list stays put and the new-chats indicator
                    // may appear instead.
                    updateScrollToTopState()
                }
            }
            1 -> {
                chatsAdapter.replaceChat(chatData)

                // An update only moves the list for the current user's own chat; other updates
                // change the row in place.
                if (viewModel.currentUser?.id == chatData.userModel?.id) {
                    scrollListTo(0)
                }
            }
            2 -> {
                chatsAdapter.removeChat(chatData)
            }
        }
    }

    private fun onOnlineCustomersChanged(isChanged: Boolean) {
        // The event fires with false as well, and only true values refresh the adapter.
        if (!isChanged) {
            return
        }

        chatsAdapter.onBecameVisible()
    }

    private fun onCreateChatButtonClick(view: View?) {
        requestNewChat()
    }

    private fun scrollListTo(position: Int) {
        getBinding().chatsList.smoothScrollToPosition(position)
    }

    private fun refreshChatsFromTop() {
        if (binding == null) return
        chatsAdapter.setShowLoading(true)
    }

    private fun finishErrorLoading(binding: FragmentHcChatsBinding) {
        // Checks the field, not the parameter, because the captured binding can outlive
        // onDestroyView.
        if (this.binding == null) return
        chatsAdapter.setShowLoading(false)
        binding.chatsList.invalidateItemDecorations()
    }

    override fun onResume() {
        super.onResume()
        // The name suggests the view model refreshes only when no load is running; that rule lives
        // in the view model.
        viewModel.refreshChatsIfIdle()
    }

    private fun finishChatsLoading(binding: FragmentHcChatsBinding) {
        // The binding is checked first because this runs from a post that can fire after the view
        // is gone.
        if (this.binding == null) return
        chatsAdapter.setShowLoading(false)
        binding.chatsList.invalidateItemDecorations()
    }

    private fun requestNewChat() {
        // Every argument except isSafeModeDisabled keeps its default, so the host opens a new chat
        // with no target id.
        listener?.openChat(isSafeModeDisabled = true)
    }

    // Ignores repeated taps within one second
    private fun openChatThrottled(data: ChatData) {
        // With a last open at time 5000 ms, a tap at 5800 sees 5000 > 4800 and is dropped; a tap
        // at 6100 sees 5000 > 5100 false and opens.
        if (lastChatOpenTime > System.currentTimeMillis() - 1000) {
            return
        }

        // The unread count minus one is passed as unreadCount, so 3 unread chats give 2, and 0
        // unread give -1.
        val position = viewModel.getUnreadChatsCount() - 1
        listener?.openChat(
            targetChatId = data.id,
            isChatClosed = data.isClosed,
            isBroadcast = data.broadcast,
            isSafeModeDisabled = true,
            isLockedByBot = data.isLockedByBot,
            unreadCount = position
        )
        // The timestamp is stored only after a call is made, so dropped taps do not extend the
        // one-second window.
        lastChatOpenTime = System.currentTimeMillis()
    }

    private fun onDraftMessagesChanged(drafts: List<ChatData>) {
        chatsAdapter.updateDrafts(drafts)
    }

    private fun isScrolledPastThreshold(): Boolean {
        // The offset is the list's scroll distance in pixels, measured from the top of its
        // content.
        val offset = getBinding().chatsList.computeVerticalScrollOffset().toFloat()
        // Compared against 300dp in pixels from dpToPx; returns true only when scrolled strictly
        // past that distance.
        return offset > requireContext().dpToPx(300F)
    }

    companion object {
        /**
         * A companion field, so every instance of the fragment shares this one value.
         */
        private var autoScrollEnabled = true

        fun isAutoScrollEnabled(): Boolean {
            return autoScrollEnabled
        }

        fun newInstance(): HcChatsListFragment {
            return HcChatsListFragment()
        }
    }
}
