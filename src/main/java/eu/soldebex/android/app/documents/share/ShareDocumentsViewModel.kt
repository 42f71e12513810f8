/*
 * Holds the state of the share screen: the selected documents, which must be set through
 * setFolderDocumentSelectedModel before start reads them, and one mutable recipient list. Adding,
 * removing and changing recipients edit that list and then signal through LiveData. For a single
 * selected item, start replaces the list with the recipients loaded from the use case; for several
 * items it posts the current list. shareDocument sends a single item at once; for several it posts
 * a confirmation text, and onConfirmedShareAction then sends folder ids, file ids and the
 * recipients. The share button state tracks whether the list is empty.
 */
package eu.soldebex.android.app.documents.share

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.documents.LoadSharedDocumentRecipientsParams
import com.soldebex.domain.documents.ShareDocumentParams
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.SharedDocumentRecipient
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.core.domain.presentation.language.IStringProvider

class ShareDocumentsViewModel(
  application: Application,
  sessionManager: ISessionManager,
  permissionsManager: IPermissionsManager,
  stringProvider: IStringProvider,
  private val loadSharedDocumentRecipientsUseCase: SingleUseCase<List<SharedDocumentRecipient>, LoadSharedDocumentRecipientsParams>,
  private val shareDocumentUseCase: SingleUseCase<BaseResult, ShareDocumentParams>,
  private val sharedDocumentRecipientsMapper: ModelMapper<SharedDocumentRecipient, RecipientView>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {
  /**
   * Edited in place by add, remove and level changes, but replaced by a new list when recipients
   * load. onRecipientList is posted this same list object.
   */
  var sharedRecipients: MutableList<SharedDocumentRecipient> = mutableListOf()
  var onRecipientListChanged: MutableLiveData<Boolean> = MutableLiveData()
  var onRecipientList: MutableLiveData<List<SharedDocumentRecipient>> = MutableLiveData()
  var onRecipientRemoved: MutableLiveData<RecipientView> = MutableLiveData()
  var onFolderDocumentDataLiveData: MutableLiveData<SharedDocumentsSelectedWrapperModel> = MutableLiveData()
  var onSharedSuccessfullyLiveData: MutableLiveData<String> = MutableLiveData()
  var folderDocumentModelView: SharedDocumentsSelectedWrapperModel =
    SharedDocumentsSelectedWrapperModel()
  var notifySelectRecipientsWithPreSelected: MutableLiveData<List<RecipientView>> = MutableLiveData()
  var notifyShareEnabledLiveData: MutableLiveData<Boolean> = MutableLiveData()
  var notifyWithShareSettingConfirmationLiveData: MutableLiveData<String> = MutableLiveData()
  var isLoadingRecipientsList: MutableLiveData<Boolean> = MutableLiveData()

  override fun start(args: Map<String, Any>) {
    onFolderDocumentDataLiveData.postValue(folderDocumentModelView)
    // Only a single selection has its existing recipients fetched. Its type "folder" is sent as
    // "folder", and any other type is sent as "file". With zero or several items, the list posted
    // is whatever is held now, which starts empty.
    if (folderDocumentModelView.docsList.size == 1) {
      val doc = folderDocumentModelView.docsList.first()
      loadDocumentRecipient(
        id = doc.id,
        type = "${if (doc.type == "folder") "folder" else "file"}"
      )
    } else {
      onRecipientList.postValue(sharedRecipients)
    }
  }

  fun setFolderDocumentSelectedModel(
      foldersDocumentsModelView: SharedDocumentsSelectedWrapperModel
  ) {
    // start reads this value, so it must be set first.
    folderDocumentModelView = foldersDocumentsModelView
  }

  fun addRecipients(
    recipients: List<RecipientView>,
    shareLevel: SharedDocumentRecipient.ShareLevel
  ) {
    val mappedRecipients = mapToWith(recipients, sharedDocumentRecipientsMapper)
    // A recipient gets the requested level only if its own allowed levels contain it; otherwise it
    // gets VIEW. For example, allowed [VIEW] with OWN requested gives VIEW.
    mappedRecipients.forEach { r ->
      r.shareLevel =
          if (r.shareLevels.contains(shareLevel)) shareLevel
          else SharedDocumentRecipient.ShareLevel.VIEW
    }
    // No check against ids already in the list, so adding the same recipient twice keeps both
    // entries.
    sharedRecipients.addAll(mappedRecipients)
    onRecipientListChanged.postValue(true)
    notifyShareAction()
  }

  fun changeRecipientSharingLevel(id: String, shareLevel: SharedDocumentRecipient.ShareLevel) {
    // Changes only the first entry with a matching id. An unknown id changes nothing, yet the
    // change event is still posted. Share state is not updated, because the count is unchanged.
    sharedRecipients.firstOrNull { it.id == id }?.apply { this.shareLevel = shareLevel }
    onRecipientListChanged.postValue(true)
  }

  fun onRecipientRemoved(sharedRecipient: SharedDocumentRecipient) {
    // Removal matches by equals. If nothing matches, the list stays as it is, but both events are
    // still posted.
    sharedRecipients.remove(sharedRecipient)
    onRecipientListChanged.postValue(true)
    onRecipientRemoved.postValue(mapFromWith(sharedRecipient, sharedDocumentRecipientsMapper))
    notifyShareAction()
  }

  /**
   * Enabled exactly when at least one recipient is held.
   */
  private fun notifyShareAction() {
    if (sharedRecipients.isNotEmpty()) {
      notifyShareEnabledLiveData.postValue(true)
    } else {
      notifyShareEnabledLiveData.postValue(false)
    }
  }

  fun loadDocumentRecipient(
      id: String,
      type: String,
  ) {
    // The loading flag is cleared on both success and error.
    isLoadingRecipientsList.postValue(true)
    subscribeSingle(
        loadSharedDocumentRecipientsUseCase.getSingle(
            LoadSharedDocumentRecipientsParams(
                documentId = id,
                type = type
            )
        ),
        onSuccess = {
          isLoadingRecipientsList.postValue(false)
          sharedRecipients = it.toMutableList()
          onRecipientList.postValue(sharedRecipients)
          notifySelectRecipientsWithPreSelected.postValue(
            mapFromWith(
              sharedRecipients,
              sharedDocumentRecipientsMapper
            )
          )
          notifyShareAction()
        },
        onError = {
          isLoadingRecipientsList.postValue(false)
          notifyError(getErrorMessage(it), 0)
        }
    )
  }

  fun shareDocument() {
    // One item is shared directly; two or more first need the user to confirm.
    if (folderDocumentModelView.docsList.size == 1) {
      onConfirmedShareAction()
    } else {
      notifyMultiShareSettingConfirmationMessage()
    }
  }

  fun onConfirmedShareAction() {
    val files = mutableListOf<String>()
    val folders = mutableListOf<String>()
    // Items typed "document" go to files and items typed "folder" go to folders. Items of any
    // other type are in neither list and are not sent.
    folderDocumentModelView.docsList.forEach {
      when (it.type) {
        "document" -> files.add(it.id)
        "folder" -> folders.add(it.id)
      }
    }

    // The loading indicator stays up for the whole request and is hidden on either outcome. On
    // success the result message is posted.
    setLoadingVisible(true)
    subscribeSingle(
        shareDocumentUseCase.getSingle(ShareDocumentParams(folders, files, sharedRecipients)),
        onSuccess = {
          setLoadingVisible(false)
          onSharedSuccessfullyLiveData.postValue(it.message)
        },
        onError = {
          setLoadingVisible(false)
          notifyError(getErrorMessage(it), 0)
        }
    )
  }

  private fun notifyMultiShareSettingConfirmationMessage() {
    notifyWithShareSettingConfirmationLiveData.postValue(getString(R.string.reset_sharing_confirmation))
  }
}
