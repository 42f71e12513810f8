/*
 * Lets the user choose who collects a child and at what time. It then either opens a check-in
 * screen or saves the pickup details through the view model. onCreate seeds the view model from
 * the fragment arguments only where its own models are blank, registers the LiveData observers and
 * asks for the pickup contacts. When the contacts arrive, the adapter is filled and initPickUpInfo
 * builds the form. onSubmitBtnClicked then validates and either starts CheckInOutActivity for a
 * result or saves through addEditChildPickUpInfo. A check-in result is stored in onActivityResult
 * and reported to the view model in onResume, while a successful save dismisses the dialog and
 * shows a snackbar.
 */
package eu.soldebex.android.app.children.pickup.presentation

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.soldebex.domain.datetime.DateFormatter
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.report.CheckInOutActivity
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.retryErrorDialog
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.ChildPickupModelView
import eu.soldebex.android.app.entities.ContactView
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.core.domain.date.getHourOfDay
import eu.soldebex.core.domain.date.getMinuteOfHour
import eu.soldebex.core.domain.date.now
import kotlinx.android.synthetic.main.dialog_fragment_child_pickup_info.view.*
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import androidx.fragment.app.Fragment

class ChildPickUpDialog : BaseDialogFragment() {
    override fun getBaseViewModel(): BaseViewModel = viewModel

    /**
     * Set whenever the check-in activity is about to be launched, so that onResume reports the
     * result at most once per launch and then clears the flag.
     */
    private var checkInWithPickupStarted = false
    /**
     * Becomes true only in onActivityResult on RESULT_OK; onResume reads it because Android
     * delivers the activity result before the fragment resumes.
     */
    private var checkInWithPickupSuccess = false
    private var navigateBack = false
    /**
     * Holds one of the three PICKUP_MODE_* values and selects the button label, the starting time
     * and which submit path runs.
     */
    private var pickupMode = PICKUP_MODE_CHECK_IN
    private lateinit var viewModel: ViewChildPickUpViewModel
    /**
     * The text returned by the check-in activity, later handed to
     * viewModel.onCheckInWithPickUpSuccess.
     */
    private var message = ""

    private val dateFormatter by instance<DateFormatter>()
    /**
     * A public lambda, so the host may replace it; by default it reveals the time picker once a
     * person is chosen.
     */
    var onPickUpPersonSelected: () -> Unit = {
        view?.pick_up_time_picker_container?.visible(true)
    }
    /**
     * Clearing the free-text name first means the text watcher sees a blank value and leaves
     * isPerson alone, so the contact choice set right after it stands.
     */
    private var onChildContactPickUpClick = { contactView: ContactView ->
        view?.person_not_selected_error_message?.visibility = View.GONE
        view?.some_one_else_edit_text?.setText("")
        viewModel.setIsPerson(true)
        viewModel.onChildContactSelected(contactView, childPickUpContactsAdapter.data)
        viewModel.setPersonId(contactView.id)
        onPickUpPersonSelected()
    }
    /**
     * Resets the success flag before each launch so a result from an earlier launch cannot be
     * reported again; if context is null nothing starts and onResume just clears the started flag.
     */
    private var childCheckIn = { child: ChildModelView, pickupInfo: ChildPickupModelView ->
        checkInWithPickupStarted = true
        checkInWithPickupSuccess = false
        context?.let {
            startActivityForResult(
                CheckInOutActivity.checkInIntent(
                    it,
                    child.id,
                    child.isPickupRequired,
                    pickupInfo
                ),
                RC_CHILD_CHECK_IN
            )
        }
    }
    /**
     * Declared after onChildContactPickUpClick on purpose, because Kotlin runs property
     * initializers in order and the click lambda must already exist when the adapter is built; it
     * starts empty and is filled by loadPickUpContactsSuccess.
     */
    private val childPickUpContactsAdapter: ChildPickUpContactsAdapter = ChildPickUpContactsAdapter(
        emptyList(), onChildContactPickUpClick
    )

    /**
     * A Kodein factory that builds the view model from a Fragment; onCreate calls it with this
     * fragment.
     */
    private val viewModelProvider by factory<Fragment, ViewChildPickUpViewModel>()

