/*
 * Captures the full generic type of the single use case that yields a PagedList of
 * ChildrenStatusCommentModel from LoadChildrenStatusCommentsParams; the children creator resolves
 * it under a tag.
 */
package eu.soldebex.android.app.classes.di

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.classes.comments.entities.ChildrenStatusCommentModel
import com.soldebex.domain.classes.comments.params.LoadChildrenStatusCommentsParams
import com.soldebex.domain.entities.PagedList
import org.kodein.di.TypeReference

class ChildrenCommentsVmUseCaseType : TypeReference<BaseSingleUseCase<PagedList<ChildrenStatusCommentModel>, LoadChildrenStatusCommentsParams>>()
