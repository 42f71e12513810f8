/*
 * Shows one child's holiday feedback reply: overall from/to times, a full-day toggle, an optional
 * list of per-day times, a comment field, attendance counts and a conflict warning. onCreate gets
 * the view model from a DI factory keyed by the host activity, reads the child index from the
 * arguments, registers the LiveData observers and asks for the holiday months. initView builds the
 * per-day adapter, wires the listeners and requests the days. The view model holds the reply
 * state, and the fragment re-reads display values from getCurrentChild after each change. The
 * header action opens the next child's screen or submits, but only while the current child has no
 * error.
 */
package eu.soldebex.android.app.holiday.details.presentation.reply_enhancments

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.MenuItemCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.jakewharton.rxbinding2.widget.textChanges
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.actionProviders.TitleBackSaveActionProvider
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.showTimePicker
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.HolidayFeedBackChildModelView
import eu.soldebex.android.app.holiday.flow.HolidayFlow
import eu.soldebex.android.app.holiday.flow.HolidayFlowController
import eu.soldebex.core.domain.lang.toCommaSeparated
import org.kodein.di.generic.factory

class HolidayFeedBackReplyTimesFragment : BaseFragment() {

    /**
     * The factory builds the view model from the hosting activity, so the host must be a
     * HolidayFeedbackReplyActivity.
     */
    private val viewModelProvider: ((HolidayFeedbackReplyActivity) -> @JvmSuppressWildcards HolidayFeedBackReplyViewModel)
            by factory<HolidayFeedbackReplyActivity, HolidayFeedBackReplyViewModel>()
    /**
     * Index into viewModel.attendingChildren. Every view-model call from this fragment passes it.
     */
    var childPosition: Int = 0
    private lateinit var holidayFlow: HolidayFlow
    lateinit var feedBackReplyTimesAdapter: HolidayFeedBackTimingAdapter
    lateinit var viewModel: HolidayFeedBackReplyViewModel
    var isCustomizing: Boolean = false
    var child: HolidayFeedBackChildModelView = HolidayFeedBackChildModelView()
    private lateinit var holidayFeedBackReplyHeader: TitleBackSaveActionProvider
    // ======================================
    // ============= overrides
    // ======================================
    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        viewModel = viewModelProvider.invoke(requireActivity() as HolidayFeedbackReplyActivity)
        // A missing argument falls back to the first child, index 0.
        childPosition = arguments?.getInt(ARG_CHILD_POSITION) ?: 0
        setHasOptionsMenu(true)
        holidayFlow = HolidayFlowController((requireActivity() as BaseActivity), 0)
        subscribeLoadingVisible(viewModel)
        subscribeLoadingError(viewModel)
        subscribeError(viewModel)
        observerError(viewModel, this)
        // These observers call requireView and use the lateinit adapter, so they depend on the
        // view being set up before the fragment reaches STARTED and LiveData begins delivering.
        observeOnHolidayDatesLoaded()
        observeToNotifyDataChanged()
        observeOnConflicts()
        viewModel.getHolidayMonths(childPosition)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first drops items added by the activity or other fragments, so only this reply
        // header is shown.
        menu.clear()
        inflater.inflate(R.menu.menu_holiday_feedback_reply, menu)
        holidayFeedBackReplyHeader = MenuItemCompat
            .getActionProvider(menu.findItem(R.id.holiday_feedback_reply_header))
                as TitleBackSaveActionProvider
        // Same conditions as checkForActionText. With no error, a next child opens its screen at
        // childPosition + 1 and the last child submits. While hasError is true, neither branch
        // matches and the click does nothing.
        holidayFeedBackReplyHeader.setOnActionClicked {
            when {
                (!viewModel.hasError(childPosition) && viewModel.hasNextChild(childPosition)) -> {
                    holidayFlow.openHolidayReplyDates(childPosition + 1)
                }
                (!viewModel.hasError(childPosition) && !viewModel.hasNextChild(childPosition)) -> {
                    viewModel.submit()
                }
            }
        }

        // Once the action provider has initialised, the label is set to Next or Submit and the
        // back button is hidden.
        holidayFeedBackReplyHeader.onInitLiveData.observe(this, Observer {
            checkForActionText()
            holidayFeedBackReplyHeader.setBackVisibility(false)
        })

