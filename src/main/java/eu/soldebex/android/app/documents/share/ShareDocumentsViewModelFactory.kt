/*
 * Lets ViewModelProvider build ShareDocumentsViewModel, whose constructor needs arguments, by
 * holding every dependency and passing each one through unchanged. The recipient mapper given here
 * becomes the view model's sharedDocumentRecipientsMapper.
 */
package eu.soldebex.android.app.documents.share

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.documents.LoadSharedDocumentRecipientsParams
import com.soldebex.domain.documents.ShareDocumentParams
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.SharedDocumentRecipient
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.core.domain.presentation.language.IStringProvider

class ShareDocumentsViewModelFactory(
  private val application: Application,
  private val sessionManager: ISessionManager,
  private val permissionsManager: IPermissionsManager,
  private val stringProvider: IStringProvider,
  private val loadSharedDocumentRecipientsUseCase: SingleUseCase<List<SharedDocumentRecipient>, LoadSharedDocumentRecipientsParams>,
  private val shareDocumentUseCase: SingleUseCase<BaseResult, ShareDocumentParams>,
  private val recipientsViewMapper: ModelMapper<SharedDocumentRecipient, RecipientView>
) : ViewModelProvider.Factory {

  @Suppress("UNCHECKED_CAST")
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    // isAssignableFrom accepts ShareDocumentsViewModel itself or any supertype of it, such as
    // ViewModel, and the result is cast to T without a check. Any other requested class throws
    // IllegalArgumentException.
    return if (modelClass.isAssignableFrom(ShareDocumentsViewModel::class.java)) {
      ShareDocumentsViewModel(
          application,
          sessionManager,
          permissionsManager,
          stringProvider,
          loadSharedDocumentRecipientsUseCase,
          shareDocumentUseCase,
          recipientsViewMapper
      ) as T
    } else throw IllegalArgumentException("Unknown view model class")
  }
}
