/*
 * Shows a child's personal profile in two modes inside one layout: a read-only view and an edit
 * form that replaces it. The view model drives both modes through LiveData. One stream carries the
 * profile, two carry maps of field keys to booleans for showing and enabling fields, and others
 * toggle the edit form, the edit button and success messages. A separate map read straight from
 * the view model, viewSensitiveFieldsMap, decides which sensitive sections and edit widgets are
 * visible at all. Selections such as gender, dates, switches and contacts go to the view model as
 * they change, while the text fields are only read when save is pressed.
 */
package eu.soldebex.android.app.children.info.presentation

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.soldebex.domain.entities.ChildrenSensitiveData
import com.soldebex.domain.entities.InstituteStaff
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.DateFormFieldWidget
import eu.soldebex.android.app.common.presentation.widgets.FormFieldWidget
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.common.presentation.widgets.MultiSelectFormFieldWidget
import eu.soldebex.android.app.common.presentation.widgets.PasswordToggleView
import eu.soldebex.android.app.common.presentation.widgets.SelectFormFieldWidget
import eu.soldebex.android.app.entities.ChildPersonalInfoView
import eu.soldebex.android.app.entities.CountryView
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.core.domain.extension.takeIfNotBlank
import org.kodein.di.generic.factory

class ChildPersonalProfileFragment : BaseFragment() {

    /**
     * Assigned in onCreate from viewModelFactory; getBaseViewModel and every observer read it, so
     * touching them before onCreate throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: ChildPersonalProfileViewModel

    /**
     * Kodein factory binding that builds the view model from a Fragment argument; onCreate passes
     * this fragment.
     */
    private val viewModelFactory by factory<Fragment, ChildPersonalProfileViewModel>()

    /**
     * Rebuilt by setData each time the profile emits with a non-empty custody list; it stays
     * uninitialised while that list is empty.
     */
    private lateinit var custodyAdapter: ContactViewAdapter

    override fun getLayoutResId(): Int = R.layout.fragment_child_personal_profile

    /**
     * Rebuilt by setData only when the emergency contact list is non-empty.
     */
    private lateinit var emergenyAdapter: ContactViewAdapter

    /**
     * Rebuilt by setData only when the lives-with list is non-empty.
     */
    private lateinit var livesWithAdapter: ContactViewAdapter

    override fun getBaseViewModel(): BaseViewModel = viewModel

    /**
     * All observers use the fragment as lifecycle owner, and LiveData only delivers while the
     * owner is at least STARTED. Their requireView calls therefore run once the view exists. They
     * are registered before the load is triggered, so the first results are not missed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelFactory(this)
        observeChildInfoLiveData()
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        observeValidationErrors(viewModel, this)
        observeShowHideFieldLiveData()
        observeShowHideEditOptionLiveData()
        observeShoeHideEditForm()
        observeInfoEditSucessfullyLiveData()
        observeEnableDisableFieldLiveData()
        // A missing child id becomes an empty string, and missing sensitive data becomes a default
        // ChildrenSensitiveData. The view model is configured before loadChildPersonalProfileInfo
        // and start run.
        val childIt = arguments?.getString(ARG_CHILD_ID)
        // Set before the id and the load, so the view model holds this data by the time loading
        // starts.
        viewModel.childSensitiveData = arguments?.getParcelable(ARG_SENSITIVE_DATA) ?: ChildrenSensitiveData()
        viewModel.setChildId(childIt ?: "")
        viewModel.loadChildPersonalProfileInfo()
        viewModel.start()
    }

    /**
     * Wires the buttons and widget callbacks once the layout is inflated; setWidgetsCallback must
     * run before setEditDataField sets the switches, so that those settings reach the view model.
     */
    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<MaterialButton>(R.id.edit_contact_button)
                .setOnClickListener {
                    viewModel.onEditClicked()
                }
        // The date widget receives this fragment as its host; no edit mode is needed first.
        requireView().findViewById<DateFormFieldWidget>(R.id.date_form_widget).setFragment(this)

        setWidgetsCallback()

