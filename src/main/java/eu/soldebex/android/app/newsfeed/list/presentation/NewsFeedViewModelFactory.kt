/*
 * Builds NewsFeedViewModel instances for the AndroidX ViewModelProvider, which calls create when a
 * screen first asks for that view model and keeps the result afterwards. The factory takes every
 * dependency through its constructor and stores each one unchanged. The dependencies are the
 * Application, session and permission managers, feed use cases, state observables, model mappers,
 * prefs and a real-time manager. create checks the requested class and then passes all 39 stored
 * values, in constructor order, to a new NewsFeedViewModel. The factory keeps no other state, so
 * each view model it builds receives the same dependency instances.
 */
package eu.soldebex.android.app.newsfeed.list.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.activity.IActivityStateObservable
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.v2.BaseCompletableUseCase
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.children.development.IChildDevelopmentStatusObservable
import com.soldebex.domain.children.development.programs.DeleteObservationParams
import com.soldebex.domain.children.observation.UnhideObservationParams
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildJourneyModel
import com.soldebex.domain.entities.NewsFeedBaseItemModel
import com.soldebex.domain.entities.NewsFeedCommentActionsModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.events.IEventStateObservable
import com.soldebex.domain.holiday.IHolidayStateObservable
import com.soldebex.domain.newsfeed.INewsFeedObservable
import com.soldebex.domain.newsfeed.PendingPostInfoParam
import com.soldebex.domain.newsfeed.params.AddNewsFeedPostCommentParams
import com.soldebex.domain.newsfeed.params.CheckForNewsFeedNewDataParams
import com.soldebex.domain.newsfeed.params.DeleteNewsFeedPostCommentParams
import com.soldebex.domain.newsfeed.params.DeleteNewsFeedPostParams
import com.soldebex.domain.newsfeed.params.EditNewsFeedPostCommentParams
import com.soldebex.domain.newsfeed.params.LikeNewsFeedPostCommentParams
import com.soldebex.domain.newsfeed.params.LikeNewsFeedPostParams
import com.soldebex.domain.newsfeed.params.LoadNewsFeedParams
import com.soldebex.domain.newsfeed.params.LoadNewsFeedUpdatesParams
import com.soldebex.domain.newsfeed.params.SaveNewsFeedParams
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.settings.CheckSettingsEnabledParams
import com.soldebex.domain.status.ILeaveStateObservable

import eu.soldebex.android.app.children.development.childjourney.model.ChildJourneyModelView
import eu.soldebex.android.app.entities.NewsFeedBaseItemModelView
import eu.soldebex.android.app.entities.NewsFeedCommentActionsModelView
import eu.soldebex.android.app.realtime.IRealTimeManager
import eu.soldebex.core.domain.prefs.Prefs
import eu.soldebex.core.domain.presentation.language.IStringProvider
import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.NewsFeedItemModelRemote

/**
 * Each constructor value is kept only so create can forward it. Many parameters share one generic
 * type. For example, loadInstitutionNewsFeed, loadUserNewsFeed, loadNewInstitutionNewsFeed,
 * loadNewUserNewsFeed and loadNewsFeedPendingPosts are all
 * BaseSingleUseCase<PagedList<NewsFeedBaseItemModel>, LoadNewsFeedParams>. The institution and
 * user check, save and update pairs also share types. Swapping two of these here or at the
 * injection site still compiles, but it wires the wrong behaviour.
 */
