/*
 * Shows a dialog for recording a deposit against one child: the user picks a payer from the
 * passed-in list, a date, an amount, notes and a paid flag. Field values are copied into
 * AddDepositViewModel, and then its onSubmitClicked is called. The view model answers through
 * LiveData that this fragment observes: a date string for the date field, error flags for payer
 * and amount, and a success message that ends in a snackbar and dismissal. Arguments are read and
 * observers registered in onCreate, before any view exists. LiveData only delivers to a started
 * owner, which comes after onViewCreated, so the observers' requireView calls find the layout.
 */
package eu.soldebex.android.app.billing.invoices.list.presentation

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.DialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.jakewharton.rxbinding2.widget.textChanges
import eu.soldebex.android.app.R
import eu.soldebex.android.app.R.id as ViewIds
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.showDatePicker
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.InvoicePayerView
import eu.soldebex.core.domain.date.now
import org.kodein.di.generic.factory

class AddDepositDialogFragment : BaseDialogFragment() {

    companion object {

        private const val ARG_PAYERS = "arg_payers"
        private const val ARG_CHILD_ID = "arg_child_id"
        private const val ARG_CHILD_NAME = "arg_child_name"

        fun newInstance(
            payersList: List<InvoicePayerView>,
            childID: String,
            childName: String
        ): AddDepositDialogFragment {
            val fragment = AddDepositDialogFragment()
            fragment.setArgs(
                ARG_PAYERS to payersList,
                ARG_CHILD_ID to childID,
                ARG_CHILD_NAME to childName
            )
            return fragment
        }
    }

    /**
     * Kodein factory that builds the view model from this fragment; it is called once in onCreate.
     */
    private val viewModelProvider: ((BaseDialogFragment) -> AddDepositViewModel) by factory()
    internal lateinit var viewModel: AddDepositViewModel
    override fun getBaseViewModel(): BaseViewModel = viewModel

    var payersList: List<InvoicePayerView> = listOf()
    private var childID = ""
    private var childName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing payer argument gives an empty list, so the payer popup just has no entries.
        payersList = arguments?.getParcelableArrayList<InvoicePayerView>(ARG_PAYERS) ?: listOf()
        // The casts need both strings to be in the arguments, and newInstance always puts them
        // there.
        childID = arguments?.getString(ARG_CHILD_ID) as String
        childName = arguments?.getString(ARG_CHILD_NAME) as String
        viewModel = viewModelProvider(this)
        // The child id goes to the view model before any submit can happen.
        viewModel.childID = childID

        observeOnDateSelected()
        observeOnPayerNotSelectedError()
        observeOnAddDepositSuccess()
        observeAmountError()
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val dd = inflater.inflate(R.layout.dialog_fragment_add_deposit, container, false)

        // On tablets the dialog is shown as a fixed-width popup
        if (isTablet()) {

            val popupWidth = resources.getDimensionPixelSize(R.dimen.popup_width)
            dialog?.run {
                window?.requestFeature(Window.FEATURE_NO_TITLE)
            }
            dd.layoutParams = ViewGroup.LayoutParams(
                popupWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            dialog?.run {
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            }
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialogStyle)

        }

        return dd
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The popup's index points into payersList: the name is shown in the field, the id is
        // stored for submit, and any earlier payer error is hidden.
        view.findViewById<TextInputEditText>(ViewIds.payer_edit_text).setOnClickListener {
            requireView().findViewById<TextInputEditText>(ViewIds.payer_edit_text).showSelectPopUp(
                payersList,
                showSearch = true
            ) { _, _, index ->

                requireView().findViewById<TextView>(ViewIds.payer_error_text_view).visible(false)
                requireView().findViewById<TextInputEditText>(ViewIds.payer_edit_text)
                    .setText(payersList[index].name)
                viewModel.payerID = payersList[index].id
            }
        }

        view.findViewById<TextInputEditText>(ViewIds.date_edit_text).setOnClickListener {

            // The picker opens on the current time, and the chosen time comes back to the field
            // through the date LiveData observed in observeOnDateSelected.
            showDatePicker(
                now()
            ) { _, _, _, selectedTime ->

                viewModel.onDateSelected(selectedTime)
            }

        }

        view.findViewById<MaterialButton>(ViewIds.save_btn).setOnClickListener {
            onSubmitClicked()
        }

        // textChanges emits the current text as soon as it is subscribed. The error is hidden only
        // when text is present, so clearing the field does not show the error again; that is left
        // to submit validation.
        view.findViewById<TextInputEditText>(ViewIds.amount_edit_text)
            .textChanges().subscribe {
                if (it.isNotEmpty()) {
                    requireView().findViewById<TextView>(ViewIds.amount_error_text_view).visible(false)
                }
            }

        // Replaces the {{childName}} placeholder in the localized title with the name from the
        // arguments.
        view.findViewById<TextView>(ViewIds.title_text_view).text =
            this.getString(R.string.new_deposit_for).replacePlaceHolderWithText(
                "{{childName}}",
                this.childName
            )

        // Gives the date field a starting value of today, so the user does not have to pick a
        // date.
        viewModel.setSelectedDate(now())

    }

    private fun observeOnDateSelected() {

        viewModel.getDateSelectedLiveData().observe(this) {
            requireView().findViewById<TextInputEditText>(ViewIds.date_edit_text).setText(it)
        }
    }

    private fun onSubmitClicked() {

        viewModel.notes =
            requireView().findViewById<TextInputEditText>(ViewIds.notes_edit_text).text.toString()
        // The amount is set only when the field has text. "12.5" gives 12.5 and "abc" gives null,
        // while an empty field leaves whatever an earlier submit stored.
        if (requireView().findViewById<TextInputEditText>(ViewIds.amount_edit_text).text?.isNotEmpty() == true) {
            viewModel.amount =
                requireView().findViewById<TextInputEditText>(ViewIds.amount_edit_text).text.toString()
                    .toDoubleOrNull()
        }

        viewModel.isPaid = requireView().findViewById<AppCompatCheckBox>(ViewIds.check_box).isChecked

        // Validation and saving happen in the view model, and failures come back through the payer
        // and amount error LiveData.
        viewModel.onSubmitClicked()
    }

    private fun observeOnPayerNotSelectedError() {
        viewModel.getPayerNotSelectedLiveData().observe(this) {
            requireView().findViewById<TextView>(ViewIds.payer_error_text_view).visible(it)
        }
    }

    private fun observeAmountError() {
        viewModel.getNotValidAmountLiveData().observe(this) {
            requireView().findViewById<TextView>(ViewIds.amount_error_text_view).visible(it)
        }
    }

    private fun observeOnAddDepositSuccess() {
        viewModel.getAddDepositSuccessLiveData().observe(this) {
            // The message goes to the activity's snackbar, because the dialog is dismissed right
            // after.
            activity?.showSnackbar(it)
            dismiss()
        }
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        // Also drives the loading indicator inside this dialog's layout, in addition to the base
        // class behaviour.
        requireView().findViewById<LoadingIndicatorView>(ViewIds.loading_indicator_view)
            .setLoading(visible)
    }
}
