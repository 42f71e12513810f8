/*
 * Dialog fragment with no view model; it loads roles itself through an injected use case.
 * onViewCreated reads the contact and its current role from the arguments, wires the list and the
 * two buttons, and subscribes to the roles. onDestroyView disposes that subscription. Tapping a
 * role in the adapter makes it selectedRole. Save hands selectedRole to the listener from
 * setOnContactRoleSelected and then dismisses.
 */
package eu.soldebex.android.app.children.contact.profile.role.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.ChildContactRoleModel

import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.add.presentation.ContactRolesAdapter
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ContactRoleView
import eu.soldebex.android.app.entities.ContactView

import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

import org.kodein.di.generic.instance

/**
 * Lets the user pick another role for a contact among the loaded roles plus "no access"; the
 * contact's current role starts selected and the choice is handed back on save.
 */
class ChangeContactRoleDialogFragment : BaseDialogFragment() {

    /**
     * Resolved by Kodein through the instance() delegate rather than passed in.
     */
    private val loadRoles: BaseSingleUseCase<List<ChildContactRoleModel>, Params> by instance()

    /**
     * A no-op until set, and kept only in memory, not in the arguments.
     */
    private var onContactRoleSelected: (ContactRoleView) -> Unit = {}
    private var selectedRole: ContactRoleView? = null
    private var loadRolesDisposable: Disposable? = null

    /**
     * The adapter's second callback argument is ignored; the tapped role simply becomes the
     * selection.
     */
    private val rolesAdapter = ContactRolesAdapter(emptyList(), { role, _ -> selectedRole = role })

    override fun getBaseViewModel(): BaseViewModel? = null

    fun setOnContactRoleSelected(listener: (ContactRoleView) -> Unit) {
        onContactRoleSelected = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_fragment_change_contact_role, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val contact = arguments?.getParcelable<ContactView>(ARG_CONTACT)
        // Starts as the role passed in, so saving without a tap hands back the current role
        // unchanged.
        selectedRole = arguments?.getParcelable(ARG_ROLE)

        view.findViewById<TextView>(R.id.title_text_view).text = contact?.fullName.orEmpty()
        view.findViewById<RecyclerView>(R.id.roles_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = rolesAdapter
        }
        view.findViewById<View>(R.id.cancel_button).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.save_button).setOnClickListener {
            // With no role passed and none tapped, save only dismisses.
            selectedRole?.let { onContactRoleSelected(it) }
            dismiss()
        }

        // Roles keep their codes and use their names as titles, and "no access" is appended last.
        // Each one is marked selected when its code equals the current role's code, so a current
        // code of "NoAccess" preselects the appended entry. On error, the message, or an empty
        // string, is shown in an error dialog.
        loadRolesDisposable = loadRoles.getSingle().subscribeBy(onSuccess = { roles ->
            val noAccess = ContactRoleView(NO_ACCESS, getString(R.string.no_access), code = NO_ACCESS)
            val roleViews = roles.map { ContactRoleView(it.id, it.name, code = it.code) } + noAccess
            roleViews.forEach { it.selected = it.code == selectedRole?.code }
            rolesAdapter.setNewData(roleViews.toMutableList())
        }, onError = { errorDialog(it.message.orEmpty()) })
    }

    override fun onDestroyView() {
        // Disposed with the view so a late result no longer reaches the adapter.
        loadRolesDisposable?.dispose()
        super.onDestroyView()
    }

    companion object {
        private const val ARG_CONTACT = "arg_contact"
        private const val ARG_ROLE = "arg_role"
        /**
         * Same literal that AddChildContactViewModel uses as the no-access role's id and code.
         */
        private const val NO_ACCESS = "NoAccess"

        /**
         * Both values go into the fragment arguments and are read back in onViewCreated; a null
         * role leaves every entry unselected.
         */
        fun newInstance(contact: ContactView, role: ContactRoleView?) = ChangeContactRoleDialogFragment().apply {
            setArgs(ARG_CONTACT to contact, ARG_ROLE to role)
        }
    }
}
