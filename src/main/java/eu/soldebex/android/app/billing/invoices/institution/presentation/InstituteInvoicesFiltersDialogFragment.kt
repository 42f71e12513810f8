/*
 * Collects invoice filters in a dialog and passes them to a caller-supplied callback. The filters
 * are child statuses, rooms, child and payer names, an invoice date range, an invoice period
 * range, and a sort field and direction. Starting values arrive through the arguments bundle and
 * are read in onCreate, where the view-model observers are also registered. onViewCreated builds
 * the list adapters and wires the widgets, and only then starts the view model. While the dialog
 * is open, the view model holds the current dates and sort settings and the adapters hold the
 * status and room lists. Both the filter and the clear buttons end in filter(), which sends every
 * value to the callback and dismisses the dialog.
 */
package eu.soldebex.android.app.billing.invoices.institution.presentation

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
import com.jakewharton.rxbinding2.widget.checkedChanges

import eu.soldebex.android.app.R
import eu.soldebex.android.app.billing.plans.institute.presentation.ChildRoomsFiltersAdapter
import eu.soldebex.android.app.billing.plans.institute.presentation.ChildStatusesFiltersAdapter
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.FormFieldWidget
import eu.soldebex.android.app.entities.ChildStatusView
import eu.soldebex.android.app.entities.ClassView
import eu.soldebex.android.app.entities.OrderByFieldModel
import eu.soldebex.core.domain.lang.toCommaSeparated

import org.kodein.di.generic.factory

class InstituteInvoicesFiltersDialogFragment : BaseDialogFragment() {

    /**
     * Kodein factory binding that builds the view model from this fragment; it is called once in
     * onCreate.
     */
    private val viewModelProvider: (BaseDialogFragment) -> InstituteInvoicesFiltersViewModel by factory()

    /**
     * Assigned in onCreate, so getBaseViewModel or any handler that runs earlier would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: InstituteInvoicesFiltersViewModel

    override fun getBaseViewModel(): BaseViewModel = viewModel

    /**
     * The callback receives values in this order: statuses, rooms, child name, payer name, invoice
     * start and end, period start and end, sort option, descending. The default does nothing, so
     * without setOnFiltersSelected the buttons only close the dialog.
     */
    private var onFiltersSelected: (
        List<ChildStatusView>,
        List<ClassView>,
        String?,
        String?,
        Long?,
        Long?,
        Long?,
        Long?,
        OrderByFieldModel?,
        Boolean
    ) -> Unit =
        { _, _, _, _, _, _, _, _, _, _ -> }

    /**
     * Starting values taken from the arguments. Dates, sort option and direction are copied into
     * the view model, which from then on is the only place filter() reads them from.
     */
    private var childStatuses: List<ChildStatusView> = emptyList()
    private var rooms: List<ClassView> = emptyList()
    private var childName: String? = ""
    private var payerName: String? = ""
    private var invoiceStartDate: Long? = null
    private var invoiceEndDate: Long? = null
    private var invoicePeriodStartDate: Long? = null
    private var invoicePeriodEndDate: Long? = null
    private var selectedOrderByOption: OrderByFieldModel? = null
    private var isDescending: Boolean = false

    private lateinit var childStatusesFiltersAdapter: ChildStatusesFiltersAdapter
    private lateinit var childRoomsFiltersAdapter: ChildRoomsFiltersAdapter

    /**
     * Whether the rooms list was last toggled open; because it starts false, the first tap on the
     * rooms field shows the list.
     */
    private var isRoomsVisible: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = viewModelProvider(this)

        // A missing arguments bundle or missing list falls back to an empty list, so each adapter
        // is always given a list.
        childStatuses = arguments?.getParcelableArrayList(ARG_CHILD_STATUS) ?: emptyList()
        rooms = arguments?.getParcelableArrayList(ARG_ROOMS) ?: emptyList()
        selectedOrderByOption = arguments?.getParcelable(ARG_ORDER_BY_OPTIONS)
        childName = arguments?.getString(ARG_CHILD_NAME)
        payerName = arguments?.getString(ARG_PAYER_NAME)
        // A date that is absent or null in the arguments is read back as null, so no date
        // filter is pushed into the view model.
        invoiceStartDate = arguments?.get(ARG_INVOICE_START_DATE) as? Long
        invoiceEndDate = arguments?.get(ARG_INVOICE_END_DATE) as? Long
        invoicePeriodStartDate = arguments?.get(ARG_INVOICE_PERIOD_START_DATE) as? Long
        invoicePeriodEndDate = arguments?.get(ARG_INVOICE_PERIOD_END_DATE) as? Long
        // getBoolean already yields false for an absent key; the elvis only covers a null
        // arguments bundle.
        isDescending = arguments?.getBoolean(ARG_ORDER) ?: false

