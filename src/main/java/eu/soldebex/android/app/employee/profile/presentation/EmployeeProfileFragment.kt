/*
 * Shows one employee's profile and lets a permitted user switch it between a read-only view and an
 * edit form, save the edits, or cancel them. The employee comes in through the arguments bundle
 * and is handed to ViewEmployeeProfileViewModel in onCreate; every later read goes through
 * viewModel.employeeModelView. Text edits, spinner picks and the date picker push values into the
 * view model, and the Save button sends them with editEmployeeDetails. The view model answers
 * through Rx observables and LiveData, and those answers update this screen. The
 * viewModel.viewMode flag (EDIT or VIEW) is the state the click handlers, toggleFragmentViweEdit
 * and onEditEmployeeSuccess all read and write, and each change to it is followed by
 * toggleFragmentViweEdit and initView.
 */
package eu.soldebex.android.app.employee.profile.presentation

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.google.android.material.textfield.TextInputEditText
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import com.soldebex.domain.datetime.DateFormatter
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmActionDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.retryErrorDialog
import eu.soldebex.android.app.common.presentation.dialogs.showDatePicker
import eu.soldebex.android.app.common.presentation.extensions.hideKeyboard
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.employee.basic.flow.EmployeeFlow
import eu.soldebex.android.app.employee.basic.flow.EmployeeFlowController
import eu.soldebex.android.app.employee.profile.presentation.ViewEmployeeProfileViewModel.InputField
import eu.soldebex.android.app.entities.CityView
import eu.soldebex.android.app.entities.CountryView
import eu.soldebex.android.app.entities.EmployeeModelView
import eu.soldebex.android.app.entities.NationalityView
import eu.soldebex.core.domain.date.now
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance

/**
 * Subscriptions made in onResume go through addDisposable. Field text listeners live in their own
 * CompositeDisposable so they can be cleared and added again on their own.
 */
class EmployeeProfileFragment : BaseFragment() {
    companion object {
        /**
         * Bundle key under which newInstance stores the employee and onCreate reads it back.
         */
        const val EMPLOYEE_MODEL = "employee"

        /**
         * Only the employee goes into the arguments bundle. The success callback is stored in a
         * plain field on this instance, and onEditEmployeeSuccess runs it after a save succeeds.
         */
        fun newInstance(
            employeeModelView: EmployeeModelView,
            tag: Boolean,
            onEmployeeEditedSuccess: () -> Unit
        ): EmployeeProfileFragment {
            val fragment =
                EmployeeProfileFragment()
            fragment.setArgs(EMPLOYEE_MODEL to employeeModelView)
            // Wraps the caller's lambda so onSaveEmployee keeps its no-argument shape.
            fragment.onSaveEmployee = {
                onEmployeeEditedSuccess()
            }
            return fragment
        }
    }

    /**
     * Injected through Kodein. initView and the date picker use it to turn birthdate millis into
     * display text.
     */
    private val dateFormatter: DateFormatter by instance()
    /**
     * Kodein factory that builds the view model for a given fragment. onCreate calls it once with
     * this.
     */
    private val viewModelProvider: (Fragment) -> ViewEmployeeProfileViewModel by factory()

    /**
     * viewModel is lateinit, so calling this before onCreate throws
     * UninitializedPropertyAccessException.
     */
    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getLayoutResId() = R.layout.fragment_tab_employee_profile
    /**
     * Assigned in onCreate and used by every handler after that.
     */
    lateinit var viewModel: ViewEmployeeProfileViewModel

    /**
     * Paired with EDIT as the two values stored in viewModel.viewMode: false means read-only and
     * true means the edit form.
     */
    var VIEW = false
        private set
    val EDIT = true

    /**
     * Defaults to a no-op, so a fragment not built through newInstance saves without telling
     * anyone.
     */
    var onSaveEmployee: () -> Unit = {
    }

    /**
     * Filled from the arguments in onCreate and passed to viewModel.setEmployee. Rendering reads
     * viewModel.employeeModelView, not this field.
     */
    var employeeModelView: EmployeeModelView = EmployeeModelView()
    /**
     * Passed to viewModel.copyEmployee when editing is cancelled. onCreate and
     * onEditEmployeeSuccess both call its copy method with the current employee.
     */
    var preChangesEmployeeModelView: EmployeeModelView = EmployeeModelView()

