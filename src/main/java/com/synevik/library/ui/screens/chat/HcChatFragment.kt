/*
 * A fragment that shows one chat. It sets up a reverse-laid-out list of messages, the input view,
 * the rating container and the under-keyboard pad, then observes the view model's LiveData and
 * reacts through its public handler methods. The view model is given the chat id and asked to load
 * only after every observer is registered. Paging state lives here in page, pageLoading and
 * allLoaded, and older pages are requested as the list nears its oldest row. botParameters and
 * editedMessage decide what the send button does.
 */
package com.synevik.library.ui.screens.chat

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.core.content.getSystemService
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.LiveData
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gapps.library.api.models.video.VideoPreviewModel
import com.synevik.library.R
import com.synevik.library.base.BaseFragment
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.databinding.FragmentHcChatBinding
import com.synevik.library.repository.models.LoadingState
import com.synevik.library.repository.remote.messages.model.KbOutModel
import com.synevik.library.ui.models.chat.ChatData
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.models.chat.UserState
import com.synevik.library.ui.models.chat.UserStateData
import com.synevik.library.ui.models.messages.HCMTypesKt
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.ui.models.messages.MessagesDataBundle
import com.synevik.library.ui.models.preview.PreviewerModel
import com.synevik.library.ui.screens.chat.adapters.ChatViewHolderFactory
import com.synevik.library.ui.screens.chat.adapters.MessagesAdapter
import com.synevik.library.ui.screens.chat.adapters.MessagesListener
import com.synevik.library.ui.screens.chat.adapters.helpers.RtlController
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.HcPreChatFragment
import com.synevik.library.ui.screens.chat.additional_views.welcome_form.HCWaitingMessageFormFragment
import com.synevik.library.ui.screens.chat.states.ChatViewState
import com.synevik.library.ui.screens.chat.states.MessageViewState
import com.synevik.library.ui.screens.file_picker.MediaPickerBottomSheet
import com.synevik.library.ui.screens.knowledge_base.article.HcKbArticleActivity
import com.synevik.library.ui.screens.previewer_image.HCImagePreviewerActivity
import com.synevik.library.ui.screens.url.HcUrlWrapper
import com.synevik.library.utils.bottom_menu.BottomMenuController
import com.synevik.library.utils.bottom_menu.BottomMenuDataItem
import com.synevik.library.utils.extensions.openUrl
import com.synevik.library.utils.logger.HcLogger
import com.synevik.library.utils.uri.Link
import com.synevik.library.utils.uri.SUri
import com.synevik.library.utils.views.additional_chat_container.AdditionalChatContainer
import com.synevik.library.utils.views.additional_chat_container.UnderKeyboardAdditionalChatContainer
import com.synevik.library.utils.views.input.HcInputView
import kotlinx.coroutines.launch
import org.koin.core.component.get
import java.util.Locale

/**
 * One chat's conversation: its messages, paged from the server newest first, the input that sends
 * text, files and bot answers, the message menu (copy, edit), the agents' state in the toolbar, the
 * rating request and, when the view model asks, the pre-chat form.
 */
