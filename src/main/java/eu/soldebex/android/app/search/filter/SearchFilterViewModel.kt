/*
 * Backs the search filter screen with a view model whose only action forwards the filter-indicator
 * visibility flag to the shared search publisher. The constructor is internal, so the nested
 * Factory holds the dependencies and builds the view model when a ViewModelProvider asks for one.
 */
package eu.soldebex.android.app.search.filter

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.search.notifier.ISearchPublisher
import eu.soldebex.core.domain.presentation.language.IStringProvider

class SearchFilterViewModel internal constructor(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val searchPublisher: ISearchPublisher
) : BaseViewModel(
    application,
    sessionManager,
    permissionsManager,
    stringProvider
) {

    /**
     * Needs no startup work, so the arguments are ignored.
     */
    override fun start(args: Map<String, Any>) {}

    fun notifyOnShowFilterIndicator(show: Boolean) {
        searchPublisher.notifyOnShowFilterIndicator(show)
    }

    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val searchPublisher: ISearchPublisher
    ) : ViewModelProvider.Factory {

        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Rejects any requested class that SearchFilterViewModel cannot be assigned to, so a
            // wrong request fails here with a clear message instead of at the cast below.
            if (!modelClass.isAssignableFrom(SearchFilterViewModel::class.java)) {
                throw IllegalArgumentException("Unknown view model class")
            }
            // Type erasure makes the cast to T unchecked, and the check above is what makes it
            // hold.
            @Suppress("UNCHECKED_CAST")
            return SearchFilterViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                searchPublisher
            )
                    as T
        }
    }
}
