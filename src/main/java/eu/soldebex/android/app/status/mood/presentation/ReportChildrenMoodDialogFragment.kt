/*
 * Shows a dialog where the user records a mood for each child in a list and submits the reports
 * through ReportChildrenMoodViewModel. The child list arrives in the fragment arguments and is
 * handed to the view model in onCreate. initViews then builds an adapter over the view model's
 * children list and a local report list that the view model refills in place. On phones the list
 * pages horizontally one child at a time, with a "current of total" counter. On two-pane layouts
 * it is a vertical list with four group toggles, indexed 0 to 3, that select or remove a whole
 * mood column. View-model streams subscribed in onResume refresh rows, restyle the toggles, show
 * errors and dismiss on success.
 */
package eu.soldebex.android.app.status.mood.presentation

import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.jakewharton.rxbinding2.view.clicks
import com.soldebex.domain.entities.ClassChild

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.color
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.isTwoPaneLayout
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.ReportChildMoodItemModelView

import org.jetbrains.anko.textColor
import org.kodein.di.generic.factory

/**
 * Implements StatusInterface so that taps on a mood inside an adapter row come back through
 * onStatusClicked and are forwarded to the view model.
 */
class ReportChildrenMoodDialogFragment : BaseDialogFragment(), BaseReportMoodChildrenAdapter.StatusInterface {

    companion object {
        private const val ARG_CHILDREN_LIST = "children_list"

        /**
         * The list is stored under ARG_CHILDREN_LIST and read back in onCreate with
         * getParcelableArrayList, so it survives fragment recreation with the arguments bundle.
         */
        fun newInstance(childrenList: List<ClassChild>) = ReportChildrenMoodDialogFragment().apply {
            setArgs(ARG_CHILDREN_LIST to childrenList)
        }
    }

    /**
     * Starts empty and is replaced in initChildrenRecylerView by the view model's list. Its size
     * is the total shown in the counter, and it is what onResume asks the view model to validate.
     */
    private var childrenList: MutableList<ClassChild> = ArrayList()
    /**
     * The adapter holds this same list object, so subscribeChildListGEnerated clears and refills
     * it in place rather than assigning a new list; a new list would leave the adapter reading the
     * old one.
     */
    var childrenReportList: MutableList<ReportChildMoodItemModelView> = ArrayList()
    /**
     * True from onCreate until the end of the first onResume, so viewModel.start and validation
     * run once per onCreate and not on every return to the foreground.
     */
    private var firstLoad: Boolean = true


    private lateinit var viewModel: ReportChildrenMoodViewModel
    private lateinit var childrenAdapter: BaseReportMoodChildrenAdapter

    /**
     * A Kodein factory keyed on BaseActivity; onCreate calls it with the host activity to obtain
     * the view model.
     */
    private val viewModelProvider by factory<BaseActivity, ReportChildrenMoodViewModel>()

