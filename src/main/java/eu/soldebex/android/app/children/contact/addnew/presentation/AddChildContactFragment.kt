/*
 * Collects a new contact's name, email, mobile number, relation and roles for the child passed in
 * the arguments, and submits them through the view model. onCreate reads the child, builds the
 * view model from the injected factory, attaches observers and then starts loading relations and
 * roles. initView wires the roles list, the submit button and text listeners, which copy field
 * text into the shared childContactModelView and revalidate it. The spinner and role callbacks
 * write into that same object, which is sent with childId when the button is clicked. On tablets
 * there is no options menu, a title layout is shown instead, and success does not navigate back.
 */
package eu.soldebex.android.app.children.contact.addnew.presentation

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.core.view.MenuItemCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.jakewharton.rxbinding2.internal.VoidToUnit
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.add.presentation.ContactRolesAdapter
import eu.soldebex.android.app.children.contact.profile.presentation.RelationsAdapter
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.retryErrorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.ContactRelationView
import eu.soldebex.android.app.entities.ContactRoleView
import eu.soldebex.android.app.entities.ContactView
import eu.soldebex.android.app.entities.ValidationError
import org.kodein.di.generic.factory

/**
 * Lint's unused-result check is turned off for the class; it covers the Rx subscribe calls below,
 * whose returned disposables are not stored.
 */
@SuppressLint("CheckResult")
class AddChildContactFragment : BaseFragment() {
    companion object {
        /**
         * newInstance stores the child under this key, and onCreate reads it back as a Parcelable.
         */
        const val ARG_CHILD = "child"
        fun newInstance(child: ChildModelView) =
            AddChildContactFragment().apply { setArgs(ARG_CHILD to child) }
    }

    /**
     * A single mutable instance that the text listeners, the relation spinner, the role callback
     * and the submit path all write into. Values therefore build up across edits, and the same
     * object is passed to the view model each time.
     */
    private val childContactModelView = ContactView()
    private lateinit var viewModel: AddChildContactViewModel
    private lateinit var child: ChildModelView
    private lateinit var childId: String
    /**
     * Kodein factory that takes this fragment; it is called once, in onCreate.
     */
    private val viewModelProvider: (BaseFragment) -> AddChildContactViewModel
            by factory()

    override fun getBaseViewModel(): BaseViewModel {
        return viewModel
    }

    override fun getLayoutResId() = R.layout.fragment_add_child_contact

    override fun getNavTag() = "add_child_contact"

    /**
     * Assigned only in onCreateOptionsMenu. That runs only when setHasOptionsMenu(true) was set,
     * which happens on phones and not on tablets.
     */
    private lateinit var addContactHeader: AddContactHeaderActionProvider

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes any items already in the menu, so only this fragment's header is shown.
        menu.clear()
        inflater.inflate(R.menu.add_contact_header_menu, menu)
        // The cast assumes the item's action provider is an AddContactHeaderActionProvider; any
        // other provider throws ClassCastException here.
        addContactHeader =
            MenuItemCompat.getActionProvider(menu.findItem(R.id.add_contact_header)) as AddContactHeaderActionProvider
        // The host must be a BaseActivity; the close action pops its back stack.
        addContactHeader.setOnCloseClicked {
            (activity as BaseActivity).navigationManager?.navigateBackStack((activity as BaseActivity))
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    private lateinit var rolesAdapter: ContactRolesAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the argument is missing, a default ChildModelView is used, and childId becomes
        // whatever id that default carries.
        child = arguments?.getParcelable(ARG_CHILD)
            ?: ChildModelView()
        childId = child.id
        // Must run before the observers and before getBaseViewModel, because viewModel is
        // lateinit.
        viewModel = viewModelProvider(this@AddChildContactFragment)
        // The menu header is used only on phones; tablets show title_layout instead (see the end
        // of initView).
        setHasOptionsMenu(!isTablet())
        observerError(viewModel, this)
        observeLoadingVisible(viewModel, this)
        observeValidationErrors(viewModel, this)
        // The three result observers are attached, with this fragment as lifecycle owner, before
        // the loads that feed them are started below.
        observeLoadChildContactRelationsSuccess()
        observeLoadChildContactRolesSuccess()
        observeAddChildContactSuccess()
        viewModel.loadChildContactRelations()
        viewModel.loadRoles()
        viewModel.start()
    }

    override fun initView(view: View) {
        super.initView(view)
        // The adapter starts empty and is filled from loadRolesSuccessLiveData. Each role click
        // passes the role and its id to the view model together with the shared contact, and roles
        // cannot be clicked when the child is withdrawn.
        rolesAdapter =
            ContactRolesAdapter(emptyList(), { contactRole: ContactRoleView, roleID: String ->
                viewModel.onRoleSelected(roleID, contactRole, childContactModelView)
            }, isClickable = !child.isWithDrawn)
        requireView().findViewById<RecyclerView>(R.id.contact_roles_recycler_view).run {
            layoutManager = verticalLayoutManager()
            adapter = rolesAdapter
            // The list does not scroll on its own and moves with its scrolling parent.
            isNestedScrollingEnabled = false
        }

        requireView().findViewById<MaterialButton>(R.id.add_child_contact_btn).setOnClickListener {
            // Clears old errors on name and email before submitting; the mobile field's error is
            // left as it is here.
            requireView().findViewById<EditText>(R.id.full_name_edit_text).setError(null)
            requireView().findViewById<EditText>(R.id.email_address_edit_text).setError(null)
            onCreateContactClicked()
        }

        requireView().findViewById<EditText>(R.id.email_address_edit_text)
            ?.let {
                // skipInitialValue stops the listener from firing on subscription, so validation
                // runs only after the user actually edits the field.
                RxTextView.textChanges(it).skipInitialValue().subscribe {
                    requireView().findViewById<EditText>(R.id.email_address_edit_text).setError(null)
                    validateInput()
                }
            }

        requireView().findViewById<EditText>(R.id.mobile_number_edit_text)
            ?.let {
                RxTextView.textChanges(it).skipInitialValue().subscribe {
                    requireView().findViewById<EditText>(R.id.mobile_number_edit_text).setError(null)
                    validateInput()
                }
            }

        requireView().findViewById<EditText>(R.id.full_name_edit_text)
            ?.let {
                RxTextView.textChanges(it).skipInitialValue().subscribe {
                    requireView().findViewById<EditText>(R.id.full_name_edit_text).setError(null)
                    validateInput()
                }
            }

        // The in-layout title is visible only on tablets, where the menu header is absent.
        requireView().findViewById<LinearLayout>(R.id.title_layout).visible(isTablet())
    }