internal class HcChatFragment : BaseFragment(), MessagesListener, HcInputView.Listener,
    AdditionalChatContainer.Listener, HcPreChatFragment.Listener, MediaPickerBottomSheet.Listener,
    UnderKeyboardAdditionalChatContainer.Listener {

    /**
     * Found in onAttach, from the parent fragment first and then the activity. Only
     * onCloseRequested is called in this class.
     */
    interface Listener : BaseFragment.Listener {
        fun openChat(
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
        )

        fun onCloseRequested()
    }

    /**
     * _binding exists only from onCreateView to onDestroyView, and binding throws outside that
     * window. That is why observers are tied to viewLifecycleOwner.
     */
    private var _binding: FragmentHcChatBinding? = null
    private val binding get() = _binding!!
    private var listener: Listener? = null

    private val logger: HcLogger by lazy(HcLoggerLazyInit(this, null, null))
    private val viewModel by lazy {
        HcChatFragmentViewModelProvider(this, null, FragmentProvider(this), null, null).invoke() as HcChatViewModel
    }

    /**
     * Assigned in setupViews; reading it earlier, including through messagesAdapterOf, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var messagesAdapter: MessagesAdapter
    /**
     * Non-null while a bot question is waiting for an answer. onSendClicked then sends the typed
     * text as the answer, and onAnswerSelected returns early without it.
     */
    private var botParameters: MessageModel.BotParameters? = null
    /**
     * Set by the EDIT menu action. The next send edits this message instead of sending a new one,
     * and then it is cleared.
     */
    private var editedMessage: MessageModel? = null
    /**
     * The last list of online agents, used for the toolbar title when a user state arrives without
     * a user.
     */
    private var agents: List<HcUserModel> = emptyList()
    /**
     * The index of the last page received, where 0 is the first page requested at start-up. It
     * moves on only when a page arrives.
     */
    private var page = 0
    /**
     * Set once a page comes back shorter than MESSAGES_PAGE_SIZE; after that, scrolling never asks
     * for more.
     */
    private var allLoaded = false
    /**
     * Blocks a second page request while one is in flight.
     */
    private var pageLoading = false

    fun viewModelOf() = viewModel

    fun messagesAdapterOf() = messagesAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment takes priority over the host activity. With neither, listener stays
        // null and closeChat falls back to the back dispatcher.
        listener = (parentFragment as? Listener) ?: (context as? Listener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentHcChatBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun setupViews() {
        binding.chatToolbar.setTheme(themeController.theme)
        messagesAdapter = MessagesAdapter(binding.chatMessages, false, ChatViewHolderFactory(themeController, this, RtlController(false)))
        // With reverseLayout, position 0 is drawn at the bottom. That is why scrolling to position
        // 0 shows the end of the conversation, and higher positions lie further up.
        binding.chatMessages.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, true)
        binding.chatMessages.adapter = messagesAdapter
        binding.chatInput.onThemeChanged(themeController)
        // The starting input state, which bot questions and a closed chat later replace.
        binding.chatInput.setState(HcInputView.InputState.INPUT_WITH_ATTACHMENTS)
        binding.chatAdditional.onThemeChanged(themeController)
        binding.chatUnderKeyboard.onThemeChanged(themeController)
    }

    override fun setupListeners() {
        binding.chatToolbar.setHomeButtonListener(HcChatFragmentLeftAction(binding.chatToolbar, this))
        binding.chatToolbar.setCloseButtonListener(HcChatFragmentRightAction(binding.chatToolbar, this))
        binding.chatToolbar.setCloseButtonVisible(true)
        binding.chatInput.listener = this
        binding.chatInput.setSendClickListener { onSendClicked() }
        binding.chatInput.setAttachmentsClickListener {
            // The fragment implements the picker's Listener, and its onMediaPicked sends the
            // picked items.
            MediaPickerBottomSheet.newInstance().show(childFragmentManager, MediaPickerBottomSheet.TAG)
        }
        binding.chatInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            // Only inserted characters are passed on. For example, typing 'a' after "hi" gives
            // start 2 and count 1, which passes "a". Deletions have count 0 and are skipped.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && count > 0) viewModel.appendCodeInput(s.substring(start, start + count))
            }

            // Runs after every change, deletions included, and passes the whole text, or null when
            // there is no editable.
            override fun afterTextChanged(s: Editable?) = viewModel.processCustomerInput(s?.toString())
        })
        binding.chatAdditional.listener = this
        binding.chatUnderKeyboard.listener = this
        binding.chatMessages.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val manager = recyclerView.layoutManager as LinearLayoutManager
                // Runs on every scroll step, and loadOlderMessages' guards keep it to one request
                // at a time. For example, with 50 items the next page is requested once the last
                // visible position reaches 48.
                if (manager.findLastVisibleItemPosition() >= messagesAdapter.itemCount - 2) loadOlderMessages()
            }
        })
    }

    override fun onBindLiveData() {
        // Each observer casts the untyped value to the type its handler expects; a value of
        // another type would throw ClassCastException on the main thread.
        observe(viewModel.bChatLoading) { OnMessagesInitialRef(this)(it as LoadingState<*>) }
        observe(viewModel.bMessagesLoadingState) { OnMessagesContinuesRef(this)(it as LoadingState<*>) }
        observe(viewModel.bMessageEvent) { OnGotMessageRef(this)(it as MessageViewState) }
        observe(viewModel.bDraft) { OnDraftMessageRef(this)(it as String?) }
        observe(viewModel.bMessagesRead) { OnMessagesReadRef(this)(it as List<Any?>) }
        observe(viewModel.bUnreadCounter) { OnUnreadChatsRef(this)(it as Int) }
        observe(viewModel.bUserState) { OnUserStateRef(this)(it as UserStateData) }
        observe(viewModel.bOnlineUsers) { OnAgentsListRef(this)(it as List<Any?>) }
        observe(viewModel.bChatExists) { OnCurrentCustomerRef(this)(it as Boolean) }
        observe(viewModel.bChatInfo) { OnChatInfoLoadedRef(this)(it as ChatData?) }
        // Null copy requests are skipped.
        observe(viewModel.textToCopy) { text -> (text as String?)?.let { OnGotTextToCopyRef(this)(it) } }
        observe(viewModel.bRatingVisibilityEvent) { OnDebugMenuRef(this)(it as Boolean) }
        observe(viewModel.bPreChatFormRequest) { OnChatStateChangedRef(this)(it as ChatViewState) }
        // Ignores the value and shows the newest message.
        observe(viewModel.bScrollToBottom) { binding.chatMessages.scrollToPosition(0) }
        // repeatOnLifecycle restarts the collection each time the view reaches STARTED and cancels
        // it when the view drops below, so chat state is not collected while stopped.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                HcChatStateCollector(this@HcChatFragment).collectChatState()
            }
        }

        // Started once everything is observed.
        val args = requireArguments()
        // A new-chat request overrides any chat id. -1 means no chat, and newInstance also stores
        // a null chatId as -1.
        val chatId = if (args.getBoolean(ARG_CREATE_NEW)) -1 else args.getInt(ARG_CHAT_ID, -1)
        viewModel.updateChatViewId(chatId, false)
        viewModel.init()
        viewModel.loadDraftMessage()
        // Page 0 matches the fragment's page counter, which older-page requests count up from.
        viewModel.loadMessagesPage(0)
    }

    /**
     * Observers are bound to viewLifecycleOwner, so they stop with the view and never touch
     * binding after onDestroyView.
     */
    private fun <T> observe(data: LiveData<T>, function: (Any?) -> Unit) =
        data.observe(viewLifecycleOwner, HcChatObserver(function))

    override fun onDestroyView() {
        // Saved before super and before _binding is cleared, because binding cannot be used after
        // that.
        viewModel.saveDraftMessage(binding.chatInput.messageText)
        super.onDestroyView()
        _binding = null
    }

    private fun loadOlderMessages() {
        // Skipped while a page is in flight, after a short page, or while the list is empty
        // because the first page has not arrived.
        if (pageLoading || allLoaded || messagesAdapter.itemCount == 0) return
        // Set here rather than waiting for the Loading state, so quick scroll events cannot
        // request the same page twice.
        pageLoading = true
        viewModel.loadMessagesPage(page + 1)
    }

    private fun onSendClicked() {
        // Surrounding whitespace is trimmed, so blank input sends nothing.
        val text = binding.chatInput.messageText.trim()
        if (text.isEmpty()) return
        val edited = editedMessage
        val parameters = botParameters
        // An edit in progress wins over a bot question, which wins over a plain message. A typed
        // bot answer sends the text as both the shown text and the payload.
        when {
            edited != null -> viewModel.editMessage(edited, text)
            parameters != null -> viewModel.sendBotAnswer(parameters, text = text, payload = text)
            else -> viewModel.sendMessage(text, null, null, null)
        }
        // Only edit mode ends here; botParameters stays until the view model reports
        // ChatBotAnswerRequestGone.
        editedMessage = null
        binding.chatInput.clearText()
    }

    fun sendFiles(uris: Collection<Uri>) {
        // Sends one message per file, each with no text.
        uris.forEach { viewModel.sendMessage(null, null, null, SUri(requireContext(), it)) }
    }

    /**
     * Answers MessagesListener with the paging flag.
     */
    override fun isLoading() = pageLoading

    /**
     * Maps each ChatViewState to the input, the overlay containers and the pre-chat area; states
     * not listed are ignored.
     */
    fun onChatStateChanged(state: ChatViewState) {
        when (state) {
            is ChatViewState.ChatBotAnswerRequestVisible -> {
                // The welcome form is removed as soon as a bot question shows.
                hideWelcomeForm()
                botParameters = state.parameters
                // Typed answers (text, numbers, dates, links) go through the input field, the others through option cards
                val typed = HcInputView.InputState.stateForFieldType(state.parameters.fieldType)
                if (typed == HcInputView.InputState.NONE) binding.chatInput.showBotParameters(state.parameters)
                else binding.chatInput.setState(typed)
                // Numbers and dates are entered on the keyboard or picker under the input field
                if (typed in UNDER_KEYBOARD_STATES) binding.chatUnderKeyboard.setInputType(state.parameters.fieldType)
                else binding.chatUnderKeyboard.hide()
            }
            ChatViewState.ChatBotAnswerRequestGone -> {
                hideWelcomeForm()
                // Guarded so the input is reset only when a bot question was shown; without the
                // guard, a Gone state would also replace a CLOSED input state.
                if (botParameters != null) {
                    botParameters = null
                    binding.chatUnderKeyboard.hide()
                    binding.chatInput.setState(HcInputView.InputState.INPUT_WITH_ATTACHMENTS)
                }
            }
            is ChatViewState.RatingRequestVisible -> binding.chatAdditional.setState(
                if (state.rating == 3) AdditionalChatContainer.State.RATING_3 else AdditionalChatContainer.State.RATING_5
            )
            ChatViewState.RatingRequestGone -> binding.chatAdditional.setState(AdditionalChatContainer.State.HIDDEN)
            // All three forms share the chat_pre_chat container and PRE_CHAT_TAG, so showing one
            // replaces whichever was there.
            ChatViewState.PreChatFormRequest -> showPreChat(HcPreChatFragment.newInstance())
            ChatViewState.DepartmentsFormRequest -> showPreChat(HcPreChatFragment.newInstanceWithDepartments())
            ChatViewState.WaitingFormRequestVisible -> showPreChat(HCWaitingMessageFormFragment())
            ChatViewState.WaitingFormRequestGone -> hidePreChat()
            // Closing goes through the view model and then the host, as in closeChat.
            ChatViewState.ChatDeleted -> closeChat()
            is ChatViewState.ChatCreated -> sendSharedFiles()
            is ChatViewState.Error -> {
                // The sender keeps a failed message and sends it again.
                logger.logError("Chat", state.message)
                Toast.makeText(requireContext(), R.string.hc_error_message_something_went_wrong, Toast.LENGTH_SHORT).show()
            }
            ChatViewState.NewChat, ChatViewState.NewBroadcastChat -> binding.chatProgress.isVisible = false
            else -> Unit
        }
    }

    /**
     * Shared files are sent once. The argument is removed after reading, so the other caller (the
     * first page arriving, or ChatCreated) and a re-created view find nothing. With no files it
     * returns at once.
     */
    private fun sendSharedFiles() {
        val files = requireArguments().getParcelableArrayList<Uri>(ARG_SHARED_FILES) ?: return
        requireArguments().remove(ARG_SHARED_FILES)
        sendFiles(files)
    }

    private fun showPreChat(fragment: Fragment) {
        binding.chatPreChat.isVisible = true
        // replace keeps at most one form in the container. commit runs later, so findFragmentByTag
        // may not see the new form until the transaction has run.
        childFragmentManager.beginTransaction().replace(R.id.chat_pre_chat, fragment, PRE_CHAT_TAG).commit()
    }

    private fun hidePreChat() {
        binding.chatPreChat.isVisible = false
        // Nothing is removed when no form was added.
        childFragmentManager.findFragmentByTag(PRE_CHAT_TAG)?.let {
            childFragmentManager.beginTransaction().remove(it).commit()
        }
    }

    /** The welcome form goes with the first answer, whose own state may be the only one the screen sees. */
    private fun hideWelcomeForm() {
        // Only the waiting-message form is removed; a pre-chat or departments form stays open.
        if (childFragmentManager.findFragmentByTag(PRE_CHAT_TAG) is HCWaitingMessageFormFragment) hidePreChat()
    }

    fun onGotMessagesInitial(state: LoadingState<*>) {
        // The spinner shows only while the first page is loading.
        binding.chatProgress.isVisible = state is LoadingState.Loading
        if (state is LoadingState.Loaded<*>) {
            val items = (state.data as MessagesDataBundle).items
            // A first page with fewer items than MESSAGES_PAGE_SIZE means there is nothing older,
            // so paging never starts.
            allLoaded = items.size < HcChatViewModel.MESSAGES_PAGE_SIZE
            messagesAdapter.addMessages(items, false)
            // Shared files are sent after the first messages are in the list.
            sendSharedFiles()
        }
    }

    fun onGotMessagesContinues(state: LoadingState<*>) {
        // The footer shows only while an older page is loading.
        messagesAdapter.setHasLoadingFooter(state is LoadingState.Loading)
        if (state is LoadingState.Loaded<*>) {
            val items = (state.data as MessagesDataBundle).items
            // Counts up only on success. After page 0, a received page sets page to 1, so the next
            // request asks for 2.
            page++
            allLoaded = items.size < HcChatViewModel.MESSAGES_PAGE_SIZE
            messagesAdapter.appendMessages(items)
        }
        // Cleared on both Loaded and failure, so the next scroll can request a page that failed.
        pageLoading = state is LoadingState.Loading
    }

    fun onGotMessage(state: MessageViewState) {
        when (state) {
            is MessageViewState.NewMessages -> {
                // New messages and updates both go through addMessages; only new messages also
                // scroll to position 0.
                messagesAdapter.addMessages(state.messages, false)
                binding.chatMessages.scrollToPosition(0)
            }
            is MessageViewState.UpdateMessage -> messagesAdapter.addMessages(state.messages, false)
            is MessageViewState.DeleteMessage -> messagesAdapter.removeMessage(state.firstMessage, false)
        }
    }

    fun onDraftMessageLoaded(draft: String?) {
        // A loaded draft never overwrites text already typed, and an empty or null draft is
        // ignored.
        if (binding.chatInput.messageText.isEmpty() && !draft.isNullOrEmpty()) binding.chatInput.text = draft
    }

    fun onMessagesRead(messages: List<Any?>) {
        // Only Int entries are passed on; anything else in the list is dropped.
        messagesAdapter.markMessagesRead(messages.filterIsInstance<Int>())
    }

    fun onUnreadChatsChanged(count: Int) {
        // Read out on the toolbar: the other chats waiting.
        binding.chatToolbar.contentDescription = resources.getQuantityString(R.plurals.hc_unread_chats, count, count)
    }

    fun onUserStateChanged(data: UserStateData) {
        // The state's own user gives the name, otherwise all online agents joined with ", ", so
        // Ann and Bob give "Ann, Bob".
        val name = data.user?.getDisplayName() ?: agents.joinToString { it.getDisplayName() }
        binding.chatToolbar.setTitle(
            when (data.state) {
                UserState.ONLINE -> name
                // With no name known, the Q0 string is used in place of the name.
                UserState.OFFLINE -> getString(R.string.G0, name.ifEmpty { getString(R.string.Q0) })
                UserState.SOMEONE_TYPING -> name + resources.getQuantityString(R.plurals.typing, 1)
            }
        )
    }

    fun onAgentsListChanged(agents: List<Any?>) {
        // Non-HcUserModel entries are dropped. The list is kept for onUserStateChanged and also
        // sets the title at once, so whichever of the two callbacks runs last decides the toolbar
        // title.
        this.agents = agents.filterIsInstance<HcUserModel>()
        binding.chatToolbar.setTitle(this.agents.joinToString { it.getDisplayName() })
    }

    fun onCurrentCustomerUpdated(updated: Boolean) {
        // Input stays enabled for a chat that is still new, even when updated is false.
        binding.chatInput.setInputEnabled(updated || viewModel.isNewChat)
    }

    fun onChatInfoLoaded(data: ChatData?) {
        // Only a closed chat changes the input; nothing here switches it back.
        if (data?.isClosed == true) binding.chatInput.setState(HcInputView.InputState.CLOSED)
    }

    fun onGotTextToCopy(text: String) {
        copyText(text)
        Toast.makeText(requireContext(), R.string.hc_text_copied, Toast.LENGTH_SHORT).show()
    }

    fun showDebugMenu(show: Boolean) {
        // Acts only on true: it calls resetLoaded, then copies the chat and customer ids with the
        // usual copied toast.
        if (!show) return
        viewModel.resetLoaded()
        onGotTextToCopy("chat ${viewModel.chatId}, customer ${viewModel.getCurrentUser()?.serverId}")
    }

    fun closeChat() {
        viewModel.onCloseChat()
        // onCloseRequested returns Unit, so the fallback runs only when there is no listener. The
        // activity's back dispatcher is used then, and with no activity nothing happens.
        listener?.onCloseRequested() ?: activity?.onBackPressedDispatcher?.onBackPressed()
    }

    fun onMoreClicked() {
        // The end-chat items depend on whether the chat already exists; only END_CHAT is acted on.
        showMenu(HCMTypesKt.getEndChatMenuItems(!viewModel.isNewChat), object : BottomMenuController.Listener() {
            override fun onActionClick(itemId: Int, action: BottomMenuDataItem.Action) {
                if (action == BottomMenuDataItem.Action.END_CHAT) viewModel.endChat()
            }
        })
    }

    fun onCopyLink(text: String) {
        copyText(text)
        Toast.makeText(requireContext(), R.string.hc_link_copied, Toast.LENGTH_SHORT).show()
    }

    private fun copyText(text: String) {
        // Copies with no label; when no ClipboardManager is available, nothing is copied.
        requireContext().getSystemService<ClipboardManager>()?.setPrimaryClip(ClipData.newPlainText(null, text))
    }

    private fun showMenu(items: List<BottomMenuDataItem>, menuListener: BottomMenuController.Listener) {
        // An empty menu is not shown.
        if (items.isEmpty()) return
        BottomMenuController.Builder(requireContext())
            .setMenu(BottomMenuController.Menu.Builder().setMenuList(items).build())
            .setListener(menuListener)
            .build()
            .show()
    }

    private fun openUrl(url: String?) {
        url ?: return
        try {
            // When no app can handle the link, the exception is logged and nothing opens.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            logger.logErrorWithThrowable("Chat", e)
        }
    }

    /**
     * A link tapped in a message, resolved as the knowledge base resolves its links: an article's
     * link opens that article, any other opens outside and the host hears of it (ON_ANY_OTHER_URL).
     */
    private fun openLink(url: String?) {
        url ?: return
        // The listener is set before startParsing, since parsing reports only through it.
        val urlWrapper: HcUrlWrapper = get()
        urlWrapper.setListener(object : HcUrlWrapper.Listener {
            override fun onLoading() = Unit

            override fun onLink(url: String) {
                try {
                    context?.openUrl(url)
                } catch (e: Exception) {
                    logger.logErrorWithThrowable("Chat", e)
                }
            }

            override fun onArticle(id: Int, title: String, url: String) {
                // Only the article id is passed on; the title and url are not used.
                context?.let { startActivity(HcKbArticleActivity.createIntent(it, id)) }
            }

            override fun onDone() = Unit
        })
        // Parsing is tied to the view's lifecycle owner.
        urlWrapper.startParsing(viewLifecycleOwner, url)
    }

    // ---- the input, the rating, the pre-chat form and the media picker ---------------------------

    override fun onBackspace() = binding.chatInput.dispatchInputKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))

    /**
     * Values from the under-keyboard pad are appended to the input's text.
     */
    override fun onValueEntered(value: String) = binding.chatInput.appendText(value)

    // The date field's form, which its return strategy reads back
    override fun onDateSelected(year: Int, month: Int, day: Int) {
        // Month first, zero-padded, with Locale.US digits: month 3, day 5, year 7 gives "03 / 05 /
        // 0007".
        binding.chatInput.text = String.format(Locale.US, "%02d / %02d / %04d", month, day, year)
    }

    override fun onAnswerSelected(item: MessageModel.AnswerVariant) {
        // Ignored when no bot question is pending.
        val parameters = botParameters ?: return
        viewModel.sendBotAnswer(parameters, item)
    }

    override fun onRatingSelected(rating: Int) = viewModel.rateChat(rating)

    override fun onUserSubmitted(user: HCUser, department: String) {
        // The form is hidden first; the department is then stored and also passed when the user is
        // created.
        hidePreChat()
        viewModel.setDepartment(department)
        viewModel.createUserAndSendMessage(user, department)
    }

    override fun onDepartmentSubmitted(department: String) {
        hidePreChat()
        viewModel.setDepartment(department)
    }

    override fun onLinkClicked(url: String) = openLink(url)

    override fun onMediaPicked(uris: List<Uri>) = sendFiles(uris)

    // ---- the messages' callbacks -------------------------------------------------------------------

    /** An image tapped in a message (its real url comes as [type]) opens in the previewer, with its author and date. */
    override fun openFile(name: String?, type: String?, uri: SUri?, messageModel: MessageModel?) {
        // type wins over the uri as the image address. A null name hides the title through
        // setAuthorName, and a missing message gives date 0.
        val model = PreviewerModel.Builder()
            .setUrl(type ?: uri?.uri?.toString())
            .setAuthorName(name)
            .setDate(messageModel?.timestamp ?: 0)
            .build()
        HCImagePreviewerActivity.launch(requireContext(), model)
    }

    /**
     * Taps on a message do nothing here.
     */
    override fun onMessageClick(message: MessageModel?, isLinkClicked: Boolean) = Unit

    override fun onPartLongClicked(url: String?, messageModel: MessageModel, part: MessagePart) {
        // Editing is offered only for the customer's own text parts, and only once the server has
        // the message, with an id above 0; a temporary message has -1.
        val editable = messageModel.isMine && part is MessagePart.Text && messageModel.id > 0
        val items = HCMTypesKt.getMessageMenuItems(part, editable, false)
        showMenu(items, object : BottomMenuController.Listener() {
            override fun onActionClick(itemId: Int, action: BottomMenuDataItem.Action) {
                when (action) {
                    // Any other action copies the link, when the long press was on one.
                    BottomMenuDataItem.Action.COPY_MESSAGE_TEXT -> viewModel.generateTextToCopy(messageModel)
                    BottomMenuDataItem.Action.EDIT -> {
                        editedMessage = messageModel
                        binding.chatInput.setPreselectedText(messageModel.text)
                    }
                    else -> url?.let { onCopyLink(it) }
                }
            }
        })
    }

    override fun onScrolledToEnd() = Unit

    /**
     * Null when there is no chat data or no assigned agent.
     */
    override fun getAgent(): HcUserModel? = viewModel.getUserModel(viewModel.uChatData?.assignedAgentId)

    /**
     * The callback is cast without a check, so a callback of another type fails only when it is
     * called.
     */
    override fun onPageRequested(page: Int, maxPages: Int, callback: Function1<*, *>) {
        @Suppress("UNCHECKED_CAST")
        viewModel.loadArticle(maxPages, HcChatArticleLoaded(callback as (KbOutModel) -> Unit, this, page))
    }

    override fun onArticleClicked(article: MessageModel.Article) = openLink(article.url)

    /**
     * A file with no url is ignored by openUrl.
     */
    override fun onFileClicked(file: MessagePart.File) = openUrl(file.file.url)

    override fun onCallback(action: String, callback: Function1<*, *>) {
        @Suppress("UNCHECKED_CAST")
        viewModel.loadVideo(action, HcChatViewModelVideoCallback(callback as (VideoPreviewModel) -> Unit))
    }

    /**
     * The broadcast type is reported before the link opens.
     */
    override fun onVideoClicked(preview: VideoPreviewModel, type: MessageModel.Broadcast.Type?, messageId: Int?) {
        viewModel.handleBroadcastType(type, messageId)
        openLink(preview.d())
    }

    override fun getUserById(id: Int?): HcUserModel? = viewModel.getUserModel(id)

    override fun onLinkClicked(link: Link, broadcastType: MessageModel.Broadcast.Type?, messageId: Int?) {
        viewModel.handleBroadcastType(broadcastType, messageId)
        openLink(link.value)
    }

    override fun onLinkLongClicked(link: Link, broadcastType: MessageModel.Broadcast.Type?, messageId: Int?) {
        // Offers a single copy item; the menu listener is given this fragment and the link's text.
        val menuListener = HcChatCreditCardListener().apply {
            fragment = this@HcChatFragment
            textToCopy = link.value
        }
        showMenu(listOf(BottomMenuDataItem.createForAction(BottomMenuDataItem.Action.COPY)), menuListener)
    }

    companion object {
        private const val ARG_CHAT_ID = "chatId"
        private const val ARG_SHARED_FILES = "sharedFiles"
        private const val ARG_FROM_NOTIFICATION = "fromNotification"
        private const val ARG_CREATE_NEW = "createNewChat"
        private const val ARG_CLEAR_TOP = "clearTop"
        private const val ARG_KB_FEEDBACK = "isKbFeedback"
        private const val ARG_FLAGS = "flags"
        private const val PRE_CHAT_TAG = "HcPreChatFragment"
        /**
         * Field types whose input uses the pad or picker under the keyboard.
         */
        private val UNDER_KEYBOARD_STATES = setOf(
            HcInputView.InputState.INPUT_INT, HcInputView.InputState.INPUT_FLOAT, HcInputView.InputState.INPUT_DATE
        )

        /**
         * A null chatId is stored as -1, and shared files are stored as an ArrayList of Uris for
         * sendSharedFiles to read back.
         */
        fun newInstance(
            chatId: Int?,
            sharedFiles: Set<Uri>?,
            fromNotification: Boolean = false,
            createNewChat: Boolean = false,
            clearTop: Boolean = false,
            isKbFeedback: Boolean = false,
            flags: Int = 0
        ) = HcChatFragment().apply {
            arguments = bundleOf(
                ARG_CHAT_ID to (chatId ?: -1),
                ARG_SHARED_FILES to sharedFiles?.let { ArrayList(it) },
                ARG_FROM_NOTIFICATION to fromNotification,
                ARG_CREATE_NEW to createNewChat,
                ARG_CLEAR_TOP to clearTop,
                ARG_KB_FEEDBACK to isKbFeedback,
                ARG_FLAGS to flags
            )
        }
    }
}