    /**
     * viewModel is lateinit, so calling this before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    override fun getBaseViewModel(): BaseViewModel {
        return viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to an empty list, which the view model later reports through
        // the EMPTY_LIST validation error.
        val argsChildren = arguments?.getParcelableArrayList<ClassChild>(ARG_CHILDREN_LIST) ?: mutableListOf<ClassChild>()
        viewModel = viewModelProvider(activity as BaseActivity)
        // This must happen before the view is built, because initChildrenRecylerView reads
        // viewModel.childrenList rather than the arguments.
        viewModel.setChildrenListDate(argsChildren)
        firstLoad = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.dialog_class_report_children_mood, container, false)
        // The fixed width comes from a dimension resource and the height wraps content; the
        // transparent window background lets the layout's own background define the dialog's
        // visible shape.
        val dialogWidth = resources.getDimensionPixelSize(R.dimen.report_dialog_width)
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        view?.layoutParams = ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialogStyle)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }


    private fun initViews() {
        // Runs first because it sets childrenList from the view model; the count on the next line
        // would otherwise read the empty initial list.
        initChildrenRecylerView()
        requireView().findViewById<TextView>(R.id.children_count).text = childrenList.size.toString()
        // The counter starts at the first child. Later updates come from the phone adapter
        // callback or from the snap listener.
        requireView().findViewById<TextView>(R.id.current_child).text = "1"

        val submitBtn = requireView().findViewById<MaterialButton>(R.id.submit_button)
        submitBtn.clicks().subscribe {
            viewModel.reportChildrenMood()
        }
        val cancelBtn = requireView().findViewById<MaterialButton>(R.id.cancel_button)
        cancelBtn.clicks().subscribe {
            // Pending reports are cleared in the view model before dismissing, so a cancelled
            // dialog leaves nothing to submit.
            viewModel.clearChildReportsList()
            dialog?.dismiss()
        }
        // The group toggles exist only in the two-pane layout. They start underlined, which
        // matches the "select all" style produced by getTextPaintFlag(false).
        if (activity?.isTwoPaneLayout() == true) {
            requireView().findViewById<TextView>(R.id.happy_select_all).paintFlags = Paint.UNDERLINE_TEXT_FLAG
            requireView().findViewById<TextView>(R.id.content_select_all).paintFlags = Paint.UNDERLINE_TEXT_FLAG
            requireView().findViewById<TextView>(R.id.fussy_select_all).paintFlags = Paint.UNDERLINE_TEXT_FLAG
            requireView().findViewById<TextView>(R.id.sleepy_select_all).paintFlags = Paint.UNDERLINE_TEXT_FLAG

            val happySelectAll = requireView().findViewById<TextView>(R.id.happy_select_all)
            happySelectAll.clicks().subscribe {
                // The flag is true when the label currently reads remove_all, which tells the view
                // model whether to clear or fill column 0. Indexes 0 to 3 map to happy, content,
                // fussy and sleepy, matching updateGroupActionBtnStatuss.
                viewModel.groupedActionClicked(0, requireView().findViewById<TextView>(R.id.happy_select_all).text == getString(R.string.remove_all))
            }

            val contentSelectAll = requireView().findViewById<TextView>(R.id.content_select_all)
            contentSelectAll.clicks().subscribe {
                viewModel.groupedActionClicked(1, requireView().findViewById<TextView>(R.id.content_select_all).text == getString(R.string.remove_all))
            }

            val fussySelectAll = requireView().findViewById<TextView>(R.id.fussy_select_all)
            fussySelectAll.clicks().subscribe {
                viewModel.groupedActionClicked(2, requireView().findViewById<TextView>(R.id.fussy_select_all).text == getString(R.string.remove_all))
            }

            val sleepySelectAll = requireView().findViewById<TextView>(R.id.sleepy_select_all)
            sleepySelectAll.clicks().subscribe {
                viewModel.groupedActionClicked(3, requireView().findViewById<TextView>(R.id.sleepy_select_all).text == getString(R.string.remove_all))
            }

        }
    }

    private fun initChildrenRecylerView() {
        childrenList = viewModel.childrenList

        // The tablet adapter shows every child in one list. The phone adapter also takes a
        // callback that jumps the pager to a given position and updates the counter.
        childrenAdapter = if (activity?.isTwoPaneLayout() == true) {
            ReportMoodChildrenTabletAdapter(childrenList, childrenReportList, this)
        } else {
            ReportMoodChildrenAdapter(childrenList, childrenReportList, this) { pos ->
                requireView().findViewById<RecyclerView>(R.id.children_recycler_view).scrollToPosition(pos)
                // Positions are zero-based and the counter is one-based: pos 2 displays "3".
                requireView().findViewById<TextView>(R.id.current_child).text = (pos + 1).toString()
            }
        }

        requireView().findViewById<RecyclerView>(R.id.children_recycler_view).adapter = childrenAdapter
        if (activity?.isTwoPaneLayout() != true) {
            // PagerSnapHelper makes the horizontal list settle on exactly one child per swipe, so
            // the snapped view identifies the current child.
            val mSnapHelper = PagerSnapHelper()
            mSnapHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.children_recycler_view))
            requireView().findViewById<RecyclerView>(R.id.children_recycler_view).layoutManager =
                requireView().findViewById<RecyclerView>(R.id.children_recycler_view).horizontalLayoutManager()
            requireView().findViewById<RecyclerView>(R.id.children_recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Once scrolling settles, show the 1-based position of the snapped child
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // findSnapView can return null, for example when no items are laid out;
                        // the counter is then left unchanged.
                        val centerView = mSnapHelper.findSnapView(recyclerView.layoutManager)
                        if (centerView != null) {
                            // Converts the zero-based adapter position to a one-based counter
                            // value: the snapped item at position 4 shows "5".
                            val pos = recyclerView.layoutManager?.getPosition(centerView)?.plus(1)

                            requireView().findViewById<TextView>(R.id.current_child).text = pos.toString()
                        }
                    }
                }
            })
        } else {
            requireView().findViewById<RecyclerView>(R.id.children_recycler_view).layoutManager =
                requireView().findViewById<RecyclerView>(R.id.children_recycler_view).verticalLayoutManager()
        }
    }

    private fun subscribeValidationError() {
        // Only the EMPTY_LIST field is handled; it.second is the message shown in the error
        // dialog, and any other field is ignored here.
        addDisposable(viewModel.validationErrorObservable.subscribe {
            when (it.first) {
                ReportChildrenMoodViewModel.InputField.EMPTY_LIST -> {
                    errorDialog(it.second)
                }
            }
        })
    }

    private fun subscribeReportChildrenSuccess() {
        addDisposable(viewModel.reportChildrenSuccessObservable.subscribe {
            onReportChildrenSuccess(it)
        })
    }

    /**
     * An empty message skips the snackbar, but the dialog is still dismissed after a successful
     * report.
     */
    private fun onReportChildrenSuccess(message: String) {
        if (message.isNotEmpty()) {
            activity?.showSnackbar(message)
        }
        dialog?.dismiss()

    }

