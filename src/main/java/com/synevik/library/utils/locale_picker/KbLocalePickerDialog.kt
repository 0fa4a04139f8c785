/*
 * Shows a frameless dialog that lists locale strings for the user to pick from, styled through a
 * ThemeController. The constructor supplies the languages, the current locale and two optional
 * callbacks. onCreateView inflates the binding, and onViewCreated applies the theme colours before
 * filling the list. Picking a row calls onLocaleSelected with that locale, and cancel calls
 * onCancel, each before the dialog dismisses itself. Pausing, or an empty language list, dismisses
 * it with neither callback.
 */
package com.synevik.library.utils.locale_picker

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.synevik.library.databinding.DialogHcLocalePickerBinding
import com.synevik.library.ui.models.knowledge_base.KbConfigData
import com.synevik.library.utils.locale_picker.adapters.KbLocalePickerAdapter
import com.synevik.library.utils.theme_controller.ThemeController

class KbLocalePickerDialog(
        private val themeController: ThemeController,
        private val languages: List<String>,
        private val selectedLocale: String?,
        private val onLocaleSelected: ((String) -> Unit)? = null,
        private val onCancel: (() -> Unit)? = null
) : DialogFragment(), ThemeController.Listener {

    private var binding: DialogHcLocalePickerBinding? = null

    /**
     * Throws if read before onCreateView has set binding.
     */
    private val bnd: DialogHcLocalePickerBinding
        get() = binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, android.R.style.Theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A transparent window lets the card's own background show instead of a default dialog
        // frame.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        binding = DialogHcLocalePickerBinding.inflate(inflater, container, false)
        return bnd.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Theme colours are applied once here; the same method is the ThemeController.Listener
        // callback.
        onThemeChanged(themeController)
        setupRecyclerView(view)
    }

    override fun onThemeChanged(themeController: ThemeController) = bnd.run {
        card.setCardBackgroundColor(themeController.getThemeColor("systemAlerts.backgroundColor"))
        title.setTextColor(themeController.getThemeColor("systemAlerts.messageTextColor"))
        cancel.setTextColor(themeController.getThemeColor("systemAlerts.cancelTextColor"))
    }

    /**
     * Any pause, such as the app going to the background, closes the dialog without calling
     * onCancel.
     */
    override fun onPause() {
        super.onPause()
        dismiss()
    }

    private fun onCancelClicked(dialog: KbLocalePickerDialog, view: View) {
        // The caller's callback runs before dismiss.
        dialog.onCancel?.invoke()
        dialog.dismiss()
    }

    private fun setupRecyclerView(view: View) {
        // Nothing to choose, so the dialog closes before the list or cancel button is set up.
        if (languages.isEmpty()) {
            dismiss()
            return
        }

        bnd.list.run {
            layoutManager = LinearLayoutManager(context)
            adapter = KbLocalePickerAdapter(themeController, object : KbLocalePickerAdapter.Listener {
                override fun onLanguageSelected(locale: String) {
                    // The chosen locale is passed on before dismiss.
                    this@KbLocalePickerDialog.onLocaleSelected?.invoke(locale)
                    this@KbLocalePickerDialog.dismiss()
                }
            }).apply {
                // Each string becomes a Language, and selectedLocale may be null.
                setLanguages(languages.map { KbConfigData.Language(it) })
                selectLanguage(selectedLocale)
            }
        }

        bnd.cancel.setOnClickListener { onCancelClicked(this@KbLocalePickerDialog, it) }
    }

    companion object
}
