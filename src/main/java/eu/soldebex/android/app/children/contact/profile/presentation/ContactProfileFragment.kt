/*
 * Shows one contact of a child as a read-only profile and switches it into an edit form on
 * request. onCreate reads the fragment arguments, builds the view model from the injected factory
 * and starts loading. onViewCreated then subscribes the view to the view model's LiveData, so
 * every change to the screen arrives as an emitted value, while clicks and form input go straight
 * back to the view model. In edit mode each field's visibility and editability comes from two
 * per-field maps on the view model, and a key missing from a map hides or disables that field. The
 * view model has to be assigned in onCreate before any view callback runs, because
 * getBaseViewModel and all observers read it.
 */
package eu.soldebex.android.app.children.contact.profile.presentation

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.tbruyelle.rxpermissions.RxPermissions
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.contact.profile.role.presentation.ChangeContactRoleDialogFragment
import eu.soldebex.android.app.children.contact.roles.ContactRoleIcon
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmActionDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.color
import eu.soldebex.android.app.common.presentation.extensions.drawable
import eu.soldebex.android.app.common.presentation.extensions.inVisible
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.AvatarLayoutContainer
import eu.soldebex.android.app.common.presentation.widgets.FormFieldWidget
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.common.presentation.widgets.PasswordFieldTransformationMethod
import eu.soldebex.android.app.common.presentation.widgets.SelectFormFieldWidget
import eu.soldebex.android.app.common.presentation.widgets.SwitchFormFieldViewHolder
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.ContactRelationView
import eu.soldebex.android.app.entities.ContactRoleView
import eu.soldebex.android.app.entities.ContactView
import eu.soldebex.android.app.entities.CountryView
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.core.domain.extension.takeIfNotBlank
import io.reactivex.rxkotlin.subscribeBy
import org.jetbrains.anko.append
import org.kodein.di.generic.factory
import eu.soldebex.android.app.common.presentation.extensions.setArgs

class ContactProfileFragment : BaseFragment() {

    /**
     * Assigned in onCreate; reading it earlier throws, since a lateinit property has no value
     * until then.
     */
    private lateinit var viewModel: ContactProfileViewModel
    /**
     * Kodein factory that takes this fragment and returns its view model; it is invoked once, in
     * onCreate.
     */
    private val viewModelProvider: ((Fragment) -> ContactProfileViewModel) by factory()

    /**
     * Lazy holders call requireView() on first access, so that first access must happen while a
     * view exists; the value is then kept for the life of this fragment instance.
     */
    private val avatarLayoutContainer by lazy { AvatarLayoutContainer(requireView().findViewById(R.id.contact_profile_avatar_image_view)) }
    /**
     * Wraps the hide-phone-number switch row used in the edit form; label and change listener are
     * attached in initView.
     */
    private val hidePhoneNumberContainer by lazy { SwitchFormFieldViewHolder(requireView().findViewById(R.id.hide_phone_number_switch_layout)) }
    /**
     * Wraps the protected-address switch row used in the edit form.
     */
    private val protectedAddressContainer by lazy { SwitchFormFieldViewHolder(requireView().findViewById(R.id.protected_address_switch_layout)) }

    override fun getLayoutResId(): Int = R.layout.fragment_contact_profile

    /**
     * BaseFragment reads the view model through this, so it must not be called before onCreate has
     * assigned it.
     */
    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getNavTag(): String = "child_contact"