    companion object {

        // Bundle keys written by newInstance and read back in onCreate.
        private const val CHILD_MODEL = "child_model"
        private const val CHILD_PICKUP_MODEL = "child_pickup_model"
        private const val PICKUP_MODE = "pickup_mode"
        private const val ARG_NAVIGATE_BACK = "navigate_back"

        // The three modes: check in now with pickup info, add a pickup, or edit an existing
        // pickup.
        const val PICKUP_MODE_CHECK_IN = 0
        const val PICKUP_MODE_ADD_PICKUP = 1
        const val PICKUP_MODE_EDIT_PICKUP = 2

        // Request code that onActivityResult matches to recognise the check-in result.
        private const val RC_CHILD_CHECK_IN = 0

        // navigateBack defaults to false, so the back-stack pop in onDismiss happens only when a
        // caller asks for it.
        fun newInstance(
            childModel: ChildModelView,
            childPickupModelView: ChildPickupModelView,
            pickupMode: Int,
            navigateBack: Boolean = false
        ): ChildPickUpDialog =
            ChildPickUpDialog().apply {
                setArgs(
                    Pair(CHILD_MODEL, childModel),
                    Pair(CHILD_PICKUP_MODEL, childPickupModelView),
                    Pair(PICKUP_MODE, pickupMode),
                    Pair(ARG_NAVIGATE_BACK, navigateBack)
                )
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing key both fall back to check-in mode.
        pickupMode = arguments?.getInt(PICKUP_MODE, PICKUP_MODE_CHECK_IN) ?: PICKUP_MODE_CHECK_IN
        // Comparing with true turns null arguments into false.
        navigateBack = arguments?.getBoolean(ARG_NAVIGATE_BACK) == true

        viewModel = viewModelProvider(this)

        // The argument child is copied in only while the view model has no child id, so a view
        // model that already holds a child keeps its state.
        if (viewModel.childModelView.id.isBlank()) {
            val childModel =
                arguments?.getParcelable<ChildModelView?>(CHILD_MODEL) ?: ChildModelView()
            viewModel.updateChildModelView(childModel)
        }

        // Same rule for the pickup model, keyed on a blank childId.
        if (viewModel.childPickupModelView.childId.isBlank()) {
            val childPickupModel =
                arguments?.getParcelable<ChildPickupModelView?>(CHILD_PICKUP_MODEL)
                    ?: ChildPickupModelView()
            viewModel.updateChildPickupModelView(childPickupModel)
        }

        observeOnIsParentPickup()
        observeEditChildPickUpInfoSuccess()
        observeLoadPickUpContactsSuccess()
        observeValidationErrors(viewModel, this)
        observerError(viewModel, this)
        observeLoadingVisible(viewModel, this)
        observeToNotifyDatChanged()
        // Contacts load after the observers exist; their success triggers
        // loadPickUpContactsSuccess, which builds the whole form.
        viewModel.loadChildPickupContacts(viewModel.childModelView.id)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_fragment_child_pickup_info, container, false)
    }

    override fun onResume() {
        super.onResume()

        // Runs only after a check-in launch, and the success call needs the flag set in
        // onActivityResult; either way the started flag is cleared so a later resume does nothing.
        if (checkInWithPickupStarted) {
            if (checkInWithPickupSuccess) {
                viewModel.onCheckInWithPickUpSuccess(message)

            }
            checkInWithPickupStarted = false
        }
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        // Also drives the in-layout loading view besides whatever the base class shows.
        view?.loading_indicator_view?.setLoading(visible)
    }

    override fun showError(error: String) {
        errorDialog(error)
    }

    override fun showErrorWithRetry(error: String) {
        retryErrorDialog(error) {}
    }

    private fun observeOnIsParentPickup() {

        // The "someone else" separator, title and field are shown only when the view model reports
        // a parent pickup.
        viewModel.isParentPickupLiveData.observe(this, { isParentPickUp ->
            view?.separator_container?.visible(isParentPickUp)
            view?.some_one_else_title?.visible(isParentPickUp)
            view?.some_one_else_container?.visible(isParentPickUp)
        })
    }

    private fun observeEditChildPickUpInfoSuccess() {
        viewModel.addChildPickUpInfoSuccessLiveData.observe(this, {
            // A null message becomes an empty string before the success handling.
            editChildPickUpInfoSuccess(it.orEmpty())
        })
    }

    private fun observeLoadPickUpContactsSuccess() {
        viewModel.loadChildPickupContactsSuccessLiveData.observe(this, {
            // Null emissions are ignored, so the form is built only from a real contact list.
            if (it != null) {
                loadPickUpContactsSuccess(it)
            }
        })
    }

