/*
 * A dialog that records toilet and diaper statuses for the class children passed to newInstance.
 * On phones it shows one child per page in a snapping horizontal list with a "current of total"
 * counter. In a two-pane layout it shows a vertical list plus three select-all links, one per
 * status column. The dialog forwards each user action to ReportChildrenToiletDiaperViewModel and
 * redraws from what the view model emits: tabs, report rows, single-row or full refreshes, link
 * states, errors and the submit result. onCreate has to create the view model before the view
 * callbacks use it, and onResume subscribes to every stream before calling viewModel.start().
 */
package eu.soldebex.android.app.status.toiletdiaper.presentation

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
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.color
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.isTwoPaneLayout
import eu.soldebex.android.app.common.presentation.extensions.onTabSelected
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.TabModelView
import io.reactivex.rxkotlin.subscribeBy
import org.jetbrains.anko.textColor
import org.kodein.di.generic.factory

/**
 * Acts as the adapter's StatusInterface, so status taps inside a row come back here through
 * onStatusClicked.
 */
class ReportChildrenToiletDiaperDialog : BaseDialogFragment(), BaseReportToiletDiaperChildrenAdapter.StatusInterface {
    /**
     * Filled in onCreate from the fragment arguments and empty when none were given; its size is
     * the counter's total, and it is handed to both the adapter and the view model.
     */
    private var childrenList: List<ClassChild> = emptyList()
    private lateinit var childrenAdapter: BaseReportToiletDiaperChildrenAdapter
    /**
     * Holds the last value passed to setLoadingIndicatorVisible.
     */
    var isLoadingVisible = false
    private lateinit var viewModel: ReportChildrenToiletDiaperViewModel

    /**
     * The factory is keyed by BaseActivity, and onCreate casts the host activity to that type, so
     * the dialog must be hosted by a BaseActivity.
     */
    private val viewModelProvider by factory<BaseActivity, ReportChildrenToiletDiaperViewModel>()

    /**
     * The adapter position goes to the view model, which sends it back through
     * updateChildItemStatus so that only that row is redrawn.
     */
    override fun onStatusClicked(statusType: Int, classChild: ClassChild, adapterPosition: Int) {
        viewModel.toggleChildStatus(statusType, classChild, adapterPosition)
    }

    override fun getBaseViewModel(): BaseViewModel {
        return viewModel
    }