class NewsFeedViewModelFactory(private val application: Application,
                               private val sessionManager: ISessionManager,
                               private val permissionsManager: IPermissionsManager,
                               private val stringProvider: IStringProvider,
                               private val loadInstitutionNewsFeed: BaseSingleUseCase<PagedList<NewsFeedBaseItemModel>, LoadNewsFeedParams>,
                               private val loadUserNewsFeed: BaseSingleUseCase<PagedList<NewsFeedBaseItemModel>, LoadNewsFeedParams>,
                               private val likeNewsFeedFeedPost: BaseSingleUseCase<Int, LikeNewsFeedPostParams>,
                               private val deleteNewsFeedPost: BaseSingleUseCase<BaseResult, DeleteNewsFeedPostParams>,
                               private val addNewsFeedPostComment: BaseSingleUseCase<NewsFeedCommentActionsModel, AddNewsFeedPostCommentParams>,
                               private val editNewsFeedPostComment: BaseSingleUseCase<BaseResult, EditNewsFeedPostCommentParams>,
                               private val deleteNewsFeedPostComment: BaseSingleUseCase<NewsFeedCommentActionsModel, DeleteNewsFeedPostCommentParams>,
                               private val likeNewsFeedPostComment: BaseSingleUseCase<Int, LikeNewsFeedPostCommentParams>,
                               private val deleteObservation: BaseSingleUseCase<BaseResult, DeleteObservationParams>,
                               private val checkSettingsEnabled: BaseSingleUseCase<Map<String, Boolean>, CheckSettingsEnabledParams>,
                               private val newsFeedObservable: INewsFeedObservable,
                               private val childDevelopmentStatusObservable: IChildDevelopmentStatusObservable,
                               private val addCommentResponseViewModelMapper: UniModelMapper<NewsFeedCommentActionsModel, NewsFeedCommentActionsModelView>,
                               private val childJourneyViewMapper: ModelMapper<ChildJourneyModel, ChildJourneyModelView>,
                               private val newsFeedBaseItemViewModelMapper: ModelMapper<NewsFeedBaseItemModel, NewsFeedBaseItemModelView>,
                               private val eventStateObservable: IEventStateObservable,
                               private val activityStateObservable: IActivityStateObservable,
                               private val leaveStateObservable: ILeaveStateObservable,
                               private val holidayObservable: IHolidayStateObservable,
                               private val loadNewsFeedPendingPostsCount: BaseSingleUseCase<Int, Params>,
                               private val loadNewsFeedPendingPosts: BaseSingleUseCase<PagedList<NewsFeedBaseItemModel>, LoadNewsFeedParams>,
                               private val publishPendingPost: BaseSingleUseCase<BaseResult, PendingPostInfoParam>,
                               private val unhideObservation: BaseSingleUseCase<BaseResult, UnhideObservationParams>,
                               private val checkInstitutionNewsFeed: BaseSingleUseCase<Boolean, CheckForNewsFeedNewDataParams>,
                               private val checkUserNewsFeed: BaseSingleUseCase<Boolean, CheckForNewsFeedNewDataParams>,
                               private val loadNewInstitutionNewsFeed: BaseSingleUseCase<PagedList<NewsFeedBaseItemModel>, LoadNewsFeedParams>,
                               private val loadNewUserNewsFeed: BaseSingleUseCase<PagedList<NewsFeedBaseItemModel>, LoadNewsFeedParams>,
                               private val saveInstitutionNewsFeed: BaseCompletableUseCase<SaveNewsFeedParams>,
                               private val saveUserNewsFeed: BaseCompletableUseCase<SaveNewsFeedParams>,
                               private val prefs: Prefs,
                               private val newsFeedPostItemRemoteModelMapper: ModelMapper<NewsFeedItemModelRemote, NewsFeedBaseItemModel>,
                               private val newsFeedResponseMapper: UniModelMapper<PagedList<NewsFeedBaseItemModel>, BaseResponse<MutableList<NewsFeedItemModelRemote>>>,
                               private val checkInstitutionUpdates: BaseSingleUseCase<PagedList<NewsFeedBaseItemModel>, LoadNewsFeedUpdatesParams>,
                               private val checkUserUpdates: BaseSingleUseCase<PagedList<NewsFeedBaseItemModel>, LoadNewsFeedUpdatesParams>,
                               private val ablyRealTime: IRealTimeManager) : ViewModelProvider.Factory {

    // The provider calls this with the class it was asked for, and the result is cast to that
    // class. A new instance is built on every call, so any caching comes from the provider, not
    // from this method.
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom is true when modelClass is NewsFeedViewModel itself or one of its
        // supertypes. A request for NewsFeedViewModel::class.java passes this check. A request for
        // ViewModel::class.java also passes and gets a NewsFeedViewModel. A request for a subclass
        // of NewsFeedViewModel fails and reaches the throw below.
        if (modelClass.isAssignableFrom(NewsFeedViewModel::class.java)) {
            // Arguments are positional and must follow the NewsFeedViewModel constructor parameter
            // order exactly. That order currently mirrors this factory's own constructor. Adding,
            // removing or reordering a dependency therefore means editing the view model
            // constructor, this call and the factory constructor together. The cast to T is
            // unchecked at runtime because of type erasure, so only the isAssignableFrom check
            // above ties the returned object to the requested type.
            return NewsFeedViewModel(application, sessionManager, permissionsManager, stringProvider, loadInstitutionNewsFeed,
                    loadUserNewsFeed, likeNewsFeedFeedPost, deleteNewsFeedPost, addNewsFeedPostComment, editNewsFeedPostComment,
                    deleteNewsFeedPostComment, likeNewsFeedPostComment, deleteObservation, checkSettingsEnabled, newsFeedObservable,
                    childDevelopmentStatusObservable, addCommentResponseViewModelMapper, childJourneyViewMapper, newsFeedBaseItemViewModelMapper,
                    eventStateObservable, activityStateObservable, leaveStateObservable, holidayObservable, loadNewsFeedPendingPostsCount,
                    loadNewsFeedPendingPosts, publishPendingPost, unhideObservation, checkInstitutionNewsFeed, checkUserNewsFeed,
                    loadNewInstitutionNewsFeed, loadNewUserNewsFeed, saveInstitutionNewsFeed, saveUserNewsFeed, prefs,
                    newsFeedPostItemRemoteModelMapper, newsFeedResponseMapper, checkInstitutionUpdates, checkUserUpdates,
                    ablyRealTime) as T
        }
        // Any class that fails the check lands here. This factory therefore serves exactly one
        // view model type, and passing it to a provider for another view model fails at runtime
        // with this exception, not at compile time.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
