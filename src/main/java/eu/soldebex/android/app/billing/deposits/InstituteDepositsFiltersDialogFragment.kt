/*
 * Edits an InstitutionDepositFilterModel passed in through the arguments: deposit statuses, rooms,
 * a deposit date range, child and payer names, and sort order. onCreate reads the model, hands it
 * to the view model as filterModel and subscribes to the view model's LiveData before calling
 * start. onViewCreated builds both adapters from the model's lists and wires every widget. Taps
 * are forwarded to the view model, and the date picker writes its range straight into filterModel.
 * filter() then copies the two name fields into filterModel, passes it to the callback set through
 * setOnFiltersSelected and dismisses the dialog.
 */
package eu.soldebex.android.app.billing.deposits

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
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.jakewharton.rxbinding2.widget.checkedChanges
import eu.soldebex.android.app.R
import eu.soldebex.android.app.billing.invoices.institution.presentation.RangeDatePickerDialog
import eu.soldebex.android.app.billing.plans.institute.presentation.ChildRoomsFiltersAdapter
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.FormFieldWidget
import eu.soldebex.android.app.entities.InstitutionDepositFilterModel
import eu.soldebex.core.domain.lang.toCommaSeparated
import org.kodein.di.generic.factory

class InstituteDepositsFiltersDialogFragment : BaseDialogFragment() {

    companion object {
        private const val ARG_FILTERS = "arg_filters"

        /**
         * The model is stored in the arguments under ARG_FILTERS, which is the only place onCreate
         * reads it from.
         */
        fun newInstance(filter: InstitutionDepositFilterModel): InstituteDepositsFiltersDialogFragment =
            InstituteDepositsFiltersDialogFragment().apply { setArgs(ARG_FILTERS to filter) }
    }

    lateinit var viewModel: InstituteDepositsFiltersViewModel

    override fun getBaseViewModel(): BaseViewModel = viewModel

    /**
     * Kodein factory that builds the view model for a given fragment; it is called once, in
     * onCreate.
     */
    private val viewModelProvider : (BaseDialogFragment) -> InstituteDepositsFiltersViewModel by factory()

    /**
     * Defaults to a no-op, so filter() can invoke it even when no listener was set.
     */
    private var onFiltersSelected : (filter : InstitutionDepositFilterModel?) -> Unit = {}

    private lateinit var depositStatusesFiltersAdapter: DepositStatusesFiltersAdapter

    private lateinit var childRoomsFiltersAdapter: ChildRoomsFiltersAdapter

    /**
     * Whether the rooms list is expanded. It starts collapsed and is flipped by each click on the
     * rooms field.
     */
    private var isRoomsVisible: Boolean = false

