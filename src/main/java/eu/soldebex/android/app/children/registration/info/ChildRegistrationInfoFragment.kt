/*
 * Shows a child's registration details and lets the user edit them: registration date, last date,
 * institution with its class, and groups. onCreate reads the child and its sensitive data from the
 * arguments, hands them to ChildRegistrationInfoViewModel, registers observers on the view model's
 * LiveData and only then calls start. The fragment switches between a view-mode layout and an
 * edit-mode layout through showData. Saving goes through onSaveClicked, or through
 * editRegistrationInfo after the move confirmation dialog. Visibility and enabled state come from
 * maps keyed "registration_date", "last_date", "institute_room" and "groups".
 */
package eu.soldebex.android.app.children.registration.info

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.google.android.material.button.MaterialButton
import com.jakewharton.rxbinding2.widget.textChanges
import com.soldebex.domain.entities.ChildrenSensitiveData
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.showDatePicker
import eu.soldebex.android.app.common.presentation.extensions.inVisible
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.ChildRegistrationInfoModelView
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.android.app.group.search.SelectGroupView
import org.kodein.di.generic.factory

class ChildRegistrationInfoFragment : BaseFragment() {
    /**
     * Kodein factory binding: a function that takes this fragment and returns its view model,
     * invoked once in onCreate.
     */
    private val viewModelProvider: (Fragment) -> ChildRegistrationInfoViewModel by factory()
    private lateinit var viewModel: ChildRegistrationInfoViewModel
    /**
     * Empty only until onCreate copies child.id into it; the view model gets the same value.
     */
    private var childID: String = ""
    private lateinit var child: ChildModelView

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getLayoutResId(): Int = R.layout.fragment_registration_info

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider.invoke(this)

        // The fragment must be built through newInstance, because the cast to a non-null
        // ChildModelView fails when the arguments or the ARG_CHILD entry are missing.
        child = arguments?.get(ARG_CHILD) as ChildModelView
        // A missing ARG_SENSITIVE_DATA entry falls back to a freshly constructed
        // ChildrenSensitiveData rather than null.
        viewModel.childSensitiveData = arguments?.getParcelable<ChildrenSensitiveData>(ARG_SENSITIVE_DATA)
            ?: ChildrenSensitiveData()
        childID = child.id
        viewModel.child = child
        viewModel.childID = childID

        // All observers are in place before viewModel.start below, so the first values it
        // publishes already have a receiver. Every observer looks views up with requireView, so
        // those values must arrive while the fragment's view exists.
        observeToPopulateData()
        observeToSetLastDate()
        observeToSetRegistrationDate()
        observeOnEditSuccess()
        observeToShowGroups()
        observeToShowEditBtn()
        observeToSetSelectedInstitute()
        observeToSetSelectedClass()
        observeToShowConfirmation()
        observeCanMoveChild()
        observeToSetRegistrationDate()
        observeToSetButtonText()
        observeToSetGroups()
        observeToShowHideFields()
        observeToEnableDisableFields()

        observeValidationErrors(viewModel, this)
        observerError(viewModel, this)
        observeNavigationEvent(viewModel, this)
        observeLoadingVisible(viewModel, this)

