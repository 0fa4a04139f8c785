/*
 * Shows the password form for a restricted knowledge base and reports a successful sign-in to its
 * host. setupViews reads the "type" argument to choose between the form and an error message, and
 * wires the send button to submitPassword, which hands the text to the view model. The view
 * model's state LiveData is observed in beforeSetup, and onStateChanged switches between loading,
 * error and success. The binding exists only between onCreateView and onDestroyView, and the
 * listener only between onAttach and onDetach.
 */
package com.synevik.library.ui.screens.knowledge_base.restrictions

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import com.synevik.library.R
import com.synevik.library.base.BaseFragment
import com.synevik.library.databinding.FragmentHcKbAuthenticationBinding
import com.synevik.library.utils.extensions.AccessRestrictionException
import com.synevik.library.utils.extensions.dimenToPixelSize
import com.synevik.library.utils.extensions.getSecondaryTextColor
import com.synevik.library.utils.extensions.hideKeyboard
import io.noties.markwon.core.spans.CustomTypefaceSpan
import org.koin.androidx.viewmodel.ext.android.viewModel
import top.defaults.drawabletoolbox.DrawableBuilder

internal class HcKbAuthenticationFragment : BaseFragment() {

    private val viewModel by viewModel<HcKbAuthenticationViewModel>()

    private var binding: FragmentHcKbAuthenticationBinding? = null
    /**
     * Throws if it is read while no view exists, that is, before onCreateView or after
     * onDestroyView.
     */
    private val getBinding: FragmentHcKbAuthenticationBinding
        get() = binding!!

    private var listener: Listener? = null

    private fun submitPassword() {
        requireContext().hideKeyboard()
        // A missing text value is sent as an empty password rather than skipping the request.
        val password = binding!!.passwordInput.text?.toString() ?: ""
        viewModel.signIn(password)
    }

    private fun showRestrictedError() {
        showPlaceholderMessage(
            getString(R.string.T0),
            getString(R.string.R0)
        )
    }

    private fun showDefaultError() {
        showPlaceholderMessage(getString(R.string.R0))
    }

    private fun handleSendClick(view: View) {
        submitPassword()
    }

    private fun onStateChanged(state: HcKbAuthenticationViewState) {
        // Every state except Loading first clears the placeholder, so an earlier spinner or error
        // does not stay on screen.
        if (state !is HcKbAuthenticationViewState.Loading) {
            getBinding.placeholder.hide()
        }

        when (state) {
            // Success only notifies the host, and the form keeps its current visibility.
            HcKbAuthenticationViewState.Authenticated -> listener?.onAuthenticated()
            HcKbAuthenticationViewState.Loading -> {
                getBinding.placeholder.showLoading()
                getBinding.contentPasswordContainer.visibility = View.GONE
            }
            is HcKbAuthenticationViewState.Error -> {
                when (state.e) {
                    is AccessRestrictionException -> {
                        getBinding.contentPasswordContainer.visibility = View.GONE
                        showRestrictedError()
                    }
                    else -> {
                        getBinding.contentPasswordContainer.visibility = View.VISIBLE
                        getBinding.placeholder.showError(R.string.G)
                        // The error lets taps through to the form under it, so the user can retry.
                        getBinding.placeholder.setButtonEnabled()
                    }
                }
            }
        }
    }

    private fun showPlaceholderMessage(
        primary: String,
        secondary: String? = null
    ) {
        // The !! throws if the font resource cannot be loaded.
        val typeface = ResourcesCompat.getFont(requireContext(), R.font.b)!!
        val size = resources.getDimensionPixelSize(R.dimen.l)

        val text = buildSpannedString {
            inSpans(CustomTypefaceSpan.create(typeface), AbsoluteSizeSpan(size)) {
                append(primary)
            }
        }

        binding!!.placeholder.showMessage(text, secondary, R.drawable.t)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Listener) {
            listener = context
        }
        (parentFragment as? Listener)?.let { listener = it }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentHcKbAuthenticationBinding.inflate(inflater, container, false)
        return getBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun setupViews() {
        // getInt returns 0 for a missing key, so the default of 1 applies only when there is no
        // arguments bundle at all.
        val type = arguments?.getInt("type") ?: 1

        // Type 0 shows the form, type 1 hides it and shows the default error, and any other value
        // shows neither.
        getBinding.contentPasswordContainer.visibility = if (type == 0) View.VISIBLE else View.GONE

        if (type == 1) {
            showDefaultError()
        }

        getBinding.sendButton.setOnClickListener { handleSendClick(it) }
    }

    override fun beforeSetup() {
        super.beforeSetup()
        // Tied to viewLifecycleOwner, so the observer is removed with the view and never touches a
        // null binding.
        viewModel.stateLiveData.observe(viewLifecycleOwner, ::onStateChanged)
    }

    override fun setupListeners() {
        getBinding.let { binding ->
            val bgColor = themeController.getThemeColor("chatArea.backgroundColor")
            binding.contentPasswordContainer.setBackgroundColor(bgColor)

            // The icon is tinted with an adjusted form of the background color, and the label uses
            // a secondary text color derived from the same background.
            val filterColor = themeController.adjustColor(bgColor)
            val filter = PorterDuffColorFilter(filterColor, PorterDuff.Mode.SRC_IN)
            val textColor = getSecondaryTextColor(bgColor)

            binding.icon.colorFilter = filter
            binding.label.setTextColor(textColor)


            val sendBgColor = themeController.getThemeColor("chatArea.fabDownBackgroundColor")
            val sendTextColor = getSecondaryTextColor(sendBgColor)
            binding.sendButton.background = DrawableBuilder().B()
                .l(requireContext().dimenToPixelSize(24))
                .I(sendBgColor)
                .L(sendTextColor)
                .f()
            // The text uses the same contrast color that is passed to the button's background
            // drawable.
            binding.sendButton.setTextColor(sendTextColor)

            val preChatTheme = themeController.theme.preChatTheme

            binding.passwordInput.run {
                setTextColor(preChatTheme.inputFieldTextColor)
                setBackgroundResource(preChatTheme.inputFieldBackgroundDrawableRes)
                setHintTextColor(preChatTheme.inputFieldTextHintColor)
            }
            
            binding.placeholder.applyTheme(themeController)
        }
    }

    companion object {
        /**
         * Stores type under the same "type" key that setupViews reads.
         */
        fun newInstance(type: Int): HcKbAuthenticationFragment {
            val fragment = HcKbAuthenticationFragment()

            fragment.arguments = bundleOf(
                "type" to type
            )

            return fragment
        }
    }

    /**
     * Implemented by the host activity or the parent fragment to learn when sign-in has succeeded.
     */
    interface Listener {
        fun onAuthenticated()
    }
}
