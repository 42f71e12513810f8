/*
 * Shows a rejected post's reason in a dialog that the user closes through its own views. The
 * reason is stored as a fragment argument by newInstance and read back in onViewCreated.
 * onCreateDialog turns off back-press and outside-touch cancelling. Both onCreateDialog and
 * onStart size the window to full width, and to full height only when isTablet() is true.
 */
package eu.soldebex.android.app.newsfeed.reject.view

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.button.MaterialButton

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel

class RejectedPostReasonDialogFragment : BaseDialogFragment() {

    companion object {

        /**
         * Bundle key shared by newInstance, which writes the reason, and onViewCreated, which
         * reads it.
         */
        const val ARGS_REASON = "args.reason"

        /**
         * The reason goes into the arguments rather than a field, so it is still there when the
         * system recreates the fragment.
         */
        fun newInstance(reason: String): RejectedPostReasonDialogFragment {
            val fragment = RejectedPostReasonDialogFragment()

            fragment.setArgs(ARGS_REASON to reason)

            return fragment
        }
    }

    override fun getBaseViewModel(): BaseViewModel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_post_rejection_reason, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // A missing Bundle or missing key shows an empty text instead of failing.
        val reason = arguments?.getString(ARGS_REASON) ?: ""

        requireView().findViewById<TextView>(R.id.reason_text_view).text = reason

        // Taps on the root container, the cancel button and the close icon all dismiss the dialog.
        // Because the dialog is not cancelable, these listeners are how the user closes it.
        requireView().findViewById<RelativeLayout>(R.id.container_view).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<MaterialButton>(R.id.cancel_button).setOnClickListener {

            dismiss()
        }

        // The safe call keeps layouts without a close icon working, because findViewById returns
        // null there.
        requireView().findViewById<ImageView>(R.id.close_image_view)?.setOnClickListener {
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // Back presses and touches outside the window do not close the dialog.
        dialog.setCancelable(false)

        dialog.setCanceledOnTouchOutside(false)

        // Width always matches the parent. Height fills the screen only on tablets and otherwise
        // wraps the content.
        dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, if(isTablet()) WindowManager.LayoutParams.MATCH_PARENT else WindowManager.LayoutParams.WRAP_CONTENT)

        return dialog
    }

    override fun onStart() {
        super.onStart()

        // The same size is applied again after super.onStart has shown the dialog, so the shown
        // window keeps it.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, if(isTablet()) WindowManager.LayoutParams.MATCH_PARENT else WindowManager.LayoutParams.WRAP_CONTENT)

        // The background colour is set only while a context is attached.
        context?.let {
            dialog?.window?.setBackgroundDrawable(
                ColorDrawable(
                    ContextCompat.getColor(
                        it,
                        R.color.upload_white_background
                    )
                )
            )
        }
    }
}
