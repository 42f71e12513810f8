/*
 * Shows a dialog for editing the filters of a payment list and hands the edited filter model back
 * to its caller. onCreate reads an InstitutionPaymentFilterModel from the arguments, gives it to
 * the view model, registers observers and starts the view model. onViewCreated then builds one
 * adapter per option list, wires the fields, pickers and buttons, and fills them from the model.
 * Taps in the lists go through the adapter callbacks to the view model, whose notifications come
 * back to the observers, which redraw a list or set a field's text. Pressing filter or cancel
 * copies the text fields into the model, passes it to the callback set with setOnFiltersSelected,
 * and dismisses the dialog.
 */
package eu.soldebex.android.app.billing.payments.list.presentation

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.widget.RxCompoundButton

import eu.soldebex.android.app.R
import eu.soldebex.android.app.billing.invoices.institution.presentation.RangeDatePickerDialog
import eu.soldebex.android.app.billing.plans.institute.presentation.ChildRoomsFiltersAdapter
import eu.soldebex.android.app.billing.plans.institute.presentation.ChildStatusesFiltersAdapter
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.FormFieldWidget
import eu.soldebex.android.app.entities.InstitutionPaymentFilterModel
import eu.soldebex.core.domain.lang.toCommaSeparated

import org.kodein.di.generic.factory

/**
 * Callers create it with newInstance and register setOnFiltersSelected before showing it, since
 * filter() delivers the result only through that callback.
 */
class InstitutePaymentsFiltersDialogFragment : BaseDialogFragment() {

    /**
     * Kodein factory that takes this fragment and returns the view model; it is called once, in
     * onCreate.
     */
    private val viewModelProvider: (BaseDialogFragment) -> InstitutePaymentFiltersViewModel by factory()

    private lateinit var viewModel: InstitutePaymentFiltersViewModel

    private lateinit var childRoomsFiltersAdapter: ChildRoomsFiltersAdapter
    private lateinit var childStatusesFiltersAdapter: ChildStatusesFiltersAdapter
    private lateinit var paymentMethodsFiltersAdapter: PaymentMethodFiltersAdapter
    private lateinit var paymentStatusesFiltersAdapter: PaymentStatusesFiltersAdapter
    private lateinit var paymentTypesFiltersAdapter: PaymentTypeFiltersAdapter

