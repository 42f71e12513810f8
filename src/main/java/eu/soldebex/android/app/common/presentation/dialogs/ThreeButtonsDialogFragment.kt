/*
 * Builder collects the texts, colours and actions. build writes the texts into arguments and gives
 * the Builder itself to the fragment. onCreateDialog reads the texts back from arguments and calls
 * the Builder's actions on click, and onStart applies the Builder's colours. Because the Builder
 * is only a field, a fragment the system recreates starts with an empty one, and showOrReattach
 * swaps the caller's Builder into it.
 */
package eu.soldebex.android.app.common.presentation.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import eu.soldebex.android.app.R

/**
 * A titled message with three buttons: the first only closes the dialog, the second and third run
 * their actions. Built with [Builder].
 */
class ThreeButtonsDialogFragment : DialogFragment() {

    /**
     * Starts empty, so a fragment created without build, as on restore, has no-op actions and
     * default colours until something replaces it.
     */
    private var builder = Builder()

    /**
     * The first text goes on the neutral button, the second on the negative and the third on the
     * positive. An empty message is passed as null instead of an empty string.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = requireArguments().let { args ->
        AlertDialog.Builder(requireContext(), R.style.BaseAlertDialogTheme)
            .setTitle(args.getString(ARG_TITLE))
            .setMessage(args.getString(ARG_MESSAGE)?.ifEmpty { null })
            .setNeutralButton(args.getString(ARG_FIRST_TEXT), null)
            .setNegativeButton(args.getString(ARG_SECOND_TEXT)) { _, _ -> builder.onSecondButtonClicked() }
            .setPositiveButton(args.getString(ARG_THIRD_TEXT)) { _, _ -> builder.onThirdButtonClicked() }
            .create()
    }

    override fun onStart() {
        super.onStart()
        (dialog as? AlertDialog)?.apply {
            // Colours are set in onStart after super because AlertDialog only creates its buttons
            // once the dialog is shown, which super.onStart does.
            builder.secondButtonTextColor?.let { getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(it) }
            builder.thirdButtonTextColor?.let { getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(it) }
        }
    }

    /**
     * Shows this dialog under [tag]; where the system has already restored one there, as after a rotation, that one
     * takes this dialog's actions and colours instead, so the question is not shown twice.
     */
    fun showOrReattach(manager: FragmentManager, tag: String) {
        val restored = manager.findFragmentByTag(tag) as? ThreeButtonsDialogFragment ?: return show(manager, tag)
        // Only the Builder is replaced, so the restored dialog keeps the texts from its own
        // arguments. The new actions apply from the next click, and the new colours from its next
        // onStart.
        restored.builder = builder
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

        fun build() = ThreeButtonsDialogFragment().also {
            // The same Builder object is shared, not copied, so later changes to it also change
            // this dialog's actions and colours.
            it.builder = this
            it.arguments = bundleOf(ARG_TITLE to title, ARG_MESSAGE to message, ARG_FIRST_TEXT to firstButtonText,
                ARG_SECOND_TEXT to secondButtonText, ARG_THIRD_TEXT to thirdButtonText)
        }
    }

    private companion object {
        const val ARG_TITLE = "title"
        const val ARG_MESSAGE = "message"
        const val ARG_FIRST_TEXT = "first_text"
        const val ARG_SECOND_TEXT = "second_text"
        const val ARG_THIRD_TEXT = "third_text"
    }
}
