/*
 * Shows a form for adding a child: child name, parent name, email or mobile, birthday, gender,
 * room, start date and a contact role. onCreate builds the view model and flow, seeds the room id
 * from the arguments, and subscribes to the view model's LiveData. onViewCreated wires each picker
 * and popup so that every choice is pushed to the view model as soon as it is made. The add button
 * copies the three free-text fields into the view model before asking it to add. Validation errors
 * come back as field errors, and success closes the screen.
 */
package eu.soldebex.android.app.children.add.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MenuItemCompat
import com.jakewharton.rxbinding2.widget.RxTextView
import com.soldebex.domain.datetime.DateFormatter
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.add.flow.AddChildFlow
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.showDatePicker
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ContactRoleView
import eu.soldebex.android.app.entities.ValidationError
import kotlinx.android.synthetic.main.fragment_add_child.*
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance

class AddChildFragment : BaseDialogFragment() {

    private val dateFormatter : DateFormatter by instance()

    /**
     * Kodein factory that takes this fragment; it is called once in onCreate to build viewModel.
     */
    private val viewModelProvider: (BaseDialogFragment) -> AddChildViewModel by factory()

    private val flowProvider : (BaseActivity) -> AddChildFlow by factory()

    /**
     * Assigned in onCreate only when activity is non-null; any popCurrentScreen call before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var flow : AddChildFlow

    private lateinit var addChildHeader : AddChildHeaderActionProvider

    internal  lateinit var viewModel: AddChildViewModel

    /**
     * The callback reads viewModel only when a role row is picked, so the adapter can be built
     * before onCreate assigns viewModel.
     */
    private val roleAdapter = ContactRolesAdapter(arrayListOf()) { role: ContactRoleView, itemId: String ->
        viewModel.role = role
        viewModel.itemId = itemId
    }

    /**
     * -1L means no date picked yet; it is also the initial value handed to showDatePicker.
     */
    private var birthdayDate: Long = -1L

    private var startDate: Long = -1L