    /**
     * Maps each validation name to its field: person and time errors set the error text and make
     * the message view visible, and the name error goes on the EditText. Names not listed here are
     * ignored.
     */
    override fun onValidationErrors(errors: List<ValidationError>) {
        errors.forEach {
            when (it.name) {
                "pick_up_person" -> {
                    view?.person_not_selected_error_message?.error = it.error
                    view?.person_not_selected_error_message?.visibility = View.VISIBLE
                }
                "pickup_time" -> {
                    view?.time_not_selected_error_message?.error = it.error
                    view?.time_not_selected_error_message?.visibility = View.VISIBLE
                }
                "pickup_name" -> {
                    view?.some_one_else_edit_text?.error = it.error
                }
            }
        }
    }

    /**
     * hourOfDay and minuteOfHour start from the stored pickup time; check-in and add modes replace
     * them with the current time, while edit mode and any unknown mode keep the stored time.
     */
    private fun initPickUpInfo(item: ChildPickupModelView) {
        var hourOfDay: Int = viewModel.childPickupModelView.pickupDateTime.getHourOfDay()
        var minuteOfHour: Int = viewModel.childPickupModelView.pickupDateTime.getMinuteOfHour()

        view?.info_container?.visible(true)
        view?.child_avatar?.loadCircleCroppedImage(viewModel.childModelView.photo, size = "200x200")
        view?.who_picks_up?.text = getString(R.string.pickup_today).replacePlaceHolderWithText(
            listOf("{{childName}}"), listOf(viewModel.childModelView.fullName)
        )

        // Written into the view model before the mode switch because the edit branch reads the
        // pickup back from there.
        viewModel.updateChildPickupModelView(item)

        when (pickupMode) {
            PICKUP_MODE_CHECK_IN -> {
                view?.check_in_button?.text = resources.getString(R.string.check_in)
                hourOfDay = now().getHourOfDay()
                minuteOfHour = now().getMinuteOfHour()
            }
            PICKUP_MODE_ADD_PICKUP -> {
                view?.check_in_button?.text = resources.getString(R.string.save)
                hourOfDay = now().getHourOfDay()
                minuteOfHour = now().getMinuteOfHour()
            }
            PICKUP_MODE_EDIT_PICKUP -> {
                view?.check_in_button?.text = resources.getString(R.string.edit)
                hourOfDay = viewModel.childPickupModelView.pickupDateTime.getHourOfDay()
                minuteOfHour = viewModel.childPickupModelView.pickupDateTime.getMinuteOfHour()
                view?.pick_up_time_picker_container?.visible(true)
                // A contact is preselected only for a person pickup whose personId is present in
                // the adapter, which keeps findContactWithId from failing; otherwise the stored
                // free-text name is shown.
                if (viewModel.childPickupModelView.isPerson &&
                    childPickUpContactsAdapter.data.any { it.id == viewModel.childPickupModelView.personId }
                ) {
                    val contactView = findContactWithId(viewModel.childPickupModelView.personId)
                    onChildContactPickUpClick(contactView)
                } else {
                    view?.some_one_else_edit_text?.setText(viewModel.childPickupModelView.name)
                    view?.some_one_else_edit_text?.visible()
                }
            }
        }

        // Typing a non-blank name switches the pickup to a free-text person: it hides the person
        // error, shows the time picker, sets isPerson to false and clears personId. The clear icon
        // shows only while the text is non-blank.
        RxTextView.textChanges(view?.some_one_else_edit_text!!).subscribe {
            if (it.isNotBlank()) {
                view?.person_not_selected_error_message?.visibility = View.GONE
                onPickUpPersonSelected()
                viewModel.setIsPerson(false)
                viewModel.setPersonId("")
            }

            view?.clear_image_view?.visible(it.isNotBlank())
        }

        view?.clear_image_view?.setOnClickListener {
            view?.some_one_else_edit_text?.setText("")
        }

        // A pickupDateTime of -1L marks a pickup with no time yet, so the label shows the current
        // time instead.
        if (viewModel.childPickupModelView.pickupDateTime == -1L) {
            view?.will_be_picked_at?.text = resources.getString(R.string.pickup_time) + " " +
                    dateFormatter.formatDisplayTime(now())
        } else {
            view?.will_be_picked_at?.text =
                resources.getString(R.string.pickup_time) + " " +
                        dateFormatter.formatDisplayTime(viewModel.childPickupModelView.pickupDateTime)
        }

        view?.pick_up_time_picker?.setIs24HourView(dateFormatter.is24Hours())

        // TimePicker.hour and minute exist from API 23; older devices use the currentHour and
        // currentMinute setters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view?.pick_up_time_picker?.hour = hourOfDay
            view?.pick_up_time_picker?.minute = minuteOfHour
        } else {
            view?.pick_up_time_picker?.currentHour = hourOfDay
            view?.pick_up_time_picker?.currentMinute = minuteOfHour
        }

