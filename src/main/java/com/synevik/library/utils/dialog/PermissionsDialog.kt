/*
 * A themed two-button message dialog that colours its card, header, message text and buttons from
 * a ThemeModel. Constructing it also shows it: init sets the layout and calls setupLayout, which
 * wires the views and calls show(). setupLayout then applies wrap-content window attributes copied
 * from the current ones. Each button runs its optional callback and then dismisses, while the back
 * key cancels without calling either callback.
 */
package com.synevik.library.utils.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import com.synevik.library.R
import com.synevik.library.core.options.theme.HCSystemAlertsTheme

internal class PermissionsDialog(
    context: Context,
    private val message: String?,
    private val themeModel: ThemeModel,
    private val onCancelCallback: (() -> Unit)? = null,
    private val onConfirmCallback: (() -> Unit)? = null
) : Dialog(context) {

    init {
        requestWindowFeature(
            Window.FEATURE_NO_TITLE
        )
        setContentView(
            R.layout.d
        )
        setCancelable(true)
        window?.setBackgroundDrawable(
            ColorDrawable(
                Color.TRANSPARENT
            )
        )
        setupLayout()
    }

    private fun setupLayout() = with(
        WindowManager.LayoutParams()
    ) {
        // Copying the current attributes keeps every other window setting, so only the width and
        // height change.
        copyFrom(window?.attributes)
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT

        run {
            // Every view lookup uses !!, so a layout missing one of these ids throws
            // NullPointerException while the dialog is being built.
            val background = findViewById<CardView>(R.id.X)!!
            background.setCardBackgroundColor(themeModel.backgroundColor)
        }
        val header = findViewById<View>(R.id.Y)!!
        header.setBackgroundColor(themeModel.headerColor)

        val tv = findViewById<TextView>(R.id.K)!!
        tv.setTextColor(themeModel.messageTextColor)
        tv.text = message

        val okButton = findViewById<AppCompatButton>(R.id.u)!!
        okButton.apply {
            setTextColor(themeModel.acceptButtonTextColor)
            setText(R.string.h0)
            setOnClickListener(::handleConfirm)
        }
        val cancelButton = findViewById<AppCompatButton>(R.id.v)!!
        cancelButton.apply {
            setTextColor(themeModel.cancelButtonTextColor)
            setText(R.string.j0)
            setOnClickListener(::handleCancel)
        }

        // The size is assigned after show(), and because this runs from init, merely constructing
        // the dialog displays it.
        show()
        window?.attributes = this
    }

    private fun handleConfirm(v: View) {
        onConfirmCallback?.invoke()
        dismiss()
    }

    private fun handleCancel(v: View) {
        onCancelCallback?.invoke()
        dismiss()
    }

    /**
     * Holds the five colours as plain ints, passed in one by one or copied from the matching
     * fields of HCSystemAlertsTheme.
     */
    class ThemeModel {
        val headerColor: Int
        val backgroundColor: Int
        val messageTextColor: Int
        val acceptButtonTextColor: Int
        val cancelButtonTextColor: Int

        constructor(
            headerColor: Int,
            backgroundColor: Int,
            messageTextColor: Int,
            acceptButtonTextColor: Int,
            cancelButtonTextColor: Int
        ) {
            this.headerColor = headerColor
            this.backgroundColor = backgroundColor
            this.messageTextColor = messageTextColor
            this.acceptButtonTextColor = acceptButtonTextColor
            this.cancelButtonTextColor = cancelButtonTextColor
        }

        constructor(dialogTheme: HCSystemAlertsTheme) {
            this.headerColor = dialogTheme.headerColor
            this.backgroundColor = dialogTheme.backgroundColor
            this.messageTextColor = dialogTheme.messageTextColor
            this.acceptButtonTextColor = dialogTheme.acceptButtonTextColor
            this.cancelButtonTextColor = dialogTheme.cancelButtonTextColor
        }
    }
}