    override fun getNavTag(): String {
        return "add_child"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_child, container, false)
    }

    override fun getBaseViewModel(): BaseViewModel {
        return viewModel
    }

    /**
     * Keeps the raw timestamp for the next picker, shows it formatted, and forwards it to the view
     * model.
     */
    internal fun setBirthdayDate(value: Long) {
        birthdayDate = value
        birthday_edit_text.setText(dateFormatter.formatDisplayDate(value))
        viewModel.setBirthDayDate(birthdayDate)
    }

    internal fun setStartDate(value: Long) {
        startDate = value
        date_text_view.setText(dateFormatter.formatDisplayDate(value))
        viewModel.setStartDate(startDate)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The options menu is enabled only when the resource flag is true; without an activity it
        // defaults to false.
        setHasOptionsMenu(activity?.resources?.getBoolean(R.bool.has_option_menu) ?: false)
        viewModel = viewModelProvider(this)
        // Both the initial and current room ids start from the same argument, and both fall back
        // to an empty string when it is missing.
        viewModel.initialRoomId =  arguments?.getString(ARG_ROOM_ID) ?: ""
        viewModel.currentRoomId =  arguments?.getString(ARG_ROOM_ID) ?: ""
        activity?.let {
            flow = flowProvider(it as BaseActivity)
        }
        // All observers use this fragment as lifecycle owner, so they stop with it.
        observerError(viewModel,this)
        observeContactRoles()
        observeValidationErrors()
        observeCurrentRoomName()
        observeLoadingVisible(viewModel,this)
    }

    private fun observeShowSuccessMessage() {
        viewModel.successObservable.removeObservers(this)
        viewModel.successObservable.observe(this, {msg: String ->
            activity?.showSnackbar(msg)
            // On a phone the screen is popped through the flow; on a tablet this fragment is a
            // dialog and is dismissed.
            if(!isTablet()) {
                flow.popCurrentScreen()
            }else{
                dismiss()
            }
        })
    }

    private fun observeCurrentRoomName() {
        viewModel.setCurrentRoom.observe(this, { name: String ->
            room_edit_text.setText(name)
        })
    }

    private fun observeContactRoles() {
        viewModel.loadRolesSuccessObservable.observe(this, { contactRoles: List<ContactRoleView> ->
            roleAdapter.setNewData(contactRoles)
        })
    }

    private fun observeValidationErrors() {
        viewModel.validationErrorsLiveData.observe(this, { errors: List<ValidationError>? ->
            errors?.map {
                onValidationError(it)
            }
        })
    }

    private fun onValidationError(error: ValidationError) {
        // Unmatched names are ignored; room_edit_text has no branch here, so its error is cleared
        // on selection but never set by this method.
        when (error.name) {
            "child_name" -> child_name_edit_text.error = error.error
            "parent_name" -> parent_name_edit_text.error = error.error
            "parent_email_mobile" -> email_address_edit_text.error = error.error
            "birthday_date" -> birthday_edit_text.error = error.error
            "gender" -> gender_edit_text.error = error.error
            "start_date" -> date_text_view.error = error.error
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears existing items before inflating, so only this screen's menu is shown.
        menu.clear()
        inflater.inflate(R.menu.add_child, menu)
        val item = menu.findItem(R.id.add_child_header)
        // The cast throws ClassCastException if the menu item's action provider is a different
        // type.
        addChildHeader = MenuItemCompat.getActionProvider(item) as AddChildHeaderActionProvider
        // The header's close action always pops through the flow, whatever the device type.
        addChildHeader.onCloseClicked = {
            flow.popCurrentScreen()
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The in-layout header and its separator appear only on tablets.
        header.visible(isTablet())
        header_sep.visible(isTablet())
        // skipInitialValue ignores the text present at subscription; the error is cleared only
        // once text becomes non-empty.
        RxTextView.textChanges(child_name_edit_text).skipInitialValue().subscribe {
            if(it.isNotEmpty()){
                child_name_edit_text.error = null
            }
        }
        birthday_edit_text.setOnClickListener {
            showDatePicker(birthdayDate){_, _, _, timeStamp ->
                birthday_edit_text.error = null
                setBirthdayDate(timeStamp)
            }
        }
        room_edit_text.setOnClickListener {
            // position indexes classesList, the same list shown in the popup, so name and id stay
            // in step.
            room_edit_text.showSelectPopUp(viewModel.classesList,dismissOnSelect = true){_,_,position->
                room_edit_text.error = null
                room_edit_text.setText(viewModel.classesList[position].name)
                viewModel.roomSelected(viewModel.classesList[position].id)
            }
        }
        gender_edit_text.setOnClickListener {
            it.showSelectPopUp(viewModel.genderList,dismissOnSelect = true){_,baseItem,_->
                gender_edit_text.error = null
                // The view model gets genderInputValue while the field displays genderValue.
                viewModel.onGenderSelected(baseItem.genderInputValue)
                gender_edit_text.setText(baseItem.genderValue)
            }
        }
        date_text_view.setOnClickListener {
            showDatePicker(startDate){_, _, _, timeStamp ->
                date_text_view.error = null
                setStartDate(timeStamp)
            }
        }
        roles_recycler_view.apply {
            layoutManager = this.verticalLayoutManager()
            adapter = roleAdapter
        }
        addBtn.setOnClickListener {
            // setChildData must run first so that addBtnClicked sees the current text of the
            // free-text fields.
            setChildData()
            viewModel.addBtnClicked()
        }
        cancelBtn.setOnClickListener {
            if(!isTablet()) {

                flow.popCurrentScreen()
            }else {

                dismiss()
            }
        }
    }

    private fun setChildData() {
        // Only these three text fields are copied here; dates, room, gender and role reach the
        // view model when they are picked.
        viewModel.setContactEmailMobile(email_address_edit_text.text.toString())
        viewModel.setContactName(parent_name_edit_text.text.toString())
        viewModel.setName(child_name_edit_text.text.toString())
    }

    override fun onStart() {
        super.onStart()
        // start runs on every onStart, so it runs again each time the fragment returns to the
        // foreground.
        viewModel.start()
    }

    override fun onResume() {
        super.onResume()
        // observeShowSuccessMessage runs on every resume; it removes this fragment's earlier
        // observer on successObservable before adding a new one, so only one stays registered.
        observeShowSuccessMessage()
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        // Also drives this layout's own loading indicator alongside the base behaviour.
        loading_indicator_view.setLoading(visible)
    }

    override fun showError(error: String) {
        super.showError(error)
        // Shows the message in an error dialog after the base handling.
        errorDialog(error)
    }

    companion object {
        private const val ARG_ROOM_ID = "room_id"

        /**
         * The room id goes into the arguments, so onCreate can read it back even when the fragment
         * is recreated.
         */
        fun newInstance(roomId: String): AddChildFragment {
            val fragment = AddChildFragment()
            fragment.setArgs(ARG_ROOM_ID to roomId)
            return fragment
        }
    }

}