        viewModel.start()
    }


    override fun initView(view: View) {
        super.initView(view)

        // Cancel only switches back to view mode; nothing is sent to the view model.
        requireView().findViewById<MaterialButton>(R.id.cancel_edit_button).setOnClickListener {
            showData(false)
        }

        requireView().findViewById<ImageView>(R.id.edit_btn).setOnClickListener { showData(true) }

        requireView().findViewById<MaterialButton>(R.id.save_button).setOnClickListener {
            // Passes whatever groups are selected in SelectGroupView at the moment of the click;
            // the view model decides whether to save directly or ask for confirmation.
            viewModel.onSaveClicked(requireView().findViewById<SelectGroupView>(R.id.select_groups_view).selectedGroups)
        }

        requireView().findViewById<TextView>(R.id.registration_date_edit_text).setOnClickListener {
            // The picker opens on the view model's current registration date, and the picked date
            // is written back to the view model. The text field itself is filled only by the
            // registrationDateLiveData observer.
            showDatePicker(
                viewModel.registrationDate,
                callback = { _, _, _, date -> viewModel.registrationDate = date }
            )
        }

        // textChanges emits the current text on subscription and again on every change. The error
        // label is therefore hidden once during setup and again whenever a new date is shown.
        requireView().findViewById<TextView>(R.id.registration_date_edit_text)
            .textChanges()
            .subscribe {
                requireView().findViewById<TextView>(R.id.registration_date_error_text_view).visible(false)
            }

        requireView().findViewById<TextView>(R.id.last_date_edit_text)
            .textChanges()
            .subscribe {
                requireView().findViewById<TextView>(R.id.last_date_error_text_view).visible(false)
            }

        requireView().findViewById<TextView>(R.id.last_date_edit_text).setOnClickListener {
            showDatePicker(
                viewModel.lastDate,
                callback = { _, _, _, date -> viewModel.lastDate = date }
            )
        }

        // The institutions sheet is opened with the institute currently held by the view model, so
        // it can show the existing choice.
        requireView().findViewById<TextView>(R.id.institution_edit_text).setOnClickListener {
            showInstitutionsDialog()
        }

        // The class picker depends on the institute chosen first, because its list comes from that
        // institute.
        requireView().findViewById<TextView>(R.id.class_edit_text).setOnClickListener { showClassesDialog() }

        requireView().findViewById<TextView>(R.id.class_edit_text)
            .textChanges()
            .subscribe {
                // Any change of the class text, such as a new class coming from
                // selectedClassLiveData, clears the "select class" error set in
                // onValidationErrors.
                requireView().findViewById<TextView>(R.id.class_edit_text).setError(null)
            }
    }

    private fun showInstitutionsDialog() {
        InstitutionsSheetDialogFragment.newInstance(viewModel.selectedInstitute)
            .show(childFragmentManager, "institutionsDialog")
    }

    private fun showClassesDialog() {
        // The class list is read from the currently selected institute; an institute with no
        // classViews gives the sheet an empty list.
        val classes = viewModel.selectedInstitute.classViews
        ClassesSheetDialogFragment.newInstance(classes, viewModel.selectedClass)
            .show(childFragmentManager, "institutionsDialog")
    }


    private fun observeToPopulateData() {
        viewModel.registrationInfoLiveData.observe(this, Observer {
            populateData(it)
        })
    }

    private fun populateData(childRegistrationInfoModel: ChildRegistrationInfoModelView) {
        val institutionModel = childRegistrationInfoModel.institutionModel

        // Elvis binds tighter than &&, so this reads canViewGroups && (map value ?: false). A
        // missing "groups" key hides the groups, even when the model allows viewing them.
        requireView().findViewById<TextView>(R.id.groups_text_view)
            .visible(childRegistrationInfoModel.canViewGroups && viewModel.viewSensitiveFieldsMap.get("groups") ?: false)
        requireView().findViewById<TextView>(R.id.groups_title_text_view)
            .visible(childRegistrationInfoModel.canViewGroups && viewModel.viewSensitiveFieldsMap.get("groups") ?: false)
        // Both the read-only text and the editable selector receive the model's groups, so view
        // mode and edit mode start from the same data.
        requireView().findViewById<TextView>(R.id.groups_text_view).text = childRegistrationInfoModel.groupsText
        requireView().findViewById<SelectGroupView>(R.id.select_groups_view)
            .selectedGroups = childRegistrationInfoModel.groups
        // Shows the institution followed by its class in parentheses; for example, an institution
        // "North" with class "B" gives "North (B)".
        requireView().findViewById<TextView>(R.id.registration_institute_text_view)
            .text = "${institutionModel.name} (${institutionModel.childClass.name})"

        // The loaded institution and class become the view model's current selection, which the
        // institution and class sheets then open with.
        viewModel.selectedInstitute = childRegistrationInfoModel.institutionModel
        viewModel.selectedClass = childRegistrationInfoModel.institutionModel.childClass
    }

    private fun observeToShowHideFields() {
        // Each key drives the title, the read-only value and the edit field for its section.
        // "institute_room" covers both the institution and the class fields, and any missing key
        // hides that section.
        viewModel.showHideFieldLiveData.observe(this, Observer { map ->
            requireView().findViewById<TextView>(R.id.last_date_title_text_view)
                .visible(map["last_date"] ?: false)
            requireView().findViewById<TextView>(R.id.last_date_text_view)
                .visible(map["last_date"] ?: false)
            requireView().findViewById<TextView>(R.id.registration_institute_text_view)
                .visible(map["institute_room"] ?: false)
            requireView().findViewById<TextView>(R.id.registration_institute_title_text_view)
                .visible(map["institute_room"] ?: false)
            requireView().findViewById<TextView>(R.id.registration_date_title_text_view)
                .visible(map["registration_date"] ?: false)
            requireView().findViewById<TextView>(R.id.registration_date_text_view)
                .visible(map["registration_date"] ?: false)

            requireView().findViewById<TextView>(R.id.registration_date_edit_text)
                .visible(map["registration_date"] ?: false)

            requireView().findViewById<TextView>(R.id.last_date_edit_text)
                .visible(map["last_date"] ?: false)

            requireView().findViewById<TextView>(R.id.institution_edit_text)
                .visible(map["institute_room"] ?: false)

            requireView().findViewById<TextView>(R.id.class_edit_text)
                .visible(map["institute_room"] ?: false)
        })
    }

    private fun observeToEnableDisableFields() {
        // Mirrors the visibility map but controls whether each edit field accepts input; a missing
        // key disables the field.
        viewModel.enableDisableEditFieldLiveData.observe(this, Observer { map ->
            requireView().findViewById<SelectGroupView>(R.id.select_groups_view).clickEnabled = map["groups"]
                ?: false
            requireView().findViewById<TextView>(R.id.registration_date_edit_text)
                .isEnabled = map["registration_date"] ?: false
            requireView().findViewById<TextView>(R.id.last_date_edit_text)
                .isEnabled = map["last_date"] ?: false
            requireView().findViewById<TextView>(R.id.institution_edit_text)
                .isEnabled = map["institute_room"] ?: false
            requireView().findViewById<TextView>(R.id.class_edit_text)
                .isEnabled = map["institute_room"] ?: false
        })
    }

    private fun observeToSetRegistrationDate() {
        // The same date string goes to both the edit field and the read-only field, so both modes
        // stay in step.
        viewModel.registrationDateLiveData.observe(this, Observer {
            requireView().findViewById<TextView>(R.id.registration_date_edit_text).text = it
            requireView().findViewById<TextView>(R.id.registration_date_text_view).text = it
        })
    }

    private fun observeToSetLastDate() {
        viewModel.lastDateLiveData.observe(this, Observer {
            requireView().findViewById<TextView>(R.id.last_date_edit_text).text = it

            requireView().findViewById<TextView>(R.id.last_date_text_view).text = it
        })
    }


    /**
     * After the base handling, known error names are mapped onto their fields and any other name
     * is ignored here. The date errors use separate error labels, while the class error uses
     * TextView.setError on the class field.
     */
    override fun onValidationErrors(errors: List<ValidationError>) {
        super.onValidationErrors(errors)

        errors.forEach {
            when (it.name) {
                "registration_date_not_entered" -> {
                    requireView().findViewById<TextView>(R.id.registration_date_error_text_view)
                        .text = getString(R.string.select_date)
                    requireView().findViewById<TextView>(R.id.registration_date_error_text_view)
                        .visible(true)
                }

                "last_date_before_registration_date" -> {
                    requireView().findViewById<TextView>(R.id.last_date_error_text_view)
                        .text = getString(R.string.last_date_cannot_be_before_registration_date)
                    requireView().findViewById<TextView>(R.id.last_date_error_text_view)
                        .visible(true)
                }

                "last_date_not_entered" -> {
                    requireView().findViewById<TextView>(R.id.last_date_error_text_view)
                        .text = getString(R.string.select_date)
                    requireView().findViewById<TextView>(R.id.last_date_error_text_view)
                        .visible(true)
                }

                "class_not_selected" -> {
                    requireView().findViewById<TextView>(R.id.class_edit_text).setError(getString(R.string.select_class))
                }
            }
        }
    }

    private fun observeToShowGroups() {
        // The groups layout appears only when the emitted flag is true and the "groups" view
        // permission is set. Its enabled state comes from the separate edit permission map.
        viewModel.groupsLiveData.observe(this, Observer {
            requireView().findViewById<LinearLayout>(R.id.groups_layout)
                .visible(it && viewModel.viewSensitiveFieldsMap.get("groups") ?: false)
            requireView().findViewById<LinearLayout>(R.id.groups_layout).isEnabled =
                viewModel.editSensitiveFieldsMap.get("groups") ?: false
        })
    }

    private fun observeOnEditSuccess() {
        viewModel.onEditSuccessLiveData.observe(this, Observer {
            // The snackbar shows the message the view model emits. The next step depends on
            // whether the save was a move to another institution.
            activity?.showSnackbar(it)

            // A normal edit returns to view mode and reloads the registration info to show the
            // saved values. A move leaves this screen through the host activity's navigation
            // manager, which needs the host activity to be a BaseActivity.
            if (!viewModel.isMovingChild) {
                showData(false)
                viewModel.loadChildRegistrationInfo()
            } else {
                (activity as BaseActivity).navigationManager?.navigateBackStack(activity as BaseActivity)
            }
        })
    }

    /**
     * Edit mode shows the edit layout and hides the view layout, and the reverse for view mode.
     * The edit button gets the same flag through inVisible, the helper that observeToShowEditBtn
     * drives from the edit permission.
     */
    private fun showData(isEditMode: Boolean) {
        requireView().findViewById<LinearLayout>(R.id.edit_mode_layout).visible(isEditMode)
        requireView().findViewById<LinearLayout>(R.id.view_mode_layout).visible(!isEditMode)
        requireView().findViewById<ImageView>(R.id.edit_btn).inVisible(isEditMode)
    }


    /**
     * Adds the screen's own LoadingIndicatorView on top of the base behaviour.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)

        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    /**
     * Errors are shown in a dialog, and the base implementation is not called.
     */
    override fun showError(error: String) {
        errorDialog(error)
    }

    private fun observeToShowEditBtn() {
        viewModel.canEditRegistrationInfoLiveData.observe(this, Observer {
            requireView().findViewById<ImageView>(R.id.edit_btn).inVisible(!it)
        })
    }

    private fun observeToSetSelectedInstitute() {
        // Choosing an institution updates its text and tells SelectGroupView which institution its
        // groups belong to.
        viewModel.selectedInstitutionLiveData.observe(this, Observer { it ->
            requireView().findViewById<TextView>(R.id.institution_edit_text).text = it.name

            requireView().findViewById<SelectGroupView>(R.id.select_groups_view).institutionID = it.id
            // The class row is shown only while moving a child, and only if the chosen institution
            // has classes; an institution with zero classViews hides the row.
            if (viewModel.isMovingChild) {
                requireView().findViewById<LinearLayout>(R.id.room_layout).visible(it.classViews.isNotEmpty())
            } else {
                requireView().findViewById<LinearLayout>(R.id.room_layout).visible(false)
            }
        })
    }

    private fun observeToSetSelectedClass() {
        viewModel.selectedClassLiveData.observe(this, Observer {
            requireView().findViewById<TextView>(R.id.class_edit_text).text = it.name
        })
    }

    private fun observeToShowConfirmation() {
        viewModel.showConfirmationLiveData.observe(this, Observer {
            showConfirmationDialog()
        })
    }

    private fun showConfirmationDialog() {
        // Two placeholders in the move message are replaced in list order: the first by the
        // child's full name and the second by the chosen institute's name.
        val falsePlaceHolders = "{{childName}}"
        val selectedInstitutionPlaceHolders = "{{selectedInstitute}}"

        val string = getString(R.string.move_child_to_another_institute)
        val placeHolders = listOf(falsePlaceHolders, selectedInstitutionPlaceHolders)
        val replacingTexts = listOf(child.fullName, viewModel.selectedInstitute.name)
        ConfirmDialog.newInstance(
            message = string.replacePlaceHolderWithText(
                placeHolders,
                replacingTexts
            )
            , onConfirmListener = {
                viewModel.editRegistrationInfo(
                    requireView().findViewById<SelectGroupView>(R.id.select_groups_view).selectedGroups
                )
            }
        ).show(childFragmentManager, "confirm_dialog")
    }

    private fun observeCanMoveChild() {
        // The institution field and its title are shown only when the child may be moved.
        viewModel.canMoveChildLiveData.observe(this, Observer {
            requireView().findViewById<TextView>(R.id.institution_edit_text).visible(it)
            requireView().findViewById<AppCompatTextView>(R.id.institution_title).visible(it)
        })
    }

    private fun observeToSetGroups() {
        // Replaces the whole group selection with the emitted list instead of merging it.
        viewModel.groupsListLiveData.observe(this, Observer {
            requireView().findViewById<SelectGroupView>(R.id.select_groups_view)
                .selectedGroups = it
        })
    }

    private fun observeToSetButtonText() {
        viewModel.buttonTextLiveData.observe(this, Observer {
            requireView().findViewById<MaterialButton>(R.id.save_button).text = it
        })
    }


    companion object {
        private const val ARG_CHILD = "arg_child"
        private const val ARG_SENSITIVE_DATA = "arg_sensitive_data"

        /**
         * The only shown way to attach both arguments, which onCreate reads back under the same
         * keys.
         */
        fun newInstance(
            child: ChildModelView,
            childSensitiveData: ChildrenSensitiveData
        ): ChildRegistrationInfoFragment =
            ChildRegistrationInfoFragment().apply {
                setArgs(ARG_CHILD to child, ARG_SENSITIVE_DATA to childSensitiveData)
            }
    }

}