    /**
     * Public entry for reloading another contact of the same or another child; unlike onCreate it
     * calls the two-argument form and passes no edit flag.
     */
    fun loadContact(
        childId: String,
        contactId: String
    ) {
        viewModel.loadContactProfile(childId, contactId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing arguments fall back to defaults: an empty contact id, view mode, and an empty
        // ChildModelView, whose id is then used for loading.
        val contactId = arguments?.getString(ARG_CONTACT_ID) ?: ""

        val inEdit = arguments?.getBoolean(ARG_IN_EDIT) ?: false

        val child: ChildModelView =
            arguments?.getParcelable(ARG_CHILD) ?: ChildModelView()

        val childId = child.id

        // The child is set on the view model before loadContactProfile runs, so any code the load
        // reaches already sees it.
        viewModel = viewModelProvider(this)
        viewModel.child = child

        // Loading starts in onCreate rather than with the view, so it is not repeated each time
        // the view is recreated.
        viewModel.loadContactProfile(childId, contactId, inEdit)

        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observers are registered against the view's lifecycle, so each new view receives the
        // latest values that LiveData replays to a new observer.
        viewModel.run {
            // Inside run, this is the view model, so the fragment's view lifecycle owner has to be
            // named through the labelled this.
            observeLoadingVisible(viewModel, this@ContactProfileFragment.viewLifecycleOwner)
            observerError(viewModel, this@ContactProfileFragment.viewLifecycleOwner)
            observeContact(viewModel, this@ContactProfileFragment.viewLifecycleOwner)
            observeEdit(viewModel, this@ContactProfileFragment.viewLifecycleOwner)
            observeUploadPhoto(viewModel, this@ContactProfileFragment.viewLifecycleOwner)
            observeShowChangeRole(viewModel, this@ContactProfileFragment.viewLifecycleOwner)
            observeToEnableEditContactRole()
            observeValidationErrors(viewModel, this@ContactProfileFragment.viewLifecycleOwner)
            observeOnContactExist()
        }
    }

    /**
     * Only forwards to the superclass; setHasOptionsMenu(true) in onCreate is what makes this
     * callback run.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Wires user input to the view model; every handler here only forwards and keeps no state in
     * the fragment.
     */
    override fun initView(view: View) {
        super.initView(view)

        // The avatar widget reports which photo source was chosen, and each choice first asks for
        // the permissions it needs.
        avatarLayoutContainer.apply {
            onUploadSelected = { selectPhoto() }
            onCaptureSelected = { capturePhoto() }
        }

        requireView().findViewById<MaterialButton>(R.id.edit_contact_button)
            .setOnClickListener { viewModel.onEditClick() }

        requireView().findViewById<MaterialButton>(R.id.contact_role_button)
            .setOnClickListener { onContactRoleButtonClick() }

        // Selection callbacks hand back an untyped item; anything that is not a
        // ContactRelationView is ignored.
        requireView().findViewById<SelectFormFieldWidget>(R.id.relation_select_form_field)
            .setOnItemSelected { if (it is ContactRelationView) viewModel.onRelationSelected(it) }

        // Same filtering for the country list: only CountryView items reach the view model.
        requireView().findViewById<SelectFormFieldWidget>(R.id.address_country_select_form_field)
            .setOnItemSelected { if (it is CountryView) viewModel.onCountrySelected(it) }

        hidePhoneNumberContainer.apply {
            setLabel(R.string.hide_phone_number_other_contacts)
            setOnSwitchChanged { viewModel.onHidePhoneNumberChanged(it) }
        }

        protectedAddressContainer.apply {
            setLabel(R.string.protected_address)
            setOnSwitchChanged { viewModel.onProtectedAddressChanged(it) }
        }

        requireView().findViewById<MaterialButton>(R.id.cancel_edit_button)
            .setOnClickListener { viewModel.onCancelClick() }

        // Saving reads the current form values at click time rather than tracking each edit.
        requireView().findViewById<MaterialButton>(R.id.save_button)
            .setOnClickListener { saveContact() }
    }

    /**
     * Drives the loading spinner and passes the same flag to inVisible on the main profile layout,
     * so both change together.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {

        requireView().findViewById<LoadingIndicatorView>(R.id.contact_profile_loading_view)
            .setLoading(visible)

        requireView().findViewById<ConstraintLayout>(R.id.contact_profile_layout).inVisible(
            visible
        )
    }

    /**
     * Lets the base class handle the error first, then shows it in a dialog.
     */
    override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
    }

    /**
     * Binds the read-only profile: one LiveData fills the values and the rest each toggle one
     * group of label and value views.
     */
    private fun observeContact(
        viewModel: ContactProfileViewModel,
        lifecycleOwner: LifecycleOwner
    ) {

        viewModel.contactLiveData.observe(lifecycleOwner) { showContact(it) }
        viewModel.roleVisibleLiveData.observe(lifecycleOwner) { setRolesVisible(it) }
        viewModel.roleLiveData.observe(lifecycleOwner) { showRole(it) }
        viewModel.emailVisibleLiveData.observe(lifecycleOwner) { setEmailVisible(it) }
        viewModel.hidePhoneNumberVisibleLiveData.observe(lifecycleOwner) {
            setHidePhoneNumberVisible(
                it
            )
        }
        viewModel.protectedAddressVisibleLiveData.observe(lifecycleOwner) {
            setProtectedAddressVisible(
                it
            )
        }
        viewModel.nationalInsuranceNumberVisibleLiveData.observe(lifecycleOwner) {
            setNationalInsuranceNumberVisible(it)
        }
        viewModel.phoneNumberVisibleLiveData.observe(lifecycleOwner) { setNumbersVisible(it) }
        viewModel.addressVisibleLiveData.observe(lifecycleOwner) { setAddressVisible(it) }
        viewModel.canEditVisibleLiveData.observe(lifecycleOwner) { setEditVisible(it) }
        viewModel.nameVisibleLiveData.observe(lifecycleOwner) { setNameVisible(it) }
        viewModel.relationVisibleLiveData.observe(lifecycleOwner) { setRelationVisible(it) }
        viewModel.notesVisibleLiveData.observe(lifecycleOwner) { setNotesVisible(it) }
        viewModel.placeOfWorkVisibleLiveData.observe(lifecycleOwner) { setPlaceOfWorkVisible(it) }
    }

