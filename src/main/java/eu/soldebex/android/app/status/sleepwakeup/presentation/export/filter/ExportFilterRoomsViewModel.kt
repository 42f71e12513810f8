/*
 * Lets the user pick rooms for an export filter and hands the chosen list to the export filter
 * publisher. Start runs the room use case, which maps each room to a recipient view and marks it
 * selected if its id appears among the current selections. The results and an empty flag go to
 * live data. Selecting and unselecting toggle one shared selection list, which is reposted after
 * each change. Selections must be seeded through setSelectedItems before the rooms finish loading,
 * because the selected flags are computed only once, when the rooms are mapped.
 */
package eu.soldebex.android.app.status.sleepwakeup.presentation.export.filter

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.messaging.new_message.create_new_mesage.SelectedRecipientModel
import eu.soldebex.android.app.status.sleepwakeup.presentation.export.notifier.IExportFilterPublisher
import eu.soldebex.core.domain.presentation.language.IStringProvider

class ExportFilterRoomsViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadRoomsUseCase: SingleUseCase<List<ClassModel>, Params>,
    private val roomRecipientViewMapper: UniModelMapper<ClassModel, RecipientView>,
    private val selectedModelMapper: UniModelMapper<RecipientView, SelectedRecipientModel>,
    private val exportFilterPublisher: IExportFilterPublisher
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Rooms as recipient views, each carrying its selected flag as computed at load time.
     */
    val recipientsLiveData = MutableLiveData<List<RecipientView>>()
    /**
     * True when the loaded room list has no entries, so the view can show its empty state.
     */
    val recipientsEmptyLiveData = MutableLiveData<Boolean>()
    val selectedRecipientsLiveData = MutableLiveData<List<SelectedRecipientModel>>()

    /**
     * The single source of truth for the selection; it is replaced wholesale by setSelectedItems
     * and toggled in place by onItemSelectionChanged.
     */
    private var selectedRecipients = mutableListOf<SelectedRecipientModel>()

    override fun start(args: Map<String, Any>) {
        loadRooms()
    }

    private fun loadRooms() {
        // Loading is turned off on both the success and the error path, so the indicator cannot
        // stay on after either outcome.
        setLoadingVisible(true)

        subscribeSingle(loadRoomsUseCase.getSingle(),
            {
                setLoadingVisible(false)
                val recipients = mapRecipients(it)
                recipientsLiveData.postValue(recipients)
                recipientsEmptyLiveData.postValue(recipients.isEmpty())
            },
            {
                setLoadingVisible(false)
                val errorMessage = getErrorMessage(it)
                notifyErrorObserver(errorMessage, 0)
            }
        )
    }

    /**
     * A room tapped in the list is first converted to the selection model, so both entry points
     * toggle the same kind of element.
     */
    fun onItemSelected(item: RecipientView) {
        val selectedRecipient = item.mapFromWith(selectedModelMapper)
        onItemSelectionChanged(selectedRecipient)
    }

    fun onItemUnselected(item: SelectedRecipientModel) {
        onItemSelectionChanged(item)
    }

    /**
     * The same call both adds and removes, depending on whether the list already holds an equal
     * item. Membership relies on the model's equality, so tapping a room twice leaves the
     * selection unchanged.
     */
    private fun onItemSelectionChanged(item: SelectedRecipientModel) {
        if (selectedRecipients.contains(item)) {
            selectedRecipients.remove(item)
        } else {
            selectedRecipients.add(item)
        }

        selectedRecipientsLiveData.postValue(selectedRecipients)
    }

    /**
     * Publishes the list the caller passes in, not the internal selection, so the caller decides
     * what is sent.
     */
    fun onDoneClicked(items: List<SelectedRecipientModel>) {
        exportFilterPublisher.notifyOnRoomsChanged(items)
    }

    /**
     * Copies the given list, so later toggles do not change the caller's list.
     */
    fun setSelectedItems(selectedItems: List<SelectedRecipientModel>) {
        selectedRecipients = selectedItems.toMutableList()
        selectedRecipientsLiveData.postValue(selectedRecipients)
    }

    private fun mapRecipients(recipients: List<ClassModel>): List<RecipientView> {
        return recipients.mapFromWith(roomRecipientViewMapper).map {
           it.isSelected = isSelected(it)
           it
        }
    }

    /**
     * Matches on id alone, converting the view's id to Int. For example, if the selected ids are
     * [3, 7], the room with id 7 is marked selected and the room with id 5 is not.
     */
    private fun isSelected(item: RecipientView): Boolean {
        return selectedRecipients.map { it.id }.contains(item.id.toInt())
    }

    class Factory
    constructor(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadRoomsUseCase: SingleUseCase<List<ClassModel>, Params>,
        private val roomRecipientViewMapper: UniModelMapper<ClassModel, RecipientView>,
        private val selectedModelMapper: UniModelMapper<RecipientView, SelectedRecipientModel>,
        private val exportFilterPublisher: IExportFilterPublisher
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Builds this view model only when the requested class can take it, and rejects any
            // other class with an exception.
            if (modelClass.isAssignableFrom(ExportFilterRoomsViewModel::class.java)) {
                return ExportFilterRoomsViewModel(application, sessionManager, permissionsManager,
                    stringProvider, loadRoomsUseCase, roomRecipientViewMapper, selectedModelMapper, exportFilterPublisher) as T
            }
            throw IllegalArgumentException("Unknown view model class")
        }
    }
}
