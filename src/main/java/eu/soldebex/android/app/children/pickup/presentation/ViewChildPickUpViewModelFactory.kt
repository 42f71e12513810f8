/*
 * Builds ViewChildPickUpViewModel for an AndroidX ViewModelProvider, holding every dependency its
 * constructor needs and passing them on unchanged. The provider calls create with the requested
 * class. For a class this factory cannot build, create throws rather than returning null.
 */
package eu.soldebex.android.app.children.pickup.presentation

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.IChildStatePublisher
import com.soldebex.domain.children.contacts.AddChildPickupParams
import com.soldebex.domain.children.contacts.LoadChildContactsParams
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildPickupModel
import com.soldebex.domain.entities.Contact
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.entities.ChildPickupModelView
import eu.soldebex.android.app.entities.ContactView
import eu.soldebex.core.domain.presentation.language.IStringProvider

class ViewChildPickUpViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val addChildPickUpInfo: BaseSingleUseCase<BaseResult, AddChildPickupParams>,
    private val loadChildPickupContacts: BaseSingleUseCase<List<Contact>, LoadChildContactsParams>,
    private var childPickUpModelMapper: ModelMapper<ChildPickupModel, ChildPickupModelView>,
    private val childContactModelMapper: ModelMapper<Contact, ContactView>,
    private val childStatePublisher: IChildStatePublisher
) : ViewModelProvider.Factory {

    /**
     * isAssignableFrom is true for ViewChildPickUpViewModel or any supertype of it, such as
     * ViewModel itself. That check is what makes the unchecked cast to T hold. Each call builds a
     * new instance; reuse across calls is left to the provider's store.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        if (modelClass.isAssignableFrom(ViewChildPickUpViewModel::class.java)) {
            ViewChildPickUpViewModel(application, sessionManager, permissionsManager, stringProvider, addChildPickUpInfo, loadChildPickupContacts, childPickUpModelMapper, childContactModelMapper, childStatePublisher) as T
        } else {
            throw IllegalArgumentException("Unknown view model class")
        }
}
