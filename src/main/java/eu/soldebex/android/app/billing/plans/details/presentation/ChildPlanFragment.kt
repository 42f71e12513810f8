/*
 * Shows one child's plan. The child's avatar, name and age line come from the fragment arguments,
 * and the plan data arrives through two LiveData streams of ChildPlanViewModel. onCreate reads the
 * arguments, builds the view model, attaches the loading and error observers and asks it to load
 * the plan. initView then wires the four recycler views to their adapters and only after that
 * subscribes to the plan streams. Each plan value refills the adapters and shows or hides the
 * charges and packages sections.
 */
package eu.soldebex.android.app.billing.plans.details.presentation

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.billing.charges.list.ChargesItemsAdapter
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.horizontalFlexboxLayout
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.verticalDivider
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.extensions.gone
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.InvoiceSummaryView
import eu.soldebex.android.app.entities.PlanInvoiceSummaryView
import eu.soldebex.android.app.entities.PlanView
import org.kodein.di.generic.factory

class ChildPlanFragment : BaseFragment() {
    /**
     * Kodein factory that turns this fragment into its view model; it is invoked once, in
     * onCreate.
     */
    private val viewModelProvider: (Fragment) -> ChildPlanViewModel by factory()
    /**
     * Assigned in onCreate; getBaseViewModel reads it, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: ChildPlanViewModel

    private var child: ChildModelView? = null
    /**
     * Falls back to an empty string when the argument is missing, and is passed to loadPlan
     * unchanged.
     */
    private var planId = ""

    companion object {
        private const val ARG_CHILD = "child_id"
        private const val ARG_PLAN_ID = "plan_id"

        /**
         * Passes child and planId to setArgs under the same keys that onCreate reads back from
         * arguments.
         */
        fun newInstance(child: ChildModelView, planId: String): ChildPlanFragment = ChildPlanFragment().apply {
            setArgs(
                ARG_CHILD to child,
                ARG_PLAN_ID to planId
            )
        }
    }

    /**
     * The lazy adapters belong to the fragment instance, not to its view, so a recreated view is
     * attached to the same adapter objects.
     */
    private val detailsAdapter by lazy {
        PlanDetailsAdapter()
    }

    private val packagesAdapter by lazy {
        PlanPackagesAdapter()
    }

    private val daysAdapter by lazy {
        PlanDetailDaysAdapter()
    }

