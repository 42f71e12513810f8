/*
 * Builds the child personal profile view model for ViewModelProvider. The factory takes every
 * dependency in its constructor, keeps it as a field, and passes it unchanged, in constructor
 * order, to ChildPersonalProfileViewModel when create is called. It holds no other state, so each
 * create call returns a new view model that shares the same injected collaborators. Only that one
 * view model type is supported, and requests for any other type fail with an exception.
 */
package eu.soldebex.android.app.children.info.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.AsyncModelMapper
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.contacts.LoadChildContactsParams
import com.soldebex.domain.children.data.ChildPersonalInfoParams
import com.soldebex.domain.children.details.EditChildPersonlInfoParams
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildPersonalInfo
import com.soldebex.domain.entities.Contact
import com.soldebex.domain.entities.Country
import com.soldebex.domain.entities.InstituteStaff
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.widgets.MultiSelectionItem
import eu.soldebex.android.app.entities.ChildPersonalInfoView
import eu.soldebex.android.app.entities.CountryView
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * loadInstitutionStaff uses the BaseSingleUseCase from the base package rather than the v2 one
 * imported for the other use cases, so its type takes only the result list and no params type.
 */
class ChildPersonalProfileViewModelFactory(private val application: Application,
                                           private val sessionManager: ISessionManager,
                                           private val permissionsManager: IPermissionsManager,
                                           private val stringProvider: IStringProvider,
                                           private val loadPersonalInfo: BaseSingleUseCase<ChildPersonalInfo, ChildPersonalInfoParams>,
                                           private val childPersonalInfoViewMapper: ModelMapper<ChildPersonalInfo, ChildPersonalInfoView>,
                                           private val loadCountries: SingleUseCase<List<Country>>,
                                           private val countriesModelMapper: AsyncModelMapper<Country, CountryView>,
                                           private val loadChildContacts: BaseSingleUseCase<List<Contact>, LoadChildContactsParams>,
                                           contactsMapper: UniModelMapper<in Contact, MultiSelectionItem>,
                                           private val editPersonalInfoUseCase: BaseSingleUseCase<BaseResult, EditChildPersonlInfoParams>,
                                           private val loadInstitutionStaff: com.soldebex.domain.base.BaseSingleUseCase<List<InstituteStaff>>)
    : ViewModelProvider.Factory {

    /**
     * The constructor accepts a mapper for Contact or any supertype (in-projected), while the view
     * model needs the invariant type. The cast narrows it, and because generics are erased it is
     * not checked at runtime, so it cannot fail here.
     */
    private val contactsMapper = contactsMapper as UniModelMapper<Contact, MultiSelectionItem>

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom is true when the requested class is ChildPersonalProfileViewModel or
        // one of its supertypes, so asking for ViewModel itself also yields this view model. The
        // cast to T is unchecked.
        if (modelClass.isAssignableFrom(ChildPersonalProfileViewModel::class.java)) {
            return ChildPersonalProfileViewModel(application,
                    sessionManager,
                    permissionsManager,
                    stringProvider,
                    loadPersonalInfo,
                    childPersonalInfoViewMapper,
                    loadCountries,
                    countriesModelMapper,
                    loadChildContacts,
                    contactsMapper,
                    editPersonalInfoUseCase,
                    loadInstitutionStaff) as T
        }

        throw IllegalArgumentException("Unknown view model class")
    }
}