    override fun showError(error: String) {
        // The dismiss callback does nothing.
        errorDialog(error) {}
    }

    override fun showErrorWithRetry(error: String) {
        retryErrorDialog(error) {}
    }

    private fun observeAddChildContactSuccess() {
        viewModel.addChildContactSuccessLiveData.observe(this, ::onAddNewChildContactsSuccess)
    }

    private fun observeLoadChildContactRelationsSuccess() {
        viewModel.loadRelationsSuccessLiveData.observe(
            this,
            ::loadChildContactRelationsSuccess
        )
    }

    private fun observeLoadChildContactRolesSuccess() {
        viewModel.loadRolesSuccessLiveData.observe(this) {
            rolesAdapter.setNewData(it)
        }
    }

    /**
     * Maps each error name to its field. A name other than "mobile", "name" or "email" is ignored,
     * and a field with no error in the list keeps its current state.
     */
    override fun onValidationErrors(errors: List<ValidationError>) {
        errors.forEach {
            when (it.name) {
                "mobile" -> requireView().findViewById<EditText>(R.id.mobile_number_edit_text)
                    .setError(it.error)

                "name" -> requireView().findViewById<EditText>(R.id.full_name_edit_text)
                    .setError(it.error)

                "email" -> requireView().findViewById<EditText>(R.id.email_address_edit_text)
                    .setError(it.error)
            }
        }
    }

    private fun loadChildContactRelationsSuccess(list: List<ContactRelationView>) {
        context?.let { context ->
            val relationSpinnerAdapter = RelationsAdapter(context, list) {}
            requireView().findViewById<Spinner>(R.id.relation_spinner).adapter = relationSpinnerAdapter
            requireView().findViewById<Spinner>(R.id.relation_spinner).onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // position indexes the same list that was given to the adapter, so the
                        // selected relation is stored in the shared contact and its title is
                        // copied to the visible text view.
                        childContactModelView.relation = list[position]
                        requireView().findViewById<TextView>(R.id.relation_text_spinner).text =
                            childContactModelView.relation?.title
                        // Updates the adapter's selected relation and redraws it, so the dropdown
                        // marks the current choice.
                        relationSpinnerAdapter.selectedRelation = list[position]
                        relationSpinnerAdapter.notifyDataSetChanged()
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {
                    }
                }

            // Tapping the title text view opens the spinner by calling performClick on it.
            RxView.clicks(requireView().findViewById<TextView>(R.id.relation_text_spinner))
                .map(VoidToUnit)
                .subscribe {
                    requireView().findViewById<Spinner>(R.id.relation_spinner).performClick()
                }
        }
    }

    /**
     * All three fields are copied, not just the one that changed, so the view model always
     * validates the latest text of every field.
     */
    private fun validateInput() {
        childContactModelView.fullName =
            requireView().findViewById<EditText>(R.id.full_name_edit_text).text.toString()
        childContactModelView.email =
            requireView().findViewById<EditText>(R.id.email_address_edit_text).text.toString()
        childContactModelView.mobileNumber =
            requireView().findViewById<EditText>(R.id.mobile_number_edit_text).text.toString()
        // The lambda clears the errors on all three fields; when it is called is decided inside
        // the view model's validateInput.
        viewModel.validateInput(childContactModelView) {
            requireView().findViewById<EditText>(R.id.email_address_edit_text).setError(null)
            requireView().findViewById<EditText>(R.id.mobile_number_edit_text).setError(null)
            requireView().findViewById<EditText>(R.id.full_name_edit_text).setError(null)
        }
    }

    /**
     * Copies the same three fields as validateInput. Relation and roles were already written into
     * the contact by their own callbacks.
     */
    private fun onCreateContactClicked() {
        childContactModelView.fullName =
            requireView().findViewById<EditText>(R.id.full_name_edit_text).text.toString()
        childContactModelView.email =
            requireView().findViewById<EditText>(R.id.email_address_edit_text).text.toString()
        childContactModelView.mobileNumber =
            requireView().findViewById<EditText>(R.id.mobile_number_edit_text).text.toString()
        viewModel.addNewChildContactProfile(childId, childContactModelView)
    }

    /**
     * Shows the message from the view model; on phones it then pops the back stack, while on
     * tablets the screen stays open.
     */
    private fun onAddNewChildContactsSuccess(message: String) {
        activity?.showSnackbar(message)
        if (!isTablet())
            (activity as BaseActivity).navigationManager?.navigateBackStack((activity as BaseActivity))
    }

    /**
     * Keeps the base class handling and also toggles this layout's own LoadingIndicatorView.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }
}
