/*
 * Shows an editing screen for one child's charges and pushes all user input to
 * ManageChargesViewModel, which answers only through LiveData that the fragment observes. onCreate
 * reads the child id and charges model from the arguments, registers every observer, gives the
 * view model two copies of the model and then calls start. initView builds the lists and wires
 * taps, search and save to view-model calls. Back and up presses never leave directly: the
 * notifyNavigateBack observer either pops the back stack or asks the user to confirm discarding
 * changes.
 */
package eu.soldebex.android.app.billing.charges.add

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.soldebex.domain.entities.ChildChargesModel
import eu.soldebex.android.app.R
import eu.soldebex.android.app.billing.charges.list.ChargesDayItemsAdapter
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.showDatePicker
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.FormFieldWidget
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import org.kodein.di.Factory
import org.kodein.di.TT
import org.kodein.di.TypeReference

class ManageChargesFragment : BaseFragment() {
    private lateinit var chargesAdapter: ManageChargesAdapter
    /**
     * Starts empty and is refilled whole from notInvoicedChargesLiveData.
     */
    private var notInvoicedChargesItemsAdapter = ChargesDayItemsAdapter(mutableListOf())
    /**
     * The lambda reads the lateinit viewModel only when a discount is tapped, which is after
     * onCreate has assigned it.
     */
    private var discountsAdapter: DiscountsMultiSelectAdapter =
        DiscountsMultiSelectAdapter(mutableListOf()) { planDiscountView, position ->
            viewModel.onDiscountSelected(planDiscountView, position)
        }

    /**
     * Flipped on each tap of the discounts field and used as the visibility of the discounts list.
     */
    private var isDiscountsVisible = false

    /**
     * Kodein factory that builds the view model from this fragment; it is invoked once, in
     * onCreate.
     */
    private val viewModelProvider: (BaseFragment) -> ManageChargesViewModel by Factory(
        TT(object : TypeReference<BaseFragment>() {}),
        TT(object : TypeReference<ManageChargesViewModel>() {}),
        null
    )
    private lateinit var viewModel: ManageChargesViewModel

    /**
     * Reading this before onCreate assigns viewModel throws, because the property is lateinit.
     */
    override fun getBaseViewModel(): BaseViewModel? = viewModel

    /**
     * Called after a successful save, just before the back stack is popped; does nothing unless
     * the host replaces it.
     */
    var onNewChargesAdded: () -> Unit = {}

    override fun getLayoutResId(): Int = R.layout.fragment_manage_charges

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing argument gives an empty id rather than null.
        val childID = arguments?.getString(ARG_CHILD_ID).orEmpty()
        // The cast is to a non-null type, so a fragment built without this argument fails here.
        val chargesModel = arguments?.get(ARG_CHARGES_MODEL) as ChildChargesModel
        // Must come before the observers and the childId assignment, which all dereference
        // viewModel.
        viewModel = viewModelProvider(this)

        viewModel.childId = childID