    /**
     * Binds the edit form. The two sensitive-field maps are read when a LiveData emits, not
     * observed, so they must be filled before editActiveLiveData or the per-field visibility
     * LiveData emits or the fields stay hidden or disabled.
     */
    private fun observeEdit(
        viewModel: ContactProfileViewModel,
        lifecycleOwner: LifecycleOwner
    ) {
        // Edit mode and view mode are exclusive: the edit button and read-only layout show only
        // when active is false, the edit layout only when it is true.
        viewModel.editActiveLiveData.observe(lifecycleOwner) { active ->

            requireView().findViewById<MaterialButton>(R.id.edit_contact_button)
                .visible(!active)
            requireView().findViewById<LinearLayout>(R.id.contact_profile_view_layout)
                .visible(!active)
            requireView().findViewById<LinearLayout>(R.id.contact_profile_edit_layout)
                .visible(active)

            if (active) avatarLayoutContainer.edit() else avatarLayoutContainer.endEdit()

            // The view map decides whether a field is shown and the edit map whether it accepts
            // input; a missing key gives false. For example, if editSensitiveFieldsMap has no
            // "contact_email", the email field can be visible but not editable.
            requireView().findViewById<FormFieldWidget>(R.id.contact_name_form_field).visible(
                viewModel.viewSensitiveFieldsMap["contact_full_name"] ?: false
            )

            requireView().findViewById<FormFieldWidget>(R.id.contact_name_form_field)
                .setSetEnabled(
                    viewModel.editSensitiveFieldsMap["contact_full_name"] ?: false
                )

            requireView().findViewById<FormFieldWidget>(R.id.place_of_work_form_field).visible(
                viewModel.viewSensitiveFieldsMap["contact_place_of_work"] ?: false
            )
            requireView().findViewById<FormFieldWidget>(R.id.place_of_work_form_field)
                .setSetEnabled(
                    viewModel.editSensitiveFieldsMap["contact_place_of_work"] ?: false
                )

            requireView().findViewById<FormFieldWidget>(R.id.email_form_field).visible(
                viewModel.viewSensitiveFieldsMap["contact_email"] ?: false
            )

            requireView().findViewById<FormFieldWidget>(R.id.email_form_field).setSetEnabled(
                viewModel.editSensitiveFieldsMap["contact_email"] ?: false
            )

            // The switch row is shown through its layout view here but enabled through its holder,
            // which wraps that same layout.
            requireView().findViewById<View>(R.id.protected_address_switch_layout).visible(
                viewModel.viewSensitiveFieldsMap["contact_protected_address"] ?: false
            )

            protectedAddressContainer.setEnabled(
                viewModel.editSensitiveFieldsMap["contact_protected_address"]
                    ?: false
            )

            requireView().findViewById<TextInputLayout>(R.id.notes_form_text_input_layout)
                .visible(
                    viewModel.viewSensitiveFieldsMap["contact_notes"] ?: false
                )

            requireView().findViewById<TextInputLayout>(R.id.notes_form_text_input_layout)
                .setEnabled(
                    viewModel.editSensitiveFieldsMap["contact_notes"] ?: false
                )

            requireView().findViewById<FormFieldWidget>(R.id.contact_name_form_field)
                .setSetEnabled(
                    viewModel.viewSensitiveFieldsMap["contact_full_name"] ?: false
                )

            requireView().findViewById<FormFieldWidget>(R.id.contact_name_form_field)
                .setSetEnabled(
                    viewModel.editSensitiveFieldsMap["contact_full_name"] ?: false
                )
        }
        // Relation options arrive as a list; after they are set, the selector is made clickable
        // and visible from the "contact_relation" entries in the two maps.
        viewModel.relationsLiveData.observe(lifecycleOwner) {
            requireView().findViewById<SelectFormFieldWidget>(R.id.relation_select_form_field)
                .setItems(it)

            requireView().findViewById<SelectFormFieldWidget>(R.id.relation_select_form_field)
                .setClickEnabled(
                    viewModel.editSensitiveFieldsMap["contact_relation"] ?: false
                )

            requireView().findViewById<SelectFormFieldWidget>(R.id.relation_select_form_field)
                .visible(
                    viewModel.viewSensitiveFieldsMap["contact_relation"] ?: false
                )
        }

        // Country options are only set here; visibility and clickability of this selector are
        // handled by editCountryVisibleLiveData below.
        viewModel.countriesLiveData.observe(lifecycleOwner) {
            requireView().findViewById<SelectFormFieldWidget>(R.id.address_country_select_form_field)
                .setItems(it)
        }
        // Each emitted contact overwrites every edit field, so any unsaved input is replaced.
        viewModel.showEditContactForm.observe(lifecycleOwner) { fillForm(it) }
        // Here visibility comes from the emitted value while the enabled state still comes from
        // the edit map, so a field can be shown yet locked.
        viewModel.editPhoneVisibleLiveData.observe(lifecycleOwner) {

            hidePhoneNumberContainer.setVisible(it)

            hidePhoneNumberContainer.setEnabled(
                viewModel.editSensitiveFieldsMap["contact_hide_phone_number"]
                    ?: false
            )

            requireView().findViewById<FormFieldWidget>(R.id.phone_number_form_field)
                .visible(it)
            requireView().findViewById<FormFieldWidget>(R.id.phone_number_form_field)
                .setSetEnabled(
                    viewModel.editSensitiveFieldsMap["contact_phone"] ?: false
                )
        }
        viewModel.editWorkNumberVisibleLiveData.observe(lifecycleOwner) {
            requireView().findViewById<FormFieldWidget>(R.id.work_number_form_field)
                .visible(it)
            requireView().findViewById<FormFieldWidget>(R.id.work_number_form_field)
                .setSetEnabled(
                    viewModel.editSensitiveFieldsMap["contact_work_number"] ?: false
                )
        }
        viewModel.editMobileVisibleLiveData.observe(lifecycleOwner) {
            requireView().findViewById<FormFieldWidget>(R.id.mobile_number_form_field)
                .visible(it)
            requireView().findViewById<FormFieldWidget>(R.id.mobile_number_form_field)
                .setSetEnabled(
                    viewModel.editSensitiveFieldsMap["contact_mobile"] ?: false
                )
        }
        // The address toggle drives the protected-address switch, the address heading and the
        // street field together; country, zip code and city have their own LiveData below.
        viewModel.editAddressVisibleLiveData.observe(lifecycleOwner) {
            protectedAddressContainer.setVisible(
                it
            )

            protectedAddressContainer.setEnabled(
                viewModel.editSensitiveFieldsMap["contact_protected_address"]
                    ?: false
            )

            requireView().findViewById<TextView>(R.id.address_label_text_view)
                .visible(it)
            requireView().findViewById<FormFieldWidget>(R.id.address_street_form_field)
                .visible(it)
            requireView().findViewById<FormFieldWidget>(R.id.address_street_form_field)
                .setSetEnabled(
                    viewModel.editSensitiveFieldsMap["contact_address"] ?: false
                )
        }
        viewModel.editCountryVisibleLiveData.observe(lifecycleOwner) {
            requireView().findViewById<SelectFormFieldWidget>(R.id.address_country_select_form_field)
                .visible(it)

            requireView().findViewById<SelectFormFieldWidget>(R.id.address_country_select_form_field)
                .setClickEnabled(
                    viewModel.editSensitiveFieldsMap["contact_country"] ?: false
                )
        }
        viewModel.editZipCodeVisibleLiveData.observe(lifecycleOwner) {
            requireView().findViewById<FormFieldWidget>(R.id.address_zip_code_form_field)
                .visible(it)

            requireView().findViewById<FormFieldWidget>(R.id.address_zip_code_form_field)
                .setSetEnabled(
                    viewModel.editSensitiveFieldsMap["contact_zipcode"] ?: false
                )
        }
        viewModel.editCityVisibleLiveData.observe(lifecycleOwner) {
            requireView().findViewById<FormFieldWidget>(R.id.address_city_form_field)
                .visible(it)

            requireView().findViewById<FormFieldWidget>(R.id.address_city_form_field)
                .setSetEnabled(
                    viewModel.editSensitiveFieldsMap["contact_city"] ?: false
                )
        }
        // The success value is passed to showSnackbar as it is.
        viewModel.editContactSuccessLiveData.observe(lifecycleOwner) { showSnackbar(it) }
    }

