/*
 * Shows the outcome of a payment as an icon, a title and a description chosen from a status
 * string. newInstance stores the status in the arguments. Once the view is created, initView wires
 * up the close button and fills the three views according to that status.
 */
package eu.soldebex.android.app.billing.parent_pay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel

class ParentPayStatusDialogFragment: BaseDialogFragment() {
    override fun getBaseViewModel(): BaseViewModel? {
        return null
    }

    companion object {
        private const val ARG_STATUS = "arg_status"

        fun newInstance(status: String): ParentPayStatusDialogFragment {
            return ParentPayStatusDialogFragment().apply {
                setArgs(ARG_STATUS to status)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_fragment_parent_pay_status, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // Closing only dismisses this dialog and reports nothing back.
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        // A missing argument becomes "", which matches no branch below.
        val status = arguments?.getString(ARG_STATUS).orEmpty()
        // Matching is exact and case-sensitive. "cancel" gets the canceled screen, "failed" or
        // "unpaid" the failure screen, and "success" or "paid" the success screen. Any other
        // value, for example "Paid", leaves the views as the layout defines them.
        when (status) {
            "cancel" -> {
                requireView().findViewById<ImageView>(R.id.iv_payment_status).setImageResource(R.drawable.ic_payment_canceled)
                requireView().findViewById<TextView>(R.id.tv_payment_status).setText(getString(R.string.payment_canceled))
                requireView().findViewById<TextView>(R.id.tv_payment_msg).setText(getString(R.string.payment_canceled_description))
            }
            "failed", "unpaid" -> {
                requireView().findViewById<ImageView>(R.id.iv_payment_status).setImageResource(R.drawable.ic_payment_failed)
                requireView().findViewById<TextView>(R.id.tv_payment_status).setText(getString(R.string.payment_failed))
                requireView().findViewById<TextView>(R.id.tv_payment_msg).setText(getString(R.string.payment_failed_description))
            }
            "success", "paid" -> {
                requireView().findViewById<ImageView>(R.id.iv_payment_status).setImageResource(R.drawable.ic_payment_success)
                requireView().findViewById<TextView>(R.id.tv_payment_status).setText(getString(R.string.payment_successful))
                requireView().findViewById<TextView>(R.id.tv_payment_msg).setText(getString(R.string.payment_successful_description))
            }
        }
    }
}
