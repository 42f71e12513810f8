/*
 * Builds DraftListingViewModel instances for the lifecycle ViewModelProvider. Each instance gets
 * the application, the session and permission managers, the string provider, the draft load, count
 * and delete use cases, the two mappers, and the news feed and child development observables held
 * by this factory. The factory keeps no other state and supports only that one view model class.
 * ViewModelProvider calls create only when its store has no cached instance, so each call here
 * yields a fresh view model that shares these same dependency objects.
 */
package eu.soldebex.android.app.newsfeed.draft.presentation

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.development.IChildDevelopmentStatusObservable
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildJourneyModel
import com.soldebex.domain.entities.DeletedDraftRequest
import com.soldebex.domain.entities.DraftBaseItemModel
import com.soldebex.domain.entities.DraftCountsBaseModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.newsfeed.INewsFeedObservable
import com.soldebex.domain.newsfeed.INewsFeedPublisher
import com.soldebex.domain.newsfeed.params.LoadDraftParams
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.children.development.childjourney.model.ChildJourneyModelView
import eu.soldebex.android.app.entities.DraftBaseItemModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Every dependency is passed through unchanged and by position, so this order must follow
 * DraftListingViewModel's constructor; the factory itself never calls any of them.
 */
class DraftListingViewModelFactory (private val application: Application,
                                    private val sessionManager: ISessionManager,
                                    private val permissionsManager: IPermissionsManager,
                                    private val stringProvider: IStringProvider,
                                    private val loadInstitutionDrafts: BaseSingleUseCase<PagedList<DraftBaseItemModel>, LoadDraftParams>,
                                    private val loadInstitutionDraftCounts: BaseSingleUseCase<DraftCountsBaseModel, LoadDraftParams>,
                                    private val draftBaseItemViewModelMapper: ModelMapper<DraftBaseItemModel, DraftBaseItemModelView>,
                                    private val deleteInstitutionDrafts: BaseSingleUseCase<BaseResult, DeletedDraftRequest>,
                                    private val childJourneyViewMapper: ModelMapper<ChildJourneyModel, ChildJourneyModelView>,
                                    private val newsFeedObservable: INewsFeedObservable,
                                    private val newsFeedPublisher: INewsFeedPublisher,
                                    private val childDevelopmentStatusObservable: IChildDevelopmentStatusObservable): ViewModelProvider.Factory {

    /**
     * The cast to T cannot be checked at runtime because generic types are erased; the
     * isAssignableFrom test is the only guard in front of it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // The test passes for DraftListingViewModel and also for any of its supertypes, such as
        // ViewModel itself, since the new instance can be assigned to each of those.
        if (modelClass.isAssignableFrom(DraftListingViewModel::class.java))
            return DraftListingViewModel(application,
                                            sessionManager,
                                            permissionsManager,
                                            stringProvider,
                                            loadInstitutionDrafts,
                                            loadInstitutionDraftCounts,
                                            draftBaseItemViewModelMapper,
                                            deleteInstitutionDrafts,
                                            childJourneyViewMapper,
                                            newsFeedObservable,
                                            newsFeedPublisher,
                                            childDevelopmentStatusObservable) as T
        // Any view model class unrelated to DraftListingViewModel that reaches this factory fails
        // here instead of receiving a wrongly typed instance.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
