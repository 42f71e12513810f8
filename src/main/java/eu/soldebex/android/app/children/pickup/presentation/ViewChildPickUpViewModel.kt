/*
 * Holds the state of a child pick-up form and turns it into calls to the pick-up use cases. A
 * screen first passes the child through updateChildModelView, which checks the logged-in user's
 * own role for that child. The form fields are then written into the shared, mutable
 * childPickupModelView through the setters. validatePickUp gates submission, and
 * addEditChildPickUpInfo maps the form to the domain model and sends it. On success the server
 * message is posted and the PICKUP child state is published; contacts are cached per child id, and
 * stop resets both form models but keeps that cache.
 */
package eu.soldebex.android.app.children.pickup.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.IChildStatePublisher
import com.soldebex.domain.children.contacts.AddChildPickupParams
import com.soldebex.domain.children.contacts.LoadChildContactsParams
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildPickupModel
import com.soldebex.domain.entities.ChildState
import com.soldebex.domain.entities.Contact
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.ChildPickupModelView
import eu.soldebex.android.app.entities.ContactView
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.rxkotlin.subscribeBy
import org.joda.time.DateTime

class ViewChildPickUpViewModel(application: Application,
                               sessionManager: ISessionManager,
                               permissionsManager: IPermissionsManager,
                               stringProvider: IStringProvider,
                               private val addChildPickUpInfo: BaseSingleUseCase<BaseResult, AddChildPickupParams>,
                               private val loadChildPickupContacts: BaseSingleUseCase<List<Contact>, LoadChildContactsParams>,
                               private var childPickUpModelMapper: ModelMapper<ChildPickupModel, ChildPickupModelView>,
                               private val childContactModelMapper: ModelMapper<Contact, ContactView>,
                               private val childStatePublisher: IChildStatePublisher
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Posted by checkIsNotPickup; false only when the user's role code for the current child is
     * exactly "Pickup".
     */
    val isParentPickupLiveData = MutableLiveData<Boolean>()
    var childModelView = ChildModelView()
    var childPickupModelView = ChildPickupModelView()

    val loadChildPickupContactsSuccessLiveData = MutableLiveData<List<ContactView>>()
    val addChildPickUpInfoSuccessLiveData = MutableLiveData<String>()
    /**
     * Cache for loadChildPickupContacts, always replaced together with contactsChildId and only on
     * a successful load.
     */
    private var contactsList: List<ContactView> = listOf()
    private var contactsChildId: String? = null
    val onDataChanged = MutableLiveData<Boolean>()

    fun updateChildModelView(model: ChildModelView) {
        childModelView = model
        checkIsNotPickup()
    }

    private fun checkIsNotPickup() {
        // The user's children are searched by the current child's id, and a missing child or
        // missing role compares null to "Pickup" and so posts true. Errors go to the shared error
        // observer with code 0.
        subscribeSingle(getLoggedInUser(),
            onSuccess = {userModelView ->
                val childModel = userModelView.children.find { it.id == childModelView.id }
                val isNotPickupValue = childModel?.childContactRole?.roleCode != "Pickup"
                isParentPickupLiveData.postValue(isNotPickupValue)
            },
            onError = {
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        )
    }

    fun updateChildPickupModelView(model: ChildPickupModelView) {
        childPickupModelView = model

    }

    fun setIsPerson(it: Boolean) {
        childPickupModelView.isPerson = it
    }

    fun setPersonId(it: String) {
        childPickupModelView.personId = it
    }

    /**
     * Uses today's date in the default time zone with seconds and millis zeroed, stored as epoch
     * millis; for example (14, 30) gives today at 14:30:00.000. Joda throws if hour is outside
     * 0–23 or minutes outside 0–59.
     */
    fun setPickupDateTime(hour: Int, minutes: Int) {
        childPickupModelView.pickupDateTime = DateTime.now()
            .withHourOfDay(hour)
            .withMinuteOfHour(minutes)
            .withSecondOfMinute(0)
            .withMillisOfSecond(0).millis

    }

    fun setName(it: String) {
        childPickupModelView.name = it
    }

    fun onChildContactSelected(contact: ContactView, contactsList: List<ContactView>) {
        // Each item's isSelected is set in place, true only where its id equals the chosen
        // contact's id. The parameter shadows the cached contactsList field, so the list passed in
        // is what changes. onDataChanged then asks observers to redraw.
        contactsList.map { it.isSelected = contact.id == it.id }

        onDataChanged.postValue(true)
        childPickupModelView.person = contact
    }

    /**
     * Fresh empty models make a later screen start blank; the contacts cache is left as it is.
     */
    override fun stop() {
        super.stop()
        childModelView = ChildModelView()
        childPickupModelView = ChildPickupModelView()
    }

    /**
     * The parameter, not the childPickupModelView field, is what gets mapped and sent. The loading
     * indicator is hidden in both callbacks so it never stays on.
     */
    fun addEditChildPickUpInfo(childId: String, childPickUpView: ChildPickupModelView) {
        setLoadingVisible(true)
        val params = AddChildPickupParams(childId, childPickUpView.mapToWith(childPickUpModelMapper))
        subscribeSingle(addChildPickUpInfo.getSingle(params),
            onSuccess = {
                setLoadingVisible(false)
                onAddChildPickUpInfoSuccess(it.message)
            },
            onError = {
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        )
    }

    /**
     * Sends an externally reported success through the same path as a submit: post the message and
     * publish PICKUP.
     */
    fun onCheckInWithPickUpSuccess(message: String) {
        onAddChildPickUpInfoSuccess(message)
    }

    private fun onAddChildPickUpInfoSuccess(message: String) {
        addChildPickUpInfoSuccessLiveData.postValue(message)
        childStatePublisher.notifyState(ChildState.PICKUP)
    }

    private fun onLoadChildPickUpContactsSuccess(contacts: List<ContactView>) {
        loadChildPickupContactsSuccessLiveData.postValue(contacts)
    }

    override fun start(args: Map<String, Any>) {

    }

    fun loadChildPickupContacts(childId:String){
        // Contacts are fetched while the cached list is empty or belongs to another childId.
        // Later calls for the same childId reuse the cache, and an empty result leads to a fresh
        // fetch next time.
        if (contactsList.isEmpty() || contactsChildId != childId) {

            setLoadingVisible(true)
            subscribeSingle(loadChildPickupContacts.getSingle(LoadChildContactsParams(childId)),
                    onSuccess = {
                        setLoadingVisible(false)
                        contactsList = it.mapFromWith(childContactModelMapper)
                        contactsChildId = childId
                        onLoadChildPickUpContactsSuccess(contactsList)
                    },
                    onError = {
                        setLoadingVisible(false)
                        notifyErrorObserver(getErrorMessage(it), 0)
                    }
            )
        } else {
            // A cache hit posts the cached list without a request or loading indicator.
            onLoadChildPickUpContactsSuccess(contactsList)
        }
    }

    /**
     * Errors are collected so every missing field is reported at once, and onSuccess runs only
     * when none were found. In person mode a non-blank selected contact id is required, otherwise
     * a non-blank name; exactly one of the two errors is added, keyed by the matching constant. A
     * pickupDateTime of -1 counts as no time chosen.
     */
    fun validatePickUp(childPickupModelView: ChildPickupModelView, onSuccess: () -> Unit) {
        val errors = mutableListOf<ValidationError>()
        var isValid = true;

        if ( (childPickupModelView.isPerson && childPickupModelView.person.id.isNotBlank()) ||
            (!childPickupModelView.isPerson && childPickupModelView.name.isNotBlank()) ){
        }else{
            isValid = false
            if (childPickupModelView.isPerson)
                errors.add(ValidationError(PICK_UP_PERSON_LIST, getString(R.string.required_message)))
            else if (!childPickupModelView.isPerson)
                errors.add(ValidationError(PICKUP_PERSON_NAME, getString(R.string.required_message)))
        }
        if (childPickupModelView.pickupDateTime == -1L) {
            isValid = false
            errors.add(ValidationError(PICK_UP_TIME, getString(R.string.required_message)))
        }


        if (isValid) {
            onSuccess()
        } else {
            notifyValidationErrorsObservers(errors)
        }
    }

    /**
     * Field keys that each ValidationError carries with the required message, so the view can
     * attach it to its input.
     */
    companion object {
        const val PICK_UP_PERSON_LIST = "pick_up_person"
        const val PICK_UP_TIME = "pickup_time"
        const val PICKUP_PERSON_NAME = "pickup_name"
    }

}
