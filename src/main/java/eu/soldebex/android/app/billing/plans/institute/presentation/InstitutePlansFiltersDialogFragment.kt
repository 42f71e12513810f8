/*
 * Shows a filter dialog for institute plans. It covers child statuses, plan statuses, calculation
 * methods, rooms, pricing groups and a child name. onCreate reads the starting lists from the
 * fragment arguments and subscribes to the view model's LiveData. onViewCreated builds one adapter
 * per list and sends each item tap to the view model, together with that adapter's current list.
 * The view model answers through its notify LiveData, which redraws the adapters and rewrites the
 * room and pricing summaries. The filter button, or the cancel button after clearing, hands every
 * adapter list and the typed name to the callback set through setOnFiltersSelected, then dismisses
 * the dialog.
 */
package eu.soldebex.android.app.billing.plans.institute.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.FormFieldWidget
import eu.soldebex.android.app.entities.CalculationMethodView
import eu.soldebex.android.app.entities.ChildStatusView
import eu.soldebex.android.app.entities.ClassView
import eu.soldebex.android.app.entities.PlanStatusView
import eu.soldebex.android.app.entities.PricingGroupView
import eu.soldebex.core.domain.lang.toCommaSeparated
import org.kodein.di.generic.factory

class InstitutePlansFiltersDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * Argument keys shared by newInstance, which writes them, and onCreate, which reads them
         * back.
         */
        private const val ARG_CHILD_STATUS = "arg_child_status"
        private const val ARG_PLAN_STATUS = "arg_plan_status"
        private const val ARG_CALCULATION_METHODS = "arg_calculation_methods"
        private const val ARG_ROOMS = "arg_rooms"
        private const val ARG_PRICING_GROUPS = "arg_pricing_groups"
        private const val ARG_CHILD_NAME = "arg_child_name"

        /**
         * onCreate reads these values back as parcelable array lists and the name as a string. The
         * lists and name passed here become the dialog's initial state.
         */
        fun newInstance(
            childStatuses: List<ChildStatusView>,
            planStatuses: List<PlanStatusView>,
            calculationMethods: List<CalculationMethodView>,
            rooms: List<ClassView>,
            pricingGroups: List<PricingGroupView>,
            childName: String
        ): InstitutePlansFiltersDialogFragment {
            return InstitutePlansFiltersDialogFragment().apply {
                setArgs(
                    ARG_CALCULATION_METHODS to calculationMethods,
                    ARG_CHILD_STATUS to childStatuses,
                    ARG_PLAN_STATUS to planStatuses,
                    ARG_ROOMS to rooms,
                    ARG_CHILD_NAME to childName,
                    ARG_PRICING_GROUPS to pricingGroups
                )
            }
        }
    }

    /**
     * Kodein factory that builds the view model from this fragment. onCreate calls it once, before
     * any observer touches viewModel.
     */
    private val viewModelProvider: (BaseDialogFragment) -> InstitutePlansFiltersViewModel by factory()
    private lateinit var viewModel: InstitutePlansFiltersViewModel

    private lateinit var childRoomsFiltersAdapter: ChildRoomsFiltersAdapter
    private lateinit var pricingGroupsFiltersAdapter: PricingGroupsFiltersAdapter
    private lateinit var childStatusesFiltersAdapter: ChildStatusesFiltersAdapter
    private lateinit var calculationMethodFiltersAdapter: CalculationMethodFiltersAdapter
    private lateinit var planStatusesFiltersAdapter: PlanStatusesFiltersAdapter

    /**
     * Defaults to a no-op, so filter() can run and dismiss even if no callback was set.
     */
    private var onFiltersSelected: (
        childStatuses: List<ChildStatusView>,
        planStatuses: List<PlanStatusView>,
        methods: List<CalculationMethodView>,
        rooms: List<ClassView>,
        pricingGroups: List<PricingGroupView>,
        childName: String
    ) -> (Unit) =
        { _, _, _, _, _, _ -> Unit }

    /**
     * Initial data for the adapters, copied from the arguments in onCreate.
     */
    private var childStatuses = listOf<ChildStatusView>()
    private var planStatuses = listOf<PlanStatusView>()
    private var calculationMethods = listOf<CalculationMethodView>()
    private var rooms = listOf<ClassView>()
    private var pricingGroups = listOf<PricingGroupView>()
    /**
     * Expand flags for the rooms and pricing group lists. Both start collapsed, and each tap on
     * the matching field flips its flag.
     */
    private var isRoomsVisible = false
    private var isPricingGroupsVisible = false
    private var childName = ""

    override fun getBaseViewModel(): BaseViewModel {
        return viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before the observe calls below, since each one reads LiveData from viewModel.
        viewModel = viewModelProvider(this)
        // A missing argument falls back to an empty list, so that section's adapter starts with no
        // rows.
        childStatuses = arguments?.getParcelableArrayList(ARG_CHILD_STATUS) ?: listOf()
        planStatuses = arguments?.getParcelableArrayList(ARG_PLAN_STATUS) ?: listOf()
        calculationMethods = arguments?.getParcelableArrayList(ARG_CALCULATION_METHODS) ?: listOf()
        rooms = arguments?.getParcelableArrayList(ARG_ROOMS) ?: listOf()
        pricingGroups = arguments?.getParcelableArrayList(ARG_PRICING_GROUPS) ?: listOf()
        childName = arguments?.getString(ARG_CHILD_NAME) as String
        // These subscriptions are tied to the fragment lifecycle, so LiveData delivers values only
        // once the fragment is started. That comes after onViewCreated has created the adapters
        // the observers use. viewModel.start() runs last, after every observer is in place.
        observeOnChildStatusesLoaded()
        observeOnMethodsLoaded()
        observeOnPlanStatusesLoaded()
        observeOnChildStatusesLoaded()
        observeOnRoomsLoaded()
        observeOnChildStatusesChanged()
        observeOnMethodsChanged()
        observeOnPlanStatusesChanged()
        observeOnRoomsChanged()
        observeOnPricingChanged()
        viewModel.start()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_fragment_plans_filters, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each tap passes the adapter's whole current list plus the tapped item, so the view model
        // can update selection across the list. It then signals back through the matching notify
        // LiveData.
        childStatusesFiltersAdapter = ChildStatusesFiltersAdapter(childStatuses) { status ->
            viewModel.onChildStatusSelected(childStatusesFiltersAdapter.data, status)
        }

        calculationMethodFiltersAdapter = CalculationMethodFiltersAdapter(calculationMethods) { method ->
            viewModel.onMethodSelected(calculationMethodFiltersAdapter.data, method)
        }

        planStatusesFiltersAdapter = PlanStatusesFiltersAdapter(planStatuses) { planStatus ->
            viewModel.onPlanStatusSelected(planStatusesFiltersAdapter.data, planStatus)
        }

        childRoomsFiltersAdapter = ChildRoomsFiltersAdapter(rooms) { room ->
            viewModel.onRoomSelected(childRoomsFiltersAdapter.data, room)
        }

        pricingGroupsFiltersAdapter = PricingGroupsFiltersAdapter(pricingGroups) { pricingGroup ->
            viewModel.onPricingGroupSelected(pricingGroupsFiltersAdapter.data, pricingGroup)
        }

        // Empties the name field and asks the view model to clear the selections in all five
        // adapter lists. It then calls filter(), so the cleared state goes to the callback at once
        // and the dialog closes.
        requireView().findViewById<MaterialButton>(R.id.cancel_button).setOnClickListener {
            requireView().findViewById<FormFieldWidget>(R.id.name_edit_text).setText("")
            viewModel.onClearSelected(
                childStatusesFiltersAdapter.data,
                calculationMethodFiltersAdapter.data,
                planStatusesFiltersAdapter.data,
                childRoomsFiltersAdapter.data,
                pricingGroupsFiltersAdapter.data
            )
            filter()
        }

        // Nested scrolling is off for every list, so each RecyclerView does not run its own nested
        // scroll inside the dialog layout.
        requireView().findViewById<RecyclerView>(R.id.statuses_recycler_view).run {
            adapter = childStatusesFiltersAdapter
            layoutManager = verticalLayoutManager()
            isNestedScrollingEnabled = false
        }

        requireView().findViewById<RecyclerView>(R.id.plan_statuses_recycler_view).run {
            adapter = planStatusesFiltersAdapter
            layoutManager = verticalLayoutManager()
            isNestedScrollingEnabled = false
        }

        requireView().findViewById<RecyclerView>(R.id.methods_recycler_view).run {
            adapter = calculationMethodFiltersAdapter
            layoutManager = verticalLayoutManager()
            isNestedScrollingEnabled = false
        }

        requireView().findViewById<RecyclerView>(R.id.rooms_recycler_view).run {
            adapter = childRoomsFiltersAdapter
            layoutManager = verticalLayoutManager()
            isNestedScrollingEnabled = false
        }

        requireView().findViewById<RecyclerView>(R.id.pricing_groups_recycler_view).run {
            adapter = pricingGroupsFiltersAdapter
            layoutManager = verticalLayoutManager()
            isNestedScrollingEnabled = false
        }

        // Flips rooms visibility, shows or hides the rooms list, and rotates its arrow to match
        // the new flag.
        requireView().findViewById<TextInputEditText>(eu.soldebex.android.app.R.id.rooms_edit_text).setOnClickListener {
            isRoomsVisible = !isRoomsVisible
            requireView().findViewById<RecyclerView>(R.id.rooms_recycler_view).visible(isRoomsVisible)
            animateArrow()
        }

        // Same toggle as for rooms, but using the pricing group flag, list and arrow.
        requireView().findViewById<TextInputEditText>(eu.soldebex.android.app.R.id.pricing_groups_edit_text)
            .setOnClickListener {
                isPricingGroupsVisible = !isPricingGroupsVisible
                requireView().findViewById<RecyclerView>(R.id.pricing_groups_recycler_view).visible(
                    isPricingGroupsVisible
                )
                animatePricingGroupArrow()
            }

        requireView().findViewById<MaterialButton>(R.id.filter_btn).setOnClickListener {
            filter()
        }

        // Prefills the summary fields from the initial selection. Rooms come back as a list and
        // are joined with commas, while pricing groups come back as a ready string.
        requireView().findViewById<TextInputEditText>(eu.soldebex.android.app.R.id.rooms_edit_text).setText(
            viewModel.getSelectedRooms(rooms).toCommaSeparated()
        )
        requireView().findViewById<TextInputEditText>(eu.soldebex.android.app.R.id.pricing_groups_edit_text).setText(
            viewModel.getSelectedPricingGroups(pricingGroups)
        )
        // The pricing group section shows only with two or more groups. For example, a size of 1
        // hides the whole layout.
        requireView().findViewById<RelativeLayout>(eu.soldebex.android.app.R.id.pricing_groups_layout)
            .visible(pricingGroups.size > 1)

        requireView().findViewById<FormFieldWidget>(R.id.name_edit_text).setText(childName)

        // The same filter string is capitalized for both the button and the title, so its first
        // letter shows upper case.
        requireView().findViewById<MaterialButton>(R.id.filter_btn).text = getString(R.string.filter).capitalize()
        requireView().findViewById<TextView>(R.id.filter_title_text_view).text = getString(R.string.filter).capitalize()

    }

    /**
     * Sends each adapter's current data list and the name field's text to the callback, in the
     * callback's parameter order. Methods come third, although the adapters are built in a
     * different order.
     */
    private fun filter() {
        onFiltersSelected(
            childStatusesFiltersAdapter.data,
            planStatusesFiltersAdapter.data,
            calculationMethodFiltersAdapter.data,
            childRoomsFiltersAdapter.data,
            pricingGroupsFiltersAdapter.data,
            requireView().findViewById<FormFieldWidget>(R.id.name_edit_text).getText()
        )
        dismiss()
    }

    /**
     * The rooms arrow turns to 90 degrees while the list is expanded and back to 0 when collapsed.
     */
    private fun animateArrow() {
        requireView().findViewById<ImageView>(eu.soldebex.android.app.R.id.arrow_image_view).rotation =
            if (isRoomsVisible) 90f else 0.0f
    }

    /**
     * Same rotation rule as animateArrow, driven by the pricing group flag.
     */
    private fun animatePricingGroupArrow() {
        requireView().findViewById<ImageView>(eu.soldebex.android.app.R.id.arrow_image_view_1).rotation =
            if (isPricingGroupsVisible) 90f else 0.0f
    }

    /**
     * The loaded observers replace an adapter's whole data set with the list the view model emits.
     */
    private fun observeOnChildStatusesLoaded() {
        viewModel.childStatusesLiveData.observe(this) { childStatuses ->
            childStatusesFiltersAdapter.setNewData(childStatuses)
        }
    }

    private fun observeOnPlanStatusesLoaded() {
        viewModel.planStatusesLiveData.observe(this) { planStatuses ->
            planStatusesFiltersAdapter.setNewData(planStatuses)
        }
    }

    private fun observeOnMethodsLoaded() {
        viewModel.methodsLiveData.observe(this) { methods ->
            calculationMethodFiltersAdapter.setNewData(methods)
        }
    }

    private fun observeOnRoomsLoaded() {
        viewModel.roomsLiveData.observe(this) { rooms ->
            childRoomsFiltersAdapter.setNewData(rooms)
        }
    }

    /**
     * The changed observers only redraw, with no new list passed in. They show whatever the
     * adapter's current data already holds.
     */
    private fun observeOnChildStatusesChanged() {
        viewModel.notifyChildStatusChanged.observe(this) {
            childStatusesFiltersAdapter.notifyDataSetChanged()
        }
    }

    private fun observeOnPlanStatusesChanged() {
        viewModel.notifyPlanStatusChanged.observe(this) {
            planStatusesFiltersAdapter.notifyDataSetChanged()
        }
    }

    private fun observeOnMethodsChanged() {
        viewModel.notifyCalculationMethodChanged.observe(this) {
            calculationMethodFiltersAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Besides redrawing, this rewrites the rooms summary from the emitted rooms, joined with
     * commas.
     */
    private fun observeOnRoomsChanged() {
        viewModel.notifyRoomsChanged.observe(this) { rooms ->
            childRoomsFiltersAdapter.notifyDataSetChanged()
            requireView().findViewById<TextInputEditText>(eu.soldebex.android.app.R.id.rooms_edit_text).setText(rooms.toCommaSeparated())
        }
    }

    /**
     * The pricing summary arrives as a finished string and is set as is.
     */
    private fun observeOnPricingChanged() {
        viewModel.notifyPricingGroups.observe(this) { pricing ->
            pricingGroupsFiltersAdapter.notifyDataSetChanged()
            requireView().findViewById<TextInputEditText>(eu.soldebex.android.app.R.id.pricing_groups_edit_text).setText(
                pricing
            )
        }
    }

    /**
     * Replaces the callback that filter() calls. Set it before the user taps filter or cancel, or
     * the result is dropped by the default no-op.
     */
    fun setOnFiltersSelected(
        onFiltersSelected: (
            childStatuses: List<ChildStatusView>,
            planStatuses: List<PlanStatusView>,
            methods: List<CalculationMethodView>,
            rooms: List<ClassView>,
            pricingGroups: List<PricingGroupView>,
            childName: String
        ) -> (Unit)
    ) {
        this.onFiltersSelected = onFiltersSelected
    }

}
