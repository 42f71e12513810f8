/*
 * Drives the screen for creating a new holiday or editing an existing one, chosen by whether an ID
 * argument is present. onCreate builds the view model and navigation flow from injected factories,
 * wires three adapters so row events call back into the view model, and registers every LiveData
 * observer before calling start. After that, user input such as dates, selected days, reminders,
 * the drop-off checkbox and recipients goes to the view model. The view model sends display
 * values, validation errors and confirmation dialogs back through the observers. The fragment
 * keeps its own copies of the start, end and reply dates, with -1 meaning not picked. It uses them
 * to open the pickers at the current value and passes them to saveHoliday.
 */
package eu.soldebex.android.app.holiday.save.presentation

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText

import androidx.core.content.ContextCompat
import androidx.core.view.MenuItemCompat
import androidx.core.view.get
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import com.jakewharton.rxbinding2.widget.textChanges
import com.soldebex.domain.entities.RecipientsSearchType

import eu.soldebex.android.app.R
import eu.soldebex.android.app.billing.invoices.institution.presentation.RangeDatePickerDialog
import eu.soldebex.android.app.common.actionProviders.TitleCloseTextActionProvider
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmDialog
import eu.soldebex.android.app.common.presentation.dialogs.ThreeButtonsDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.retryErrorDialog
import eu.soldebex.android.app.common.presentation.dialogs.showDatePicker
import eu.soldebex.android.app.common.presentation.extensions.hideKeyboard
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.HolidayDayView
import eu.soldebex.android.app.entities.HolidayView
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.android.app.holiday.save.flow.CreateEditHolidayFlow
import eu.soldebex.core.domain.date.now

import kotlinx.android.synthetic.main.fragment_create_edit_holiday.*

import org.jetbrains.anko.textColor
import org.kodein.di.generic.factory

class CreateEditHolidayFragment : BaseFragment() {
    companion object {
        private const val ARG_HOLIDAY_ID = "holidayID"
        /**
         * A null ID gives create mode; the key is still stored, so arguments.getString returns
         * null for it in onCreate.
         */
        fun newInstance(holidayID: String? = null) =
                CreateEditHolidayFragment().apply {
                    setArgs(
                            ARG_HOLIDAY_ID to holidayID
                    )
                }
    }

    /**
     * Injected factory that takes the fragment; onCreate calls it once and keeps the result in
     * viewModel.
     */
    private val viewModelProvider: (Fragment) -> CreateEditHolidayViewModel by factory()
    private var holidayID: String? = null
    private var recyclerLoadingScreen: RecyclerViewSkeletonScreen? = null
    /**
     * Built when the fragment is constructed, before viewModel is assigned; the lambdas read
     * viewModel only when a row calls back, so row events must not arrive before onCreate has run.
     */
    private val daysAdapter = HolidayDaysAdapter(ArrayList(), { position, checked -> viewModel.onDayStateChanged(position, checked) },
            { position, comment -> viewModel.onDayCommentChanged(position, comment) })
    private lateinit var viewModel: CreateEditHolidayViewModel
    private lateinit var holidaysDaysAdapter: SelectedDaysAdapter
    private lateinit var remainderAdapter: RemainderAdapter
    /**
     * Starts as an empty HolidayView for create mode and is replaced when holidayDetailsLoaded
     * emits; saveHoliday reads its totalReplied.
     */
    private var holiday = HolidayView()
    /**
     * -1L marks a date that has not been picked; observeOnSelectedDayList checks for it before
     * showing the day grid.
     */
    private var startDate = -1L
    private var endDate = -1L
    private var replyDate = -1L
    private val flowProvider: (BaseActivity) -> CreateEditHolidayFlow by factory()
    private lateinit var flow: CreateEditHolidayFlow
    private lateinit var addCustomHeader: TitleCloseTextActionProvider

