/*
 * Shows a two-button dialog whose title, message and buttons are each hidden when their text is
 * null. Confirm runs onConfirm and dismisses the dialog. The negative button or the back key
 * cancels it, which runs onDismiss through the cancel listener. Because dismiss() does not fire
 * the cancel listener, onDismiss does not run after a confirm.
 */
package com.synevik.library.utils.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.synevik.library.databinding.DialogHcLayoutBinding
import android.content.DialogInterface

internal class ChoiceDialog(
    context: Context,
    private val title: String?,
    private val message: String?,
    private val positiveText: String? = null,
    private val negativeText: String? = null,
    private val onConfirm: (() -> Unit)? = null,
    private val onDismiss: (() -> Unit)? = null
) : Dialog(context) {

    private val binding: DialogHcLayoutBinding =
        DialogHcLayoutBinding.inflate(layoutInflater)

    init {
        // The feature must be requested before setContentView, since Android rejects feature
        // requests once content is set.
        requestWindowFeature(
            Window.FEATURE_NO_TITLE
        )
        setContentView(
            binding.root
        )
        // A transparent window background lets only the inflated layout's own background show.
        window?.setBackgroundDrawable(
            ColorDrawable(
                Color.TRANSPARENT
            )
        )
        setCancelable(true)
        setOnCancelListener {
            handleCancel(it)
        }
        setupViews()
    }

    /**
     * Returns the negative button only because it is the last expression of with; init ignores the
     * result.
     */
    private fun setupViews(): AppCompatButton = with(binding) {
        titleView.apply {
            if (title == null) visibility = View.GONE
            else text = title
        }
        messageView.apply {
            if (message == null) visibility = View.GONE
            else text = message
        }
        positiveButton.apply {
            if (positiveText == null) visibility = View.GONE
            else {
                setOnClickListener(::handleConfirm)
                text = positiveText
            }
        }
        negativeButton.apply {
            if (negativeText == null) visibility = View.GONE
            else {
                setOnClickListener(::handleNegative)
                text = negativeText
            }
        }
    }

    private fun handleCancel(dialog: DialogInterface) {
        onDismiss?.invoke()
    }

    private fun handleConfirm(v: View) {
        onConfirm?.invoke()
        dismiss()
    }

    private fun handleNegative(v: View) {
        cancel()
    }
}