        // The free-text name is read at click time, so the view model gets the field's latest
        // value before submission.
        RxView.clicks(view?.check_in_button!!).map { }.subscribe {
            viewModel.setName(view?.some_one_else_edit_text?.text.toString())
            onSubmitBtnClicked()
        }

        // Each picker change is stored in the view model first, and the label is then formatted
        // from the view model's stored value rather than from the raw hour and minute.
        view?.pick_up_time_picker?.setOnTimeChangedListener { _, hour, minute ->
            viewModel.setPickupDateTime(hour, minute)
            view?.will_be_picked_at?.text = getString(R.string.pickup_time) + " " +
                    dateFormatter.formatDisplayTime(viewModel.childPickupModelView.pickupDateTime)
            view?.time_not_selected_error_message?.visibility = View.GONE
            RxTextView.errorRes(view?.time_not_selected_error_message!!)
        }

        RxView.clicks(view?.cancel_button!!).map { }.subscribe {
            dismiss()
        }

        // Tapping the title reveals the free-text field even when no name is stored.
        view?.some_one_else_title?.setOnClickListener {
            view?.some_one_else_edit_text?.visible();
        }
    }

    private fun observeToNotifyDatChanged() {
        viewModel.onDataChanged.observe(this, {
            // Redraws the contact list whenever the view model signals a data change, for example
            // after a contact is selected.
            childPickUpContactsAdapter.notifyDataSetChanged()
        })
    }

    private fun onSubmitBtnClicked() {
        // In check-in mode, validation runs only when the child requires pickup info; otherwise
        // the check-in starts at once. Add and edit always validate, and the lambda passed to
        // validatePickUp holds the next step.
        when (pickupMode) {
            PICKUP_MODE_CHECK_IN -> {
                if (viewModel.childModelView.isPickupRequired) {
                    viewModel.validatePickUp(viewModel.childPickupModelView) {
                        childCheckIn(viewModel.childModelView, viewModel.childPickupModelView)
                    }
                } else {
                    childCheckIn(viewModel.childModelView, viewModel.childPickupModelView)
                }
            }
            PICKUP_MODE_ADD_PICKUP, PICKUP_MODE_EDIT_PICKUP -> {
                viewModel.validatePickUp(viewModel.childPickupModelView) {
                    viewModel.addEditChildPickUpInfo(
                        viewModel.childModelView.id,
                        viewModel.childPickupModelView
                    )
                }
            }
        }
    }


    private fun loadPickUpContactsSuccess(contacts: List<ContactView>) {
        // The adapter data is set before initPickUpInfo, because the edit branch searches that
        // data for the stored contact.
        childPickUpContactsAdapter.setNewData(contacts)
        initPickUpInfo(viewModel.childPickupModelView)
        view?.child_pickup_contacts_list?.apply {
            layoutManager = horizontalLayoutManager()
            adapter = childPickUpContactsAdapter
        }

    }

    /**
     * viewModel.stop runs only after the snackbar goes away, so the view model stays active while
     * the message is on screen.
     */
    private fun editChildPickUpInfoSuccess(message: String) {
        dialog?.dismiss()
        activity?.showSnackbar(message)?.addCallback(object :
            BaseTransientBottomBar.BaseCallback<Snackbar>() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                super.onDismissed(transientBottomBar, event)
                viewModel.stop()
            }
        })
    }

    private fun findContactWithId(childPickupId: String): ContactView {
        // first throws NoSuchElementException when no contact matches; the only caller checks with
        // any beforehand.
        return childPickUpContactsAdapter.data.first {
            it.id == childPickupId
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes go to the superclass; a non-OK check-in result leaves the success
        // flag false, so onResume only clears the started flag.
        if (requestCode == RC_CHILD_CHECK_IN) {
            if (resultCode == Activity.RESULT_OK) {
                message = data?.getStringExtra("message")!!
                checkInWithPickupSuccess = true
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // When requested, the back stack is popped to the pickup list fragment once the dialog
        // closes, whatever the reason for closing.
        if (navigateBack) {
            (activity as BaseActivity).navigationManager?.popToFragment(
                "ContactChildrenPickupFragment", true
            )
        }
    }
}