        // These LiveData observers use the fragment as owner, so they fire only once it is
        // started, after onViewCreated has assigned the lateinit adapters.
        observeOnChildStatusesLoaded()
        observeOnChildStatusesLoaded()
        observeOnRoomsLoaded()
        observeOnChildStatusesChanged()
        observeOnRoomsChanged()
        observeOnDatesSelected()
        observeOnPeriodDatesSelected()

        // Runs after the observers are registered, so anything the view model emits in response is
        // delivered once the fragment starts.
        viewModel.invoiceStartDate = invoiceStartDate
        viewModel.invoiceEndDate = invoiceEndDate
        viewModel.invoicePeriodStartDate = invoicePeriodStartDate
        viewModel.invoicePeriodEndDate = invoicePeriodEndDate
    }

    /**
     * Inflates the layout without attaching it and configures the dialog window. The transparent
     * background lets the layout draw its own edges, and adjust-resize shrinks the window instead
     * of letting the keyboard cover the text fields.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View? = inflater.inflate(
            R.layout.dialog_fragment_invoices_filters,
            container,
            false
        )

        val width = resources.getDimensionPixelSize(R.dimen.popup_width)
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // Fixes the width to popup_width and lets the height follow the content.
        view?.layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        this.setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogStyle)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A tap passes the adapter's current list and the tapped position to the view model;
        // redraws only happen through the notify observers registered in onCreate.
        childStatusesFiltersAdapter = ChildStatusesFiltersAdapter(childStatuses) { position ->
            viewModel.onChildStatusSelected(childStatusesFiltersAdapter.data, position)
        }

        childRoomsFiltersAdapter = ChildRoomsFiltersAdapter(rooms) { position ->
            viewModel.onRoomSelected(childRoomsFiltersAdapter.data, position)
        }

        requireView()
            .findViewById<MaterialButton>(R.id.cancel_button)
            .setOnClickListener {
                // Clearing empties both name fields and lets the view model reset selections in
                // the adapters' lists. It then calls filter(), so the cleared values are applied
                // immediately and the dialog closes.
                requireView().findViewById<FormFieldWidget>(R.id.child_name_edit_text).text = ""
                requireView().findViewById<FormFieldWidget>(R.id.payer_name_edit_text).text = ""
                viewModel.onClearSelected(childStatusesFiltersAdapter.data, childRoomsFiltersAdapter.data)
                filter()
            }

        requireView()
            .findViewById<RecyclerView>(R.id.statuses_recycler_view)
            .run {
                adapter = childStatusesFiltersAdapter
                layoutManager = verticalLayoutManager()
                // Nested scrolling is off so these lists don't scroll on their own but move with
                // the surrounding content.
                isNestedScrollingEnabled = false
            }

        requireView()
            .findViewById<RecyclerView>(R.id.rooms_recycler_view)
            .run {
                adapter = childRoomsFiltersAdapter
                layoutManager = verticalLayoutManager()
                isNestedScrollingEnabled = false
            }

        requireView()
            .findViewById<TextInputEditText>(R.id.rooms_edit_text)
            .setOnClickListener {
                // Each tap flips the flag, then shows or hides the rooms list and turns the arrow
                // to match.
                isRoomsVisible = !isRoomsVisible
                requireView()
                    .findViewById<RecyclerView>(R.id.rooms_recycler_view)
                    .visible(isRoomsVisible)
                animateArrow()
            }

        requireView()
            .findViewById<MaterialButton>(R.id.filter_btn)
            .setOnClickListener { filter() }

        requireView()
            .findViewById<TextInputEditText>(R.id.invoice_date_edit_text)
            .setOnClickListener { showInvoiceDatePicker() }

        requireView()
            .findViewById<TextInputEditText>(R.id.invoice_period_edit_text)
            .setOnClickListener { showInvoicePeriodPicker() }

        // The sorting controls are shown only when isTablet() is false.
        requireView()
            .findViewById<LinearLayout>(R.id.sorting_layout)
            .visible(!isTablet())

        requireView()
            .findViewById<TextInputLayout>(R.id.sorting_input_layout)
            .visible(!isTablet())

        requireView()
            .findViewById<TextInputEditText>(R.id.sorting_edit_text)
            .setOnClickListener { view ->
                view.showSelectPopUp(viewModel.orderOptionsList) { _, option, _ ->
                    viewModel.selectedOrderByOption = option
                }
            }

        // Shows the initial sort option's name (empty when none) and seeds the view model with the
        // initial sort option and direction.
        requireView()
            .findViewById<TextInputEditText>(R.id.sorting_edit_text).setText(selectedOrderByOption?.name)
        viewModel.selectedOrderByOption = selectedOrderByOption
        viewModel.isDescending = isDescending

        // The rooms field starts with the rooms the view model reports as selected, joined with
        // commas.
        requireView()
            .findViewById<TextInputEditText>(R.id.rooms_edit_text)
            .setText(
                viewModel.getSelectedRooms(rooms).toCommaSeparated()
            )

        requireView().findViewById<FormFieldWidget>(R.id.child_name_edit_text).setText(childName ?: "")
        requireView().findViewById<FormFieldWidget>(R.id.payer_name_edit_text).setText(payerName ?: "")

        // capitalize() upper-cases only the first character, for example "filter" becomes
        // "Filter".
        requireView().findViewById<MaterialButton>(R.id.filter_btn).text = getString(R.string.filter).capitalize()
        requireView().findViewById<TextView>(R.id.filter_title_text_view).text = getString(R.string.filter).capitalize()

        // RxBinding's checkedChanges emits the current state as soon as it is subscribed, then
        // every change after that. Setting isChecked afterwards pushes the argument value back
        // into the view model. For example, with an unchecked switch and isDescending true, the
        // view model first receives false and then true.
        requireView().findViewById<SwitchCompat>(R.id.sorting_switch).checkedChanges().let { observable ->
            observable.subscribe {
                viewModel.isDescending = it
            }
        }
        requireView().findViewById<SwitchCompat>(R.id.sorting_switch).isChecked = isDescending

        // Started last, after the adapters, the initial view-model values and the switch state are
        // in place.
        viewModel.start()
    }

    /**
     * Passes the adapters' whole lists rather than only the selected items, the current text of
     * both name fields, and the dates and sort settings held by the view model, then dismisses.
     */
    private fun filter() {
        onFiltersSelected(
            childStatusesFiltersAdapter.data,
            childRoomsFiltersAdapter.data,
            requireView().findViewById<FormFieldWidget>(R.id.child_name_edit_text).text,
            requireView().findViewById<FormFieldWidget>(R.id.payer_name_edit_text).text,
            viewModel.invoiceStartDate,
            viewModel.invoiceEndDate,
            viewModel.invoicePeriodStartDate,
            viewModel.invoicePeriodEndDate,
            viewModel.selectedOrderByOption,
            viewModel.isDescending
        )

        dismiss()
    }

    /**
     * Opens the range picker with the current invoice range. The picked dates are written back to
     * the view model, and the field's text changes only when notifyInvoiceDates emits to the
     * observer below.
     */
    private fun showInvoiceDatePicker() {
        RangeDatePickerDialog
            .newInstance(viewModel.invoiceStartDate, viewModel.invoiceEndDate)
            .apply {
                setOnDatesSelected { startDate, endDate ->
                    viewModel.invoiceStartDate = startDate
                    viewModel.invoiceEndDate = endDate
                    viewModel.getInvoiceDates()
                }
            }
            .show(childFragmentManager, "InvoiceDatePicker")
    }

    /**
     * Works like showInvoiceDatePicker but for the invoice period; its field is updated through
     * notifyInvoicePeriodDates.
     */
    private fun showInvoicePeriodPicker() {
        RangeDatePickerDialog
            .newInstance(viewModel.invoicePeriodStartDate, viewModel.invoicePeriodEndDate)
            .apply {
                setOnDatesSelected { startDate, endDate ->
                    viewModel.invoicePeriodStartDate = startDate
                    viewModel.invoicePeriodEndDate = endDate
                    viewModel.getInvoicePeriodDates()
                }
            }
            .show(childFragmentManager, "InvoicePeriodPicker")
    }

    /**
     * Sets the arrow's rotation directly, 90 degrees when the rooms list is open and 0 when
     * closed, without any animation.
     */
    private fun animateArrow() {
        val imageView = requireView()
            .findViewById<ImageView>(R.id.arrow_image_view)

        val to = if (isRoomsVisible) 90f else 0f

        imageView.rotation = to
    }

    private fun observeOnChildStatusesLoaded() {
        viewModel.childStatusesLiveData.observe(this) { statuses ->
            childStatusesFiltersAdapter.setNewData(statuses)
        }
    }

    private fun observeOnRoomsLoaded() {
        viewModel.roomsLiveData.observe(this) { rooms ->
            childRoomsFiltersAdapter.setNewData(rooms)
        }
    }

    private fun observeOnChildStatusesChanged() {
        viewModel.notifyChildStatusChanged.observe(this) {
            childStatusesFiltersAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The emitted rooms become the comma-separated text of the rooms field after the list is
     * redrawn.
     */
    private fun observeOnRoomsChanged() {
        viewModel.notifyRoomsChanged.observe(this) { rooms ->
            childRoomsFiltersAdapter.notifyDataSetChanged()
            requireView()
                .findViewById<TextInputEditText>(R.id.rooms_edit_text)
                .setText(
                    rooms.toCommaSeparated()
                )
        }
    }

    /**
     * Whatever text the view model emits replaces the invoice date field's content.
     */
    private fun observeOnDatesSelected() {
        viewModel.notifyInvoiceDates.observe(this) { dates ->
            requireView()
                .findViewById<TextInputEditText>(R.id.invoice_date_edit_text)
                .setText(dates)
        }
    }

    private fun observeOnPeriodDatesSelected() {
        viewModel.notifyInvoicePeriodDates.observe(this) { dates ->
            requireView()
                .findViewById<TextInputEditText>(R.id.invoice_period_edit_text)
                .setText(dates)
        }
    }

    /**
     * Replaces any earlier callback. The callback is held in a plain field, not in the arguments,
     * so a fragment recreated by the system falls back to the no-op default.
     */
    fun setOnFiltersSelected(
        onFiltersSelected: (
            List<ChildStatusView>,
            List<ClassView>,
            String?,
            String?,
            Long?,
            Long?,
            Long?,
            Long?,
            OrderByFieldModel?,
            Boolean
        ) -> Unit
    ) {
        this.onFiltersSelected = onFiltersSelected
    }

    companion object {

        /**
         * Each value has its own key; newInstance writes them and onCreate reads them back with
         * matching types.
         */
        private const val ARG_CHILD_STATUS = "arg_child_status"
        private const val ARG_ROOMS = "arg_rooms"
        private const val ARG_CHILD_NAME = "arg_child_name"
        private const val ARG_PAYER_NAME = "arg_payer_name"
        private const val ARG_INVOICE_START_DATE = "arg_invoice_start_date"
        private const val ARG_INVOICE_END_DATE = "arg_invoice_end_date"
        private const val ARG_INVOICE_PERIOD_START_DATE = "arg_invoice_period_start_date"
        private const val ARG_INVOICE_PERIOD_END_DATE = "arg_invoice_period_end_date"
        private const val ARG_ORDER_BY_OPTIONS = "arg_order_by_options"
        private const val ARG_ORDER = "arg_order"

        /**
         * All values travel in the arguments bundle so they outlive recreation. A null date is
         * read back as null and a null order as false.
         */
        fun newInstance(
            childStatuses: List<ChildStatusView>,
            rooms: List<ClassView>,
            childName: String?,
            payerName: String?,
            invoiceStartDate: Long?,
            invoiceEndDate: Long?,
            invoicePeriodStartDate: Long?,
            invoicePeriodEndDate: Long?,
            selectedOrderOption: OrderByFieldModel?,
            isDescending: Boolean?
        ): InstituteInvoicesFiltersDialogFragment =
            InstituteInvoicesFiltersDialogFragment()
                .apply {
                    // Null names, dates and sort option are also written under their keys;
                    // onCreate reads them back as null.
                    setArgs(
                        ARG_CHILD_STATUS to childStatuses,
                        ARG_ROOMS to rooms,
                        ARG_CHILD_NAME to childName,
                        ARG_PAYER_NAME to payerName,
                        ARG_INVOICE_START_DATE to invoiceStartDate,
                        ARG_INVOICE_END_DATE to invoiceEndDate,
                        ARG_INVOICE_PERIOD_START_DATE to invoicePeriodStartDate,
                        ARG_INVOICE_PERIOD_END_DATE to invoicePeriodEndDate,
                        ARG_ORDER_BY_OPTIONS to selectedOrderOption,
                        ARG_ORDER to isDescending
                    )
                }
    }
}
