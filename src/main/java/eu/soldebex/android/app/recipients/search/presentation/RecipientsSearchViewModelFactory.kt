/*
 * Builds RecipientsSearchViewModel for ViewModelProvider, passing it the six dependencies this
 * factory was constructed with. It serves only that one class and throws for any other request.
 */
package eu.soldebex.android.app.recipients.search.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.Recipient
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.core.domain.presentation.language.IStringProvider

internal class RecipientsSearchViewModelFactory constructor(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val searchRecipients: SingleUseCase<List<Recipient>>,
    private val modelMapper: ModelMapper<Recipient, RecipientView>
) : ViewModelProvider.Factory {

    /**
     * isAssignableFrom is also true when a supertype is asked for. For example, a request for
     * ViewModel::class.java also gets a RecipientsSearchViewModel.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(RecipientsSearchViewModel::class.java)) {
            // T is erased at runtime, so the cast cannot be checked. It matches because modelClass
            // was just tested against RecipientsSearchViewModel.
            @Suppress("UNCHECKED_CAST")
            return RecipientsSearchViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                searchRecipients,
                modelMapper
            ) as T
        }

        // Any view model class that RecipientsSearchViewModel cannot be assigned to ends up here.
        throw IllegalArgumentException("Unknown view model class")
    }
}
