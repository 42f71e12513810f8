/*
 * Loads a child's contacts a page at a time and keeps every loaded page in contacts, so selection
 * can cover all of them. loadContacts restarts at page 1 and posts the whole list.
 * loadMoreContacts fetches the next page and posts only the new items. start subscribes to contact
 * change notifications that reload the current child, and posts the edit and add permissions.
 * Removal takes two steps: onDeleteContact posts a confirmation message, and deleteContact then
 * removes the contact and reloads.
 */
package eu.soldebex.android.app.children.contact.list.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.contacts.IContactStateObservable
import com.soldebex.domain.children.contacts.LoadChildContactsParams
import com.soldebex.domain.children.contacts.RemoveContactFromChildParams
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.Contact
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.viewmodels.NavigationEvent
import eu.soldebex.android.app.entities.ContactView
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.CompositeDisposable

/**
 * A child's contacts, page by page. Opening a contact is a navigation event with id 0 (view) or
 * 1 (edit) and the pair (child id, contact) as tag; removing a contact asks for confirmation first.
 */
class ChildContactsViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadChildContacts: BaseSingleUseCase<List<Contact>, LoadChildContactsParams>,
    private val removeContactFromChild: BaseSingleUseCase<BaseResult, RemoveContactFromChildParams>,
    private val contactModelMapper: UniModelMapper<Contact, ContactView>,
    private val contactStateObservable: IContactStateObservable
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val contactsLiveData = MutableLiveData<List<ContactView>>()
    val moreContactsLiveData = MutableLiveData<List<ContactView>>()
    val canLoadMoreLiveData = MutableLiveData<Boolean>()
    val canEditChildContactsInfoLiveData = MutableLiveData<Boolean>()
    val canAddContactsLiveData = MutableLiveData<Boolean>()
    val contactSelectionChangedLiveData = MutableLiveData<ContactView>()
    val confirmDeleteContactLiveData = MutableLiveData<Pair<String, ContactView>>()
    val contactRemovedSuccessLiveData = MutableLiveData<String>()

    /**
     * Holds only the contact change subscription; cleared before each subscribe so repeated start
     * calls keep a single one, and cleared in onCleared.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Empty until loadContacts; a change notification arriving earlier reloads with this empty id.
     */
    private var childId = ""
    /**
     * Starts at 1 and advances only after a further page arrives.
     */
    private var page = 1
    private var contacts: List<ContactView> = emptyList()

    override fun start(args: Map<String, Any>) {
        compositeDisposable.clear()
        // The reload reads childId when the notification fires, not when the subscription is made.
        compositeDisposable.add(contactStateObservable.subscribeContactChanged { loadContacts(childId) })
        isPermissionsGranted(listOf(EDIT_CONTACT, ADD_CONTACT)) { granted ->
            canEditChildContactsInfoLiveData.postValue(granted[EDIT_CONTACT] == true)
            canAddContactsLiveData.postValue(granted[ADD_CONTACT] == true)
        }
    }

    fun loadContacts(childId: String) {
        this.childId = childId
        page = 1
        setLoadingVisible(true)
        subscribeSingle(loadChildContacts.getSingle(LoadChildContactsParams(childId, page)), {
            setLoadingVisible(false)
            contacts = it.mapFromWith(contactModelMapper)
            contactsLiveData.postValue(contacts)
            // More pages are offered while the last page had any items. Example: page 1 with ten
            // contacts posts true; an empty page 2 later posts false.
            canLoadMoreLiveData.postValue(it.isNotEmpty())
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    fun loadMoreContacts() {
        // Asks for page + 1 but advances page only on success. Example: after page 1 it requests
        // 2, and page becomes 2 once that arrives.
        subscribeSingle(loadChildContacts.getSingle(LoadChildContactsParams(childId, page + 1)), {
            page++
            val more = it.mapFromWith(contactModelMapper)
            // Appended rather than replaced so onContactSelect can clear the mark on contacts from
            // earlier pages.
            contacts = contacts + more
            moreContactsLiveData.postValue(more)
            canLoadMoreLiveData.postValue(it.isNotEmpty())
        }, {
            // A failed page stops further paging until loadContacts starts over.
            canLoadMoreLiveData.postValue(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    fun onContactSelect(contact: ContactView) {
        // Compared by identity, so only this exact instance ends up selected, across all loaded
        // pages.
        contacts.forEach { it.isSelected = it === contact }
        contactSelectionChangedLiveData.postValue(contact)
        notifyNavigationEvent(NavigationEvent(0, Pair(childId, contact)))
    }

    fun onEditContact(contact: ContactView) {
        notifyNavigationEvent(NavigationEvent(1, Pair(childId, contact)))
    }

    fun onDeleteContact(contact: ContactView) {
        // The "{{object}}" placeholder in the message is replaced with the contact's full name.
        val message = getString(R.string.delete_confirmation_msg)
            .replacePlaceHolderWithText("{{object}}", contact.fullName)
        // The contact travels with the message so the screen can hand it to deleteContact once the
        // user confirms.
        confirmDeleteContactLiveData.postValue(Pair(message, contact))
    }

    fun deleteContact(contact: ContactView) {
        setLoadingVisible(true)
        subscribeSingle(removeContactFromChild.getSingle(RemoveContactFromChildParams(childId, contact.id)), {
            setLoadingVisible(false)
            contactRemovedSuccessLiveData.postValue(it.message)
            // Reloading restarts at page 1, so pages loaded beyond it are no longer in the list.
            loadContacts(childId)
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    companion object {
        /**
         * Permission keys asked for in start and looked up in its result map.
         */
        private const val EDIT_CONTACT = "edit_child_contact_information"
        private const val ADD_CONTACT = "add_child_contact"
    }
}
