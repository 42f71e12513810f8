/*
 * Supplies a ViewModelProvider with an AddChildContactViewModel built from the collaborators held
 * by this factory. The provider calls create with the class it wants, and the factory checks that
 * class before building anything.
 */
package eu.soldebex.android.app.children.contact.addnew.presentation

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.children.contacts.CheckContactAlreadyExistParams
import com.soldebex.domain.children.contacts.IContactStatePublisher
import com.soldebex.domain.children.contacts.mappers.AddChildContactParams
import com.soldebex.domain.entities.ChildContactRoleModel
import com.soldebex.domain.entities.Contact
import com.soldebex.domain.entities.Relation
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.entities.ContactRelationView
import eu.soldebex.android.app.entities.ContactRoleView
import eu.soldebex.android.app.entities.ContactView
import eu.soldebex.core.domain.presentation.language.IStringProvider
import kotlin.Pair

/**
 * addChildContact and linkChildToExistContact have the same type, so the compiler cannot catch the
 * two being swapped. They are passed on by position, so this order must match the view model's
 * constructor.
 */
class AddChildContactViewModelFactory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val addChildContact: BaseSingleUseCase<String, AddChildContactParams>,
        private val linkChildToExistContact: BaseSingleUseCase<String, AddChildContactParams> ,
        private val loadContactRoles: BaseSingleUseCase<List<ChildContactRoleModel?>, Params>,
        private val loadContactRelations: BaseSingleUseCase<List<Relation?>, Params>,
        private val rolesModelMapper: ModelMapper<ContactRoleView, ChildContactRoleModel?>,
        private val relationsModelMapper: ModelMapper<ContactRelationView, Relation>,
        private val childContactModelMapper: ModelMapper<Contact,ContactView>,
        private val contactStatePublisher: IContactStatePublisher,
        private val checkContactAlreadyExistUseCase : BaseSingleUseCase<Pair<Boolean,String>,CheckContactAlreadyExistParams>

) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This passes when the requested class is AddChildContactViewModel itself or one of its
        // supertypes. For example, asking for ViewModel::class.java also returns an
        // AddChildContactViewModel.
        if (modelClass.isAssignableFrom(AddChildContactViewModel::class.java)) {
            // The cast to T holds because the check above proves the new instance is assignable to
            // the requested class. The arguments are positional and must follow the constructor's
            // parameter order exactly.
            @Suppress("UNCHECKED_CAST")
            return AddChildContactViewModel(application, sessionManager, permissionsManager, stringProvider, addChildContact, linkChildToExistContact, loadContactRoles, loadContactRelations, rolesModelMapper, relationsModelMapper, childContactModelMapper,contactStatePublisher,checkContactAlreadyExistUseCase) as T
        }
        // Any class not accepted by the check fails here, and no view model is built.
        throw IllegalArgumentException("Unknown view model class")
    }

}
