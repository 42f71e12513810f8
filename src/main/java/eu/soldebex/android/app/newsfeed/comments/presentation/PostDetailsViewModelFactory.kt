/*
 * Builds NewsFeedPostDetailsViewModel instances for the Android ViewModelProvider. The constructor
 * takes every collaborator the view model needs: session and permission managers, a string
 * provider, single-shot use cases for loading, liking, deleting, publishing and commenting on
 * posts and observations, model-to-view mappers, and news feed and child development publishers
 * and observables. create forwards each of them unchanged by name. Because the factory holds these
 * references, every view model it creates shares the same instances. The provider calls create
 * only when its store has no view model cached for the requested key, so the factory is not
 * consulted again while a cached instance exists.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.development.IChildDevelopmentStatusObservable
import com.soldebex.domain.children.development.IChildDevelopmentStatusPublisher
import com.soldebex.domain.children.development.programs.DeleteObservationParams
import com.soldebex.domain.children.observation.UnhideObservationParams
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildJourneyModel
import com.soldebex.domain.entities.CommentModel
import com.soldebex.domain.entities.NewsFeedBaseItemModel
import com.soldebex.domain.entities.NewsFeedCommentActionsModel
import com.soldebex.domain.entities.NewsFeedObservationItemModel
import com.soldebex.domain.entities.NewsFeedPostItemModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.newsfeed.INewsFeedObservable
import com.soldebex.domain.newsfeed.INewsFeedPublisher
import com.soldebex.domain.newsfeed.PendingPostInfoParam
import com.soldebex.domain.newsfeed.params.AddNewsFeedPostCommentParams
import com.soldebex.domain.newsfeed.params.DeleteNewsFeedPostCommentParams
import com.soldebex.domain.newsfeed.params.DeleteNewsFeedPostParams
import com.soldebex.domain.newsfeed.params.EditNewsFeedPostCommentParams
import com.soldebex.domain.newsfeed.params.LikeNewsFeedPostCommentParams
import com.soldebex.domain.newsfeed.params.LikeNewsFeedPostParams
import com.soldebex.domain.newsfeed.params.LoadNewsFeedPostCommentsParams
import com.soldebex.domain.newsfeed.params.LoadNewsFeedPostDetailsParams
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.children.development.childjourney.model.ChildJourneyModelView
import eu.soldebex.android.app.entities.CommentModelView
import eu.soldebex.android.app.entities.NewsFeedCommentActionsModelView
import eu.soldebex.android.app.entities.NewsFeedObservationItemModelView
import eu.soldebex.android.app.entities.NewsFeedPostItemModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * The factory only stores dependencies and does no work until create runs. Most parameters pass
 * through under the same name, but addCommentResponseViewModelMapper becomes
 * commentActionsViewModelMapper in the view model. Its input type, NewsFeedCommentActionsModel, is
 * the result type of both the add and delete comment use cases. The in projection lets a mapper
 * written for a supertype of NewsFeedCommentActionsModel be supplied.
 */
