/*
 * Hosts the chats list as a child fragment and relays the list and chat callbacks upward. In
 * onAttach the listener comes from the host context, but a parent fragment that implements
 * Listener replaces it. openChat and onAction are forwarded unchanged. onCloseRequested goes
 * through the activity's back-press dispatcher instead of removing anything itself.
 */
package com.synevik.library.ui.screens.chat.base

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.synevik.library.R
import com.synevik.library.base.BaseFragment
import com.synevik.library.databinding.FragmentBaseChatsBinding
import com.synevik.library.ui.screens.chat.HcChatFragment
import com.synevik.library.ui.screens.chats_list.HcChatsListFragment
import com.synevik.library.utils.extensions.addFragment

internal class HcBaseChatsFragment : BaseFragment(),
                            HcChatsListFragment.Listener,
                            HcChatFragment.Listener {
    private var _binding: FragmentBaseChatsBinding? = null
    private val binding: FragmentBaseChatsBinding
        get() = _binding!!

    private var listener: Listener? = null

    /**
     * Listener extends only the chats-list callbacks, which is why openChat and onAction can be
     * forwarded to it directly.
     */
    interface Listener : HcChatsListFragment.Listener

    private fun addChatsListFragment() {
        childFragmentManager.addFragment(
            containerId = R.id.j0,
            fragment = HcChatsListFragment.newInstance(),
            tag = "HCChatsListFragment",
            enterAnim = R.anim.c,
            exitAnim = R.anim.d,
        )
    }

    private fun addChatsListFragmentIfAbsent() {
        // The tag lookup keeps setupViews from stacking a second list when the child manager
        // already holds one, for example after state restoration.
        if (childFragmentManager.findFragmentByTag("HCChatsListFragment") == null) {
            addChatsListFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Listener) listener = context
        (parentFragment as? Listener)?.let { listener = it }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentBaseChatsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun setupListeners() {

    }

    override fun openChat(
        chatId: Int?,
        deps: Set<Uri>?,
        closeActive: Boolean,
        fromNotification: Boolean,
        close: Boolean,
        create: Boolean,
        fromDeepLink: Boolean,
        imageUri: Uri?,
        question: String?,
        isBroadcast: Boolean,
        broadcastId: Int
    ) {
        // With no listener attached, the request is dropped silently.
        listener?.openChat(
            chatId,
            deps,
            closeActive,
            fromNotification,
            close,
            create,
            fromDeepLink,
            imageUri,
            question,
            isBroadcast,
            broadcastId,
        )
    }

    override fun onAction() {
        listener?.onAction()
    }

    override fun onCloseRequested() {
        // Routing through the dispatcher lets registered back callbacks handle the close the same
        // way as a back press.
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    override fun setupViews() {
        addChatsListFragmentIfAbsent()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        fun newInstance() = HcBaseChatsFragment()
    }
}
