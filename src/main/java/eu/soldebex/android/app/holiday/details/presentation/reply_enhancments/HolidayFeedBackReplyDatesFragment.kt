/*
 * Shows one child's holiday months as a list of selectable days, so the user can choose which days
 * the child attends before going on to timings. The view model comes from an injected factory
 * keyed on the host activity. onCreate asks it to load months for the child index taken from the
 * arguments, and each emission of holidayMonthLiveData binds that child's data into the adapter.
 * Any selection change, from the adapter callbacks or the all-days checkbox, recomputes the
 * checkbox state and three counters kept on the view model. The Next action proceeds only when at
 * least one day is selected.
 */
package eu.soldebex.android.app.holiday.details.presentation.reply_enhancments

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.core.view.MenuItemCompat
import androidx.lifecycle.Observer
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.actionProviders.TitleBackSaveActionProvider
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.HolidayFeedBackChildModelView
import eu.soldebex.android.app.entities.HolidayFeedBackDayModelView
import eu.soldebex.android.app.holiday.flow.HolidayFlow
import eu.soldebex.android.app.holiday.flow.HolidayFlowController
import eu.soldebex.core.domain.log.logDebug
import kotlinx.android.synthetic.main.fragment_holiday_feedback_dates.*
import org.kodein.di.generic.factory

class HolidayFeedBackReplyDatesFragment : BaseFragment() {

    override fun getNavTag(): String = "holiday_feedback_reply"

    /**
     * Index into viewModel.attendingChildren for the child being edited. It is read from the
     * arguments in onCreate and falls back to 0 when the argument is absent.
     */
    var childPosition: Int = 0
    private lateinit var holidayFlow: HolidayFlow
    private lateinit var viewModel: HolidayFeedBackReplyViewModel
    /**
     * Placeholder until setChildData replaces it with the loaded child. All selection reads and
     * writes go through this reference.
     */
    var child = HolidayFeedBackChildModelView()
    private lateinit var holidayDatesAdapter: HolidayFeedBackReplyDatesAdapter
    private lateinit var holidayFeedBackReplyHeader: TitleBackSaveActionProvider

    private val viewModelProvider: (HolidayFeedbackReplyActivity) -> HolidayFeedBackReplyViewModel by factory()

    override fun getLayoutResId(): Int = R.layout.fragment_holiday_feedback_dates

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Casts the host activity directly, so hosting this fragment in any other activity throws
        // ClassCastException.
        viewModel = viewModelProvider(activity as HolidayFeedbackReplyActivity)
        childPosition = arguments?.getInt(ARG_CHILD_POSITION) ?: 0

        setHasOptionsMenu(true)

        holidayFlow = HolidayFlowController(activity as BaseActivity, 0)

        subscribeLoadingVisible(viewModel)
        subscribeLoadingError(viewModel)
        subscribeError(viewModel)
        observerError(viewModel, this)

        // The observer is registered before the load is requested, so the month data is bound
        // whenever holidayMonthLiveData emits.
        observeOnHolidayDatesLoaded()
        viewModel.getHolidayMonths(childPosition)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears items already in the menu so that only this fragment's header item remains.
        menu.clear()
        inflater.inflate(R.menu.menu_holiday_feedback_reply, menu)

        holidayFeedBackReplyHeader = MenuItemCompat.getActionProvider(menu.findItem(R.id.holiday_feedback_reply_header)) as TitleBackSaveActionProvider
        holidayFeedBackReplyHeader.setOnActionClicked {
            checkToNavigate()
        }

        holidayFeedBackReplyHeader.setOnBackBtnClicked {
            (activity as BaseActivity).also {
                it.navigationManager?.navigateBackStack(it)
            }
        }

        // Action text and back visibility are applied only when the provider emits onInitLiveData,
        // not right after inflation.
        holidayFeedBackReplyHeader.onInitLiveData.observe(this) {
            holidayFeedBackReplyHeader.setupActionText(getString(R.string.next))
            holidayFeedBackReplyHeader.setBackVisibility(false)
        }

        holidayFeedBackReplyHeader.setTitle(getString(R.string.holiday_feedback_reply))

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun showError(error: String) {
        errorDialog(error) {}
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        loading_indicator_view.setLoading(visible)
    }

    override fun initView(view: View) {
        super.initView(view)

        // The adapter starts with an empty list and is filled by setChildData. Both callbacks
        // recompute the all-days checkbox and the counters after a day changes.
        holidayDatesAdapter = HolidayFeedBackReplyDatesAdapter(emptyList(),
            viewModel.closingDays,
            viewModel.holidayStartDate,
            viewModel.holidayEndDate,
            { setAllDaysChecked() },
            { setAllDaysChecked() })

        months_rv.also {
            it.layoutManager = it.verticalLayoutManager()
            it.adapter = holidayDatesAdapter
        }

        all_days_checkbox.setOnCheckedChangeListener { checkBox, checked ->
            if (checkBox.isPressed) {
                // Only days whose type is NONE are toggled; days of any other type keep their
                // current selection.
                child.months.forEach {
                    it.days.filter { day ->
                        day.disabledDayType == HolidayFeedBackDayModelView.DayType.NONE
                    }.forEach { day ->
                        day.isSelected = checked
                    }
                }

                // A full refresh is used because the toggle can change days in every month.
                holidayDatesAdapter.notifyDataSetChanged()
                setAllDaysChecked()
            }
        }
    }