    override fun onResume() {
        // All view-model streams are subscribed before start is called, so events emitted during
        // start and validation already have listeners.
        super.onResume()
        subscribeLoadingVisible(viewModel)
        subscribeError(viewModel)
        subscribeReportChildrenSuccess()
        subscribeValidationError()
        subscribeChildStatusChanged()
        subscribeAllChildStatusChanged()
        subscribeGroupedActionBtnStatusChanged()
        subscribeNormalizeGroupActionBtn()
        subscribeChildListGEnerated()

        if (firstLoad) {
            viewModel.start()
            // By this point childrenList is the view model's list, assigned in
            // initChildrenRecylerView from onViewCreated.
            viewModel.validateChildrenListToReport(childrenList)
        }
        firstLoad = false
    }

    private fun subscribeChildListGEnerated() {
        // it.first is the generated report list. It is copied into the list shared with the
        // adapter, and then the whole adapter is redrawn.
        addDisposable(viewModel.childListGenereated.subscribe {
            childrenReportList.clear()
            childrenReportList.addAll(it.first)
            childrenAdapter.notifyDataSetChanged()
        })
    }

    private fun subscribeNormalizeGroupActionBtn() {
        addDisposable(viewModel.normalizeGroupActionButtonsView.subscribe {
            normalizGroupBtn(it)
        })
    }

    /**
     * Sets all four group toggles to the same state at once. true gives remove_all in red without
     * an underline, and false gives select_all in blue with an underline. On phones the toggles
     * are not set up, so nothing is done.
     */
    private fun normalizGroupBtn(normalize: Boolean) {
        if (activity?.isTwoPaneLayout() == true) {
            val happy = requireView().findViewById<TextView>(R.id.happy_select_all)
            happy.text = getGroupActionText(normalize)
            happy.textColor = getGroupActionTextColor(normalize)
            happy.paintFlags = getTextPaintFlag(normalize)

            val content = requireView().findViewById<TextView>(R.id.content_select_all)
            content.text = getGroupActionText(normalize)
            content.textColor = getGroupActionTextColor(normalize)
            content.paintFlags = getTextPaintFlag(normalize)

            val fussy = requireView().findViewById<TextView>(R.id.fussy_select_all)
            fussy.text = getGroupActionText(normalize)
            fussy.textColor = getGroupActionTextColor(normalize)
            fussy.paintFlags = getTextPaintFlag(normalize)

            val sleepy = requireView().findViewById<TextView>(R.id.sleepy_select_all)
            sleepy.text = getGroupActionText(normalize)
            sleepy.textColor = getGroupActionTextColor(normalize)
            sleepy.paintFlags = getTextPaintFlag(normalize)
        }
    }