    override fun getLayoutResId(): Int = R.layout.fragment_create_edit_holiday

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the focused inputs of this
        // long form can stay on screen.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        holidayID = arguments?.getString(ARG_HOLIDAY_ID)
        // Must be assigned before the two adapters below, because they are built over the view
        // model's lists.
        viewModel = viewModelProvider(this)
        flow = flowProvider(activity as BaseActivity)
        // This adapter does not get new data pushed into it; it shows viewModel.holidayDaysList
        // and is refreshed by notifyDataSetChanged in observeOnSelectedDayList.
        holidaysDaysAdapter = SelectedDaysAdapter(viewModel.holidayDaysList) { position ->
            viewModel.onDayChangeSelection(position)
        }
        remainderAdapter = RemainderAdapter(viewModel.remainderList,
                onDeleteClicked = { position ->
                    viewModel.onRemainderItemDeleted(position)
                },
                onUnitSelected = { item, position ->
                    viewModel.onRemainderUnitSelected(item, position)
                },
                onRemainderNumChanged = { text, position ->
                    viewModel.onRemainderNumChanged(text, position)
                })
        // Each observer uses the fragment as lifecycle owner, so values, including those set by
        // start below, are delivered only once the fragment is at least started.
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        observeValidationErrors(viewModel, this)
        observeHolidayDaysLoadingVisible(viewModel)
        observeHolidayDays(viewModel)
        observeHolidayDetails(viewModel)
        observeDates(viewModel)
        observeDayChange(viewModel)
        observeSaveHolidaySuccess(viewModel)
        observeConfirmDateChanges(viewModel)
        observeConfirmHolidaysExistInRangeDialogVisible(viewModel)
        observeOnHolidayDetailsLoaded()
        observeOnDateRangeChangedLiveData(viewModel)
        observeOnSelectedDayList(viewModel)
        observeOnRemainderList(viewModel)
        observeOnRemainderItemChanged(viewModel)
        observeConfirmSendNotificationDialogVisibleLiveData(viewModel)
        // Edit mode passes the ID under the same key, and create mode passes an empty map.
        viewModel.start(holidayID?.let { mapOf(ARG_HOLIDAY_ID to it) } ?: emptyMap())
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first keeps only this screen's action provider in the toolbar, with no items
        // added earlier by the host.
        menu.clear()
        inflater.inflate(R.menu.title_close_text_action_provider_menu, menu)
        val menuItem = menu.findItem(R.id.add_custom_header)
        addCustomHeader = MenuItemCompat.getActionProvider(menuItem) as TitleCloseTextActionProvider
        // Runs each time the provider emits on onInitLiveData; when isEdit is true the action
        // reads "save" and the title is the edit one, otherwise "create" and the create title.
        addCustomHeader.onInitLiveData.observe(this, Observer {
            addCustomHeader.setupActionText(getString(if (viewModel.isEdit) R.string.save else R.string.create))
            addCustomHeader.setupTitleText(getString(if (viewModel.isEdit) R.string.edit_holiday_feedback else R.string.create_holiday_feedback))
            addCustomHeader.setOnCancelClicked {
                this.hideKeyboard()
                flow.closeScreen()
            }
            addCustomHeader.setOnActionClicked { onSaveClick() }
        })
        super.onCreateOptionsMenu(menu, inflater)
    }

    //ON VIEW MODEL ...
    private fun observeOnRemainderItemChanged(viewModel: CreateEditHolidayViewModel) {
        viewModel.remainderItemChangeLiveData.observe(this, Observer {
            // The view model emits a row index, so only that reminder row is rebound.
            remainderAdapter.notifyItemChanged(it)
        })
    }

    private fun observeOnRemainderList(viewModel: CreateEditHolidayViewModel) {
        viewModel.remainderListLiveData.observe(this, Observer {
            // Closes the keyboard on every list-wide refresh, such as after a reminder is added or
            // deleted.
            hideKeyboard()
            remainderAdapter.notifyDataSetChanged()
        })
    }

    private fun observeOnSelectedDayList(viewModel: CreateEditHolidayViewModel) {
        viewModel.holidayDayListLiveData.observe(this, Observer { valid ->
            val addedNew = viewModel.holidayDaysList.filter { it.type == HolidayDayView.DAY_VALUE && !it.closed && it.selected }.size > 1
            // Both dates must differ from -1L; note that showHolidayDatePicker stores 0L for a
            // null date, which counts as set here.
            pick_days_layout.visible(startDate != -1L && endDate != -1L && addedNew)
            selected_days_rv.visible(startDate != -1L && endDate != -1L && addedNew)
            if (valid) {
                check_all_tv.isSelected = viewModel.isAllSelected
                context?.let {
                    // White text when all days are selected, grayTextBold otherwise; the colour
                    // step is skipped while the fragment has no context.
                    check_all_tv.textColor = if (viewModel.isAllSelected) ContextCompat.getColor(it, R.color.white)
                    else ContextCompat.getColor(it, R.color.grayTextBold)
                }
            } else
                date_range_input_layout.setText("")
            holidaysDaysAdapter.notifyDataSetChanged()
        })
    }

    //ON VIEW CREATED ...
    override fun initView(view: View) {
        super.initView(view)
        // Stops the parent from intercepting touches while the finger is down, so the multi-line
        // description scrolls itself; returning false lets the EditText still handle the event for
        // focus and cursor.
        desc_edit_text.setOnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true);
            // ACTION_MASK strips the pointer-index bits so ACTION_UP is matched for any pointer.
            if (event.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_UP) {
                v.parent.requestDisallowInterceptTouchEvent(false);
            }
            false
        }
        // Seeds the view model with the layout's initial checkbox state before the change listener
        // exists; observeOnHolidayDetailsLoaded later sets the box from the view model.
        viewModel.isDropOffChecked = dropoff_chkState.isChecked
        // skipInitialValue stops the subscription from clearing an error on subscribe; any later
        // title edit removes the title error.
        title_edit_text.textChanges()
                .skipInitialValue().subscribe { title_text_input_Layout.error = null }
        recipients_view.setSearchType(RecipientsSearchType.HOLIDAYS)
        recipients_view.setOnRecipientsChangedListener {
            recipients_view.error(null)
        }
        start_date_captor_view.setOnClickListener {
            reminderRvClearFocus()
            // Opens at the stored start date (-1 if unset) with now() as the second argument; only
            // the final date parameter of the callback is used.
            showDatePicker(startDate, now()) { _, _, _, date ->
                viewModel.onStartDateSelected(date)
            }
        }
        end_date_captor_view.setOnClickListener {
            reminderRvClearFocus()
            showDatePicker(endDate, now()) { _, _, _, date ->
                viewModel.onEndDateSelected(date)
            }
        }
        date_range_captor_view.setOnClickListener {
            reminderRvClearFocus()
            showHolidayDatePicker()
        }
        days_recycler_view.run {
            layoutManager = verticalLayoutManager()
            // Turned off so the list scrolls with the enclosing page rather than on its own.
            isNestedScrollingEnabled = false
            adapter = daysAdapter
        }
        reply_before_container_layout.setOnClickListener {
            reminderRvClearFocus()
            showDatePicker(replyDate, now()) { _, _, _, date ->
                viewModel.onReplyDateSelected(date)
            }
        }
        setupPickDays()
        setupRemainders()
        check_all_tv.setOnClickListener {
            reminderRvClearFocus()
            viewModel.onAllDaySelected()
        }
        add_remainder_button.setOnClickListener {
            reminderRvClearFocus()
            viewModel.addRemainderItem()
        }
        dropoff_chkState.setOnCheckedChangeListener { _, isChecked ->
            reminderRvClearFocus()
            viewModel.isDropOffChecked = isChecked
        }
    }

    private fun setupPickDays() {
        selected_days_rv.run {
            // Seven columns lay the selectable days out as week rows.
            layoutManager = GridLayoutManager(context, 7)
            adapter = holidaysDaysAdapter
        }
    }

    private fun setupRemainders() {
        remainder_rv.run {
            layoutManager = LinearLayoutManager(context)
            adapter = remainderAdapter
        }
        // Tapping empty background drops focus from the reminder number fields.
        main_content.setOnClickListener { reminderRvClearFocus() }
        remainder_layout.setOnClickListener { reminderRvClearFocus() }
    }

    //HELPERS ...
    private fun reminderRvClearFocus() {
        // childCount covers only the row views currently laid out, not every adapter item; each
        // row is expected to contain a remainder_num_et view.
        if (remainder_rv.childCount > 0) {
            for (index in 0 until remainder_rv.childCount) {
                val itemView = remainder_rv[index]
                itemView.findViewById<EditText>(R.id.remainder_num_et).clearFocus()
            }
            // Rebinds every reminder row after focus has been cleared.
            remainder_rv.adapter?.notifyDataSetChanged()
        }
    }

    //RENDER ...
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        loading_indicator_view.setLoading(visible)
        // The form is hidden while loading and shown again when loading ends.
        main_content.visible(!visible)
    }

    override fun showErrorWithRetry(error: String) {
        retryErrorDialog(error)
    }

    override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
    }

    override fun onValidationErrors(errors: List<ValidationError>) {
        // Error names without a matching branch are ignored; "days" and "wrong_reminder" go to a
        // snackbar because no single input field shows them.
        errors.forEach {
            when (it.name) {
                "recipients" -> recipients_view.error(it.error)
                "days" -> activity?.showSnackbar(it.error)
                "title" -> title_text_input_Layout.error = it.error
                "start_date" -> start_date_input_layout.error = it.error
                "end_date" -> end_date_input_layout.error = it.error
                "reply_date" -> reply_before_date_text_input_Layout.error = it.error
                "wrong_reminder" -> activity?.showSnackbar(it.error)
            }
        }
    }

    //OBSERVE ...
    private fun observeHolidayDaysLoadingVisible(viewModel: CreateEditHolidayViewModel) {
        viewModel.holidayLoadingVisibleLiveData.observe(this, Observer {
            // Compared with true and false explicitly, so a null emission neither shows nor hides
            // the skeleton.
            if (it == true)
                // Keeps the skeleton handle so a later false emission can hide it; the 3 is the
                // count passed for skeleton rows.
                recyclerLoadingScreen = showLoadingRecyclerSkeleton(days_recycler_view, daysAdapter, R.layout.layout_holiday_item_skeleton, 3)
            else if (it == false)
                recyclerLoadingScreen?.hide()
        })
    }

    private fun observeHolidayDays(viewModel: CreateEditHolidayViewModel) {
        viewModel.holidayDaysLiveData.observe(this, Observer {
            daysAdapter.setNewData(it)
        })
    }

    private fun observeHolidayDetails(viewModel: CreateEditHolidayViewModel) {
        viewModel.run {
            titleLiveData.observe(this@CreateEditHolidayFragment, Observer {
                title_edit_text.setText(it)
            })
            descriptionLiveData.observe(this@CreateEditHolidayFragment, Observer {
                desc_edit_text.setText(it)
            })
            canEditRecipientsLiveData.observe(this@CreateEditHolidayFragment, Observer {
                recipients_view.setCanDelete(it)
            })
            recipientsLiveData.observe(this@CreateEditHolidayFragment, Observer {
                recipients_view.setSelectedRecipients(it)
            })
        }
    }

    private fun observeDates(viewModel: CreateEditHolidayViewModel) {
        viewModel.startDateLiveData.observe(this, Observer {
            // Keeps the raw date value so the picker reopens at it and saveHoliday sends it;
            // dateDisplay is only the text shown.
            startDate = it.date
            start_date_input_layout.setText(it.dateDisplay)
        })
        viewModel.endDateLiveData.observe(this, Observer {
            endDate = it.date
            end_date_input_layout.setText(it.dateDisplay)
        })
        viewModel.replyDateLiveData.observe(this, Observer {
            replyDate = it.date
            reply_before_date_edit_text.setText(it.dateDisplay)
        })
    }

    private fun observeDayChange(viewModel: CreateEditHolidayViewModel) {
        viewModel.holidayDayStateChangeLiveData.observe(this, Observer {
            // Relies on the emitted day being equal to an element already in the adapter's data,
            // found with indexOf.
            val dayIndex = daysAdapter.data.indexOf(it)
            daysAdapter.setData(dayIndex, it)
        })
    }

    private fun observeSaveHolidaySuccess(viewModel: CreateEditHolidayViewModel) {
        viewModel.saveHolidaySuccessLiveData.observe(this, Observer {
            // Shown on the activity so the message is still visible after closeScreen closes this
            // fragment.
            activity?.showSnackbar(it)
            flow.closeScreen()
        })
    }

    private fun observeConfirmDateChanges(viewModel: CreateEditHolidayViewModel) {
        viewModel.confirmChangeDateDialogVisibleLiveData.observe(this, Observer {
            // The pair carries the title and the dates-changed flag; this variant shows the
            // discard hint message.
            showThreeButtonsDialog(it.first, it.second, true)
        })
    }

    private fun observeConfirmHolidaysExistInRangeDialogVisible(viewModel: CreateEditHolidayViewModel) {
        viewModel.confirmHolidaysExistInRangeDialogVisibleLiveData.observe(this, Observer {
            // Only confirmation is handled here; confirming calls back into the view model to go
            // on creating despite existing holidays in the range.
            ConfirmDialog.newInstance(it, {
                viewModel.onCreateWithHolidaysExistInRangeConfirmed()
            }).show(childFragmentManager, "confirm_dialog")
        })
    }

    private fun observeConfirmSendNotificationDialogVisibleLiveData(viewModel: CreateEditHolidayViewModel) {
        viewModel.confirmSendNotificationDialogVisibleLiveData.observe(this, Observer {
            // Same dialog as for date changes, but without the message.
            showThreeButtonsDialog(it.first, it.second, false)
        })
    }

    private fun observeOnDateRangeChangedLiveData(viewModel: CreateEditHolidayViewModel) {
        viewModel.dateRangeLiveData.observe(this, Observer {
            date_range_input_layout.setText(it)
        })
    }

    //ACTION ...
    private fun onSaveClick() {
        hideKeyboard()
        //Save Holiday Here ..
        saveHoliday()
    }

    private fun observeOnHolidayDetailsLoaded() {
        viewModel.holidayDetailsLoaded.observe(this, Observer { holiday ->
            this@CreateEditHolidayFragment.holiday = holiday
            dropoff_chkState.isChecked = viewModel.isDropOffChecked
        })
    }

    private fun saveHoliday() {
        // If the conversion of totalReplied throws, total becomes 0, so the holiday counts as
        // having no replies.
        val total = try {
            holiday.totalReplied.toInt()
        } catch (e: Exception) {
            0
        }
        // Called before saveHoliday so the view model knows about existing replies when it handles
        // the save.
        viewModel.onHolidayHasReplies(total > 0);
        val title = title_edit_text.text.toString()
        val desc = desc_edit_text.text.toString()
        val recipients = recipients_view.getSelectedRecipients()
        // Sends the fragment's own date copies, so an unpicked date goes as -1L and a range
        // cleared in the picker goes as 0L.
        viewModel.saveHoliday(title, desc, recipients, startDate, endDate, replyDate, viewModel.holidayDays)
    }

    private fun showHolidayDatePicker() {
        // Opens the range picker at the current start and end dates.
        val rangeDatePicker = RangeDatePickerDialog.newInstance(startDate, endDate, now(), null)
        rangeDatePicker.setOnDatesSelected { st, et ->
            startDate = st ?: 0L
            endDate = et ?: 0L
            viewModel.onDateRangeSelected(startDate, endDate, true)
        }
        rangeDatePicker.show(childFragmentManager, "HolidayDateRange")
    }

    private fun showThreeButtonsDialog(title: String, areDatesChanged: Boolean, showMessage: Boolean) {
        // When dates changed, the second button reads "discard changes" in red and closes the
        // screen, and the third reads "reset and notify". Otherwise the second button reads "save
        // changes" in black and confirms without touching sendNotification. The first button has
        // no click handler set here.
        ThreeButtonsDialogFragment.Builder().title(title)
                .message(if (showMessage) replacePlaceHolderWithText(getString(R.string.discard_changes_selection_hint),
                        "{{discard_changes}}", getString(R.string.discard_changes)) else "")
                .firstButtonText(getString(R.string.continue_writing))
                .secondButtonText(if (areDatesChanged) getString(R.string.discard_changes) else getString(R.string.save_changes))
                .secondButtonTextColor(if (areDatesChanged) ContextCompat.getColor(context!!, R.color.redRegular) else ContextCompat.getColor(context!!, R.color.black))
                .thirdButtonTextColor(ContextCompat.getColor(context!!, R.color.tab_text_color))
                .thirdButtonText(if (areDatesChanged) getString(R.string.reset_and_notify) else getString(R.string.save_and_notify))
                .onSecondButtonClicked {
                    reminderRvClearFocus()
                    if (areDatesChanged) flow.closeScreen() else viewModel.onSendNotificationConfirmed()
                }
                .onThirdButtonClicked {
                    // The flag is set before the confirm call so the view model sees it while it
                    // handles the confirmation.
                    viewModel.sendNotification = true
                    viewModel.onSendNotificationConfirmed()
                }
                .build()
                .showOrReattach(childFragmentManager, "three_dialog")
    }

    override fun onBackButtonPressed(): Boolean {
        // Closes the keyboard before the base class decides whether the back press is consumed.
        hideKeyboard()
        return super.onBackButtonPressed()
    }

    override fun getNavTag(): String = "create_edit_holiday_feedback"
}
