/*
 * Shows a dialog for recording a meal status for each child of a class, one meal tab at a time,
 * and submitting the result. The children come in through the fragment arguments and are handed to
 * the view model. From then on the view model drives the screen through observables subscribed in
 * onResume: the meal list builds the tabs and the per-child report rows, and item or list updates
 * refresh the adapter. Group-action updates restyle the select-all labels, and a successful report
 * shows a snackbar and closes the dialog. User actions flow back to the view model: status clicks,
 * tab selection, select-all toggles and submit. Phones page through one child at a time
 * horizontally, while two-pane layouts show a vertical list with four select-all toggles.
 */
package eu.soldebex.android.app.status.meal.presentation

import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding2.view.clicks
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.InstituteMeal

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.extensions.color
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.isTwoPaneLayout
import eu.soldebex.android.app.common.presentation.extensions.onTabSelected
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.TabView
import eu.soldebex.android.app.status.meal.ReportChildrenMealViewModel

import io.reactivex.rxkotlin.subscribeBy

import org.kodein.di.generic.factory

/**
 * Acts as the adapter's StatusInterface, so status taps in either adapter variant come back here
 * and are passed on to the view model.
 */
class ReportChildrenMealDialog : BaseDialogFragment(),
        BaseReportMealChildrenAdapter.StatusInterface {

    /**
     * Only the position is passed on; the view model changes its own row data and reports the
     * position back through getUpdateChildItemStatus, which redraws that row.
     */
    override fun onStatusClicked(statusType: Int, classChild: ClassChild, adapterPosition: Int) {
        viewModel.toggleChildStatus(statusType, adapterPosition)
    }

    override fun getBaseViewModel(): BaseViewModel = viewModel

    /**
     * Created in onCreate from the hosting activity, so every later lifecycle method relies on
     * onCreate having run first.
     */
    private lateinit var viewModel: ReportChildrenMealViewModel

    /**
     * Kodein factory that builds the view model from the activity; the activity must be a
     * BaseActivity, or the cast in onCreate fails.
     */
    private val viewModelProvider: (BaseActivity) -> ReportChildrenMealViewModel by factory()

    /**
     * Filled from the view model when the recycler view is set up, and reused when building the
     * per-meal report rows and the child counter.
     */
    private var childrenList = listOf<ClassChild>()

    /**
     * Meal tabs as id and name pairs, cleared and rebuilt from each meal list the view model
     * emits.
     */
    private val tabsList: ArrayList<TabView> = ArrayList()

    private lateinit var childrenAdapter: BaseReportMealChildrenAdapter

    /**
     * Mirrors the last value given to setLoadingIndicatorVisible.
     */
    var isLoadingVisible: Boolean = false

    /**
     * Set back to true in each onCreate and cleared after the first onResume, so viewModel.start
     * runs once per creation and not on later resumes.
     */
    private var firstLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the list stored by newInstance under the same key; with no arguments the view
        // model gets an empty list.
        val children = arguments?.getParcelableArrayList<ClassChild>(ARG_CHILDREN_LIST) ?: ArrayList()
        viewModel = viewModelProvider(activity as BaseActivity)
        viewModel.setChildrenListDate(children)
        firstLoad = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_class_report_children_meal, container, false)
        // The inflated root gets a fixed pixel width from resources and wraps its content in
        // height, and the window background is made transparent so only the layout's own
        // background shows.
        val width = resources.getDimensionPixelSize(R.dimen.report_dialog_width)
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        view?.layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogStyle)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /**
     * Runs after the view exists, because every lookup here goes through requireView; the recycler
     * view is set up first so that childrenList is filled before the counter reads its size.
     */
    private fun initViews() {
        initChildrenRecylerView()
        // Shows the total, for example "12" for twelve children, with the current-child counter
        // starting at "1".
        requireView().findViewById<TextView>(R.id.children_count).text = childrenList.size.toString()
        requireView().findViewById<TextView>(R.id.current_child).text = "1"
        // Submit asks the view model to send the report; the result comes back through
        // reportChildrenMealSuccessObservable.
        requireView().findViewById<MaterialButton>(R.id.submit_button).clicks().subscribe { viewModel.reportChildrenMealsList() }
        requireView().findViewById<MaterialButton>(R.id.cancel_button).clicks().subscribe { dialog?.dismiss() }

        // The select-all toggles are only wired in the two-pane layout; they start underlined,
        // which matches the unselected style from getTextPaintFlag.
        if(activity?.isTwoPaneLayout() == true){
            requireView().findViewById<TextView>(R.id.full_select_all).paintFlags = Paint.UNDERLINE_TEXT_FLAG
            requireView().findViewById<TextView>(R.id.half_select_all).paintFlags = Paint.UNDERLINE_TEXT_FLAG
            requireView().findViewById<TextView>(R.id.some_select_all).paintFlags = Paint.UNDERLINE_TEXT_FLAG
            requireView().findViewById<TextView>(R.id.none_select_all).paintFlags = Paint.UNDERLINE_TEXT_FLAG

            // Each label passes its group index (full 0, half 1, some 2, none 3) and whether it
            // currently reads as remove_all. For example, tapping "half" while it shows the
            // remove_all text calls groupedActionClicked(1, true); otherwise it passes false.
            requireView().findViewById<TextView>(R.id.full_select_all).clicks()
                    .subscribe {
                        viewModel.groupedActionClicked(0, requireView().findViewById<TextView>(R.id.full_select_all).text == getString(R.string.remove_all));
                    }
            requireView().findViewById<TextView>(R.id.half_select_all).clicks()
                    .subscribe {
                        viewModel.groupedActionClicked(1, requireView().findViewById<TextView>(R.id.half_select_all).text == getString(R.string.remove_all));
                    }
            requireView().findViewById<TextView>(R.id.some_select_all).clicks()
                    .subscribe {
                        viewModel.groupedActionClicked(2, requireView().findViewById<TextView>(R.id.some_select_all).text == getString(R.string.remove_all));
                    }
            requireView().findViewById<TextView>(R.id.none_select_all).clicks()
                    .subscribe {
                        viewModel.groupedActionClicked(3, requireView().findViewById<TextView>(R.id.none_select_all).text == getString(R.string.remove_all));
                    }
        }
    }

    /**
     * Rebuilds the TabLayout from tabsList; it is called after every meal list update, so old tabs
     * are removed first.
     */
    private fun initTabsView() {
        requireView().findViewById<TabLayout>(R.id.tabs_layout).removeAllTabs()
        val tabView = requireView().findViewById<TabLayout>(R.id.tabs_layout)
        // Only the first tab is added in the selected state, because the flag is cleared after the
        // first iteration.
        var isCheckedSeleceted = true;
        for (tab in tabsList) {
            Log.d("Tabs", tab.name + "   " + tab.id)
            tabView.addTab(tabView.newTab().setText(tab.name).setTag(tab.id), isCheckedSeleceted);
            if(isCheckedSeleceted)
                isCheckedSeleceted = false;
        }

        // The listener is attached after the tabs are added, so the first tab's initial selection
        // happens before it. Later selections pass the tab's id tag to loadMealItems.
        tabView.onTabSelected {
            val tabType = it.tag as Int;
            val tabName = it.text;
            val index = it.position;
            Log.d("Tab Selected", "$tabType  $tabName   $index" )
            onTabSelected(it.tag as Int)
        }
    }

    /**
     * Picks the adapter and layout manager by layout. Both adapters share this fragment as the
     * status callback and start with an empty report list, which subscribeReportItems fills later.
     */
    private fun initChildrenRecylerView() {
        childrenList = viewModel.getChildrenList();

        if(activity?.isTwoPaneLayout() == true){
            childrenAdapter = ReportMealChildrenTabletAdapter(
                    childrenList,
                    ArrayList(),
                    this)
        }else{
            // The phone adapter also takes a callback with a zero-based position; it jumps the
            // pager there and shows the one-based number, so position 2 shows "3".
            childrenAdapter = ReportMealChildrenAdapter(
                    childrenList,
                    ArrayList(),
                    this,
                    {
                        requireView().findViewById<RecyclerView>(R.id.children_recycler_view).scrollToPosition(it)
                        requireView().findViewById<TextView>(R.id.current_child).text = (it+1).toString()
                    })
        }

        val mRecyclerView = requireView().findViewById<RecyclerView>(R.id.children_recycler_view);
        mRecyclerView.adapter = childrenAdapter


        // On phones the list pages horizontally, and PagerSnapHelper makes a fling settle on a
        // single child.
        if(activity?.isTwoPaneLayout() != true){
            val snapHelper = PagerSnapHelper()
            snapHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.children_recycler_view))

            mRecyclerView.layoutManager = mRecyclerView.horizontalLayoutManager()
            // The counter is only updated when scrolling stops, so intermediate positions during a
            // swipe are not shown.
            mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)

                    // Once the pager settles, show the snapped child's 1-based position
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val snapView = snapHelper.findSnapView(mRecyclerView.layoutManager);
                        snapView?.let {
                            // Converts the snapped child's zero-based adapter position to the
                            // one-based counter; for example, the fifth child (position 4) shows
                            // "5".
                            val index = mRecyclerView.layoutManager?.getPosition(snapView)?.plus(1)
                            requireView().findViewById<TextView>(R.id.current_child).text = index.toString()
                        }
                    }
                }
            })
        }else{
            mRecyclerView.layoutManager = mRecyclerView.verticalLayoutManager()
        }
    }

    private fun onTabSelected(type: Int) {
        viewModel.loadMealItems(type)
    }

    /**
     * Every observable is subscribed here through addDisposable, before start is called, so the
     * first emissions after start reach the screen.
     */
    override fun onResume() {
        super.onResume()
        subscribeLoadingVisible(viewModel)
        subscribeError(viewModel)
        subscribeInstituteMealSucess()
        subscribeReportChildrenSuccess()
        subscribeValidationError()
        subscribeReportItems(viewModel)
        subscribeChildStatusChanged()
        subscribeAllChildStatusChanged()
        subscribeGroupedActionBtnStatusChanged()
        subscribeNormalizeGroupActionBtn()
        subscribeReprotsListGeneretad(viewModel)
        if (firstLoad) {
            viewModel.start()
        }
        firstLoad = false

    }

    /**
     * Redraws only the row whose position the view model emits after a status toggle.
     */
    private fun subscribeChildStatusChanged() {
        addDisposable(viewModel.getUpdateChildItemStatus()
                .subscribe{
                    childrenAdapter.notifyItemChanged(it)
                })
    }

    /**
     * Restyles all four select-all labels with the single state the view model emits.
     */
    private fun subscribeReprotsListGeneretad(viewModel: ReportChildrenMealViewModel) {
        addDisposable(viewModel.getNormalizeGroupActionButtonsView()
                .subscribe{
                    normalizGroupBtn(it)
                })
    }
    private fun subscribeNormalizeGroupActionBtn() {
        addDisposable(viewModel.getNormalizeGroupActionButtonsView()
                .subscribe{
                    normalizGroupBtn(it)
                })
    }

    /**
     * Applies the same text, colour and underline state to all four labels, and only in the
     * two-pane layout, where the labels are wired.
     */
    private fun normalizGroupBtn(status: Boolean) {
        if(activity?.isTwoPaneLayout() == true){
            requireView().findViewById<TextView>(R.id.full_select_all).text = getGroupActionText(status)
            requireView().findViewById<TextView>(R.id.full_select_all).setTextColor(getGroupActionTextColor(status))
            requireView().findViewById<TextView>(R.id.full_select_all).paintFlags = getTextPaintFlag(status)

            requireView().findViewById<TextView>(R.id.half_select_all).text = getGroupActionText(status)
            requireView().findViewById<TextView>(R.id.half_select_all).setTextColor(getGroupActionTextColor(status))
            requireView().findViewById<TextView>(R.id.half_select_all).paintFlags = getTextPaintFlag(status)

            requireView().findViewById<TextView>(R.id.some_select_all).text = getGroupActionText(status)
            requireView().findViewById<TextView>(R.id.some_select_all).setTextColor(getGroupActionTextColor(status))
            requireView().findViewById<TextView>(R.id.some_select_all).paintFlags = getTextPaintFlag(status)

            requireView().findViewById<TextView>(R.id.none_select_all).text = getGroupActionText(status)
            requireView().findViewById<TextView>(R.id.none_select_all).setTextColor(getGroupActionTextColor(status))
            requireView().findViewById<TextView>(R.id.none_select_all).paintFlags = getTextPaintFlag(status)
        }
    }

    /**
     * Redraws every row, used when the view model changes statuses for many children at once, such
     * as a group action.
     */
    private fun subscribeAllChildStatusChanged() {
        addDisposable(viewModel.getUpdateChildItems()
                .subscribe{
                    childrenAdapter.notifyDataSetChanged()
                })
    }

    /**
     * Each emission pairs a group index (0 to 3) with its new state and restyles just that label.
     */
    private fun subscribeGroupedActionBtnStatusChanged() {
        addDisposable(viewModel.getUpdateGroupedActionButton()
                .subscribe{
                    updateGroupActionBtnStatuss(it.first, it.second)
                })
    }

    /**
     * Uses the same index mapping as the click handlers in initViews; indices outside 0 to 3 are
     * ignored.
     */
    private fun updateGroupActionBtnStatuss(type: Int, status: Boolean) {
        if(activity?.isTwoPaneLayout() == true){
            when(type){
                0->{
                    requireView().findViewById<TextView>(R.id.full_select_all).text = getGroupActionText(status)
                    requireView().findViewById<TextView>(R.id.full_select_all).setTextColor(getGroupActionTextColor(status))
                    requireView().findViewById<TextView>(R.id.full_select_all).paintFlags = getTextPaintFlag(status)
                }
                1->{
                    requireView().findViewById<TextView>(R.id.half_select_all).text = getGroupActionText(status)
                    requireView().findViewById<TextView>(R.id.half_select_all).setTextColor(getGroupActionTextColor(status))
                    requireView().findViewById<TextView>(R.id.half_select_all).paintFlags = getTextPaintFlag(status)
                }
                2->{
                    requireView().findViewById<TextView>(R.id.some_select_all).text = getGroupActionText(status)
                    requireView().findViewById<TextView>(R.id.some_select_all).setTextColor(getGroupActionTextColor(status))
                    requireView().findViewById<TextView>(R.id.some_select_all).paintFlags = getTextPaintFlag(status)
                }
                3->{
                    requireView().findViewById<TextView>(R.id.none_select_all).text = getGroupActionText(status)
                    requireView().findViewById<TextView>(R.id.none_select_all).setTextColor(getGroupActionTextColor(status))
                    requireView().findViewById<TextView>(R.id.none_select_all).paintFlags = getTextPaintFlag(status)
                }
            }
        }

    }

    /**
     * Assigning paintFlags replaces all of the view's flags, so the active state drops the
     * underline and the inactive state sets only the underline.
     */
    private fun getTextPaintFlag(status: Boolean): Int {
        return if(status){
            Paint.LINEAR_TEXT_FLAG;
        }else{
            Paint.UNDERLINE_TEXT_FLAG;
        }
    }

    /**
     * Red marks the active remove-all state and blue the select-all state; with no attached
     * context the colour falls back to 0.
     */
    private fun getGroupActionTextColor(status: Boolean): Int {
        return if(status){
            context?.color(R.color.redRegular) ?: 0;
        }else{
            context?.color(R.color.blueRegular) ?: 0;
        }
    }

    /**
     * The text returned here is what the click handlers compare against remove_all, so the label
     * text doubles as the toggle state.
     */
    private fun getGroupActionText(status: Boolean): String {
        return if(status){
            getString(R.string.remove_all);
        }else{
            getString(R.string.select_all);
        }
    }

    /**
     * Hands each new set of report rows to whichever adapter is in use.
     */
    private fun subscribeReportItems(viewModel: ReportChildrenMealViewModel) {
        addDisposable(viewModel.reportItemsObservable
                .subscribe{
                    childrenAdapter.updateReportDate(it);
                })
    }

    private fun subscribeValidationError() {
    }

    /**
     * The meal list from the view model triggers both the tab rebuild and the per-child report
     * rows.
     */
    private fun subscribeInstituteMealSucess() {
        addDisposable(viewModel.instituteMealSuccessObservable
                .subscribeBy {
                    updateMealTabs(it)
                })
    }

    /**
     * With a null list, tabsList is emptied and no report rows are built, but the TabLayout is
     * still rebuilt, which leaves it without tabs.
     */
    private fun updateMealTabs(instituteMeals: List<InstituteMeal>?) {
        tabsList.clear()
        if(instituteMeals != null){
            for(tab in instituteMeals){
                // Uses a non-null assertion on the meal name, so a meal with a null name throws
                // here.
                tabsList.add(TabView(tab.id,tab.name!!))
            }
            // Report rows are built from the same meal list and the children loaded when the
            // recycler view was set up.
            buildChildReportList(instituteMeals)
        }
        initTabsView()
    }

    private fun buildChildReportList(mealLists: List<InstituteMeal>) {
        viewModel.buildChildReportList(mealLists, childrenList)
    }

    /**
     * Needs the view to exist, since it looks up the indicator through requireView.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        isLoadingVisible = visible
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)

    }


    private fun subscribeReportChildrenSuccess() {
        addDisposable(viewModel.reportChildrenSuccessObservable
                .subscribe { message ->
                    onReportChildrenSuccess(message)
                })
    }

    /**
     * Shows the view model's message on the activity rather than on the dialog, so it stays
     * visible after the dismiss that follows.
     */
    private fun onReportChildrenSuccess(message: String) {
        activity?.showSnackbar(message)
        dialog?.dismiss()
    }

    companion object {
        private const val ARG_CHILDREN_LIST = "children_list"

        /**
         * Stores the children under the same key that onCreate reads back as a parcelable list.
         */
        fun newInstance(childrenList: List<ClassChild>) =
                ReportChildrenMealDialog().apply {
                    setArgs(ARG_CHILDREN_LIST to childrenList)
                }
    }
}