    /**
     * Mirrors photo upload state on the avatar widget: the chosen image, a start/end loading state
     * and the upload progress.
     */
    private fun observeUploadPhoto(
        viewModel: ContactProfileViewModel,
        lifecycleOwner: LifecycleOwner
    ) {
        viewModel.photoLiveData.observe(lifecycleOwner) {
            // The same placeholder drawable is passed for both placeholder arguments.
            avatarLayoutContainer.setAvatar(
                it,
                R.drawable.staff_avatar_placeholder_large,
                R.drawable.staff_avatar_placeholder_large
            )
        }
        viewModel.photoUploadLoadingVisibleLiveData.observe(lifecycleOwner) {
            if (it) avatarLayoutContainer.uploadStart() else avatarLayoutContainer.uploadEnd()
        }

        viewModel.photoUploadProgressLiveData.observe(lifecycleOwner) {
            avatarLayoutContainer.updateProgress(it)
        }
    }

    private fun observeShowChangeRole(
        viewModel: ContactProfileViewModel,
        lifecycleOwner: LifecycleOwner
    ) {
        // The emitted value is destructured into the contact and its current role, which may be
        // null.
        viewModel.showChangeRole.observe(lifecycleOwner) { (contact, currentRole) ->
            showChangeRole(contact, currentRole)
        }
    }

