/*
 * Loads the tabs for adding people to a group and gives each tab a title and a page fragment. The
 * caller passes the current member IDs with setRecipientsIDs and then calls loadParticipantsTabs.
 * The use case result is copied into participantsTabs and published through
 * participantsTabsLiveData. selectTab marks one tab as selected and remembers it, and the
 * remembered tab goes into the params of the next load.
 */
package eu.soldebex.android.app.messaging.groupinfo

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.messaging.new_message.entities.MessagingTab
import com.soldebex.domain.messaging.new_message.params.LoadNewMessageTabsParams
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.messaging.new_message.children.NewMessageChildrenFragment
import eu.soldebex.android.app.messaging.new_message.entities.MessagingRecipientModelView
import eu.soldebex.android.app.messaging.new_message.recipients.RecipientModel
import eu.soldebex.android.app.messaging.new_message.staff.NewMessageStaffFragment
import eu.soldebex.core.domain.log.logError
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * The tabs of people that can be added to a group (staff, parents); people already in the group
 * are shown ticked and cannot be picked again.
 */
class AddGroupParticipantViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadParticipantsTabs: BaseSingleUseCase<List<MessagingTab>, LoadNewMessageTabsParams>,
    private val messagingRecipientModelMapper: UniModelMapper<MessagingRecipientModelView, RecipientModel>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val participantsTabsLiveData = MutableLiveData<List<MessagingTab>>()
    private val participantsTabs: MutableList<MessagingTab> = mutableListOf()
    /**
     * Handed to every tab fragment when the tabs are built, so it must be set before
     * loadParticipantsTabs. Replacing it later does not reach fragments that were already created.
     */
    private var recipientsIDs: List<String> = emptyList()
    private var selectedTab: MessagingTab? = null

    override fun start(args: Map<String, Any>) {
    }

    fun setRecipientsIDs(recipientsIDs: List<String>) {
        this.recipientsIDs = recipientsIDs
    }

    fun loadParticipantsTabs() {
        setLoadingVisible(true)
        // selectedTab is null until selectTab runs, so the first load sends no selected tab.
        subscribeSingle(loadParticipantsTabs.getSingle(LoadNewMessageTabsParams(selectedTab)), { tabs ->
            setLoadingVisible(false)
            // Cleared first so that a reload replaces the tabs instead of adding a second set.
            participantsTabs.clear()
            participantsTabs.addAll(tabs.map { tab ->
                tab.apply {
                    // Only the STAFF id gets the staff title and fragment; every other id falls to
                    // the children title and fragment.
                    title = getString(if (id == MessagingTab.Ids.STAFF) R.string.staff else R.string.children)
                    fragment = if (id == MessagingTab.Ids.STAFF) NewMessageStaffFragment.newInstance(recipientsIDs, true)
                    else NewMessageChildrenFragment.newInstance(recipientsIDs, true)
                }
            })
            participantsTabsLiveData.postValue(participantsTabs)
        }, {
            setLoadingVisible(false)
            logError("Error loading add participants tabs", it)
        })
    }

    fun selectTab(position: Int) {
        // Throws IndexOutOfBoundsException when position is outside the loaded tabs, including
        // before any load. Selection goes by id: with STAFF at 0 and children at 1, position 1
        // sets isSelected true only on the children tab and false on the rest.
        val selectedId = participantsTabs[position].id
        participantsTabs.forEach { it.isSelected = it.id == selectedId }
        selectedTab = participantsTabs.find { it.id == selectedId }
    }

    fun mapRecipientModel(item: MessagingRecipientModelView): RecipientModel = item.mapFromWith(messagingRecipientModelMapper)
}