        // Save reads only the free-text fields. Gender, birth date, nationality, country,
        // switches, key worker and contact selections reach the view model through the callbacks
        // in setWidgetsCallback, not as arguments here.
        requireView().findViewById<MaterialButton>(R.id.save_button).setOnClickListener {
            val name = requireView().findViewById<FormFieldWidget>(R.id.children_name_form_field).getText()
            val birthPlace = requireView().findViewById<FormFieldWidget>(R.id.children_birth_place_form_field).getText()
            val personalNumber = requireView().findViewById<FormFieldWidget>(R.id.personal_number_form_field).getText()
            val address = requireView().findViewById<FormFieldWidget>(R.id.children_address_form_field).getText()
            val zipcode = requireView().findViewById<FormFieldWidget>(R.id.children_zipcode_form_field).getText()
            // The city is read as plain text from a FormFieldWidget, although its id suggests a
            // select field.
            val city = requireView().findViewById<FormFieldWidget>(R.id.children_city_select_form_field).getText()
            val preferredLanguages = requireView().findViewById<FormFieldWidget>(R.id.children_preferred_languages_form_field).getText()
            val otherLanguages = requireView().findViewById<FormFieldWidget>(R.id.children_other_languages_form_field).getText()
            // A null Editable becomes an empty string, so the view model always receives non-null
            // notes.
            val specialNotes = requireView().findViewById<TextInputEditText>(R.id.special_notes_edit_text).text?.toString() ?: ""
            viewModel.submitEditRequest(name, birthPlace, personalNumber, address, zipcode, city, preferredLanguages, otherLanguages, specialNotes)
        }