        // If the activity has no navigation manager, the safe call makes a back click do nothing.
        holidayFeedBackReplyHeader.setOnBackBtnClicked {
            (requireActivity() as BaseActivity).navigationManager
                ?.navigateBackStack((requireActivity() as BaseActivity))
        }
        holidayFeedBackReplyHeader.setTitle(getString(R.string.holiday_feedback_reply))

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun showError(error: String) {
        // The dismiss callback is empty, so closing the dialog only hides it.
        errorDialog(error, {})
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        // requireView throws if loading is toggled while the fragment has no view.
        requireView()
            .findViewById<LoadingIndicatorView>(R.id.loading_indicator_view)
            .setLoading(visible)
    }

    // ======================================
    // ============= impl
    // ======================================
    override fun initView(view: View) {
        // The adapter starts empty and is filled by the holidayDaysLiveData observer. Its
        // callbacks cover a day's from time, its to time and its comment, and each passes the
        // adapter's current data so the view model can update the chosen day.
        super.initView(view)
        // Times adapter
        feedBackReplyTimesAdapter = HolidayFeedBackTimingAdapter(
            mutableListOf(),
            { showTimePicker { _, _, time -> viewModel.setDayFromTime(childPosition, time, it, feedBackReplyTimesAdapter.data) } },
            { showTimePicker { _, _, time -> viewModel.setDayToTime(childPosition, time, it, feedBackReplyTimesAdapter.data) } },
            { dayId, dayComment ->
                viewModel
                    .setDayComment(
                        childPosition,
                        dayComment,
                        dayId,
                        feedBackReplyTimesAdapter.data
                    )
            })
        requireView().findViewById<RecyclerView>(R.id.times_rv)
            .apply {
                layoutManager = verticalLayoutManager()
                adapter = feedBackReplyTimesAdapter
            }

        // The stored full-day state is applied before the listener below is attached, so setting
        // it here does not call setFullDay.
        requireView().findViewById<CheckBox>(R.id.full_day_toggle)
            .isChecked = viewModel.checkIsFullDay(childPosition)
        // The working-hours row is shown only when the child is not full day.
        requireView().findViewById<LinearLayout>(R.id.from_to_layout) //working hours layout
            .visible(!requireView().findViewById<CheckBox>(R.id.full_day_toggle).isChecked)
        setAllDaysTimes()
        // listeners
        requireView().findViewById<CheckBox>(R.id.full_day_toggle)
            .setOnCheckedChangeListener { _, isChecked ->
                requireView().findViewById<LinearLayout>(R.id.from_to_layout)
                    .visible(!isChecked)
                viewModel.setFullDay(childPosition, null, isChecked)
                // Full-day changes can alter the overall times, so the labels are re-read.
                setAllDaysTimes() // working hours
            }

        requireView().findViewById<TextView>(R.id.customize_days_tv)
            .setOnClickListener {
                // Each tap flips the flag and shows or hides the per-day list to match.
                isCustomizing = !isCustomizing
                requireView().findViewById<RecyclerView>(R.id.times_rv)
                    .visible(isCustomizing)
            }

        // bottom overall from time
        requireView().findViewById<TextView>(R.id.from_time)
            .setOnClickListener {
                // The view model stores the picked time, then both labels are refreshed from it.
                showTimePicker { _, _, time -> viewModel.setFromTime(childPosition, null, time); setAllDaysTimes() }
            }

        // bottom overall to time
        requireView().findViewById<TextView>(R.id.to_time)
            .setOnClickListener {
                showTimePicker { _, _, time -> viewModel.setToTime(childPosition, null, time); setAllDaysTimes() }
            }

        // skipInitialValue keeps the subscription from writing the field's current text back as a
        // comment.
        requireView().findViewById<TextInputEditText>(R.id.comment_edit_text)
            .textChanges()
            .skipInitialValue()
            .subscribe {
                viewModel.setComment(childPosition, it.toString())
            }
        // The counts are read once here, so the text does not change later. With 3 attending days
        // out of 10, it reads "3/10" followed by the label.
        requireView().findViewById<TextView>(R.id.attending_count_tv)
            .text = "${viewModel.attendingDaysCount}/${viewModel.totalDaysCount} ${getString(R.string.total_attending_days)}"
        requireView().findViewById<TextView>(R.id.on_holiday_count_tv)
            .text = "${viewModel.onHolidayDaysCount}/${viewModel.totalDaysCount} ${getString(R.string.on_holiday_days)}"

        // Results arrive through holidayDaysLiveData and are handled in
        // observeOnHolidayDatesLoaded.
        viewModel.getHolidayDays(childPosition)
    }

