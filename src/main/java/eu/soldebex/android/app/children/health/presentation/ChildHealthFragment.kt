/*
 * Shows and edits a child's health record in one tab. onCreate gets the view model from a Kodein
 * factory, gives it the child id and sensitive-data object from the arguments, attaches observers
 * and calls start(). A loaded ChildHealthModelView fills the read-only labels, and each field is
 * shown only when the view model's view-permission map holds true for its key. The edit button
 * sets a show/hide flag in the view model, and that flag's observer swaps the read-only and edit
 * layouts and fills the form, enabling fields from the edit-permission map. Save passes the form
 * texts to editHealthInfo, and its success message appears in a snackbar.
 */
package eu.soldebex.android.app.children.health.presentation

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.google.android.material.button.MaterialButton
import com.soldebex.domain.entities.ChildrenSensitiveData
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.FormFieldWidget
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.common.presentation.widgets.PasswordToggleView
import eu.soldebex.android.app.entities.ChildHealthModelView
import eu.soldebex.core.domain.extension.takeIfNotBlank
import org.kodein.di.Factory
import org.kodein.di.TT

class ChildHealthFragment : BaseFragment() {
    /**
     * The Kodein factory is looked up by two type tokens, the Fragment argument type and the
     * ViewChildHealthViewModel result type. It is called once per fragment instance in onCreate,
     * with the fragment itself as the argument.
     */
    private val viewModelProvider: (Fragment) -> ViewChildHealthViewModel by Factory(
        TT(FragmentTypeReference()),
        TT(ViewChildHealthViewModelTypeReference()),
        null
    )

    /**
     * Returns the lateinit viewModel, so this must not run before onCreate assigns it, or Kotlin
     * throws UninitializedPropertyAccessException.
     */
    override fun getBaseViewModel(): BaseViewModel = viewModel

    private lateinit var viewModel: ViewChildHealthViewModel

    /**
     * Stays empty when the arguments carry no CHILD_ID entry. onCreate copies it into the view
     * model, which uses it from then on.
     */
    var childId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come first, because every later step in onCreate, and every observer,
        // dereferences viewModel.
        viewModel = viewModelProvider(this)

        childId = arguments?.getString(CHILD_ID) ?: ""
        viewModel.childId = childId
        // When the parcelable is absent, a default ChildrenSensitiveData takes its place, so the
        // view model never receives null here.
        viewModel.childSensitiveData = arguments?.getParcelable(ARG_SENSITIVE_DATA) ?: ChildrenSensitiveData()

        // The observer callbacks call requireView. They depend on values being delivered only once
        // the fragment's view exists, otherwise requireView throws IllegalStateException.
        observeShowHideEditForm()