class PostDetailsViewModelFactory constructor(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val loadNewsFeedPostDetails: BaseSingleUseCase<NewsFeedBaseItemModel, LoadNewsFeedPostDetailsParams>,
    private val loadNewsFeedPostComments: BaseSingleUseCase<PagedList<CommentModel>, LoadNewsFeedPostCommentsParams>,
    private val likeNewsFeedPost: BaseSingleUseCase<Int, LikeNewsFeedPostParams>,
    private val deleteNewsFeedPost: BaseSingleUseCase<BaseResult, DeleteNewsFeedPostParams>,
    private val addNewsFeedPostComment: BaseSingleUseCase<NewsFeedCommentActionsModel, AddNewsFeedPostCommentParams>,
    private val editNewsFeedPostComment: BaseSingleUseCase<BaseResult, EditNewsFeedPostCommentParams>,
    private val deleteNewsFeedPostComment: BaseSingleUseCase<NewsFeedCommentActionsModel,
            DeleteNewsFeedPostCommentParams>,
    private val likeNewsFeedPostComment: BaseSingleUseCase<Int, LikeNewsFeedPostCommentParams>,
    private val commentsViewModelMapper: ModelMapper<CommentModel, CommentModelView>,
    private val newsFeedPostViewModelMapper: ModelMapper<NewsFeedPostItemModel, NewsFeedPostItemModelView>,
    private val newsFeedObservationViewModelMapper: ModelMapper<NewsFeedObservationItemModel,
            NewsFeedObservationItemModelView>,
    private val addCommentResponseViewModelMapper: UniModelMapper<in NewsFeedCommentActionsModel, NewsFeedCommentActionsModelView>,
    private val newsFeedPublisher: INewsFeedPublisher,
    private val newPostObservable: INewsFeedObservable,
    private val childJourneyMapper: ModelMapper<ChildJourneyModel, ChildJourneyModelView>,
    private val deleteObservation: BaseSingleUseCase<BaseResult, DeleteObservationParams>,
    private val observationAssessmentStatusObservable: IChildDevelopmentStatusObservable,
    private val childDevelopmentStatusPublisher: IChildDevelopmentStatusPublisher,
    private val unhideObservation: BaseSingleUseCase<BaseResult, UnhideObservationParams>,
    private val publishPendingPost: BaseSingleUseCase<BaseResult, PendingPostInfoParam>
) : ViewModelProvider.Factory {

    // ViewModelProvider calls this with the class the caller asked for. No instance is kept here,
    // so every call returns a newly built view model wired with the shared dependencies held by
    // this factory.
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom is true when modelClass is NewsFeedPostDetailsViewModel itself or one
        // of its supertypes. For example, asking for NewsFeedPostDetailsViewModel or for plain
        // ViewModel passes and yields this view model. Asking for a subclass of it, or for an
        // unrelated view model, fails and reaches the throw below.
        if (modelClass.isAssignableFrom(NewsFeedPostDetailsViewModel::class.java)) {
            // The cast to T cannot be checked at runtime because of type erasure. It holds here
            // because the check above ensures the built instance is assignable to modelClass.
            @Suppress("UNCHECKED_CAST")
            return NewsFeedPostDetailsViewModel(
                application = application,
                sessionManager = sessionManager,
                permissionsManager = permissionsManager,
                stringProvider = stringProvider,
                loadNewsFeedPostDetails = loadNewsFeedPostDetails,
                loadNewsFeedPostComments = loadNewsFeedPostComments,
                likeNewsFeedPost = likeNewsFeedPost,
                deleteNewsFeedPost = deleteNewsFeedPost,
                addNewsFeedPostComment = addNewsFeedPostComment,
                editNewsFeedPostComment = editNewsFeedPostComment,
                deleteNewsFeedPostComment = deleteNewsFeedPostComment,
                likeNewsFeedPostComment = likeNewsFeedPostComment,
                commentsViewModelMapper = commentsViewModelMapper,
                newsFeedPostViewModelMapper = newsFeedPostViewModelMapper,
                newsFeedObservationViewModelMapper = newsFeedObservationViewModelMapper,
                commentActionsViewModelMapper = addCommentResponseViewModelMapper,
                newsFeedPublisher = newsFeedPublisher,
                newPostObservable = newPostObservable,
                childJourneyMapper = childJourneyMapper,
                deleteObservation = deleteObservation,
                observationAssessmentStatusObservable = observationAssessmentStatusObservable,
                childDevelopmentStatusPublisher = childDevelopmentStatusPublisher,
                unhideObservation = unhideObservation,
                publishPendingPost = publishPendingPost
            ) as T
        }
        // Any class that fails the check above ends here. The message does not include the
        // requested class name, so a log shows only that the lookup failed, not which class was
        // asked for.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
