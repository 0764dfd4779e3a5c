package com.lanmezo.universal.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment

/**
 * A dialog with a title, a message (HTML) and up to three actions: the first is the positive
 * button, the second the negative, the third the neutral one.
 */
class UniversalRichDialogFragment(
    private val title: String? = null,
    private val message: String? = null,
    private val actions: Array<Action> = emptyArray(),
) : DialogFragment() {

    /** A button: its label, whether a click closes the dialog, and what a click does */
    class Action(val label: String, val dismiss: Boolean, val callback: () -> Unit)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT) })
        val buttons = listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL)
        actions.take(buttons.size).forEachIndexed { i, action ->
            when (buttons[i]) {
                DialogInterface.BUTTON_POSITIVE -> builder.setPositiveButton(action.label, null)
                DialogInterface.BUTTON_NEGATIVE -> builder.setNegativeButton(action.label, null)
                else -> builder.setNeutralButton(action.label, null)
            }
        }
        val dialog = builder.create()
        // set on show, so that an action which does not dismiss keeps the dialog open
        dialog.setOnShowListener {
            actions.take(buttons.size).forEachIndexed { i, action ->
                dialog.getButton(buttons[i]).setOnClickListener {
                    if (action.dismiss) dismissAllowingStateLoss()
                    action.callback()
                }
            }
        }
        return dialog
    }
}