    companion object {
        private const val ARG_CHILDREN_LIST = "children_list"

        /**
         * onCreate reads the list back with getParcelableArrayList under the same key; if it is
         * missing there, the dialog works on an empty list.
         */
        fun newInstance(childrenList: List<ClassChild>): ReportChildrenToiletDiaperDialog {
            return ReportChildrenToiletDiaperDialog().apply { setArgs(ARG_CHILDREN_LIST to childrenList) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        childrenList = arguments?.getParcelableArrayList(ARG_CHILDREN_LIST) ?: emptyList()
        // viewModel is lateinit and every later callback reads it, so it has to be assigned here
        // before the view is created.
        viewModel = viewModelProvider.invoke(activity as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_class_report_children_toilet_diaper, container, false)

        // The root view gets a fixed width from a dimension resource and wraps its content
        // vertically.
        val width = resources.getDimensionPixelSize(R.dimen.report_tiolet_dialog_width)

        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        view?.layoutParams =
                ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A transparent window background leaves the inflated layout as the only visible
        // background.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogStyle)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        // The counter starts at "1" of the list size because the first page is the first child.
        requireView().findViewById<TextView>(R.id.children_count).text = childrenList.size.toString()
        requireView().findViewById<TextView>(R.id.current_child).text = "1"
        initChildrenRecylerView()

        // Submit only asks the view model to report; the outcome arrives through
        // reportChildrenSuccessObservable or validationErrorObservable.
        requireView().findViewById<MaterialButton>(R.id.submit_button).clicks().subscribe {
            viewModel.reportChildrenToiletDiapersList()
        }
        requireView().findViewById<MaterialButton>(R.id.cancel_button).clicks().subscribe {
            dialog?.dismiss()
        }
        // The select-all links are styled and wired only in the two-pane layout; on phones they
        // get no click handling.
        if (activity?.isTwoPaneLayout() == true) {

            requireView().findViewById<TextView>(R.id.dry_select_all).paintFlags = Paint.UNDERLINE_TEXT_FLAG
            requireView().findViewById<TextView>(R.id.wet_select_all).paintFlags = Paint.UNDERLINE_TEXT_FLAG
            requireView().findViewById<TextView>(R.id.bm_select_all).paintFlags = Paint.UNDERLINE_TEXT_FLAG

            // Group ids are 2 for dry, 1 for wet and 0 for bm. The flag is true when the link
            // currently reads remove_all, so the label text carries the column state; for example,
            // dry showing remove_all sends groupedActionClicked(2, true).
            requireView().findViewById<TextView>(R.id.dry_select_all).clicks().subscribe {
                viewModel.groupedActionClicked(2, requireView().findViewById<TextView>(R.id.dry_select_all).text == getString(R.string.remove_all))
            }
            requireView().findViewById<TextView>(R.id.wet_select_all).clicks().subscribe {
                viewModel.groupedActionClicked(1, requireView().findViewById<TextView>(R.id.wet_select_all).text == getString(R.string.remove_all))
            }
            requireView().findViewById<TextView>(R.id.bm_select_all).clicks().subscribe {
                viewModel.groupedActionClicked(0, requireView().findViewById<TextView>(R.id.bm_select_all).text == getString(R.string.remove_all))
            }
        }
    }

    /**
     * This stream resets all three links at once, while updateGroupedActionButton changes one link
     * at a time.
     */
    private fun subscribeNormalizeGroupActionBtn() {
        addDisposable(viewModel.normalizeGroupActionButtonsView
                .subscribe { normalizGroupBtn(it) })
    }

    /**
     * Each of the three links gets the same text, color and underline for the given state; nothing
     * happens outside the two-pane layout.
     */
    private fun normalizGroupBtn(statusStatues: Boolean) {
        if (activity?.isTwoPaneLayout() == true) {
            requireView().findViewById<TextView>(R.id.dry_select_all).apply {
                text = getGroupActionText(statusStatues)
                textColor = getGroupActionTextColor(statusStatues)
                paintFlags = getTextPaintFlag(statusStatues)
            }
            requireView().findViewById<TextView>(R.id.wet_select_all).apply {
                text = getGroupActionText(statusStatues)
                textColor = getGroupActionTextColor(statusStatues)
                paintFlags = getTextPaintFlag(statusStatues)
            }
            requireView().findViewById<TextView>(R.id.bm_select_all).apply {
                text = getGroupActionText(statusStatues)
                textColor = getGroupActionTextColor(statusStatues)
                paintFlags = getTextPaintFlag(statusStatues)
            }
        }
    }

    /**
     * true gives red and false gives blue; with no attached context it returns 0 as the color.
     */
    private fun getGroupActionTextColor(statusStatues: Boolean): Int {
        val ctx = context
        return when (statusStatues) {
            true -> if (ctx != null) ctx.color(R.color.redRegular) else 0
            else -> if (ctx != null) ctx.color(R.color.blueRegular) else 0
        }
    }

    /**
     * true returns LINEAR_TEXT_FLAG, so a remove-all link loses its underline, and false keeps the
     * link underlined; the caller assigns the result, which replaces the view's paint flags rather
     * than adding to them.
     */
    private fun getTextPaintFlag(state: Boolean): Int {
        return when (state) {
            true -> Paint.LINEAR_TEXT_FLAG
            else -> Paint.UNDERLINE_TEXT_FLAG
        }
    }

    /**
     * Along with the color and paint flag, this text is what the click handlers later compare
     * against remove_all.
     */
    private fun getGroupActionText(statusStatues: Boolean): String {
        return when (statusStatues) {
            true -> getString(R.string.remove_all)
            else -> getString(R.string.select_all)
        }
    }

    /**
     * Tabs are rebuilt from scratch on each emission, and each tab is tagged with its item id.
     */
    private fun initTabsView(tabsList: MutableList<TabModelView>) {
        requireView().findViewById<TabLayout>(R.id.tabs_layout).removeAllTabs()
        tabsList.fold(true) { first, item ->
            requireView().findViewById<TabLayout>(R.id.tabs_layout)
                    .newTab()
                    .setText(item.name)
                    .setTag(item.id)
                    .let {
                        requireView().findViewById<TabLayout>(R.id.tabs_layout).addTab(it)
                    }
            if (first) {
            }
            false
        }.let {
            // The listener is attached only after all tabs are added, so selections made while the
            // tabs are being added happen before it exists. It casts each tag back to Int for
            // loadTabItems.
            requireView().findViewById<TabLayout>(R.id.tabs_layout).onTabSelected { onTabSelected(it.tag as Int) }
        }
    }

    private fun onTabSelected(type: Int) {
        viewModel.loadTabItems(type)
    }

    /**
     * On phones the adapter gets a callback taking a zero-based index; it scrolls there and shows
     * index + 1, so index 0 displays "1". The tablet adapter gets no such callback.
     */
    private fun initChildrenRecylerView() {
        childrenAdapter = when (activity?.isTwoPaneLayout()) {
            true -> ReportToiletDiaperChildrenTabletAdapter(childrenList, mutableListOf(), this)
            else -> ReportToiletDiaperChildrenAdapter(childrenList, mutableListOf(), this) { item ->
                requireView().findViewById<RecyclerView>(R.id.children_recycler_view).scrollToPosition(item)
                requireView().findViewById<TextView>(R.id.current_child).text = "${item + 1}"
            }
        }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.children_recycler_view).apply {
            adapter = childrenAdapter
        }
        when (activity?.isTwoPaneLayout()) {
            false, null -> {
                // PagerSnapHelper makes the horizontal list move one child per page.
                val snapHelper = PagerSnapHelper()
                snapHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.children_recycler_view))
                recyclerView.layoutManager = recyclerView.horizontalLayoutManager()
                recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                        super.onScrollStateChanged(recyclerView, newState)

                        // The counter is updated only after a scroll settles, using the snapped
                        // view's position plus one; position 2 shows "3".
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) { // there is no scrolling

                            val snapView = snapHelper.findSnapView(recyclerView.layoutManager)

                            if (snapView != null) {
                                requireView().findViewById<TextView>(R.id.current_child).text = recyclerView.layoutManager?.getPosition(snapView)?.plus(1).toString()
                            }
                        }
                    }
                })
            }
            true -> {
                // The two-pane layout lists all children vertically, with no snapping and no
                // counter updates.
                recyclerView.layoutManager = recyclerView.verticalLayoutManager()


            }
        }
    }

    /**
     * Every stream is subscribed before viewModel.start(), so observers are already in place when
     * the view model starts emitting.
     */
    override fun onResume() {
        super.onResume()
        subscribeLoadingVisible(viewModel)
        subscribeError(viewModel)
        subscribeReportItems(viewModel)

        subscribeTabsBuildSucesse()
        subscribeReportChildrenSuccess()
        subscribeChildStatusChanged()
        subscribeAllChildStatusChanged()
        subscribeNormalizeGroupActionBtn()
        subscribeValidationError()
        subscribeGroupedActionBtnStatusChanged()
        viewModel.start()
    }

    private fun subscribeTabsBuildSucesse() {
        // When tabs are ready, the view model first builds the report list from childrenList, and
        // then the tab bar is rebuilt.
        addDisposable(viewModel.reportTabsBuilduccessObservable
                .subscribeBy(onNext = {
                    viewModel.buildChildReportList(childrenList)
                    initTabsView(it.toMutableList())
                }))
    }

    private fun subscribeChildStatusChanged() {
        // The emitted value is an adapter position, so only that row is rebound.
        addDisposable(viewModel.updateChildItemStatus
                .subscribe { childrenAdapter.notifyItemChanged(it) })
    }

    private fun subscribeAllChildStatusChanged() {
        // Rebinds every row, covering changes that touch many children, such as group actions.
        addDisposable(viewModel.updateChildItems
                .subscribe { childrenAdapter.notifyDataSetChanged() })
    }

    /**
     * Overrides the base class hook; requireView means it may only run while the dialog's view
     * exists.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        isLoadingVisible = visible
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    /**
     * Only EMPTY_LIST validation errors open an error dialog; other InputField values are ignored
     * here.
     */
    private fun subscribeValidationError() {
        addDisposable(viewModel.validationErrorObservable
                .subscribe { if (it.first == ReportChildrenToiletDiaperViewModel.InputField.EMPTY_LIST) errorDialog(it.second) })
    }

    private fun subscribeReportChildrenSuccess() {
        addDisposable(viewModel
                .reportChildrenSuccessObservable
                .subscribe { onReportChildrenSuccess(it) })
    }

    private fun subscribeReportItems(viewModel: ReportChildrenToiletDiaperViewModel) {
        addDisposable(viewModel.reportItemsObservable
                .subscribe {
                    Log.d("Children adaoter update", it.size.toString())
                    // Replaces the adapter's report data with the emitted list, whose size is
                    // logged first.
                    childrenAdapter.updateReportDate(it)
                })
    }

    private fun subscribeGroupedActionBtnStatusChanged() {
        addDisposable(viewModel.updateGroupedActionButton
                .subscribe { updateGroupActionBtnStatuss(it.first, it.second) })
    }

    /**
     * Uses the same group ids as the click handlers (2 dry, 1 wet, 0 bm); any other id, or a
     * single-pane layout, changes nothing.
     */
    private fun updateGroupActionBtnStatuss(group: Int, statusStatues: Boolean) {
        if (activity?.isTwoPaneLayout() == true) {
            when (group) {
                2 ->
                    requireView().findViewById<TextView>(R.id.dry_select_all).apply {
                        text = getGroupActionText(statusStatues)
                        textColor = getGroupActionTextColor(statusStatues)
                        paintFlags = getTextPaintFlag(statusStatues)
                    }
                1 -> {
                    requireView().findViewById<TextView>(R.id.wet_select_all).apply {
                        text = getGroupActionText(statusStatues)
                        textColor = getGroupActionTextColor(statusStatues)
                        paintFlags = getTextPaintFlag(statusStatues)
                    }
                }

                0 -> {
                    requireView().findViewById<TextView>(R.id.bm_select_all).apply {
                        text = getGroupActionText(statusStatues)
                        textColor = getGroupActionTextColor(statusStatues)
                        paintFlags = getTextPaintFlag(statusStatues)
                    }
                }
            }
        }
    }

    /**
     * An empty message skips the snackbar, but the dialog is always dismissed. The snackbar is
     * shown on the activity, so it can stay visible after the dialog closes.
     */
    private fun onReportChildrenSuccess(message: String) {
        if (message.isNotEmpty())
            activity?.showSnackbar(message)
        dialog?.dismiss()
    }
}