    /**
     * Fills the read-only profile from one ContactView; each text value for which takeIfNotBlank
     * gives null is shown as "-".
     */
    private fun showContact(contact: ContactView) {
        avatarLayoutContainer.setAvatar(
            contact.photo,
            R.drawable.staff_avatar_placeholder_large,
            R.drawable.staff_avatar_placeholder_large
        )
        setRoleButtonTextAndIcon(contact.role)

        requireView().findViewById<TextView>(R.id.contact_profile_name_text_view).text =
            contact.fullName

        // A present national insurance number is shown as a password-style number field with a
        // PasswordFieldTransformationMethod built with 'X', plus a visibility toggle; without one,
        // the field shows "-" with no masking and no toggle.
        requireView().findViewById<TextInputEditText>(R.id.national_insurance_number_text_view)
            .setInputType(
                if (contact.nationalInsuranceNumber.takeIfNotBlank() != null)
                    InputType.TYPE_NUMBER_VARIATION_PASSWORD else InputType.TYPE_NUMBER_VARIATION_NORMAL
            )

        requireView().findViewById<TextInputEditText>(R.id.national_insurance_number_text_view)
            .setTransformationMethod(
                if (contact.nationalInsuranceNumber.takeIfNotBlank() != null) {
                    PasswordFieldTransformationMethod('X')
                } else {
                    null
                }
            )

        requireView().findViewById<TextInputLayout>(R.id.national_insurance_number_text_input_layout)
            .setPasswordVisibilityToggleEnabled(contact.nationalInsuranceNumber.isNotBlank())

        requireView().findViewById<TextInputEditText>(R.id.national_insurance_number_text_view).setText(
            contact.nationalInsuranceNumber.takeIfNotBlank() ?: "-"
        )

        requireView().findViewById<TextView>(R.id.contact_relation_text_view).text =
            contact.relation?.title ?: "-"

        // Joins country, street, zip code and city on separate lines, skipping any part for which
        // takeIfNotBlank gives null. For example, with country C, zip code Z and no street or
        // city, the text is "C\nZ\n"; if no part is added, the whole text is "-".
        val addressBuilder = StringBuilder()
        contact.address.let {
            it.country.name.takeIfNotBlank()?.let {
                addressBuilder.append(it).append("\n")
            }
            it.street.takeIfNotBlank()?.let {
                addressBuilder.append(it)
                    .append("\n")
            }
            it.zipCode.takeIfNotBlank()?.let {
                addressBuilder.append(it)
                    .append("\n")
            }
            it.city.name.takeIfNotBlank()?.let {
                addressBuilder.append(it)
            }
        }
        requireView().findViewById<TextView>(R.id.address_text_view).text =
            addressBuilder.toString().takeIfNotBlank() ?: "-"
        requireView().findViewById<TextView>(R.id.place_of_work_text_view).text =
            contact.placeOfWork.takeIfNotBlank() ?: "-"
        requireView().findViewById<TextView>(R.id.email_text_view).text =
            contact.email.takeIfNotBlank() ?: "-"
        requireView().findViewById<TextView>(R.id.mobile_number_text_view).text =
            contact.mobileNumber.takeIfNotBlank() ?: "-"
        requireView().findViewById<TextView>(R.id.work_number_text_view).text =
            contact.workNumber.takeIfNotBlank() ?: "-"
        requireView().findViewById<TextView>(R.id.phone_number_text_view).text =
            contact.phoneNumber.takeIfNotBlank() ?: "-"
        requireView().findViewById<TextView>(R.id.hide_phone_numbers_text_view).text =
            getBooleanText(contact.hidePhoneNumber)
        requireView().findViewById<TextView>(R.id.protected_address_text_view).text =
            getBooleanText(contact.protectedAddress)
        requireView().findViewById<TextView>(R.id.notes_text_view).text =
            contact.notes.takeIfNotBlank() ?: "-"
    }