    /**
     * Used to seed the widgets and the date picker. The view model receives it as its filterModel.
     */
    private lateinit var filterData: InstitutionDepositFilterModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        // With no argument under ARG_FILTERS this cast to a non-null type throws, so the fragment
        // has to be created through newInstance.
        filterData = arguments?.get(ARG_FILTERS) as InstitutionDepositFilterModel
        viewModel.filterModel = filterData
        observeOnChildStatusesChanged()
        observeOnRoomsChanged()
        observeOnDatesSelected()
        viewModel.start()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_fragment_deposits_filters, container, false)
        val width = resources.getDimensionPixelSize(R.dimen.popup_width)
        // requestFeature only works before the dialog's content is set, which is why it runs here
        // rather than after the view exists.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // Fixed width from popup_width; the height wraps the content.
        view?.layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogStyle)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (filterData.depositStatuses ?: listOf()).let { depositStatuses ->
            depositStatusesFiltersAdapter = DepositStatusesFiltersAdapter(depositStatuses) { status ->
                viewModel.onDepositStatusSelected(depositStatusesFiltersAdapter.data, status)
            }
        }

        (filterData.rooms ?: listOf()).let { rooms ->
            childRoomsFiltersAdapter = ChildRoomsFiltersAdapter(rooms) { room ->
                viewModel.onRoomSelected(childRoomsFiltersAdapter.data, room)
            }
        }

        // Cancel clears both name fields and the selections, then calls filter(). The cleared
        // model is therefore delivered to the callback: cancel resets and applies rather than
        // discarding the edits.
        requireView().findViewById<MaterialButton>(R.id.cancel_button).setOnClickListener {
            requireView().findViewById<FormFieldWidget>(R.id.child_name_edit_text).setText("")
            requireView().findViewById<FormFieldWidget>(R.id.payer_name_edit_text).setText("")
            // Both adapters are lateinit. A null filterData.depositStatuses or filterData.rooms is
            // replaced by an empty list, so both are always assigned before clearing, binding the
            // recycler views or the observers use them.
            viewModel.onClearSelected(depositStatusesFiltersAdapter.data, childRoomsFiltersAdapter.data)
            filter()
        }

        requireView().findViewById<RecyclerView>(R.id.statuses_recycler_view).apply {
            adapter = depositStatusesFiltersAdapter
            layoutManager = verticalLayoutManager()
            isNestedScrollingEnabled = false
        }

        requireView().findViewById<RecyclerView>(R.id.rooms_recycler_view).apply {
            adapter = childRoomsFiltersAdapter
            layoutManager = verticalLayoutManager()
            isNestedScrollingEnabled = false
        }

        // Each click expands or collapses the room list and rotates the arrow to match.
        requireView().findViewById<TextInputEditText>(R.id.rooms_edit_text).setOnClickListener {
            isRoomsVisible = !isRoomsVisible
            requireView().findViewById<RecyclerView>(R.id.rooms_recycler_view).visible(isRoomsVisible)
            animateArrow()
        }

        requireView().findViewById<MaterialButton>(R.id.filter_btn).setOnClickListener {
            filter()
        }

        requireView().findViewById<TextInputEditText>(R.id.deposit_date_edit_text).setOnClickListener {
            showDepositDatePicker()
        }

        // The sorting controls are shown only on non-tablet screens.
        requireView().findViewById<LinearLayout>(R.id.sorting_layout).visible(!isTablet())

        requireView().findViewById<RelativeLayout>(R.id.sorting_field_layout).visible(!isTablet())

        requireView().findViewById<TextInputEditText>(R.id.sorting_edit_text).setOnClickListener {
            // The chosen order goes to the view model only; this listener does not update the
            // sorting text field.
            it.showSelectPopUp(
                options = filterData.orderOptions
            ) { _, order, _ ->
                viewModel.onSortingTypeSelected(order)
            }
        }

        requireView().findViewById<TextInputEditText>(R.id.sorting_edit_text)
                .setText(filterData.selectedOrderOption?.name)

        // Shows the selected rooms from the model's list, joined with commas, for example "A, B".
        requireView().findViewById<TextInputEditText>(R.id.rooms_edit_text)
                .setText(viewModel.getSelectedRooms(filterData.rooms ?: listOf()).toCommaSeparated())

        requireView().findViewById<FormFieldWidget>(R.id.child_name_edit_text)
                .setText(filterData.childName ?: "")

        requireView().findViewById<FormFieldWidget>(R.id.payer_name_edit_text)
                .setText(filterData.payerName ?: "")

        // capitalize changes only the first character, so "filter" becomes "Filter".
        requireView().findViewById<MaterialButton>(R.id.filter_btn)
                .text = getString(R.string.filter).capitalize()

        requireView().findViewById<TextView>(R.id.filter_title_text_view)
                .text = getString(R.string.filter).capitalize()

        // The switch is set from the model before subscribing. checkedChanges emits the current
        // state on subscribe, so setSortingType is called at once with this value.
        requireView().findViewById<SwitchCompat>(R.id.sorting_switch).isChecked =
                viewModel.isDescending()

        requireView().findViewById<SwitchCompat>(R.id.sorting_switch)
                .checkedChanges().subscribe { viewModel.setSortingType(it) }
    }

    /**
     * The name fields reach the model only here, so typed names take effect only when this runs.
     */
    private fun filter() {
        viewModel.filterModel.payerName = requireView().findViewById<FormFieldWidget>(R.id.payer_name_edit_text).text
        viewModel.filterModel.childName = requireView().findViewById<FormFieldWidget>(R.id.child_name_edit_text).text
        onFiltersSelected.invoke(viewModel.filterModel)
        dismiss()
    }

    private fun showDepositDatePicker() {
        RangeDatePickerDialog.newInstance(
            filterData.depositStartDate,
            filterData.depositEndDate
        ).apply {
            // The picker is seeded from filterData's dates. Its result is written into
            // filterModel, and getDepositDates then makes the view model emit on
            // notifyDepositDates, which observeOnDatesSelected shows in the date field.
            setOnDatesSelected { startDate, endDate ->
                viewModel.filterModel.depositStartDate = startDate
                viewModel.filterModel.depositEndDate = endDate
                viewModel.getDepositDates()
            }
        }.show(childFragmentManager, "DepositDatePicker")
    }

    /**
     * 90 degrees while the rooms list is expanded, 0 while it is collapsed.
     */
    private fun animateArrow() {
        requireView().findViewById<ImageView>(R.id.arrow_image_view)
                .rotation = if (isRoomsVisible) 90f else 0f
    }

    private fun observeOnChildStatusesChanged() {
        // Each emission redraws the whole status list.
        viewModel.notifyDepositStatusChanged.observe(this) {
            depositStatusesFiltersAdapter.notifyDataSetChanged()
        }
    }

    private fun observeOnRoomsChanged() {
        // Each emission redraws the room list and replaces the rooms field text with the emitted
        // names, joined with commas.
        viewModel.notifyRoomsChanged.observe(this) { rooms ->
            childRoomsFiltersAdapter.notifyDataSetChanged()
            requireView().findViewById<TextInputEditText>(R.id.rooms_edit_text).setText(rooms.toCommaSeparated())
        }
    }

    private fun observeOnDatesSelected() {
        // The emitted value is shown in the date field as is.
        viewModel.notifyDepositDates.observe(this) { date ->
            requireView().findViewById<TextInputEditText>(R.id.deposit_date_edit_text).setText(date)
        }
    }

    /**
     * The callback receives filterModel each time filter() runs, which happens from both the
     * filter and cancel buttons.
     */
    fun setOnFiltersSelected(onFiltersSelected: (filter: InstitutionDepositFilterModel?) -> Unit) {
        this.onFiltersSelected = onFiltersSelected
    }
}
