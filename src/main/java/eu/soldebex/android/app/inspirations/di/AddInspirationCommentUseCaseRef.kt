/*
 * Subclassing TypeReference keeps this use case type readable at runtime despite erasure, with its
 * comment-action result and AddInspirationCommentParams arguments.
 */
package eu.soldebex.android.app.inspirations.di

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.NewsFeedCommentActionsModel
import com.soldebex.domain.inspirations.AddInspirationCommentParams
import org.kodein.di.TypeReference

internal class AddInspirationCommentUseCaseRef :
        TypeReference<BaseSingleUseCase<NewsFeedCommentActionsModel, AddInspirationCommentParams>>()