        requireView().findViewById<MaterialButton>(R.id.cancel_edit_button)
                .setOnClickListener {
                    viewModel.onCancelEditClicked()
                }
    }

    /**
     * Each profile emission redraws the whole read-only section through setData.
     */
    private fun observeChildInfoLiveData() = viewModel.childPersonalInfoLiveData.observe(this) {
        setData(it)
    }

    /**
     * Fills the read-only section. A blank or null value shows "-". Each contact list either gets
     * a fresh adapter or an empty-state text, and the section around it is visible only when its
     * key in viewSensitiveFieldsMap is true.
     */
    private fun setData(childInfo: ChildPersonalInfoView) {
        requireView().findViewById<TextView>(R.id.child_profile_name_text_view).text = childInfo.fullName.takeIfNotBlank() ?: "-"
        requireView().findViewById<TextView>(R.id.child_profile_gender_text_view).text = childInfo.gender.takeIfNotBlank() ?: "-"
        requireView().findViewById<TextView>(R.id.child_profile_birth_date_text_view).text = childInfo.birthDateDisplay.takeIfNotBlank() ?: "-"
        requireView().findViewById<TextView>(R.id.age_text_view).text = childInfo.age.takeIfNotBlank() ?: "-"
        requireView().findViewById<TextView>(R.id.child_profile_birth_place_text_view).text = childInfo.birthplace.takeIfNotBlank() ?: "-"
        // Only the nationality's name is shown; a null nationality or null name both give "-".
        requireView().findViewById<TextView>(R.id.child_profile_nationality_text_view).text = childInfo.nationality?.name
                ?: "-"

        // Address lines: country, street, zipcode and city, each only when not blank
        val stringBuilder = StringBuilder()
        // Country, street and zipcode each add a line ending in "\n", and the city is appended
        // last without one. Example: country name "A", blank street, zipcode "12", null city gives
        // "A\n12\n", which still counts as not blank.
        childInfo.country?.apply {
            name?.takeIfNotBlank()?.let {
                stringBuilder.append(it).append("\n")
            }
        }
        childInfo.street.takeIfNotBlank()?.let {
            stringBuilder.append(it).append("\n")
        }
        childInfo.zipcode.takeIfNotBlank()?.let {
            stringBuilder.append(it).append("\n")
        }
        childInfo.city?.apply {
            name?.takeIfNotBlank()?.let {
                stringBuilder.append(it)
            }
        }
        // If every part was blank or null the builder stays empty and the label falls back to "-".
        val childAddressStr = stringBuilder.toString()
        requireView().findViewById<TextView>(R.id.child_address_text_view).text = childAddressStr.takeIfNotBlank()
                ?: "-"
        // The boolean is shown as the localised yes or no string rather than "-", since it has no
        // empty state.
        requireView().findViewById<TextView>(R.id.child_protected_address_text_view).text = if (childInfo.protectedAddress) getString(R.string.yes) else getString(R.string.no)
        requireView().findViewById<TextView>(R.id.key_worker_text_view).text = childInfo.keyWorker?.fullName ?: "-"
        // A missing "lives_with" key hides the section, the same default as every other sensitive
        // key here.
        requireView().findViewById<LinearLayout>(R.id.lives_with_container).visible(viewModel.viewSensitiveFieldsMap["lives_with"] ?: false)
        if (childInfo.livesWith.isNotEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.lives_with_recycler_view).visible(true)
            // Copies the list into a new mutable list for a new adapter on every emission instead
            // of updating the previous adapter.
            livesWithAdapter = ContactViewAdapter(childInfo.livesWith.toMutableList())
            requireView().findViewById<RecyclerView>(R.id.lives_with_recycler_view).apply {
                adapter = livesWithAdapter
                layoutManager = verticalLayoutManager()
            }
        } else {
            // For an empty list the recycler is hidden and the empty-state text is shown.
            requireView().findViewById<RecyclerView>(R.id.lives_with_recycler_view).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.lives_with_empty).visibility = View.VISIBLE
        }

        // Custody follows the lives-with pattern, but here the non-empty branch also hides the
        // empty-state text.
        requireView().findViewById<LinearLayout>(R.id.custody_container).visible(viewModel.viewSensitiveFieldsMap["custody"] ?: false)
        if (childInfo.custody.isNotEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.custody_recycler_view).visible(true)
            requireView().findViewById<TextView>(R.id.custody_empty).visibility = View.GONE
            custodyAdapter = ContactViewAdapter(childInfo.custody.toMutableList())
            requireView().findViewById<RecyclerView>(R.id.custody_recycler_view).apply {
                adapter = custodyAdapter
                layoutManager = verticalLayoutManager()
            }
        } else {
            requireView().findViewById<TextView>(R.id.custody_empty).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.custody_recycler_view).visibility = View.GONE
        }

        requireView().findViewById<TextView>(R.id.hide_child_status_from_non_custody)
                .text = if (childInfo.hideStatusFromNonCustody) getString(R.string.yes) else getString(R.string.no)

        requireView().findViewById<TextView>(R.id.child_prefered_language_text_view)
                .text = childInfo.preferredLanguage.takeIfNotBlank() ?: "-"

        requireView().findViewById<TextView>(R.id.child_other_language_text_view)
                .text = childInfo.otherLanguages.takeIfNotBlank() ?: "-"

        // Emergency contacts differ from the two sections above: both the recycler and the empty
        // text are also gated by the "emergency_contacts" key. With the key false, neither the
        // label nor the list nor the empty text appears.
        requireView().findViewById<TextView>(R.id.emergency_contacts_label).visible(viewModel.viewSensitiveFieldsMap["emergency_contacts"] ?: false)
        if (childInfo.emergencyContact.isNotEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.emergency_contacts_recycler_view).visible(viewModel.viewSensitiveFieldsMap["emergency_contacts"] ?: false)
            requireView().findViewById<TextView>(R.id.emergency_contacts_text_view).visibility = View.GONE
            emergenyAdapter = ContactViewAdapter(childInfo.emergencyContact.toMutableList())
            requireView().findViewById<RecyclerView>(R.id.emergency_contacts_recycler_view).apply {
                adapter = emergenyAdapter
                layoutManager = verticalLayoutManager()
            }
        } else {
            requireView().findViewById<RecyclerView>(R.id.emergency_contacts_recycler_view).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.emergency_contacts_text_view).visible(viewModel.viewSensitiveFieldsMap["emergency_contacts"] ?: false)
        }
        requireView().findViewById<TextView>(R.id.child_special_notes_text_view).text = childInfo.specialNotes.takeIfNotBlank() ?: "-"
        // The personal number goes into a PasswordToggleView rather than a plain TextView, with
        // the same "-" fallback.
        requireView().findViewById<PasswordToggleView>(R.id.personal_number_text_view).text = childInfo.personalNumber.takeIfNotBlank() ?: "-"
    }

    /**
     * Called through BaseFragment when the loading LiveData registered in onCreate changes.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view)
                .setLoading(visible)
    }

    /**
     * Each error is handled on its own; errors for names not matched in showValidationError are
     * ignored.
     */
    override fun onValidationErrors(errors: List<ValidationError>) {
        for (e in errors) {
            showValidationError(e)
        }
    }

    /**
     * Only the "birth_date", "name" and "gender" error names reach a widget; any other name has no
     * visible effect.
     */
    private fun showValidationError(error: ValidationError) {
        when (error.name) {
            "birth_date" -> {
                requireView().findViewById<DateFormFieldWidget>(R.id.date_form_widget).setError(error.error)
            }
            "name" -> {
                requireView().findViewById<FormFieldWidget>(R.id.children_name_form_field).setError(error.error)
                // The scroll is posted so it runs after pending layout, when the field's bottom
                // coordinate is current. It then scrolls the parent to the y position where the
                // name field ends.
                requireView().findViewById<NestedScrollView>(R.id.parent_scroll_view).post {
                    requireView().findViewById<NestedScrollView>(R.id.parent_scroll_view).scrollTo(0, requireView().findViewById<FormFieldWidget>(R.id.children_name_form_field).bottom)
                }
            }
            "gender" -> {
                requireView().findViewById<SelectFormFieldWidget>(R.id.children_gender_select_form_field).setError(error.error)
            }
        }
    }

    /**
     * Every read-only field maps to one key in the emitted map, and its label and value share that
     * key. A missing key hides both. Age has no separate label.
     */
    private fun observeShowHideFieldLiveData() {
        viewModel.showHideFieldLiveData.observe(this) {
            requireView().findViewById<TextView>(R.id.child_profile_name_text_view).visible(it["full_name"] ?: false)
            requireView().findViewById<TextView>(R.id.child_name_label_text_view).visible(it["full_name"] ?: false)

            requireView().findViewById<TextView>(R.id.child_profile_gender_text_view).visible(it["gender"] ?: false)
            requireView().findViewById<TextView>(R.id.child_gender_label_text_view).visible(it["gender"] ?: false)

            requireView().findViewById<TextView>(R.id.child_date_of_birth).visible(it["birth_date"] ?: false)
            requireView().findViewById<TextView>(R.id.child_profile_birth_date_text_view).visible(it["birth_date"] ?: false)

            requireView().findViewById<TextView>(R.id.age_text_view).visible(it["age"] ?: false)

            requireView().findViewById<TextView>(R.id.child_profile_birth_place_text_view).visible(it["birth_place"] ?: false)
            requireView().findViewById<TextView>(R.id.child_birth_place_label_text_view).visible(it["birth_place"] ?: false)

            requireView().findViewById<TextView>(R.id.child_nationality_label_text_view).visible(it["nationality"] ?: false)
            requireView().findViewById<TextView>(R.id.child_profile_nationality_text_view).visible(it["nationality"] ?: false)

            requireView().findViewById<TextView>(R.id.child_address_label_text_view).visible(it["address"] ?: false)
            requireView().findViewById<TextView>(R.id.child_address_text_view).visible(it["address"] ?: false)

            requireView().findViewById<TextView>(R.id.child_protexted_address_label_text_view).visible(it["protected_address"] ?: false)
            requireView().findViewById<TextView>(R.id.child_protected_address_text_view).visible(it["protected_address"] ?: false)

            requireView().findViewById<TextView>(R.id.key_worker_label).visible(it["key_worker"] ?: false)
            requireView().findViewById<TextView>(R.id.key_worker_text_view).visible(it["key_worker"] ?: false)

            requireView().findViewById<TextView>(R.id.hide_child_status_from_non_custody_label).visible(it["hide_status_from_non_custody"] ?: false)
            requireView().findViewById<TextView>(R.id.hide_child_status_from_non_custody).visible(it["hide_status_from_non_custody"] ?: false)

            requireView().findViewById<TextView>(R.id.child_prefered_language__label_text_view).visible(it["preferred_languages"] ?: false)
            requireView().findViewById<TextView>(R.id.child_prefered_language_text_view).visible(it["preferred_languages"] ?: false)

            requireView().findViewById<TextView>(R.id.child_other_language_text_view).visible(it["other_languages"] ?: false)
            requireView().findViewById<TextView>(R.id.child_other_language_label_text_view).visible(it["other_languages"] ?: false)

            requireView().findViewById<TextView>(R.id.child_special_notes_label_text_view).visible(it["special_notes"] ?: false)
            requireView().findViewById<TextView>(R.id.child_special_notes_text_view).visible(it["special_notes"] ?: false)

            requireView().findViewById<TextView>(R.id.personal_number_label_text_view).visible(it["personal_number"] ?: false)
            requireView().findViewById<PasswordToggleView>(R.id.personal_number_text_view).visible(it["personal_number"] ?: false)
        }
    }

    /**
     * Enabled state comes from the emitted map, but visibility comes from
     * viewModel.viewSensitiveFieldsMap. Example: emitted {"address": false} with
     * viewSensitiveFieldsMap["address"] = true shows the address fields but disabled.
     */
    private fun observeEnableDisableFieldLiveData() {
        viewModel.enableDisableEditFieldLiveData.observe(this) {
            // The widget's own setSetEnabled method controls whether the field accepts input.
            requireView().findViewById<FormFieldWidget>(R.id.children_name_form_field).setSetEnabled(it["full_name"] ?: false)
            requireView().findViewById<FormFieldWidget>(R.id.children_name_form_field).visible(viewModel.viewSensitiveFieldsMap["full_name"] ?: false)

            requireView().findViewById<SelectFormFieldWidget>(R.id.children_gender_select_form_field).setClickEnabled(it["gender"] ?: false)
            requireView().findViewById<SelectFormFieldWidget>(R.id.children_gender_select_form_field).visible(viewModel.viewSensitiveFieldsMap["gender"] ?: false)

            // The date, age, switch and notes views use isEnabled directly instead of a
            // widget-specific method.
            requireView().findViewById<DateFormFieldWidget>(R.id.date_form_widget).isEnabled = it["birth_date"] ?: false
            requireView().findViewById<DateFormFieldWidget>(R.id.date_form_widget).visible(viewModel.viewSensitiveFieldsMap["birth_date"] ?: false)

            requireView().findViewById<TextView>(R.id.age_text_view).isEnabled = it["age"] ?: false
            requireView().findViewById<TextView>(R.id.age_text_view).visible(viewModel.viewSensitiveFieldsMap["age"] ?: false)

            requireView().findViewById<FormFieldWidget>(R.id.children_birth_place_form_field).setSetEnabled(it["birth_place"] ?: false)
            requireView().findViewById<FormFieldWidget>(R.id.children_birth_place_form_field).visible(viewModel.viewSensitiveFieldsMap["birth_place"] ?: false)

            requireView().findViewById<SelectFormFieldWidget>(R.id.nationality_select_form_field).setClickEnabled(it["nationality"] ?: false)
            requireView().findViewById<SelectFormFieldWidget>(R.id.nationality_select_form_field).visible(viewModel.viewSensitiveFieldsMap["nationality"] ?: false)

            // The single "address" key controls the street, its label, the country, the city and
            // the zipcode together.
            requireView().findViewById<FormFieldWidget>(R.id.children_address_form_field).setSetEnabled(it["address"] ?: false)
            requireView().findViewById<FormFieldWidget>(R.id.children_address_form_field).visible(viewModel.viewSensitiveFieldsMap["address"] ?: false)
            requireView().findViewById<TextView>(R.id.address_label_text_view).visible(viewModel.viewSensitiveFieldsMap["address"] ?: false)

            requireView().findViewById<SelectFormFieldWidget>(R.id.children_country_select_form_field).setClickEnabled(it["address"] ?: false)
            requireView().findViewById<SelectFormFieldWidget>(R.id.children_country_select_form_field).visible(viewModel.viewSensitiveFieldsMap["address"] ?: false)

            requireView().findViewById<FormFieldWidget>(R.id.children_city_select_form_field).setSetEnabled(it["address"] ?: false)
            requireView().findViewById<FormFieldWidget>(R.id.children_city_select_form_field).visible(viewModel.viewSensitiveFieldsMap["address"] ?: false)

            requireView().findViewById<FormFieldWidget>(R.id.children_zipcode_form_field).setSetEnabled(it["address"] ?: false)
            requireView().findViewById<FormFieldWidget>(R.id.children_zipcode_form_field).visible(viewModel.viewSensitiveFieldsMap["address"] ?: false)

            // The switch and its container have separate keys: the switch uses "protected_address"
            // from the emitted map, while the whole layout uses the sensitive map.
            requireView().findViewById<SwitchCompat>(R.id.protected_address_switch_view).isEnabled = it["protected_address"] ?: false
            requireView().findViewById<LinearLayout>(R.id.protected_address_layout).visible(viewModel.viewSensitiveFieldsMap["protected_address"] ?: false)

            requireView().findViewById<SelectFormFieldWidget>(R.id.key_worker_select_form_field).setClickEnabled(it["key_worker"] ?: false)
            requireView().findViewById<SelectFormFieldWidget>(R.id.key_worker_select_form_field).visible(viewModel.viewSensitiveFieldsMap["key_worker"] ?: false)

            requireView().findViewById<SwitchCompat>(R.id.hide_status_switch_view).isEnabled = it["hide_status_from_non_custody"] ?: false
            requireView().findViewById<LinearLayout>(R.id.custody_toggle_container).visible(viewModel.viewSensitiveFieldsMap["hide_status_from_non_custody"] ?: false)

            requireView().findViewById<FormFieldWidget>(R.id.children_preferred_languages_form_field).setSetEnabled(it["preferred_languages"] ?: false)
            requireView().findViewById<FormFieldWidget>(R.id.children_preferred_languages_form_field).visible(viewModel.viewSensitiveFieldsMap["preferred_languages"] ?: false)

            requireView().findViewById<FormFieldWidget>(R.id.children_other_languages_form_field).setSetEnabled(it["other_languages"] ?: false)
            requireView().findViewById<FormFieldWidget>(R.id.children_other_languages_form_field).visible(viewModel.viewSensitiveFieldsMap["other_languages"] ?: false)

            requireView().findViewById<TextInputEditText>(R.id.special_notes_edit_text).isEnabled = it["special_notes"] ?: false
            requireView().findViewById<TextInputEditText>(R.id.special_notes_edit_text).visible(viewModel.viewSensitiveFieldsMap["special_notes"] ?: false)

            requireView().findViewById<FormFieldWidget>(R.id.personal_number_form_field).setSetEnabled(it["personal_number"] ?: false)
            requireView().findViewById<FormFieldWidget>(R.id.personal_number_form_field).visible(viewModel.viewSensitiveFieldsMap["personal_number"] ?: false)

            // The three contact multi-selects use the same keys as the read-only contact sections
            // in setData.
            requireView().findViewById<MultiSelectFormFieldWidget>(R.id.lives_with_multi_select_widget).setClickEnabled(it["lives_with"] ?: false)
            requireView().findViewById<MultiSelectFormFieldWidget>(R.id.lives_with_multi_select_widget).visible(viewModel.viewSensitiveFieldsMap["lives_with"] ?: false)

            requireView().findViewById<MultiSelectFormFieldWidget>(R.id.custody_multi_select_widget).setClickEnabled(it["custody"] ?: false)
            requireView().findViewById<MultiSelectFormFieldWidget>(R.id.custody_multi_select_widget).visible(viewModel.viewSensitiveFieldsMap["custody"] ?: false)

            requireView().findViewById<MultiSelectFormFieldWidget>(R.id.emergency_multi_select_widget).setClickEnabled(it["emergency_contacts"] ?: false)
            requireView().findViewById<MultiSelectFormFieldWidget>(R.id.emergency_multi_select_widget).visible(viewModel.viewSensitiveFieldsMap["emergency_contacts"] ?: false)
        }
    }

    /**
     * The edit button is also hidden or shown by observeShoeHideEditForm; whichever of the two
     * emits last sets its visibility.
     */
    private fun observeShowHideEditOptionLiveData() = viewModel.showHideEditOption.observe(this) {
        requireView().findViewById<MaterialButton>(R.id.edit_contact_button).visible(it)
    }

    /**
     * True shows the edit container and hides the read-only container and edit button; false does
     * the reverse. Only the switch into edit mode fills the form, and each true emission refills
     * it from viewModel.childPersonalInfo.
     */
    private fun observeShoeHideEditForm() = viewModel.showHideEditFormLiveData.observe(this) {
        requireView().findViewById<LinearLayout>(R.id.info_edit_container_linear_layout).visible(it)
        requireView().findViewById<LinearLayout>(R.id.info_view_container_linear_layout).visible(!it)
        requireView().findViewById<MaterialButton>(R.id.edit_contact_button).visible(!it)
        if (it) {
            setEditDataField()
        }
    }

    /**
     * Forwards each selection to the view model as soon as it changes. Items are type-checked, so
     * a selection of an unexpected type is dropped silently.
     */
    private fun setWidgetsCallback() {
        requireView().findViewById<SelectFormFieldWidget>(R.id.children_gender_select_form_field).setOnItemSelected {
            if (it is String) viewModel.setSelectedGender(it)
        }

        requireView().findViewById<DateFormFieldWidget>(R.id.date_form_widget).setCallback {
            // The date widget reports a value that is converted with toLong before reaching the
            // view model.
            viewModel.setSelectedDateOfBirth(it.toLong())
        }

        requireView().findViewById<SelectFormFieldWidget>(R.id.nationality_select_form_field).setOnItemSelected {
            if (it is CountryView) {
                viewModel.onNationalitySelected(it)
            }
        }

        requireView().findViewById<SelectFormFieldWidget>(R.id.children_country_select_form_field).setOnItemSelected {
            if (it is CountryView) {
                viewModel.onCountrySelected(it)
            }
        }

        // CompoundButton listeners also fire when setChecked changes the state from code, so
        // setEditDataField reports the stored value here when it differs from the switch's current
        // state.
        requireView().findViewById<SwitchCompat>(R.id.protected_address_switch_view).setOnCheckedChangeListener { _, isChecked ->
            viewModel.onProtectedAddressChanged(isChecked)
        }

        requireView().findViewById<SwitchCompat>(R.id.hide_status_switch_view).setOnCheckedChangeListener { _, isChecked ->
            viewModel.onHideSatusChanged(isChecked)
        }

        requireView().findViewById<SelectFormFieldWidget>(R.id.key_worker_select_form_field).setOnItemSelected {
            if (it is InstituteStaff) {
                viewModel.onKeyworkedChanged(it)
            }
        }

        // Each toggle sends the option id and its new checked state; the view model keeps the
        // selected set.
        requireView().findViewById<MultiSelectFormFieldWidget>(R.id.lives_with_multi_select_widget).setOnOptionCheckedChanged { id, isChecked ->
            viewModel.onLiveWithDataSetChanged(id, isChecked)
        }

        requireView().findViewById<MultiSelectFormFieldWidget>(R.id.custody_multi_select_widget).setOnOptionCheckedChanged { id, isChecked ->
            viewModel.onCustodyContactsDataSetChanged(id, isChecked)
        }

        requireView().findViewById<MultiSelectFormFieldWidget>(R.id.emergency_multi_select_widget).setOnOptionCheckedChanged { id, isChecked ->
            viewModel.onEmergencyContactsDataSetChanged(id, isChecked)
        }
    }

    /**
     * Prefills the edit form from the view model's current profile. A null profile gives empty
     * texts, unchecked switches and -1 as the birth date. It also loads the option lists for
     * gender, countries, key workers and contacts.
     */
    private fun setEditDataField() {
        val childInfo = viewModel.childPersonalInfo
        requireView().findViewById<FormFieldWidget>(R.id.children_name_form_field).setText(childInfo?.fullName ?: "")
        requireView().findViewById<SelectFormFieldWidget>(R.id.children_gender_select_form_field).setText(childInfo?.gender ?: "")
        // Gender options come from a string array resource, while the other select lists come from
        // the view model.
        requireView().findViewById<SelectFormFieldWidget>(R.id.children_gender_select_form_field).setItems(resources.getStringArray(R.array.gender_list).toList())
        // The maximum date is set before the current birth date is applied.
        requireView().findViewById<DateFormFieldWidget>(R.id.date_form_widget).setNowAsMaxDate()
        requireView().findViewById<DateFormFieldWidget>(R.id.date_form_widget).setDate(childInfo?.birthdate
                ?: -1)

        requireView().findViewById<FormFieldWidget>(R.id.children_birth_place_form_field).setText(childInfo?.birthplace ?: "")
        requireView().findViewById<SelectFormFieldWidget>(R.id.nationality_select_form_field).setText(childInfo?.nationality?.name ?: "")
        // Nationality and country share viewModel.countriesList as their options.
        requireView().findViewById<SelectFormFieldWidget>(R.id.nationality_select_form_field).setItems(viewModel.countriesList)

        requireView().findViewById<FormFieldWidget>(R.id.personal_number_form_field).setText(childInfo?.personalNumber ?: "")

        requireView().findViewById<FormFieldWidget>(R.id.children_address_form_field).setText(childInfo?.street ?: "")
        requireView().findViewById<FormFieldWidget>(R.id.children_zipcode_form_field).setText(childInfo?.zipcode ?: "")
        requireView().findViewById<SelectFormFieldWidget>(R.id.children_country_select_form_field).setText(childInfo?.country?.name ?: "")
        requireView().findViewById<SelectFormFieldWidget>(R.id.children_country_select_form_field).setItems(viewModel.countriesList)
        requireView().findViewById<FormFieldWidget>(R.id.children_city_select_form_field).setText(childInfo?.city?.name ?: "")
        // With the switch listeners already attached, this call can notify
        // onProtectedAddressChanged.
        requireView().findViewById<SwitchCompat>(R.id.protected_address_switch_view).setChecked(childInfo?.protectedAddress
                ?: false)

        // The option lists come from the view model as they are; this fragment does not mark which
        // options are selected.
        requireView().findViewById<MultiSelectFormFieldWidget>(R.id.lives_with_multi_select_widget).setOptionsList(viewModel.livesWithContactList)
        requireView().findViewById<MultiSelectFormFieldWidget>(R.id.custody_multi_select_widget).setOptionsList(viewModel.custodyContactList)
        requireView().findViewById<MultiSelectFormFieldWidget>(R.id.emergency_multi_select_widget).setOptionsList(viewModel.emergencyContactList)

        // Like the protected address switch, this can trigger onHideSatusChanged.
        requireView().findViewById<SwitchCompat>(R.id.hide_status_switch_view).setChecked(childInfo?.hideStatusFromNonCustody
                ?: false)

        requireView().findViewById<SelectFormFieldWidget>(R.id.key_worker_select_form_field).setText(childInfo?.keyWorker?.fullName ?: "")
        requireView().findViewById<SelectFormFieldWidget>(R.id.key_worker_select_form_field).setItems(viewModel.keyWorkers)

        requireView().findViewById<FormFieldWidget>(R.id.children_preferred_languages_form_field).setText(childInfo?.preferredLanguage ?: "")
        requireView().findViewById<FormFieldWidget>(R.id.children_other_languages_form_field).setText(childInfo?.otherLanguages ?: "")
        requireView().findViewById<TextInputEditText>(R.id.special_notes_edit_text).setText(childInfo?.specialNotes ?: "")
    }

    /**
     * Errors reported through the observer registered in onCreate are shown as a dialog.
     */
    override fun showError(error: String) {
        errorDialog(error)
    }

    /**
     * The message is shown as a snackbar on the host activity. If the fragment is detached,
     * activity is null and the message is dropped.
     */
    private fun observeInfoEditSucessfullyLiveData() = viewModel.onInfoEditSuccessfullyLiveData.observe(this) {
        activity?.let { activity ->
            activity.showSnackbar(it)
        }
    }

    /**
     * Argument keys and the factory that builds the fragment with both arguments.
     */
    companion object {

        /**
         * Public, unlike the sensitive data key, so code outside this class can read the child id
         * argument by the same key.
         */
        const val ARG_CHILD_ID = "child.id"
        private const val ARG_SENSITIVE_DATA = "arg_sensitive_data"

        /**
         * Bundles the id and the sensitive data under the keys that onCreate reads back.
         */
        fun newInstance(childId: String, childSensitiveData: ChildrenSensitiveData): ChildPersonalProfileFragment {
            return ChildPersonalProfileFragment().apply {
                setArgs(ARG_CHILD_ID to childId, ARG_SENSITIVE_DATA to childSensitiveData)
            }
        }
    }
}