        // Observers are registered before start so that values it posts reach the views; the
        // fragment is the lifecycle owner, so they stop when it is destroyed.
        observeOnChargesLoaded()
        observeOnItemChanged()
        observeOnSummaryLoaded()
        observeOnDateSelected()
        observeOnDiscountsSelected()
        observeOnDiscountsLoaded()
        observeOnDiscountChanged()
        observeToShowPricingGroup()
        observeOnAddingChargingSuccess()
        observeOnConflictExist()
        observeOnDataChanged()
        observeNavigateBack()
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)

        // Two separate instances are filled from the same argument: one is the working model, the
        // other keeps the starting state.
        viewModel.childChargesModel = ChildChargesModel().copy(chargesModel)
        viewModel.previousChargesModel = ChildChargesModel().copy(chargesModel)

        viewModel.start()

    }

    override fun initView(view: View) {
        super.initView(view)

        // Observers registered in onCreate use this lateinit adapter, so it must exist before any
        // charges value is delivered.
        chargesAdapter = ManageChargesAdapter(mutableListOf(), { charge, pos ->
            viewModel.onPlusClicked(charge, pos)
        }, { charge, pos ->
            viewModel.onMinusClicked(charge, pos)
        }, { charge, pos ->
            viewModel.onItemClicked(charge, pos)
        })

        requireView().findViewById<RecyclerView>(R.id.charges_recycler_view).apply {
            // Tablets get a two-column grid; phones get a single horizontal row.
            layoutManager =
                if (isTablet()) {
                    GridLayoutManager(context, 2)
                } else {
                    horizontalLayoutManager()
                }
            adapter = chargesAdapter
        }

        requireView().findViewById<RecyclerView>(R.id.not_invoiced_charges_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = notInvoicedChargesItemsAdapter
        }

        requireView().findViewById<RecyclerView>(R.id.discounts_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = discountsAdapter
        }

        // Shows or hides the discounts list without asking the view model.
        requireView().findViewById<TextInputEditText>(R.id.discounts_edit_text).setOnClickListener {
            isDiscountsVisible = !isDiscountsVisible
            requireView().findViewById<RecyclerView>(R.id.discounts_recycler_view).visible(isDiscountsVisible)
        }

        // The pick is only stored on the view model; this field's text is written in the
        // showPricingGroup observer.
        requireView().findViewById<TextInputEditText>(R.id.pricing_group_edit_text).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.price_group_layout)
                .showSelectPopUp(
                    options = viewModel.pricingGroupList,
                    showSearch = true
                ) { _, selectedItem, _ ->
                    viewModel.selectedPricingGroup = selectedItem
                }

        }

        requireView().findViewById<TextInputEditText>(R.id.date_edit_text).setOnClickListener {
            // The picker opens at the current dateMillis; the formatted text returns through
            // dateLiveData.
            showDatePicker(date = viewModel.dateMillis) { _, _, _, dateMillis ->
                viewModel.onDateSelected(dateMillis)
            }
        }

        requireView().findViewById<MaterialButton>(R.id.save_btn).setOnClickListener {
            viewModel.onSaveClicked()
        }

        // Every text change starts a new search.
        requireView().findViewById<FormFieldWidget>(R.id.search_edit_text).onTextChanged = {
            viewModel.search(it)
        }

        requireView().findViewById<Button>(R.id.remove_conflicts_btn).setOnClickListener {
            // Passes the rows the adapter currently shows.
            viewModel.removeAllConflicts(chargesAdapter.data)
        }
    }

    /**
     * Consumes the event; leaving is decided by the notifyNavigateBack observer.
     */
    override fun onUpClick(): Boolean {
        viewModel.checkDifference()
        return true
    }

    /**
     * Same as onUpClick, so system back and toolbar up behave the same.
     */
    override fun onBackButtonPressed(): Boolean {
        viewModel.checkDifference()
        return true
    }

    private fun observeOnChargesLoaded() {
        viewModel.chargesLiveData.observe(this) {
            chargesAdapter.setNewData(it)
        }
    }

    private fun observeOnItemChanged() {
        viewModel.itemChangedLiveData.observe(this) {
            // The value is a row index and must be valid in the adapter's current list.
            chargesAdapter.notifyItemChanged(it)
        }
    }

    private fun observeOnSummaryLoaded() {
        viewModel.notInvoicedChargesLiveData.observe(this) {
            notInvoicedChargesItemsAdapter.setNewData(it)
        }
    }

    private fun observeOnDateSelected() {
        viewModel.dateLiveData.observe(this) {
            requireView().findViewById<TextInputEditText>(R.id.date_edit_text).setText(it)
        }
    }

    private fun observeOnDiscountsSelected() {
        viewModel.selectedDiscountsLiveData.observe(this) {
            requireView().findViewById<TextInputEditText>(R.id.discounts_edit_text).setText(it)
            // Refreshes every row, since selecting one discount can change how others look.
            discountsAdapter.notifyDataSetChanged()
        }
    }

    private fun observeOnDiscountsLoaded() {
        viewModel.discountsLiveData.observe(this) {
            discountsAdapter.setNewData(it)
            // The section appears only with two or more discounts; a list of 0 or 1 hides it.
            requireView().findViewById<LinearLayout>(R.id.discount_layout).visible(it.size > 1)
        }
    }

    private fun observeOnDiscountChanged() {
        viewModel.discountItemChanged.observe(this) {
            discountsAdapter.notifyItemChanged(it)
        }
    }

    private fun observeToShowPricingGroup() {
        viewModel.showPricingGroup.observe(this) { showPricingGroup ->
            requireView().findViewById<LinearLayout>(R.id.price_group_layout)
                .visible(showPricingGroup)
            // The separator follows the pricing group's visibility.
            requireView().findViewById<View>(R.id.separator_2).visible(showPricingGroup)
            // A null selection or name clears the field.
            requireView().findViewById<TextInputEditText>(R.id.pricing_group_edit_text)
                .setText(viewModel.selectedPricingGroup?.name)
        }
    }

    private fun observeOnAddingChargingSuccess() {
        // The host callback runs first, then the back stack is popped.
        viewModel.onAddingChargesSuccess.observe(this) {
            onNewChargesAdded()
            (activity as BaseActivity).navigationManager?.navigateBackStack(activity as BaseActivity)
        }
    }

    private fun observeOnConflictExist() {
        viewModel.notifyConflict.observe(this) {
            // The conflicts alert stays shown while the value is true.
            requireView().findViewById<LinearLayout>(R.id.alert_layout).visible(it)
        }
    }

    private fun observeOnDataChanged() {
        viewModel.notifyDataChangedLiveData.observe(this) {
            chargesAdapter.notifyDataSetChanged()
        }
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        // Keeps the base behaviour and also drives this screen's own indicator.
        super.setLoadingIndicatorVisible(visible)
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view)
            .setLoading(visible)
    }

    override fun showError(error: String) {
        errorDialog(error)
    }

    private fun observeNavigateBack() {
        // true leaves at once; false asks before discarding changes.
        viewModel.notifyNavigateBack.observe(this) { shouldNavigateBack ->
            if (shouldNavigateBack) {
                navigateBack()
            } else {
                showConfirmationDialog()
            }
        }
    }

    /**
     * Throws if the host is not a BaseActivity; a null navigationManager means nothing happens.
     */
    private fun navigateBack() {
        (activity as BaseActivity).navigationManager?.navigateBackStack(activity as BaseActivity)
    }


    private fun showConfirmationDialog() {
        // Only confirming pops the back stack; dismissing keeps the screen open.
        with(getString(R.string.discarded_confirmation_msg)) {
            ConfirmDialog.newInstance(
                message = this,
                onConfirmListener = { navigateBack() }
            ).show(childFragmentManager, "confirm_dialog")
        }
    }

    companion object {
        private const val ARG_CHILD_ID = "arg_child_id"
        private const val ARG_CHARGES_MODEL = "arg_child_charges_model"
        /**
         * Stores both values under the private keys that onCreate reads back, so this is the way
         * to supply the required arguments.
         */
        fun newInstance(childID: String, childChargesModel: ChildChargesModel): ManageChargesFragment {
            val fragment = ManageChargesFragment()
            fragment.setArgs(
                ARG_CHILD_ID to childID,
                ARG_CHARGES_MODEL to childChargesModel
            )
            return fragment
        }
    }
}