    /**
     * Flipped on each tap of the rooms field; drives both the rooms list's visibility and the
     * arrow's rotation. The layout decides what shows before the first tap.
     */
    private var isRoomsVisible: Boolean = false
    /**
     * Filter model from the arguments, also assigned to viewModel.filterModel in onCreate; used
     * for the initial field values and the start dates offered by the pickers.
     */
    private lateinit var filterData: InstitutionPaymentFilterModel

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        // The cast is to a non-null type, so if the arguments lack ARG_FILTERS (newInstance always
        // sets it) this line throws.
        filterData = arguments?.get(ARG_FILTERS) as InstitutionPaymentFilterModel
        viewModel.filterModel = filterData
        // Observers are registered before viewModel.start(), so anything that start publishes
        // already has a listener.
        observeOnChildStatusesChanged()
        observeOnRoomsChanged()
        observeOnDatesSelected()
        observeOnPeriodDatesSelected()
        observeOnPaymentMethodChanged()
        observeOnPaymentTypeChanged()
        observeOnPaymentStatusChanged()
        viewModel.start()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_fragment_payments_filters, container, false)
        // The dialog width is fixed by the popup_width dimension, and the height wraps the
        // content.
        val width = resources.getDimensionPixelSize(R.dimen.popup_width)
        // The title feature must be requested before the window gets its content, which is why it
        // happens here before the view is returned.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        view?.layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A transparent window background lets the layout's own background define the dialog's
        // shape; adjustResize shrinks the dialog when the keyboard opens.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogStyle)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each adapter is built only when its option list is non-null. Its click callback passes
        // the adapter's current data along with the tapped item, so the view model can update the
        // selection inside that list.
        filterData.childStatuses?.let {
            childStatusesFiltersAdapter = ChildStatusesFiltersAdapter(it) { item ->
                viewModel.onChildStatusSelected(childStatusesFiltersAdapter.data, item)
            }
        }

        filterData.rooms?.let {
            childRoomsFiltersAdapter = ChildRoomsFiltersAdapter(it) { item ->
                viewModel.onRoomSelected(childRoomsFiltersAdapter.data, item)
            }
        }

        filterData.paymentMethods?.let {
            paymentMethodsFiltersAdapter = PaymentMethodFiltersAdapter(it) { item ->
                viewModel.onPaymentMethodSelected(paymentMethodsFiltersAdapter.data, item)
            }
        }

        filterData.paymentStatuses?.let {
            paymentStatusesFiltersAdapter = PaymentStatusesFiltersAdapter(it) { item ->
                viewModel.onPaymentStatusSelected(paymentStatusesFiltersAdapter.data, item)
            }
        }

        filterData.paymentTypes?.let {
            paymentTypesFiltersAdapter = PaymentTypeFiltersAdapter(it) { item ->
                viewModel.onPaymentTypeSelected(paymentTypesFiltersAdapter.data, item)
            }
        }

        // Cancel blanks the three text fields and asks the view model to reset selections in four
        // of the lists. It then calls filter(), so the cleared model is delivered at once and the
        // dialog closes.
        requireView().findViewById<MaterialButton>(R.id.cancel_button).setOnClickListener {
            requireView().findViewById<FormFieldWidget>(R.id.child_name_edit_text).setText("")
            requireView().findViewById<FormFieldWidget>(R.id.payer_name_edit_text).setText("")
            requireView().findViewById<FormFieldWidget>(R.id.trans_ref_edit_text).setText("")
            viewModel.onClearSelected(
                childStatusesFiltersAdapter.data, childRoomsFiltersAdapter.data,
                paymentMethodsFiltersAdapter.data, paymentTypesFiltersAdapter.data
            )
            filter()
        }

        // Nested scrolling is turned off on every list so they scroll with the dialog's content
        // instead of on their own.
        requireView().findViewById<RecyclerView>(R.id.statuses_recycler_view).apply {
            adapter = childStatusesFiltersAdapter
            layoutManager = verticalLayoutManager()
            isNestedScrollingEnabled = false
        }

        requireView().findViewById<RecyclerView>(R.id.payment_status_recycler_view).apply {
            adapter = paymentStatusesFiltersAdapter
            layoutManager = verticalLayoutManager()
            isNestedScrollingEnabled = false
        }

        requireView().findViewById<RecyclerView>(R.id.rooms_recycler_view).apply {
            adapter = childRoomsFiltersAdapter
            layoutManager = verticalLayoutManager()
            isNestedScrollingEnabled = false
        }

        requireView().findViewById<RecyclerView>(R.id.payment_method_recycler_view).apply {
            adapter = paymentMethodsFiltersAdapter
            layoutManager = verticalLayoutManager()
            isNestedScrollingEnabled = false
        }

        requireView().findViewById<RecyclerView>(R.id.payment_types_recycler_view).apply {
            adapter = paymentTypesFiltersAdapter
            layoutManager = verticalLayoutManager()
            isNestedScrollingEnabled = false
        }

        // The rooms field works as an expand/collapse header: each tap shows or hides the rooms
        // list and turns the arrow.
        requireView().findViewById<TextInputEditText>(R.id.rooms_edit_text).setOnClickListener {
            isRoomsVisible = !isRoomsVisible
            requireView().findViewById<RecyclerView>(R.id.rooms_recycler_view).visible(isRoomsVisible)
            animateArrow()
        }

        requireView().findViewById<MaterialButton>(R.id.filter_btn).setOnClickListener {
            filter()
        }

        requireView().findViewById<TextInputEditText>(R.id.payment_date_edit_text).setOnClickListener {
            showPaymentDatePicker()
        }

        requireView().findViewById<TextInputEditText>(R.id.creation_date_edit_text).setOnClickListener {
            showCreationDatePicker()
        }

        // The sorting controls are hidden on tablets.
        requireView().findViewById<LinearLayout>(R.id.sorting_layout).visible(!isTablet())
        requireView().findViewById<TextInputLayout>(R.id.sorting_input_layout).visible(!isTablet())
        // The popup offers filterData.orderOptions, anchored to the tapped field; the chosen
        // option goes to the view model.
        requireView().findViewById<TextInputEditText>(R.id.sorting_edit_text).setOnClickListener { anchorView ->
            anchorView.showSelectPopUp(filterData.orderOptions) { _, option, _ ->
                viewModel.onSortingTypeSelected(option)
            }
        }

        requireView().findViewById<TextInputEditText>(R.id.sorting_edit_text).setText(filterData.selectedOrderOption?.name)

        // Shows the selected rooms, joined with commas. A null room list counts as empty, which
        // gives an empty text.
        requireView().findViewById<TextInputEditText>(R.id.rooms_edit_text).setText(
            viewModel.getSelectedRooms(filterData.rooms ?: listOf()).toCommaSeparated()
        )
        requireView().findViewById<FormFieldWidget>(R.id.child_name_edit_text).setText(filterData.childName ?: "")
        requireView().findViewById<FormFieldWidget>(R.id.payer_name_edit_text).setText(filterData.payerName ?: "")
        requireView().findViewById<FormFieldWidget>(R.id.trans_ref_edit_text).setText(filterData.transRef ?: "")
        // capitalize() upper-cases only the first character of the string resource.
        requireView().findViewById<MaterialButton>(R.id.filter_btn).text = getString(R.string.filter).capitalize()
        requireView().findViewById<TextView>(R.id.filter_title_text_view).text = getString(R.string.filter).capitalize()

        // The switch is set before subscribing. checkedChanges emits the current state on
        // subscribe, so setSortingType receives this initial value once, and again on every later
        // toggle.
        requireView().findViewById<SwitchCompat>(R.id.sorting_switch).isChecked = viewModel.isDescending()
        RxCompoundButton.checkedChanges(requireView().findViewById<SwitchCompat>(R.id.sorting_switch))
            .subscribe {
                viewModel.setSortingType(it)
            }
    }

    /**
     * The text fields are copied into the model before the callback runs, so the receiver sees the
     * typed values. Dismissal comes last.
     */
    private fun filter() {
        viewModel.filterModel.payerName = requireView().findViewById<FormFieldWidget>(R.id.payer_name_edit_text).text
        viewModel.filterModel.childName = requireView().findViewById<FormFieldWidget>(R.id.child_name_edit_text).text
        viewModel.filterModel.transRef = requireView().findViewById<FormFieldWidget>(R.id.trans_ref_edit_text).text
        onFiltersSelected(viewModel.filterModel)
        dismiss()
    }

    /**
     * The picker opens on the model's current payment range. When a range is chosen, both ends are
     * stored and getPaymentDates is called; the text it produces arrives through
     * notifyInvoiceDates into the payment date field.
     */
    private fun showPaymentDatePicker() {
        RangeDatePickerDialog.newInstance(
            filterData.paymentStartDate,
            filterData.paymentEndDate,
        ).run {
            setOnDatesSelected { start, end ->
                viewModel.filterModel.paymentStartDate = start
                viewModel.filterModel.paymentEndDate = end
                viewModel.getPaymentDates()
            }
            show(this@InstitutePaymentsFiltersDialogFragment.childFragmentManager, "PaymentDatePicker")
        }
    }

    /**
     * Works like showPaymentDatePicker but for the creation range. The resulting text arrives
     * through notifyInvoicePeriodDates into the creation date field.
     */
    private fun showCreationDatePicker() {
        RangeDatePickerDialog.newInstance(
            filterData.creationStartDate,
            filterData.creationEndDate,
        ).run {
            setOnDatesSelected { start, end ->
                viewModel.filterModel.creationStartDate = start
                viewModel.filterModel.creationEndDate = end
                viewModel.getCreationDates()
            }
            show(this@InstitutePaymentsFiltersDialogFragment.childFragmentManager, "CreationDatePicker")
        }
    }


    private fun animateArrow() {
        // 90 degrees while the rooms list is open and 0 while it is closed.
        requireView().findViewById<ImageView>(R.id.arrow_image_view).rotation = if (isRoomsVisible) 90F else 0F
    }

    /**
     * Each list observer redraws its whole adapter when the view model signals a change. All of
     * them are owned by the fragment's lifecycle, not the view's.
     */
    private fun observeOnPaymentMethodChanged() {
        viewModel.notifyPaymentMethodChanged.observe(this) {
            paymentMethodsFiltersAdapter.notifyDataSetChanged()
        }
    }

    private fun observeOnPaymentStatusChanged() {
        viewModel.notifyPaymentStatusChanged.observe(this) {
            paymentStatusesFiltersAdapter.notifyDataSetChanged()
        }
    }

    private fun observeOnPaymentTypeChanged() {
        viewModel.notifyPaymentTypeChanged.observe(this) {
            paymentTypesFiltersAdapter.notifyDataSetChanged()
        }
    }

    private fun observeOnChildStatusesChanged() {
        viewModel.notifyChildStatusChanged.observe(this) {
            childStatusesFiltersAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Besides redrawing the rooms list, this observer rewrites the rooms field with the emitted
     * rooms joined by commas.
     */
    private fun observeOnRoomsChanged() {
        viewModel.notifyRoomsChanged.observe(this) {
            childRoomsFiltersAdapter.notifyDataSetChanged()
            requireView().findViewById<TextInputEditText>(R.id.rooms_edit_text).setText(it.toCommaSeparated())
        }
    }

    private fun observeOnDatesSelected() {
        viewModel.notifyInvoiceDates.observe(this) {
            requireView().findViewById<TextInputEditText>(R.id.payment_date_edit_text).setText(it)
        }
    }

    private fun observeOnPeriodDatesSelected() {
        viewModel.notifyInvoicePeriodDates.observe(this) {
            requireView().findViewById<TextInputEditText>(R.id.creation_date_edit_text).setText(it)
        }
    }

    /**
     * Result callback used by filter(). The default does nothing, so without setOnFiltersSelected
     * the chosen filters are discarded.
     */
    private var onFiltersSelected: (InstitutionPaymentFilterModel) -> Unit = {

    }

    fun setOnFiltersSelected(onFiltersSelected: (InstitutionPaymentFilterModel) -> Unit) {
        this.onFiltersSelected = onFiltersSelected
    }

    companion object {
        private const val ARG_FILTERS = "arg_filters"

        /**
         * Puts the model into the arguments under ARG_FILTERS. This is the key onCreate reads, so
         * creating the fragment any other way makes onCreate throw.
         */
        fun newInstance(filter: InstitutionPaymentFilterModel): InstitutePaymentsFiltersDialogFragment {
            val fragment = InstitutePaymentsFiltersDialogFragment()

            fragment.setArgs(ARG_FILTERS to filter)
            return fragment
        }
    }


}