    /**
     * Sets the label on the role button and, when ContactRoleIcon has an icon for the role code,
     * its icon. A null role looks up the empty code; if no icon is found, the button keeps
     * whatever icon it already had.
     */
    private fun setRoleButtonTextAndIcon(role: ContactRoleView?) {

        requireView().findViewById<MaterialButton>(R.id.contact_role_button)
            .apply { text = buildRoleText(role) }

        // If the fragment has no context, setIcon receives null and the icon is cleared.
        role?.code.orEmpty().let { ContactRoleIcon.getRoleIcon(it) }
            ?.let { icon ->
                requireView().findViewById<MaterialButton>(R.id.contact_role_button)
                    .apply { setIcon(this@ContactProfileFragment.context?.let { it.drawable(icon) }) }
            }
    }

    /**
     * Builds a two-colour label: the localized role word and a colon in the primary text colour,
     * then the role title in bold blue. Anko's append applies every given span to just the
     * appended text. Without a context or a role, it returns an empty string.
     */
    private fun buildRoleText(role: ContactRoleView?): CharSequence {
        return context?.let { context ->
            role?.let {
                SpannableStringBuilder().apply {
                    append(getString(R.string.role) + ":", ForegroundColorSpan(context.color(R.color.primaryTextColor)))
                    append(
                        it.title,
                        ForegroundColorSpan(context.color(R.color.blueRegular)),
                        StyleSpan(Typeface.BOLD)
                    )
                }
            }
        } ?: ""
    }

    /**
     * Maps a flag to the localized yes or no text.
     */
    private fun getBooleanText(boolean: Boolean) = getString(if (boolean) R.string.yes else R.string.no)

    /**
     * Shows or hides the role button; whether it can be clicked is set separately by
     * canEditContactRole.
     */
    private fun setRolesVisible(visible: Boolean) {
        requireView().findViewById<MaterialButton>(R.id.contact_role_button)
            .visible(visible)
    }

    private fun showRole(role: ContactRoleView) {
        setRoleButtonTextAndIcon(role)
    }

    private fun setEmailVisible(visible: Boolean) {
        requireView().findViewById<TextView>(R.id.email_label_text_view).visible(visible)
        requireView().findViewById<TextView>(R.id.email_text_view).visible(visible)
    }

    /**
     * Hides the label, the input layout and the text field together so that no part of the number
     * group stays on screen.
     */
    private fun setNationalInsuranceNumberVisible(visible: Boolean) {
        requireView().findViewById<TextView>(R.id.national_insurance_number_label_text_view)
            .visible(visible)
        requireView().findViewById<TextInputLayout>(R.id.national_insurance_number_text_input_layout)
            .visible(visible)
        requireView().findViewById<TextInputEditText>(R.id.national_insurance_number_text_view)
            .visible(visible)
    }

    private fun setNumbersVisible(visible: Boolean) {
        requireView().findViewById<TextView>(R.id.phone_number_label_text_view)
            .visible(visible)
        requireView().findViewById<TextView>(R.id.phone_number_text_view).visible(visible)
        requireView().findViewById<TextView>(R.id.mobile_number_label_text_view)
            .visible(visible)
        requireView().findViewById<TextView>(R.id.mobile_number_text_view).visible(visible)
        requireView().findViewById<TextView>(R.id.work_number_label_text_view)
            .visible(visible)
        requireView().findViewById<TextView>(R.id.work_number_text_view).visible(visible)
    }

    private fun setAddressVisible(visible: Boolean) {
        requireView().findViewById<TextView>(R.id.contact_address_label_text_view)
            .visible(visible)
        requireView().findViewById<TextView>(R.id.address_text_view).visible(visible)
    }

    private fun setNameVisible(visible: Boolean) {
        requireView().findViewById<TextView>(R.id.contact_name_label_text_view)
            .visible(visible)
        requireView().findViewById<TextView>(R.id.contact_profile_name_text_view)
            .visible(visible)
    }

    private fun setRelationVisible(visible: Boolean) {
        requireView().findViewById<TextView>(R.id.contact_relation_label_text_view)
            .visible(visible)
        requireView().findViewById<TextView>(R.id.contact_relation_text_view)
            .visible(visible)
    }