    private fun subscribeGroupedActionBtnStatusChanged() {
        addDisposable(viewModel.updateGroupedActionButton.subscribe {
            updateGroupActionBtnStatuss(it.first, it.second)
        })
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    /**
     * Restyles one toggle, chosen by the same 0 to 3 index used in initViews; any other statusType
     * falls through the when and changes nothing.
     */
    private fun updateGroupActionBtnStatuss(statusType: Int, statusAllSelected: Boolean) {
        when (statusType) {
            0 -> {
                val happy = requireView().findViewById<TextView>(R.id.happy_select_all)
                happy.text = getGroupActionText(statusAllSelected)
                happy.textColor = getGroupActionTextColor(statusAllSelected)
                happy.paintFlags = getTextPaintFlag(statusAllSelected)
            }
            1 -> {
                val content = requireView().findViewById<TextView>(R.id.content_select_all)
                content.text = getGroupActionText(statusAllSelected)
                content.textColor = getGroupActionTextColor(statusAllSelected)
                content.paintFlags = getTextPaintFlag(statusAllSelected)
            }
            2 -> {
                val fussy = requireView().findViewById<TextView>(R.id.fussy_select_all)
                fussy.text = getGroupActionText(statusAllSelected)
                fussy.textColor = getGroupActionTextColor(statusAllSelected)
                fussy.paintFlags = getTextPaintFlag(statusAllSelected)
            }
            3 -> {
                val sleepy = requireView().findViewById<TextView>(R.id.sleepy_select_all)
                sleepy.text = getGroupActionText(statusAllSelected)
                sleepy.textColor = getGroupActionTextColor(statusAllSelected)
                sleepy.paintFlags = getTextPaintFlag(statusAllSelected)
            }
        }
    }

    private fun getGroupActionTextColor(statusAllSelected: Boolean): Int {
        // When the fragment is detached and context is null, the colour falls back to 0, which is
        // fully transparent.
        return if (statusAllSelected) context?.color(R.color.redRegular) ?: 0
        else
            context?.color(R.color.blueRegular) ?: 0
    }

    private fun getGroupActionText(statusAllSelected: Boolean): String {
        return if (statusAllSelected) getString(R.string.remove_all)
        else
            getString(R.string.select_all)

    }

    private fun subscribeAllChildStatusChanged() {
        // Used when many rows change at once, such as after a group toggle, so the whole adapter
        // is redrawn.
        addDisposable(viewModel.updateChildItems.subscribe {
            childrenAdapter.notifyDataSetChanged()
        })
    }

    private fun subscribeChildStatusChanged() {
        addDisposable(viewModel.updateChildItemStatus.subscribe {
            // Redraws only the row whose adapter position the view model emits, instead of
            // rebinding every child.
            childrenAdapter.notifyItemChanged(it)
        })
    }

    private fun getTextPaintFlag(statusStatues: Boolean): Int {
        // Assigning paintFlags replaces all existing flags. LINEAR_TEXT_FLAG drops the underline
        // for the "remove all" state, and UNDERLINE_TEXT_FLAG keeps "select all" underlined like a
        // link.
        return if (statusStatues) Paint.LINEAR_TEXT_FLAG
        else
            Paint.UNDERLINE_TEXT_FLAG
    }

    /**
     * The adapter passes the mood index, the child and its row position. The view model updates
     * its state and signals a refresh through the updateChildItemStatus or updateChildItems
     * streams.
     */
    override fun onStatusClicked(statusType: Int, classChild: ClassChild, adapterPosition: Int) {
        viewModel.toggleChildStatus(statusType, classChild, adapterPosition)
    }

}