    /**
     * Cleared with clear() rather than dispose(), so the same container can take new subscriptions
     * on the next onResume.
     */
    private var textChangeListenerCompositeDisposable = CompositeDisposable()

    /**
     * Built in onCreate. The roles-screen navigation in both LiveData observers goes through it.
     */
    private lateinit var employeeFlow: EmployeeFlow


    /**
     * Runs once per fragment instance, before initView and onResume. It sets up the view model,
     * the employee, navigation and the LiveData observers that those later steps depend on.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        // Falls back to an empty EmployeeModelView when there are no arguments or the key is
        // missing.
        employeeModelView = arguments?.getParcelable(EMPLOYEE_MODEL) ?: EmployeeModelView()
        // The as cast throws ClassCastException unless the host activity is a BaseActivity.
        employeeFlow = EmployeeFlowController(
            activity as BaseActivity,
            this
        )

        // Called before setEmployee, so this reference starts from the employee exactly as it
        // arrived in the arguments.
        preChangesEmployeeModelView.copy(employeeModelView)
        viewModel.setEmployee(employeeModelView)

        observeToMultiNurseriesStaff()

        observeToShowRoles()

        // Registered with this fragment as lifecycle owner, like the two observers above.
        observerError(viewModel, this)

    }


    /**
     * Wires the two header buttons, then draws the screen for the current viewMode. The same
     * edit_profile button means Edit in VIEW mode and Save in EDIT mode.
     */
    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<ConstraintLayout>(R.id.edit_profile).clicks()
            .subscribe {
                // In EDIT mode the button acts as Save: saveEdit pushes the form to the view model
                // and asks it to persist. The screen stays in EDIT until
                // editEmployeeDetailsSuccessObservable reports back.
                if (viewModel.viewMode === EDIT) {
                    saveEdit()
                } else {
                    // Switching to EDIT: toggle the layouts first, then refill the widgets. After
                    // that, start loading the country and nationality lists that fill the two
                    // spinners.
                    viewModel.viewMode = EDIT
                    toggleFragmentViweEdit()
                    viewModel.notifyViewModeChanged(viewModel.viewMode)
                    initView()
                    viewModel.loadCountries()
                    viewModel.loadNationality()
                }
            }