        // initState ends with viewModel.start(), so the show/hide observer above is already
        // attached when loading begins.
        initState()
    }

    override fun getLayoutResId() = R.layout.fragment_tab_child_health

    /**
     * Wires the edit, cancel and save buttons. Cancel calls resetEditFields before hiding the
     * form, and the form is filled again from getChildHealthInfo the next time it opens.
     */
    override fun initView(view: View) {
        super.initView(view)

        requireView().findViewById<MaterialButton>(R.id.edit_contact_button).setOnClickListener {
            viewModel.setShowHideEditForm(true)
        }

        requireView().findViewById<View>(R.id.cancel_edit_button).setOnClickListener {
            viewModel.resetEditFields()
            viewModel.setShowHideEditForm(false)
        }

        // Form texts are read at click time and passed by position. The order of these arguments
        // must match the parameter order of editHealthInfo.
        requireView().findViewById<View>(R.id.save_button).setOnClickListener {
            viewModel.editHealthInfo(
                requireView().findViewById<FormFieldWidget>(R.id.doctor_name_form_field).getText(),
                requireView().findViewById<FormFieldWidget>(R.id.doctor_number_form_field).getText(),
                requireView().findViewById<FormFieldWidget>(R.id.doctor_address).getText(),
                requireView().findViewById<FormFieldWidget>(R.id.doctor_zip_code).getText(),
                requireView().findViewById<FormFieldWidget>(R.id.doctor_address).getText(),
                requireView().findViewById<FormFieldWidget>(R.id.allergies_form_field).getText(),
                requireView().findViewById<FormFieldWidget>(R.id.special_dietary_form_field).getText(),
                requireView().findViewById<FormFieldWidget>(R.id.vaccinations_form_field).getText(),
                requireView().findViewById<FormFieldWidget>(R.id.social_insurance_number_form_field)
                    .getText(),
                requireView().findViewById<FormFieldWidget>(R.id.special_health_notes_form_field)
                    .getText(),
                requireView().findViewById<FormFieldWidget>(R.id.doctor_city_form).getText()
            )
        }
    }

    /**
     * The loading, error, load-success and edit-success observers are all attached before start()
     * runs, in that order.
     */
    private fun initState() {
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        observeLoadChildHealthDetailsSuccess()
        observeEditChildHealthDetailsSuccess()
        viewModel.start()
    }

    private fun observeLoadChildHealthDetailsSuccess() {
        // Each ChildHealthModelView that is emitted rebuilds the whole read-only section through
        // loadChildHealthDetailsSuccess.
        viewModel.getLoadChildHealthSuccessObservable().observe(this, this::loadChildHealthDetailsSuccess)
    }

    private fun observeEditChildHealthDetailsSuccess() {
        viewModel.getEditChildHealthDetailsSuccessObservable()
            .observe(this, this::editChildHealthDetailsSuccess)
    }

    private fun loadChildHealthDetailsSuccess(item: ChildHealthModelView) {
        initHealthDetailsView(item)
    }

    /**
     * Most fields pair a value view with a caption view, and both are shown only when
     * getViewSensitiveFieldsMap() maps the field's key to true. A missing key counts as false, so
     * a field stays hidden unless its permission is granted. Blank values are shown as "-".
     */
    private fun initHealthDetailsView(childHealthModelView: ChildHealthModelView) {

        val personalInfoLinearLayout = requireView().findViewById<LinearLayout>(R.id.personal_info_linear_layout)
        val personalInfoLinearLayoutVisiblity =
            viewModel.getViewSensitiveFieldsMap().get("social_insurance_number") ?: false
        // The personal info block depends on the social_insurance_number view permission, the same
        // key that gates the insurance-number toggle view at the end of this method.
        personalInfoLinearLayout.visible(personalInfoLinearLayoutVisiblity)

        val editContactButton = requireView().findViewById<MaterialButton>(R.id.edit_contact_button)
        val canEditHelthInfoVisibility = viewModel.getCanEditChildHealthInfo()
        // Whether the edit button is shown depends only on getCanEditChildHealthInfo, not on the
        // per-field maps. The show/hide observer also sets it again when the mode changes.
        editContactButton.visible(canEditHelthInfoVisibility)

        val toleratesPenicillinSpinner = requireView().findViewById<TextView>(R.id.view_tolerates_penicillin_spinner)
        val toleratesPenicillinMapView =
            viewModel.getViewSensitiveFieldsMap().get("tolerates_penicillin") ?: false
        toleratesPenicillinSpinner.visible(toleratesPenicillinMapView)

        val toleratesPenicillinView = requireView().findViewById<TextView>(R.id.view_tolerates_penicillin_txt)
        val toleratesPenicillinViewVisibility =
            viewModel.getViewSensitiveFieldsMap().get("tolerates_penicillin") ?: false
        toleratesPenicillinView.visible(toleratesPenicillinViewVisibility)

        val toleratesPenicillinSpinnerView = requireView().findViewById<TextView>(R.id.view_tolerates_penicillin_spinner)
        // The value 0 shows "no" and 1 shows "yes". Any other value, such as the 2 that the edit
        // form stores for "unknown", shows the "unknown" string.
        toleratesPenicillinSpinnerView.text = when (childHealthModelView.toleratesPenicillin) {
            0 -> getString(R.string.no)
            1 -> getString(R.string.yes)
            else -> getString(R.string.unknown)
        }

        val separatorView = requireView().findViewById<View>(R.id.separator_view)
        val fullNameSensitiveFieldView =
            viewModel.getViewSensitiveFieldsMap().get("doctor_full_name") ?: false
        val phoneNumberSensitiveFieldView =
            viewModel.getViewSensitiveFieldsMap().get("doctor_phone_number") ?: false
        val addressSensitiveFieldView =
            viewModel.getViewSensitiveFieldsMap().get("doctor_address") ?: false
        // The separator and the doctor heading appear when at least one of the three doctor fields
        // is viewable. For example, if only doctor_phone_number is true, the expression is false
        // || true || false = true, so both are shown.
        val sepratorVisibility = fullNameSensitiveFieldView || phoneNumberSensitiveFieldView || addressSensitiveFieldView
        separatorView.visible(sepratorVisibility)

        val doctorinfoTxtView = requireView().findViewById<TextView>(R.id.doctor_info_label_text_view)
        val doctorInfoTxtViewVisibility =
            fullNameSensitiveFieldView || phoneNumberSensitiveFieldView || addressSensitiveFieldView
        doctorinfoTxtView.visible(doctorInfoTxtViewVisibility)

        val viewDoctorNameEditText = requireView().findViewById<TextView>(R.id.view_doctor_full_name_edit_txt)

        viewDoctorNameEditText.text = childHealthModelView.doctorFullName.takeIfNotBlank() ?: "-"
        val viewDoctorNameVisiblity =
            viewModel.getViewSensitiveFieldsMap().get("doctor_full_name") ?: false
        viewDoctorNameEditText.visible(viewDoctorNameVisiblity)

        val viewDoctorNameTxtView = requireView().findViewById<TextView>(R.id.view_doctor_full_name_layout)
        val viewDoctorNameTxtViewVisibility =
            viewModel.getViewSensitiveFieldsMap().get("doctor_full_name") ?: false
        viewDoctorNameTxtView.visible(viewDoctorNameTxtViewVisibility)

        val viewDoctorPhoneNumberEditText = requireView().findViewById<TextView>(R.id.view_doctor_phone_number_edit_txt)
        viewDoctorPhoneNumberEditText.text = childHealthModelView.doctorPhoneNumber.takeIfNotBlank() ?: "-"
        val viewDoctorPhoneNumberVisibiltyEditText =
            viewModel.getViewSensitiveFieldsMap().get("doctor_phone_number") ?: false
        viewDoctorPhoneNumberEditText.visible(viewDoctorPhoneNumberVisibiltyEditText)

        val viewDoctorPhoneNumberTextView = requireView().findViewById<TextView>(R.id.view_doctor_phone_number_layout)
        val viewDoctorPhoneNumberVisibility =
            viewModel.getViewSensitiveFieldsMap().get("doctor_phone_number") ?: false
        viewDoctorPhoneNumberTextView.visible(viewDoctorPhoneNumberVisibility)

        // Builds a multi-line address from country, street, zip and city, skipping blank parts.
        // Every kept part except the city is followed by a newline. Example: blank country and
        // city, street "Main 1", zip "1000" gives "Main 1\n1000\n".
        val addressStringBuilder = StringBuilder()
        childHealthModelView.country.name
            ?.takeIfNotBlank()?.let { country -> addressStringBuilder.append(country).append("\n") }
        childHealthModelView.doctorStreet.takeIfNotBlank()?.let { street ->
            addressStringBuilder.append(street).append("\n")
        }
        childHealthModelView.doctorZipCode.takeIfNotBlank()?.let { zipCode ->
            addressStringBuilder.append(zipCode).append("\n")
        }
        childHealthModelView.city.name.takeIfNotBlank()?.let { city -> addressStringBuilder.append(city) }
        val addressString = addressStringBuilder.toString()
        val viewDoctorAddressEditText = requireView().findViewById<TextView>(R.id.address_edit_txt)
        // "-" is shown only when all four parts are blank, because that is the only case where the
        // builder stays empty.
        viewDoctorAddressEditText.text = addressString.takeIfNotBlank() ?: "-"
        val viewDoctorAddressEditTextVisiblity =
            viewModel.getViewSensitiveFieldsMap().get("doctor_address") ?: false
        viewDoctorAddressEditText.visible(viewDoctorAddressEditTextVisiblity)

        // Unlike the other captions, the address caption and value are both gated by
        // doctor_address alone, even though zip and city have their own keys in the edit form.
        val viewDoctorAddresLayout = requireView().findViewById<TextView>(R.id.address_layout)
        val viewDoctorAddresLayoutVisibility =
            viewModel.getViewSensitiveFieldsMap().get("doctor_address") ?: false
        viewDoctorAddresLayout.visible(viewDoctorAddresLayoutVisibility)

        val viewDoctorAllergiesEditTxt = requireView().findViewById<TextView>(R.id.view_allergies_edit_txt)
        viewDoctorAllergiesEditTxt.text = childHealthModelView.allergies.takeIfNotBlank() ?: "-"
        val viewDoctorAllergiesEditTxtVisibility =
            viewModel.getViewSensitiveFieldsMap().get("allergies") ?: false
        viewDoctorAllergiesEditTxt.visible(viewDoctorAllergiesEditTxtVisibility)

        val viewDoctorAllergiesLayout = requireView().findViewById<TextView>(R.id.view_allergies_layout)
        val viewDoctorAllergiesLayoutVisibility =
            viewModel.getViewSensitiveFieldsMap().get("allergies") ?: false
        viewDoctorAllergiesLayout.visible(viewDoctorAllergiesLayoutVisibility)

        val viewDietaryEditTxt = requireView().findViewById<TextView>(R.id.view_special_dietary_edit_txt)
        viewDietaryEditTxt.text = childHealthModelView.specialDietary.takeIfNotBlank() ?: "-"
        val viewDietaryEditTxtVisibility =
            viewModel.getViewSensitiveFieldsMap().get("special_dietary") ?: false
        viewDietaryEditTxt.visible(viewDietaryEditTxtVisibility)

        val viewDietaryTxtLayout = requireView().findViewById<TextView>(R.id.view_special_dietary_layout)
        val viewDietaryTxtLayoutVisibility =
            viewModel.getViewSensitiveFieldsMap().get("special_dietary") ?: false
        viewDietaryTxtLayout.visible(viewDietaryTxtLayoutVisibility)

        val viewVaccinationEditTxt = requireView().findViewById<TextView>(R.id.view_vaccinations_edit_txt)
        viewVaccinationEditTxt.text = childHealthModelView.vaccinations.takeIfNotBlank() ?: "-"
        val viewVaccinationEditTxtVisiblity =
            viewModel.getViewSensitiveFieldsMap().get("vaccinations") ?: false
        viewVaccinationEditTxt.visible(viewVaccinationEditTxtVisiblity)

        val viewVaccinationLayout = requireView().findViewById<TextView>(R.id.view_vaccinations_layout)
        val viewVaccinationLayoutVisibility =
            viewModel.getViewSensitiveFieldsMap().get("vaccinations") ?: false
        viewVaccinationLayout.visible(viewVaccinationLayoutVisibility)

        val viewVaccinationNoteEditTxt = requireView().findViewById<TextView>(R.id.view_special_health_notes_edit_txt)
        viewVaccinationNoteEditTxt.text = childHealthModelView.specialHealthNotes.takeIfNotBlank() ?: "-"
        val viewVaccinationNoteEditTxtVisibility =
            viewModel.getViewSensitiveFieldsMap().get("special_health_notes") ?: false
        viewVaccinationNoteEditTxt.visible(viewVaccinationNoteEditTxtVisibility)

        val viewVaccinationNoteLayout = requireView().findViewById<TextView>(R.id.view_special_health_notes_layout)
        val viewVaccinationNoteLayoutVisibility =
            viewModel.getViewSensitiveFieldsMap().get("special_health_notes") ?: false
        viewVaccinationNoteLayout.visible(viewVaccinationNoteLayoutVisibility)

        // The insurance number goes into a PasswordToggleView, and only that view is gated here.
        // Its surrounding personal info block was already gated by the same key above.
        val socialInsuranceNumer = childHealthModelView.socialInsuranceNumber
        val viewSocialInsuranceNumberEditText = requireView().findViewById<PasswordToggleView>(R.id.password_toggle_view)
        viewSocialInsuranceNumberEditText.text = socialInsuranceNumer.takeIfNotBlank() ?: "-"

        val viewSocialInsuranceNumberSensitiveField =
            viewModel.getViewSensitiveFieldsMap().get("social_insurance_number") ?: false
        viewSocialInsuranceNumberEditText.visible(viewSocialInsuranceNumberSensitiveField)
    }

    /**
     * Shows exactly one of the read-only layout and the edit layout. The edit button is visible
     * only in view mode, and save/cancel only in edit mode. The form is refilled every time it
     * opens, so fields always start from the view model's current record.
     */
    private fun observeShowHideEditForm() {
        viewModel.getShowHideEditForm().observe(this, Observer {
            val showEdit = it
            requireView().findViewById<LinearLayout>(R.id.view_layout).visible(!showEdit)
            requireView().findViewById<MaterialButton>(R.id.edit_contact_button).visible(!showEdit)
            requireView().findViewById<ConstraintLayout>(R.id.saveCancelOptionsLayout).visible(showEdit)
            requireView().findViewById<LinearLayout>(R.id.edit_layout).visible(showEdit)
            if (showEdit) {
                fillEditForm()
            }
        })
    }

    /**
     * For each field, the text comes from getChildHealthInfo, and a null record gives empty
     * strings. Visibility comes from the view map and the enabled state from the edit map. A key
     * missing from either map leaves the field hidden or disabled.
     */
    private fun fillEditForm() {
        val childHealthInfo = viewModel.getChildHealthInfo()

        val socialInsuranceNumberField = requireView().findViewById<FormFieldWidget>(R.id.social_insurance_number_form_field)
        socialInsuranceNumberField.setSetEnabled(
            viewModel.getEditSensitiveFieldsMap().get("social_insurance_number") ?: false
        )

        val socialInsuranceNumberView = viewModel.getViewSensitiveFieldsMap().get("social_insurance_number") ?: false
        socialInsuranceNumberField.visible(socialInsuranceNumberView)

        // Shown and enabled independently: a field can be visible but disabled when the view key
        // is true and the edit key is false.
        socialInsuranceNumberField.setText(childHealthInfo?.socialInsuranceNumber ?: "")

        val allergiesEditField = requireView().findViewById<FormFieldWidget>(R.id.allergies_form_field)
        allergiesEditField.setText(childHealthInfo?.allergies ?: "")
        allergiesEditField.isEnabled =
            viewModel.getEditSensitiveFieldsMap().get("allergies") ?: false

        val allergiesViewButton = viewModel.getViewSensitiveFieldsMap().get("allergies") ?: false
        allergiesEditField.visible(allergiesViewButton)

        // Pre-checks the radio button matching the stored code. A null or unknown code leaves the
        // group's current selection unchanged.
        when (childHealthInfo?.toleratesPenicillin) {
            1 -> requireView().findViewById<RadioButton>(R.id.yes_option).isChecked = true
            0 -> requireView().findViewById<RadioButton>(R.id.no_option).isChecked = true
            2 -> requireView().findViewById<RadioButton>(R.id.unkown_option).isChecked = true
        }

        // The listener is attached after the pre-check, so on the first opening the initial
        // selection is not reported. It maps no to 0, yes to 1 and unknown to 2, the same codes
        // the read-only label decodes.
        requireView().findViewById<RadioGroup>(R.id.penicillin_radio_group)
            .setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.no_option -> viewModel.setSelectedPencillinStatus(0)
                    R.id.unkown_option -> viewModel.setSelectedPencillinStatus(2)
                    R.id.yes_option -> viewModel.setSelectedPencillinStatus(1)
                }
            }

        val penicillinRadioGroup =
                requireView().findViewById<RadioGroup>(R.id.penicillin_radio_group)

        val penicillinRadioGroupView = viewModel.getViewSensitiveFieldsMap().get("tolerates_penicillin") ?: false
        penicillinRadioGroup.visible(penicillinRadioGroupView)

        // Disabling a RadioGroup does not disable its child buttons on Android, so the loop below
        // copies the group's enabled state to each child.
        penicillinRadioGroup.isEnabled =
            viewModel.getEditSensitiveFieldsMap().get("tolerates_penicillin") ?: false
        for (i in 0 until penicillinRadioGroup.childCount) {
            penicillinRadioGroup.getChildAt(i).isEnabled = penicillinRadioGroup.isEnabled
        }

        val specialDietaryFormField = requireView().findViewById<FormFieldWidget>(R.id.special_dietary_form_field)
        specialDietaryFormField.setText(childHealthInfo?.specialDietary ?: "")

        val specialDietaryFormFieldVisiblity = viewModel.getViewSensitiveFieldsMap().get("special_dietary") ?: false
        specialDietaryFormField.visible(specialDietaryFormFieldVisiblity)

        specialDietaryFormField.setSetEnabled(
                viewModel.getEditSensitiveFieldsMap().get("special_dietary") ?: false
        )

        val vaccinationsFormField = requireView().findViewById<FormFieldWidget>(R.id.vaccinations_form_field)
        vaccinationsFormField.setText(childHealthInfo?.vaccinations ?: "")

        val vaccinationsFormFieldVisibility = viewModel.getViewSensitiveFieldsMap().get("vaccinations") ?: false
        vaccinationsFormField.visible(vaccinationsFormFieldVisibility)

        vaccinationsFormField.setSetEnabled(
                viewModel.getEditSensitiveFieldsMap().get("vaccinations") ?: false
        )

        val specialHealthNotesFormField = requireView().findViewById<FormFieldWidget>(R.id.special_health_notes_form_field)
        specialHealthNotesFormField.setText(childHealthInfo?.specialHealthNotes ?: "")

        val specialHealthNotesFormFieldVisiblity = viewModel.getViewSensitiveFieldsMap().get("special_health_notes") ?: false
        specialHealthNotesFormField.visible(specialHealthNotesFormFieldVisiblity)

        specialHealthNotesFormField.setSetEnabled(
                viewModel.getEditSensitiveFieldsMap()["special_health_notes"] ?: false
        )

        val doctinoFullNameFormField = requireView().findViewById<FormFieldWidget>(R.id.doctor_name_form_field)
        doctinoFullNameFormField.setText(childHealthInfo?.doctorFullName.orEmpty())

        val doctinoFullNameFormFieldVisibility = viewModel.getViewSensitiveFieldsMap().get("doctor_full_name") ?: false
        doctinoFullNameFormField.visible(doctinoFullNameFormFieldVisibility)

        doctinoFullNameFormField.setSetEnabled(
                viewModel.getEditSensitiveFieldsMap().get("doctor_full_name") ?: false
        )

        val doctorphoneNummberFormField = requireView().findViewById<FormFieldWidget>(R.id.doctor_number_form_field)
        doctorphoneNummberFormField?.setText(childHealthInfo?.doctorPhoneNumber.orEmpty())

        val doctorPhoneNumberFormFieldVisiblity = viewModel.getViewSensitiveFieldsMap().get("doctor_phone_number") ?: false
        doctorphoneNummberFormField.visible(doctorPhoneNumberFormFieldVisiblity)

        doctorphoneNummberFormField.setSetEnabled(
                viewModel.getEditSensitiveFieldsMap().get("doctor_phone_number") ?: false
        )

        // The street, zip and city edit fields each have their own view and edit keys:
        // doctor_address, doctor_zip_code and doctor_city.
        val doctorAddressFormField = requireView().findViewById<FormFieldWidget>(R.id.doctor_address)
        doctorAddressFormField.setText(childHealthInfo?.doctorStreet.orEmpty())

        val doctorAddressFormFieldVisiblity = viewModel.getViewSensitiveFieldsMap().get("doctor_address") ?: false
        doctorAddressFormField.visible(doctorAddressFormFieldVisiblity)

        doctorAddressFormField.setSetEnabled(
                viewModel.getEditSensitiveFieldsMap().get("doctor_address") ?: false
        )

        val doctorZipCodeFormField = requireView().findViewById<FormFieldWidget>(R.id.doctor_zip_code)
        doctorZipCodeFormField.setText(childHealthInfo?.doctorZipCode.orEmpty())

        val doctorZipCodeFormFieldVisibility = viewModel.getViewSensitiveFieldsMap().get("doctor_zip_code") ?: false
        doctorZipCodeFormField.visible(doctorZipCodeFormFieldVisibility)

        doctorZipCodeFormField.setSetEnabled(
                viewModel.getEditSensitiveFieldsMap().get("doctor_zip_code") ?: false
        )

        val doctorCityFormField = requireView().findViewById<FormFieldWidget>(R.id.doctor_city_form)
        // The city field shows the city's name; when the record or its city is null, orEmpty gives
        // "".
        doctorCityFormField.setText(childHealthInfo?.city?.name.orEmpty())

        val doctorCityFormFieldVisibility = viewModel.getViewSensitiveFieldsMap().get("doctor_city") ?: false
        doctorCityFormField.visible(doctorCityFormFieldVisibility)

        doctorCityFormField.setSetEnabled(
                viewModel.getEditSensitiveFieldsMap().get("doctor_city") ?: false
        )
    }

    /**
     * Shows the message from the view model as a snackbar. If the fragment is detached and
     * activity is null, nothing is shown.
     */
    private fun editChildHealthDetailsSuccess(message: String) {
        activity?.showSnackbar(message)
    }

    /**
     * Toggles the LoadingIndicatorView in this layout. requireView throws if this runs while the
     * fragment has no view.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    override fun showError(error: String) {
        errorDialog(error)
    }

    /**
     * newInstance stores childId and the sensitive data in the fragment arguments. onCreate reads
     * them back with the same keys, and because fragment arguments persist across recreation, a
     * recreated fragment gets the same values.
     */
    companion object {
        val CHILD_ID = "child_id"
        private const val ARG_SENSITIVE_DATA = "arg_sensitive_data"
        fun newInstance(childId: String, childSensitiveData: ChildrenSensitiveData): ChildHealthFragment =
            ChildHealthFragment().apply {
                setArgs(
                    CHILD_ID to childId,
                    ARG_SENSITIVE_DATA to childSensitiveData
                )
            }
    }
}
