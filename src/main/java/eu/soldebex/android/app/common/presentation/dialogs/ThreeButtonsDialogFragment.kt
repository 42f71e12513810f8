package eu.soldebex.android.app.common.presentation.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import eu.soldebex.android.app.R

/**
 * A titled message with three buttons: the first only closes the dialog, the second and third run
 * their actions. Built with [Builder].
 */
class ThreeButtonsDialogFragment : DialogFragment() {

    private var builder = Builder()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext(), R.style.BaseAlertDialogTheme)
            .setTitle(builder.title)
            .setMessage(builder.message.ifEmpty { null })
            .setNeutralButton(builder.firstButtonText, null)
            .setNegativeButton(builder.secondButtonText) { _, _ -> builder.onSecondButtonClicked() }
            .setPositiveButton(builder.thirdButtonText) { _, _ -> builder.onThirdButtonClicked() }
            .create()

    override fun onStart() {
        super.onStart()
        (dialog as? AlertDialog)?.apply {
            builder.secondButtonTextColor?.let { getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(it) }
            builder.thirdButtonTextColor?.let { getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(it) }
        }
    }

    class Builder {
        internal var title = ""
        internal var message = ""
        internal var firstButtonText = ""
        internal var secondButtonText = ""
        internal var thirdButtonText = ""
        internal var secondButtonTextColor: Int? = null
        internal var thirdButtonTextColor: Int? = null
        internal var onSecondButtonClicked: () -> Unit = {}
        internal var onThirdButtonClicked: () -> Unit = {}

        fun title(title: String) = apply { this.title = title }
        fun message(message: String) = apply { this.message = message }
        fun firstButtonText(text: String) = apply { firstButtonText = text }
        fun secondButtonText(text: String) = apply { secondButtonText = text }
        fun thirdButtonText(text: String) = apply { thirdButtonText = text }
        fun secondButtonTextColor(color: Int) = apply { secondButtonTextColor = color }
        fun thirdButtonTextColor(color: Int) = apply { thirdButtonTextColor = color }
        fun onSecondButtonClicked(action: () -> Unit) = apply { onSecondButtonClicked = action }
        fun onThirdButtonClicked(action: () -> Unit) = apply { onThirdButtonClicked = action }

        fun build() = ThreeButtonsDialogFragment().also { it.builder = this }
    }
}
