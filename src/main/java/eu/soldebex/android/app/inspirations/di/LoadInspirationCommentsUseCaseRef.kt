/*
 * Type key for the paged comment-loading use case. @JvmSuppressWildcards keeps the PagedList
 * argument free of wildcards so the captured type matches its binding exactly.
 */
package eu.soldebex.android.app.inspirations.di

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.CommentModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.inspirations.LoadInspirationCommentsParams
import org.kodein.di.TypeReference

internal class LoadInspirationCommentsUseCaseRef :
        TypeReference<BaseSingleUseCase<@JvmSuppressWildcards PagedList<CommentModel>, LoadInspirationCommentsParams>>()