    private fun setNotesVisible(visible: Boolean) {
        requireView().findViewById<TextView>(R.id.notes_label_text_view).visible(visible)
        requireView().findViewById<TextView>(R.id.notes_text_view).visible(visible)
    }

    private fun setPlaceOfWorkVisible(visible: Boolean) {
        requireView().findViewById<TextView>(R.id.place_of_work_label_text_view)
            .visible(visible)
        requireView().findViewById<TextView>(R.id.place_of_work_text_view).visible(visible)
    }

    private fun setHidePhoneNumberVisible(visible: Boolean) {
        requireView().findViewById<TextView>(R.id.hide_phone_numbers_label_text_view)
            .visible(visible)
        requireView().findViewById<TextView>(R.id.hide_phone_numbers_text_view)
            .visible(visible)
    }

    private fun setProtectedAddressVisible(visible: Boolean) {
        requireView().findViewById<TextView>(R.id.protected_address_label_text_view)
            .visible(visible)
        requireView().findViewById<TextView>(R.id.protected_address_text_view)
            .visible(visible)
    }

    /**
     * The edit permission also controls whether the avatar offers upload or capture.
     */
    private fun setEditVisible(visible: Boolean) {
        requireView().findViewById<MaterialButton>(R.id.edit_contact_button).visible(visible)
        avatarLayoutContainer.setCanEdit(visible)
    }

    /**
     * Copies the contact into the edit widgets; a missing relation becomes empty text, and the
     * switches are set with setChecked.
     */
    private fun fillForm(contact: ContactView) {
        requireView().findViewById<FormFieldWidget>(R.id.contact_name_form_field).text =
            contact.fullName

        requireView().findViewById<FormFieldWidget>(R.id.national_insurance_number_form_field)
            .text = contact.nationalInsuranceNumber

        requireView().findViewById<SelectFormFieldWidget>(R.id.relation_select_form_field).text =
            contact.relation?.title ?: ""

        requireView().findViewById<FormFieldWidget>(R.id.address_street_form_field).text =
            contact.address.street

        requireView().findViewById<SelectFormFieldWidget>(R.id.address_country_select_form_field).text =
            contact.address.country.name

        requireView().findViewById<FormFieldWidget>(R.id.address_zip_code_form_field).text =
            contact.address.zipCode

        requireView().findViewById<FormFieldWidget>(R.id.address_city_form_field).text =
            contact.address.city.name

        requireView().findViewById<FormFieldWidget>(R.id.place_of_work_form_field).text =
            contact.placeOfWork

        requireView().findViewById<FormFieldWidget>(R.id.email_form_field).text =
            contact.email

        requireView().findViewById<FormFieldWidget>(R.id.mobile_number_form_field).text =
            contact.mobileNumber

        requireView().findViewById<FormFieldWidget>(R.id.work_number_form_field).text =
            contact.workNumber

        requireView().findViewById<FormFieldWidget>(R.id.phone_number_form_field).text =
            contact.phoneNumber

        hidePhoneNumberContainer.setChecked(contact.hidePhoneNumber)

        protectedAddressContainer.setChecked(contact.protectedAddress)

        requireView().findViewById<TextInputEditText>(R.id.notes_edit_text)
            .setText(contact.notes)
    }

    /**
     * Reads every edit field and hands the values to the view model, which does the validation;
     * errors come back through onValidationErrors.
     */
    private fun saveContact() {

        val fullName = requireView().findViewById<FormFieldWidget>(R.id.contact_name_form_field).text

        val nationalInsuranceNumber = requireView().findViewById<FormFieldWidget>(R.id.national_insurance_number_form_field).text

        val address = requireView().findViewById<FormFieldWidget>(R.id.address_street_form_field).text

        val zipCode = requireView().findViewById<FormFieldWidget>(R.id.address_zip_code_form_field).text

        val city = requireView().findViewById<FormFieldWidget>(R.id.address_city_form_field).text

        val workNumber = requireView().findViewById<FormFieldWidget>(R.id.place_of_work_form_field).text

        val email = requireView().findViewById<FormFieldWidget>(R.id.email_form_field).text

        val mobileNumber = requireView().findViewById<FormFieldWidget>(R.id.mobile_number_form_field).text

        val phoneNumber = requireView().findViewById<FormFieldWidget>(R.id.work_number_form_field).text

        val privateNumber = requireView().findViewById<FormFieldWidget>(R.id.phone_number_form_field).text

        // The notes field can return null text, which is passed on as an empty string.
        val notes = requireView().findViewById<TextInputEditText>(R.id.notes_edit_text).text?.toString()
            ?: ""

        // Arguments are positional, so their order has to match the parameter list of
        // viewModel.saveContact.
        viewModel.saveContact(
            fullName,
            nationalInsuranceNumber,
            address,
            zipCode,
            city,
            workNumber,
            email,
            mobileNumber,
            phoneNumber,
            privateNumber,
            notes
        )
    }

