/*
 * Shows the welcome form view and applies the current theme to it in setupListeners. The binding
 * exists only between onCreateView and onDestroyView. The host context is kept as listener only if
 * it implements the Listener interface, which declares no members, and the reference is cleared on
 * detach.
 */
package com.synevik.library.ui.screens.chat.additional_views.welcome_form

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.synevik.library.base.BaseFragment
import com.synevik.library.databinding.FragmentHcWelcomeFormBinding

class HCWaitingMessageFormFragment : BaseFragment() {

    private var _binding: FragmentHcWelcomeFormBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding:FragmentHcWelcomeFormBinding get() = _binding!!

    private var listener: Listener? = null

    interface Listener {

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Listener) listener = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHcWelcomeFormBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun setupViews() {

    }

    override fun setupListeners() {
        binding.welcomeFormView.setTheme(themeController.theme)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    companion object
}