    private val invoiceSummaryAdapter by lazy {
        PlanInvoiceSummaryAdapter()
    }

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getLayoutResId(): Int = R.layout.fragment_child_plan

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when the argument is absent; showChild is then skipped, but loadPlan is still
        // called with null.
        child = arguments?.getParcelable(ARG_CHILD)
        planId = arguments?.getString(ARG_PLAN_ID) ?: ""
        viewModel = viewModelProvider(this)
        // These observers use the fragment itself as owner because viewLifecycleOwner cannot be
        // used before the view exists.
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        // The plan is requested once per fragment instance, not each time a view is created.
        viewModel.loadPlan(child, planId)
    }

    override fun initView(view: View) {
        super.initView(view)
        child?.let {
            showChild(it)
        }

        val detailsRecyclerView = requireView().findViewById<RecyclerView>(R.id.plan_details_recycler_view)
        detailsRecyclerView.layoutManager = detailsRecyclerView.horizontalFlexboxLayout()
        detailsRecyclerView.adapter = detailsAdapter

        val packagesRecyclerView = requireView().findViewById<RecyclerView>(R.id.packages_recycler_view)
        packagesRecyclerView.layoutManager = packagesRecyclerView.horizontalLayoutManager()
        packagesRecyclerView.adapter = packagesAdapter

        val daysRecyclerView = requireView().findViewById<RecyclerView>(R.id.plan_days_recycler_view)
        daysRecyclerView.layoutManager = daysRecyclerView.verticalLayoutManager()
        // Both vertical lists get a divider decoration; the horizontal lists get none.
        daysRecyclerView.addItemDecoration(daysRecyclerView.verticalDivider())
        daysRecyclerView.adapter = daysAdapter

        val invoiceSummaryRecyclerView = requireView().findViewById<RecyclerView>(R.id.invoice_summary_recycler_view)
        invoiceSummaryRecyclerView.layoutManager = invoiceSummaryRecyclerView.verticalLayoutManager()
        invoiceSummaryRecyclerView.addItemDecoration(invoiceSummaryRecyclerView.verticalDivider())
        invoiceSummaryRecyclerView.adapter = invoiceSummaryAdapter

        // The plan observers are bound to viewLifecycleOwner, so every new view receives the
        // latest values and no value is delivered while no view exists.
        observePlan(viewModel, viewLifecycleOwner)
        observePlanInvoiceSummary(viewModel, viewLifecycleOwner)
    }

    /**
     * Hides the scroll content while loading and shows it again afterwards, so the indicator and
     * the content are never visible together.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
        requireView()
            .findViewById<NestedScrollView>(R.id.plan_nested_scroll_view)
            .visible(!visible)
    }

    private fun observePlan(viewModel: ChildPlanViewModel, owner: LifecycleOwner) {
        viewModel.planLiveData.observe(owner, Observer {
                showPlan(it)
        })
    }

    private fun observePlanInvoiceSummary(viewModel: ChildPlanViewModel, owner: LifecycleOwner) {
        viewModel.planInvoiceSummaryLiveData.observe(owner, Observer {
            showPlanInvoiceSummary(it)
        })
    }

    private fun showChild(child: ChildModelView) {
        // The same placeholder drawable is passed for both drawable parameters, together with the
        // size string.
        requireView().findViewById<ImageView>(R.id.child_avatar_image_view).loadCircleCroppedImage(
            child.photo,
            R.drawable.ic_child_placeholder_large,
            R.drawable.ic_child_placeholder_large,
            "150x150"
        )
        requireView().findViewById<TextView>(R.id.child_name_text_view).text = child.fullName
        // For example, age 7 and class name A give "7 | A".
        requireView().findViewById<TextView>(R.id.child_age_and_class_text_view).text =
            "${child.age} | ${child.classModel?.name}"
    }

    private fun showPlan(plan: PlanView) {
        detailsAdapter.setNewData(plan.details)
        // The charges list is configured here, not in initView, and gets a fresh
        // ChargesItemsAdapter on every emission, unlike the other lists, whose adapters are
        // reused. Three charges give a label such as "Charges (3)".
        if (plan.hasCharges()) {
            requireView().findViewById<TextView>(R.id.charges_label_text_view).text =
                "${getString(R.string.charges)} (${plan.chargesCount()})"
            val chargesRecyclerView = requireView().findViewById<RecyclerView>(R.id.charges_recycler_view)
            chargesRecyclerView.layoutManager = chargesRecyclerView.horizontalLayoutManager()
            // toMutableList copies the charges, so the adapter works on its own list rather than
            // on plan.charges.
            chargesRecyclerView.adapter = ChargesItemsAdapter(plan.charges.toMutableList())

            // The label, the list and their divider are shown or hidden together, so no empty
            // header or stray divider is left behind.
            requireView().findViewById<TextView>(R.id.charges_label_text_view).visible()
            requireView().findViewById<RecyclerView>(R.id.charges_recycler_view).visible()
            requireView().findViewById<View>(R.id.line_divider_1).visible()
        } else {
            requireView().findViewById<TextView>(R.id.charges_label_text_view).gone()
            requireView().findViewById<RecyclerView>(R.id.charges_recycler_view).gone()
            requireView().findViewById<View>(R.id.line_divider_1).gone()
        }
        // When there are no packages, the section is only hidden; packagesAdapter keeps whatever
        // data it last received.
        if (plan.hasPackages()) {
            requireView().findViewById<TextView>(R.id.packages_label_text_view).text =
                "${getString(R.string.packages)} (${plan.packagesCount()})"
            packagesAdapter.setNewData(plan.packages)
            requireView().findViewById<TextView>(R.id.packages_label_text_view).visible()
            requireView().findViewById<RecyclerView>(R.id.packages_recycler_view).visible()
            requireView().findViewById<View>(R.id.line_divider_2).visible()
        } else {
            requireView().findViewById<TextView>(R.id.packages_label_text_view).gone()
            requireView().findViewById<RecyclerView>(R.id.packages_recycler_view).gone()
            requireView().findViewById<View>(R.id.line_divider_2).gone()
        }
        // A plan with 20 hours shows 20 followed by a space and the selected string.
        requireView().findViewById<TextView>(R.id.number_of_hours_text_view).text =
            "${plan.numberOfHours} ${getString(R.string.selected)}"
        daysAdapter.setNewData(plan.days)
    }

    private fun showPlanInvoiceSummary(summary: PlanInvoiceSummaryView) {
        // Collects at most two rows, the one-time invoice before the recurring one, and skips
        // whichever is null. When both are null the empty list still goes to setNewData.
        val invoiceSummaries = mutableListOf<InvoiceSummaryView>().apply {
            summary.oneTimeInvoice?.let {
                add(it)
            }
            summary.recurringInvoice?.let {
                add(it)
            }
        }
        invoiceSummaryAdapter.setNewData(invoiceSummaries)
    }
}
