/*
 * Builds ChildDevelopmentFilterViewModel instances for ViewModelProvider and hands each one the
 * dependencies this factory was built with. Each call to create makes a new view model that shares
 * the same use cases and publisher as the others. A request for any class that is neither
 * ChildDevelopmentFilterViewModel nor one of its supertypes fails with an exception rather than
 * returning null.
 */
package eu.soldebex.android.app.children.development.filter.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.children.development.filter.IChildDevelopmentFilterStatePublisher
import com.soldebex.domain.children.observation.LoadAuthorsParams
import com.soldebex.domain.children.search.SearchChildrenParams
import com.soldebex.domain.classes.LoadInstitutionClassesParams
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.InstituteChild
import com.soldebex.domain.entities.ObservationAuthor
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.core.domain.presentation.language.IStringProvider

class ChildDevelopmentFilterViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val loadAuthors: SingleUseCase<List<ObservationAuthor>, LoadAuthorsParams>,
    private val loadInstitutionClasses: SingleUseCase<List<ClassModel>, LoadInstitutionClassesParams>,
    private val searchChild: SingleUseCase<PagedList<InstituteChild>, SearchChildrenParams>,
    private val childDevelopmentFilterStatePublish: IChildDevelopmentFilterStatePublisher
) : ViewModelProvider.Factory {

    /**
     * The cast to T cannot be checked at runtime because of generic erasure. The isAssignableFrom
     * test ahead of it is what keeps it sound.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // This holds when modelClass is ChildDevelopmentFilterViewModel or a supertype of it. An
        // unrelated class falls through to the exception.
        if (modelClass.isAssignableFrom(ChildDevelopmentFilterViewModel::class.java)) {
            return ChildDevelopmentFilterViewModel(application, sessionManager, permissionsManager, stringProvider, loadAuthors,loadInstitutionClasses,searchChild, childDevelopmentFilterStatePublish) as T
        }
        throw IllegalArgumentException("Unknown view model class")
    }
}