    /**
     * Asks for read access to storage and continues only on a granted result; a denial, or a
     * fragment with no activity, ends quietly with nothing selected.
     */
    private fun selectPhoto() {
        activity?.let { activity ->
            RxPermissions(activity).request(READ_EXTERNAL_STORAGE)
                .filter { granted -> granted }
                .subscribe { selectPhotoResult(activity, this) }
        }
    }

    /**
     * RxPermissions emits true only when every requested permission is granted, so the camera flow
     * starts only if both storage write and camera are allowed.
     */
    private fun capturePhoto() {
        activity?.let { activity ->
            RxPermissions(activity).request(WRITE_EXTERNAL_STORAGE, CAMERA)
                .filter { granted -> granted }
                .subscribe { capturePhotoResult(activity, this) }
        }
    }

    /**
     * Internal so that code in the same module can hand back a picked or captured image; the flag
     * tells the view model which source the image came from.
     */
    internal fun onImageSelected(uri: Uri, isCaptured: Boolean) {
        viewModel.selectPhoto(uri, isCaptured)
    }

    /**
     * Only asks the view model, which answers through showChangeRole with the contact and its
     * current role.
     */
    private fun onContactRoleButtonClick() = viewModel.openChangeRole()

    /**
     * The dialog reports the chosen role back to the view model; it is attached to the child
     * fragment manager under a fixed tag.
     */
    private fun showChangeRole(contact: ContactView, role: ContactRoleView?) {
        ChangeContactRoleDialogFragment.newInstance(contact, role).apply {
            setOnContactRoleSelected { viewModel.selectRole(it) }
        }.show(childFragmentManager, "change_contact_role_dialog_fragment")
    }

    private fun observeToEnableEditContactRole() {
        // Observed with the view's lifecycle as owner, like observeOnContactExist below, rather
        // than a passed-in owner.
        viewModel.canEditContactRole.observe(viewLifecycleOwner) {
            requireView().findViewById<MaterialButton>(R.id.contact_role_button)
                .isEnabled = it
        }
    }

    /**
     * Puts server or form validation messages on the matching fields by name. Only "mobile",
     * "name" and "email" are handled, so any other name shows nothing on screen until a branch is
     * added here.
     */
    override fun onValidationErrors(errors: List<ValidationError>) {
        errors.forEach {
            when (it.name) {
                "mobile" -> {
                    requireView().findViewById<FormFieldWidget>(R.id.mobile_number_form_field)
                        .error = it.error
                }
                "name" -> {
                    requireView().findViewById<FormFieldWidget>(R.id.contact_name_form_field).error =
                        it.error
                }
                "email" -> {
                    requireView().findViewById<FormFieldWidget>(R.id.email_form_field).error =
                        it.error
                }
                else -> {
                }
            }
        }
    }

    /**
     * Each message emitted here opens a confirmation dialog.
     */
    private fun observeOnContactExist() {
        viewModel.contactExistLiveData.observe(viewLifecycleOwner) { msg ->
            showConfirmationMsg(msg)
        }
    }

    /**
     * Both the confirm and the cancel button only dismiss the dialog; no further action is taken
     * from either one.
     */
    private fun showConfirmationMsg(msg: String) {
        ConfirmActionDialog(msg).also { dialog ->
            dialog.onConfirmClickedObservable
                .subscribeBy(onNext = { dialog.dismiss() })
            dialog.onCancelClickedObservable.subscribeBy(onNext = { dialog.dismiss() })
        }.show(childFragmentManager, "error_dialog")
    }

    /**
     * Argument keys stay private, so newInstance is the only way these arguments get set in the
     * form onCreate reads.
     */
    companion object {
        private const val ARG_CONTACT_ID = "arg_constant_id"
        private const val ARG_IN_EDIT = "arg_in_edit"
        private const val ARG_CHILD = "arg_child"

        /**
         * Builds the fragment with its arguments; inEdit defaults to false, which opens the
         * profile in view mode.
         */
        fun newInstance(
            child: ChildModelView,
            contactId: String,
            inEdit: Boolean = false
        ): ContactProfileFragment =
            ContactProfileFragment().apply {
                // The child is stored as a Parcelable and read back with getParcelable in
                // onCreate.
                setArgs(
                    ARG_CONTACT_ID to contactId,
                    ARG_IN_EDIT to inEdit,
                    ARG_CHILD to child
                )
            }
    }
}