    // ======================================
    // ============= private
    // ======================================
    private fun setChildData() {
        // childPosition must be within attendingChildren, or the list access throws.
        child = viewModel.attendingChildren[childPosition]
        requireView().findViewById<ImageView>(R.id.child_photo_iv).loadCircleCroppedImage(
            child.image
        )
        requireView().findViewById<TextView>(R.id.child_name_tv)
            .text = child.name
        requireView().findViewById<TextView>(R.id.class_name_tv)
            .text = child.className
    }

    private fun observeOnHolidayDatesLoaded() {
        // Each emission replaces the adapter's whole list, then refreshes the child header and the
        // overall times.
        viewModel.holidayDaysLiveData.observe(this, Observer {
            feedBackReplyTimesAdapter.setNewData(
                it
            )
            setChildData()
            setAllDaysTimes()
        })
    }

    private fun observeToNotifyDataChanged() {
        // Redraws every row without replacing the list, for changes the view model reports itself.
        viewModel.notifyDataChangedLiveData.observe(this, Observer {
            feedBackReplyTimesAdapter.notifyDataSetChanged()
        })
    }

    private fun observeOnConflicts() {
        // An empty list hides the warning. A non-empty list shows the message followed by the
        // comma-separated days. The adapter is redrawn in both cases so the rows match the new
        // conflict set.
        viewModel.conflictDays.observe(this, Observer {
            requireView().findViewById<LinearLayout>(R.id.validation_layout)
                .visible(it.isNotEmpty())
            if (it.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.validation_message)
                    .text =
                    getString(R.string.solve_conflict_in_working_hours) +
                            " ${it.toCommaSeparated()}"
            }
            feedBackReplyTimesAdapter.notifyDataSetChanged()
        })
    }


    /**
     * Reads the display strings for the current child. It is called after every change that can
     * move the overall times.
     */
    internal fun setAllDaysTimes() {
        requireView().findViewById<TextView>(R.id.from_time)
            .text = viewModel.getCurrentChild(childPosition).fromTimeDisplay
        requireView().findViewById<TextView>(R.id.to_time)
            .text = viewModel.getCurrentChild(childPosition).toTimeDisplay
    }

    private fun observeOnReplySubmitted() {
        viewModel.notifyReplySubmitted.observe(this, Observer {
            showSnackbar(it, {
                // After the last child the activity finishes. Otherwise the field is incremented
                // before the next screen opens, unlike the header action, which passes
                // childPosition + 1 and leaves the field as it is.
                if (!viewModel.hasNextChild(childPosition))
                    (requireActivity() as HolidayFeedbackReplyActivity).finish()
                else
                    holidayFlow.openHolidayReplyDates(++childPosition)
            })
        })
    }


    /**
     * Sets the label with the same conditions as the action click. While there is an error,
     * neither branch matches and the label is left unchanged.
     */
    private fun checkForActionText() {
        when {
            (!viewModel.hasError(childPosition) && viewModel.hasNextChild(childPosition)) -> {
                holidayFeedBackReplyHeader.setupActionText(
                    getString(R.string.next)
                )
            }
            (!viewModel.hasError(childPosition) && !viewModel.hasNextChild(childPosition)) -> {
                holidayFeedBackReplyHeader.setupActionText(
                    getString(R.string.submit)
                )
            }
        }
    }

    override fun getLayoutResId() = R.layout.fragment_holiday_feedback_times

    /**
     * Tag under which the navigation code tracks this screen.
     */
    override fun getNavTag(): String = "holiday_feedback_reply"

    companion object {

        /**
         * Argument key shared by newInstance, which writes it, and onCreate, which reads it.
         */
        private const val ARG_CHILD_POSITION = "child_position"

        /**
         * Stores the child index in the arguments so it is restored with the fragment and read in
         * onCreate.
         */
        fun newInstance(
            childPosition: Int
        ) = HolidayFeedBackReplyTimesFragment()
            .apply { setArgs(ARG_CHILD_POSITION to childPosition) }
    }
}