        // Cancel puts back the employee held in preChangesEmployeeModelView, returns to VIEW,
        // clears the photo flag, and redraws so the discarded edits vanish from both layouts.
        requireView().findViewById<TextView>(R.id.cancel_button).clicks()
            .subscribe {
                viewModel.copyEmployee(preChangesEmployeeModelView)
                viewModel.viewMode = VIEW
                viewModel.photoSelected = false
                toggleFragmentViweEdit()
                viewModel.notifyCancelEditButtonState(true)
                initView()
            }
        // Initial draw. viewMode is whatever the view model holds at this point.
        toggleFragmentViweEdit()
        initView()
    }

    /**
     * Clearing here and again in onResume means that, when onResume adds the listeners, no older
     * set is still attached. Each field then has one listener.
     */
    override fun onStart() {
        super.onStart()

        removeTextChangesListeners()
    }

    /**
     * Subscriptions follow start() and getCurrentUser(). The field listeners are added after the
     * observers, once initView has already filled the fields.
     */
    override fun onResume() {
        super.onResume()

        removeTextChangesListeners()

        viewModel.start()
        viewModel.getCurrentUser()

        // Loading
        subscribeLoadingVisible(viewModel)
        // The loading and error subscriptions come from BaseFragment helpers.
        subscribeLoadingError(viewModel)
        subscribeError(viewModel)


        // View Changed
        subscribeEditEmployeeSuccess()
        subscribeLoadCountriesSuccess()
        subscribeLoadNationalitiesSuccess()
        subscribeValidationErrors()
        subscribeFileUploadSuccessObservable(viewModel)

        // Lets the view model redraw the view/edit layouts without a click on this screen.
        subscribeToggleEmployeeProfileFragmentViewMode()

        // Its answer arrives on loadEmployeePermissionsGrantedSuccessObservable, which is
        // subscribed at the end of this method.
        viewModel.checkUserEmployeePermissions()

        // RxBinding2 textChanges emits the current text as soon as it is subscribed. So this call
        // right away pushes every watched field's present text into the view model, then pushes
        // each later keystroke.
        addTextChangesListeners()

        subscribeLoadEmployeePermissionsGrantedSuccess()

    }


    /**
     * Pairs with viewModel.start() in onResume.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.stop()
    }

    /**
     * The emitted value is ignored. Visibility of the edit button comes from
     * viewModel.canEditEmployeeProfile, read when the event arrives.
     */
    private fun subscribeLoadEmployeePermissionsGrantedSuccess() {
        addDisposable(
            viewModel.loadEmployeePermissionsGrantedSuccessObservable
                .subscribe { employeePermissionsGranted ->
                    requireView().findViewById<ConstraintLayout>(R.id.edit_profile).visible(viewModel.canEditEmployeeProfile)
                }
        )
    }

    /**
     * Only redraws the layouts from viewModel.viewMode. The fields are not refilled here.
     */
    private fun subscribeToggleEmployeeProfileFragmentViewMode() {
        addDisposable(
            viewModel.toggleEmployeeProfileFragmentViewModeObservable.subscribe {
                toggleFragmentViweEdit()
            }
        )
    }

    /**
     * Passes each upload result straight to onEmployeeAvatarChanged. The parameter is the same
     * view model the fragment holds.
     */
    private fun subscribeFileUploadSuccessObservable(viewModel: ViewEmployeeProfileViewModel) {
        addDisposable(
            viewModel.fileUploadSuccessObservable.subscribe {
                viewModel.onEmployeeAvatarChanged(it)
            }
        )
    }

    /**
     * Each event pairs an InputField with a message. NAME, EMAIL, BIRTH_DATE and MOBILE put the
     * message on their widget. REG_DATE is handed back to the view model. Any other field is
     * dropped.
     */
    private fun subscribeValidationErrors() {
        addDisposable(
            viewModel.validationErrorObservable.subscribeBy(onNext = { fieldNameToError ->
                when (fieldNameToError.first) {
                    InputField.NAME -> requireView().findViewById<TextInputEditText>(R.id.full_name_edit_txt).error =
                        fieldNameToError.second
                    InputField.EMAIL -> requireView().findViewById<TextInputEditText>(R.id.email_edit_txt).error =
                        fieldNameToError.second
                    InputField.BIRTH_DATE -> requireView().findViewById<TextView>(R.id.dob_edit_txt).error =
                        fieldNameToError.second
                    // There is no registration date widget in this fragment; the view model's
                    // notifier carries the message on.
                    InputField.REG_DATE -> viewModel.notifyRegLastDateValidation(fieldNameToError.second)
                    InputField.MOBILE -> requireView().findViewById<TextInputEditText>(R.id.mobile_number_edit_txt).error =
                        fieldNameToError.second
                    else -> {
                    }
                }
            })
        )
    }

    /**
     * Each list that arrives rebuilds the nationality spinner.
     */
    private fun subscribeLoadNationalitiesSuccess() {
        addDisposable(
            viewModel.loadNationalitySuccessObservable.subscribeBy(onNext = { nationalities ->
                loadNationalitiesSuccess(nationalities)
            })
        )
    }

    private fun subscribeLoadCountriesSuccess() {

        addDisposable(
            viewModel.loadCountriesSuccessObservable.subscribeBy(onNext = { countries ->
                loadCountriesSuccess(countries)
            })
        )

    }

    /**
     * The Boolean from the view model is passed to onEditEmployeeSuccess, which does not read it.
     */
    private fun subscribeEditEmployeeSuccess() {
        addDisposable(
            viewModel.editEmployeeDetailsSuccessObservable.subscribeBy(onNext = {
                onEditEmployeeSuccess(it)
            })
        )
    }

    /**
     * Spinner position and list index match because loadNationalityToStringArray keeps one name
     * per entry in the same order. An empty list gives an empty spinner and selects nothing.
     */
    private fun loadNationalitiesSuccess(nationality: List<NationalityView>) {
        val adapter: ArrayAdapter<String?> = ArrayAdapter<String?>(
            requireContext(),
            R.layout.layout_popup_choice_item,
            loadNationalityToStringArray(nationality)
        )
        // Tapping anywhere on the nationality row opens the spinner's dropdown.
        requireView().findViewById<RelativeLayout>(R.id.nationality_layout).clicks()
            .subscribe {
                requireView().findViewById<Spinner>(R.id.nationality_spinner).performClick()
            }
        requireView().findViewById<Spinner>(R.id.nationality_spinner).adapter = adapter
        // True when the employee's nationality id matches no entry, for example when the employee
        // has no nationality yet.
        var skipDefaultSelection = nationality.none { it.id.equals(viewModel.employeeModelView?.nationality?.id) }
        requireView().findViewById<Spinner>(R.id.nationality_spinner).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // With no match, the first selection the spinner reports is the one it makes by
                // itself, not the user's. Skipping it stops that entry from being written onto the
                // employee. Example: list [A, B] with no saved nationality: the position 0
                // callback is ignored, and a later tap on B sets B.
                if (skipDefaultSelection) {
                    skipDefaultSelection = false
                    return
                }
                // Stores the picked entry, then shows its name in both the edit label and the
                // view-mode label.
                viewModel.onEmployeeNationalityChanged(nationality[position])
                requireView().findViewById<TextView>(R.id.nationality_edit_txt).text =
                    viewModel.employeeModelView?.nationality?.name
                requireView().findViewById<TextView>(R.id.view_nationality_edit_txt).text =
                    viewModel.employeeModelView?.nationality?.name
            }
        }
        // When a match exists (say at index 1), setSelection(1) makes the listener store that same
        // nationality again.
        nationality.forEachIndexed { index, result ->
            if (result.id.equals(viewModel.employeeModelView?.nationality?.id)) {
                requireView().findViewById<Spinner>(R.id.nationality_spinner).setSelection(index)
            }
        }
    }

    /**
     * Built the same way as the nationality spinner, with names and CountryView entries matched by
     * index.
     */
    private fun loadCountriesSuccess(countries: List<CountryView>) {
        val adapter: ArrayAdapter<String?> = ArrayAdapter<String?>(
            requireContext(),
            R.layout.layout_popup_choice_item,
            loadCountryToStringArray(countries)
        )
        requireView().findViewById<Spinner>(R.id.country_spinner).adapter = adapter
        requireView().findViewById<Spinner>(R.id.country_spinner).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {

                // There is no skip flag here, so the first selection callback the spinner delivers
                // is stored, even if it only reflects the spinner's starting position.
                viewModel.onEmployeeCountryChanged(countries[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
        // Moves the spinner to the employee's country when its id is in the list. Otherwise the
        // spinner stays where it was.
        countries.forEachIndexed { index, result ->
            if (result.id == viewModel.employeeModelView?.country?.id) {
                requireView().findViewById<Spinner>(R.id.country_spinner).setSelection(index)
            }
        }
    }

    /**
     * Switches the header button between a check icon with "save" and a pencil with "edit". It
     * shows exactly one of the two layouts, and shows Cancel only while editing. Leaving edit mode
     * also hides the keyboard.
     */
    private fun toggleFragmentViweEdit() {
        val toggle = viewModel.viewMode
        if (toggle === EDIT) {
            requireView().findViewById<ImageView>(R.id.edit_profile_image)
                .setImageResource(R.drawable.ic_check_accent_drawable)
            requireView().findViewById<TextView>(R.id.edit_profile_text).text =
                resources.getString(R.string.save)
            requireView().findViewById<LinearLayout>(R.id.view_linearLayout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.edit_LinearLayout).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.cancel_button).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.edit_profile_image)
                .setImageResource(R.drawable.ic_edit)
            requireView().findViewById<TextView>(R.id.edit_profile_text).text =
                resources.getString(R.string.edit)
            requireView().findViewById<LinearLayout>(R.id.edit_LinearLayout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.view_linearLayout).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.cancel_button).visibility = View.GONE
            hideKeyboard()
        }

        // The registration end date is editable only in EDIT mode for a user who may create
        // profiles. VIEW gives false; EDIT with canCreateEmployeeProfile true gives true.
        var enabledRegEndDateTextView = false
        if(toggle === EDIT){
            enabledRegEndDateTextView = viewModel.canCreateEmployeeProfile
        }
        viewModel.notifyRegLastDateViewModeChanged(enabledRegEndDateTextView)
    }

    /**
     * Copies every employee value into both the edit widgets and the view-mode labels, so either
     * layout is current whichever one is shown. Called after every mode change and after a save.
     */
    fun initView() {
        requireView().findViewById<TextInputEditText>(R.id.full_name_edit_txt)
            .setText(viewModel.employeeModelView?.fullName)
        requireView().findViewById<TextView>(R.id.view_full_name_edit_txt).text =
            viewModel.employeeModelView?.fullName
        requireView().findViewById<TextInputEditText>(R.id.email_edit_txt)
            .setText(viewModel.employeeModelView?.email)
        // Email and mobile stay read-only, and are dimmed to half opacity, when the view model
        // withholds permission.
        requireView().findViewById<TextInputEditText>(R.id.email_edit_txt).isEnabled =
            viewModel.canEditEmail

        if (!viewModel.canEditEmail) {
            requireView().findViewById<TextInputEditText>(R.id.email_edit_txt).alpha = 0.5f
        }
        requireView().findViewById<TextView>(R.id.view_email_edit_txt).text =
            viewModel.employeeModelView?.email

        // A birthdate of 0 is treated as "not set" and shown blank. Any other value is formatted
        // with dateFormatter.
        if (viewModel.employeeModelView?.birthdate == 0L) {
            requireView().findViewById<TextView>(R.id.dob_edit_txt).text = ""
            requireView().findViewById<TextView>(R.id.view_dob_edit_txt).text = ""
        } else {
            requireView().findViewById<TextView>(R.id.dob_edit_txt).text =
                dateFormatter.formatDisplayDate(viewModel.employeeModelView?.birthdate!!)
            requireView().findViewById<TextView>(R.id.view_dob_edit_txt).text =
                dateFormatter.formatDisplayDate(viewModel.employeeModelView?.birthdate!!)
        }
        requireView().findViewById<TextInputEditText>(R.id.birth_place_edit_txt)
            .setText(viewModel.employeeModelView?.birthplace)
        requireView().findViewById<TextInputEditText>(R.id.mobile_number_edit_txt)
            .setText(viewModel.employeeModelView?.mobile)
        requireView().findViewById<TextInputEditText>(R.id.mobile_number_edit_txt).isEnabled =
            viewModel.canEditMobileNumber

        if (viewModel.canEditMobileNumber === false) {
            requireView().findViewById<TextInputEditText>(R.id.mobile_number_edit_txt).alpha = 0.5f
        }
        requireView().findViewById<TextInputEditText>(R.id.phone_number_edit_txt)
            .setText(viewModel.employeeModelView?.phone)
        requireView().findViewById<TextInputEditText>(R.id.street_edit_txt)
            .setText(viewModel.employeeModelView?.street)
        requireView().findViewById<TextInputEditText>(R.id.zip_code_edit_txt)
            .setText(viewModel.employeeModelView?.zipcode)
        requireView().findViewById<TextInputEditText>(R.id.work_number_edit_txt)
            .setText(viewModel.employeeModelView?.workNumber)

        requireView().findViewById<TextView>(R.id.view_birth_place_edit_txt).text =
            viewModel.employeeModelView?.birthplace
        requireView().findViewById<TextView>(R.id.view_mobile_number_edit_txt).text =
            viewModel.employeeModelView?.mobile
        requireView().findViewById<TextView>(R.id.view_phone_number_edit_txt).text =
            viewModel.employeeModelView?.phone
        requireView().findViewById<TextView>(R.id.view_work_number_edit_txt).text =
            viewModel.employeeModelView?.workNumber

        requireView().findViewById<TextInputEditText>(R.id.street_edit_txt)
            .setText(viewModel.employeeModelView?.street)
        requireView().findViewById<TextInputEditText>(R.id.zip_code_edit_txt)
            .setText(viewModel.employeeModelView?.zipcode)
        // The city widget is free text, despite its id. saveEdit reads it back by name.
        var city = requireView().findViewById<EditText>(R.id.city_spinner)
        city.setText(viewModel.employeeModelView?.city?.name)
        val street = viewModel.employeeModelView?.street
        val zip = viewModel.employeeModelView?.zipcode
        val country = viewModel.employeeModelView?.country?.name
        // Joins street, zip, country name and city name with ", " in that order, for example "Main
        // 1, 1000, Country, City". The view-mode label gets the same string.
        requireView().findViewById<TextView>(R.id.address_edit_txt).text =
            street + ", " + zip + ", " + country + ", " + viewModel.employeeModelView?.city?.name;
        requireView().findViewById<TextView>(R.id.nationality_edit_txt).text =
            viewModel.employeeModelView?.nationality?.name
        requireView().findViewById<TextView>(R.id.view_address_edit_txt).text =
            street + ", " + zip + ", " + country + ", " + viewModel.employeeModelView?.city?.name;
        requireView().findViewById<TextView>(R.id.view_nationality_edit_txt).text =
            viewModel.employeeModelView?.nationality?.name
        requireView().findViewById<TextInputEditText>(R.id.preferred_language_edit_txt)
            .setText(viewModel.employeeModelView?.preferredLanguage)
        requireView().findViewById<TextInputEditText>(R.id.other_language_edit_txt)
            .setText(viewModel.employeeModelView?.otherLanguages)

        requireView().findViewById<TextInputEditText>(R.id.special_notes_edit_txt)
            .setText(viewModel.employeeModelView?.extraInformation)
        requireView().findViewById<TextView>(R.id.view_special_notes_edit_txt).text =
            viewModel.employeeModelView?.extraInformation
        requireView().findViewById<TextView>(R.id.view_preferred_language_edit_txt).text =
            viewModel.employeeModelView?.preferredLanguage
        requireView().findViewById<TextView>(R.id.view_other_language_edit_txt).text =
            viewModel.employeeModelView?.otherLanguages
        // The picker opens on the current birthdate (or 0 when unknown), and now() is the latest
        // day it allows. The chosen millis go to the view model, and the edit label is refreshed
        // from the view model, not from the raw value.
        requireView().findViewById<TextView>(R.id.dob_edit_txt).clicks().subscribe {
            showDatePicker(
                viewModel.employeeModelView?.birthdate ?: 0L,
                maxDate = now()
            ) { _, _, _, birthdate ->
                viewModel.onEmployeeBirthDateChanged(birthdate)
                requireView().findViewById<TextView>(R.id.dob_edit_txt).text =
                    dateFormatter.formatDisplayDate(viewModel.employeeModelView.birthdate)
            }
        }
        // Leaves focus on the name field once the form is filled.
        requireView().findViewById<TextInputEditText>(R.id.full_name_edit_txt).requestFocus()
    }

    /**
     * Pushes every edit field into the view model before the save request, including other
     * languages, work number and city, which have no text listener. Nationality, country and
     * birthdate already reached the view model through the spinners and the date picker.
     */
    private fun saveEdit() {
        viewModel.onEmployeeFullNameChanged(requireView().findViewById<TextInputEditText>(R.id.full_name_edit_txt).text.toString())
        viewModel.onEmployeeEmailChanged(requireView().findViewById<TextInputEditText>(R.id.email_edit_txt).text.toString())
        viewModel.onEmployeeBirthplaceChanged(requireView().findViewById<TextInputEditText>(R.id.birth_place_edit_txt).text.toString())
        viewModel.onEmployeeMobileNumberChanged(requireView().findViewById<TextInputEditText>(R.id.mobile_number_edit_txt).text.toString())
        viewModel.onEmployeePhoneNumberChanged(requireView().findViewById<TextInputEditText>(R.id.phone_number_edit_txt).text.toString())
        viewModel.onEmployeeStreetChanged(requireView().findViewById<TextInputEditText>(R.id.street_edit_txt).text.toString())
        viewModel.onEmployeeZipcodeChanged(requireView().findViewById<TextInputEditText>(R.id.zip_code_edit_txt).text.toString())
        viewModel.onEmployeePreferredLanguageChanged(requireView().findViewById<TextInputEditText>(R.id.preferred_language_edit_txt).text.toString())
        viewModel.onEmployeeOtherLanguagesChanged(requireView().findViewById<TextInputEditText>(R.id.other_language_edit_txt).text.toString())
        // The city is sent as a CityView built from the typed name alone.
        viewModel.onEmployeeCityChanged(
            CityView(
                id = "",
                name = requireView().findViewById<EditText>(R.id.city_spinner).text.toString()
            )
        );
        viewModel.onEmployeeSpecialNotesChanged(requireView().findViewById<TextInputEditText>(R.id.special_notes_edit_txt).text.toString())
        viewModel.onEmployeeWorkNumberChanged(requireView().findViewById<TextInputEditText>(R.id.work_number_edit_txt).text.toString())
        // Must come last so the request sees all the values set above.
        viewModel.editEmployeeDetails()
    }

    /**
     * Returns to VIEW and makes the saved employee the new state Cancel would go back to. It then
     * redraws and, last, tells the caller from newInstance, so the callback runs after the screen
     * shows the saved data.
     */
    private fun onEditEmployeeSuccess(it: Boolean) {
        viewModel.viewMode = VIEW
        viewModel.photoSelected = false
        // Skipped when the view model holds no employee.
        viewModel.employeeModelView?.let { preChangesEmployeeModelView.copy(it) }
        toggleFragmentViweEdit()
        initView()
        onSaveEmployee()
    }

    /**
     * Returns names in list order, one per element, so adapter positions line up with the list
     * passed to loadNationalitiesSuccess.
     */
    private fun loadNationalityToStringArray(list: List<NationalityView>): List<String?> {
        val listNationality = mutableListOf<String>()
        for (element in list) {
            listNationality.add(element.name)
        }
        return listNationality
    }

    private fun loadCountryToStringArray(list: List<CountryView>): List<String?> {
        val listCountry = mutableListOf<String>()
        for (element in list) {
            listCountry.add(element.name)
        }
        return listCountry
    }

    /**
     * Shows the message in an error dialog whose callback is empty.
     */
    override fun showError(error: String) {
        errorDialog(error) {
        }
    }

    override fun showErrorWithRetry(error: String) {
        retryErrorDialog(error) {
        }
    }


    /**
     * One subscription per watched field, all held in textChangeListenerCompositeDisposable. Work
     * number and other languages are not watched here; saveEdit reads them instead.
     */
    private fun addTextChangesListeners() {
        requireView().findViewById<TextInputEditText>(R.id.full_name_edit_txt).textChanges()
            .apply {
                // The name listener uses the emitted text; the others below read the widget's text
                // again when they fire.
                textChangeListenerCompositeDisposable.add(
                    this.subscribeBy(onNext = {
                        viewModel.onEmployeeFullNameChanged(it.toString())
                    })
                )
            }
        requireView().findViewById<TextInputEditText>(R.id.email_edit_txt).textChanges()
            .apply {
                textChangeListenerCompositeDisposable.add(
                    this.subscribeBy(onNext = {
                        viewModel.onEmployeeEmailChanged(requireView().findViewById<TextInputEditText>(
                            R.id.email_edit_txt
                        ).text.toString())
                    })
                )
            }
        requireView().findViewById<TextInputEditText>(R.id.birth_place_edit_txt).textChanges()
            .apply {
                textChangeListenerCompositeDisposable.add(
                    this.subscribeBy(onNext = {
                        viewModel.onEmployeeBirthplaceChanged(requireView().findViewById<TextInputEditText>(
                            R.id.birth_place_edit_txt
                        ).text.toString())
                    })
                )
            }
        // Besides storing the number, each change clears the mobile field's error. The first
        // emission on subscribe clears it too.
        requireView().findViewById<TextInputEditText>(R.id.mobile_number_edit_txt).textChanges()
            .apply {
                textChangeListenerCompositeDisposable.add(
                    this.subscribeBy(onNext = {
                        viewModel.onEmployeeMobileNumberChanged(
                            requireView().findViewById<TextInputEditText>(
                                R.id.mobile_number_edit_txt
                            ).text.toString()
                        )
                        requireView().findViewById<TextInputEditText>(R.id.mobile_number_edit_txt).error = null
                    })
                )
            }
        requireView().findViewById<TextInputEditText>(R.id.phone_number_edit_txt).textChanges()
            .apply {
                textChangeListenerCompositeDisposable.add(
                    this.subscribeBy(onNext = {
                        viewModel.onEmployeePhoneNumberChanged(
                            requireView().findViewById<TextInputEditText>(
                                R.id.phone_number_edit_txt
                            ).text.toString()
                        )
                    })
                )
            }
        requireView().findViewById<TextInputEditText>(R.id.street_edit_txt).textChanges()
            .apply {
                textChangeListenerCompositeDisposable.add(
                    this.subscribeBy(onNext = {
                        viewModel.onEmployeeStreetChanged(requireView().findViewById<TextInputEditText>(
                            R.id.street_edit_txt
                        ).text.toString())
                    })
                )
            }
        requireView().findViewById<TextInputEditText>(R.id.zip_code_edit_txt).textChanges()
            .apply {
                textChangeListenerCompositeDisposable.add(
                    this.subscribeBy(onNext = {
                        viewModel.onEmployeeZipcodeChanged(requireView().findViewById<TextInputEditText>(
                            R.id.zip_code_edit_txt
                        ).text.toString())
                    })
                )
            }
        requireView().findViewById<TextInputEditText>(R.id.preferred_language_edit_txt).textChanges()
            .apply {
                textChangeListenerCompositeDisposable.add(
                    this.subscribeBy(onNext = {
                        viewModel.onEmployeePreferredLanguageChanged(
                            requireView().findViewById<TextInputEditText>(
                                R.id.preferred_language_edit_txt
                            ).text.toString()
                        )
                    })
                )
            }

        requireView().findViewById<TextInputEditText>(R.id.special_notes_edit_txt).textChanges()
            .apply {
                textChangeListenerCompositeDisposable.add(
                    this.subscribeBy(onNext = {
                        viewModel.onEmployeeSpecialNotesChanged(
                            requireView().findViewById<TextInputEditText>(
                                R.id.special_notes_edit_txt
                            ).text.toString()
                        )
                    })
                )
            }
    }

    /**
     * clear() disposes every listener but keeps the container, so addTextChangesListeners can add
     * to it again.
     */
    private fun removeTextChangesListeners() {
        textChangeListenerCompositeDisposable.clear()
    }

    /**
     * Each value posted to notifyToShowRoles opens the roles screen for the current employee. The
     * !! throws if the view model has no employee at that time.
     */
    private fun observeToShowRoles() {
        viewModel.notifyToShowRoles.observe(
            this, Observer
            {
                employeeFlow.navigateToRolesScreen(
                    it,
                    viewModel.currentRoleID,
                    viewModel.employeeModelView!!,
                    true
                )
            }
        )
    }

    /**
     * Each value is a triple: first is the message to confirm, second picks the branch, and third
     * is handed to navigateToRolesScreen. In both branches navigation waits for the user to
     * confirm.
     */
    private fun observeToMultiNurseriesStaff() {
        viewModel.notifyExistInMultiInstitutes.observe(
            this, Observer {
                if (it.second) {
                    showConfirmMessage(
                        it.first
                    ) {
                        employeeFlow.navigateToRolesScreen(
                            it.third,
                            viewModel.currentRoleID,
                            viewModel.employeeModelView!!,
                            true
                        )
                    }
                } else {
                    showConfirmMessage(
                        it.first
                    ) {
                        // Confirming opens the roles screen here too: saving the details again
                        // would ask about the same person once more.
                        employeeFlow.navigateToRolesScreen(
                            it.third,
                            viewModel.currentRoleID,
                            viewModel.employeeModelView!!,
                            true
                        )
                    }
                }
            }
        )
    }

    /**
     * Callers pass only the trailing onSuccess, so cancelling falls through to the empty default.
     */
    private fun showConfirmMessage(
        confirmMessage: String,
        onCancel: () -> Unit = {

        },
        onSuccess: () -> Unit
    ) {
        // The dialog's confirm and cancel streams are subscribed before it is shown, so a click
        // cannot be missed.
        val dialog = ConfirmActionDialog(confirmMessage)
        dialog.onConfirmClickedObservable.subscribeBy(
            onNext = {
                onSuccess()
            }
        )
        dialog.onCancelClickedObservable.subscribeBy(
            onNext = {
                onCancel()
            }
        )
        // Uses childFragmentManager, so the dialog belongs to this fragment rather than to the
        // activity.
        dialog.show(childFragmentManager, "ConfirmActionDialog")
    }
}