    private fun setChildData() {
        // Throws IndexOutOfBoundsException if childPosition is outside attendingChildren.
        child = viewModel.attendingChildren[childPosition]
        child_photo_iv.loadCircleCroppedImage(child.image)
        child_name_tv.text = child.name
        class_name_tv.text = child.className

        holidayDatesAdapter.setNewData(child.months)
    }

    /**
     * The checkbox ends up checked only if every NONE day in every month is selected. It stops at
     * the first month with an unselected NONE day, and with no NONE days at all it stays true.
     */
    private fun setAllDaysChecked() {
        var allChecked = true

        for (month in child.months) {
            if (month.days.onEach { day -> logDebug(this, "${day.isAttending}${day.dayDateString}") }.filter { day ->
                    day.disabledDayType == HolidayFeedBackDayModelView.DayType.NONE
                }.any { day ->
                    !day.isSelected
                }) {
                allChecked = false
                break
            }
        }

        all_days_checkbox.isChecked = allChecked

        setDaysCounts()
    }

    private fun setDaysCounts() {
        // The counters are accumulated with +=, so they must be reset on every recompute.
        viewModel.onHolidayDaysCount = 0
        viewModel.attendingDaysCount = 0
        viewModel.totalDaysCount = 0

        // Absent days and selectable days left unselected count as on holiday
        child.months.forEach { month ->
            viewModel.onHolidayDaysCount += month.days.filter { day ->
                logDebug(this, "${day.disabledDayType} ${day.dayDateString}")
                // Day types not listed here fall to else and are not counted. For example, a month
                // with 2 SICK, 3 unselected NONE, 5 selected NONE and 2 WEEKEND days gives 5 on
                // holiday, 5 attending and 10 in total.
                when (day.disabledDayType) {
                    HolidayFeedBackDayModelView.DayType.SICK,
                    HolidayFeedBackDayModelView.DayType.VACATION,
                    HolidayFeedBackDayModelView.DayType.WITH_DRAWN,
                    -> true
                    HolidayFeedBackDayModelView.DayType.NONE -> !day.isSelected
                    else -> false
                }
            }.size
        }

        // Counts every selected day, whatever its type.
        child.months.forEach { month ->
            viewModel.attendingDaysCount += month.days.filter { day ->
                day.isSelected
            }.size
        }

        // The total keeps every day except OUT_OF_RANGE, CLOSING_DAY, WEEKEND and EXCLUDED_DAY.
        // This means SICK, VACATION and WITH_DRAWN days are included in the denominator.
        child.months.forEach { month ->
            viewModel.totalDaysCount += month.days.filter { day -> day.disabledDayType != HolidayFeedBackDayModelView.DayType.OUT_OF_RANGE }
                .filter { day -> day.disabledDayType != HolidayFeedBackDayModelView.DayType.CLOSING_DAY }
                .filter { day -> day.disabledDayType != HolidayFeedBackDayModelView.DayType.WEEKEND }
                .filter { day -> day.disabledDayType != HolidayFeedBackDayModelView.DayType.EXCLUDED_DAY }.size
        }

        all_days_checkbox.text = getString(R.string.all_days) + " (${viewModel.totalDaysCount} ${getString(R.string.days)})"

        attending_count_tv.text = "${viewModel.attendingDaysCount}/${viewModel.totalDaysCount} ${getString(R.string.total_attending_days)}"

        on_holiday_count_tv.text = "${viewModel.onHolidayDaysCount}/${viewModel.totalDaysCount} ${getString(R.string.on_holiday_days)}"
    }

    private fun observeOnHolidayDatesLoaded() {
        // Each emission rebinds from the view model's list. Selections therefore persist only in
        // the child models held there.
        viewModel.holidayMonthLiveData.observe(this, Observer {
            setChildData()
        })
    }

    private fun checkToNavigate() {
        // Any selected day in any month counts here, regardless of its type.
        val any = child.months.any { month ->
            month.days.any { day ->
                logDebug(this, "${day.dayDateString} ${day.isSelected} ${day.disabledDayType}")
                day.isSelected
            }
        }

        if (any) {
            holidayFlow.openHolidayTimings(childPosition)
        } else {
            showError(getString(R.string.no_days_selected_in_date_range))
        }
    }

    companion object {
        private const val ARG_CHILD_POSITION = "child_position"

        /**
         * Stores the child index in the fragment arguments, which onCreate reads back.
         */
        fun newInstance(
            childPosition: Int
        ) = HolidayFeedBackReplyDatesFragment().apply {
            setArgs(ARG_CHILD_POSITION to childPosition)
        }
    }
}
