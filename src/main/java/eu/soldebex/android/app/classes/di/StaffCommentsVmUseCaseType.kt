/*
 * Captures the full generic type of the single use case that yields a PagedList of
 * StaffStatusCommentModel from LoadStaffStatusCommentsParams; the staff creator resolves it under
 * a tag.
 */
package eu.soldebex.android.app.classes.di

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.classes.comments.entities.StaffStatusCommentModel
import com.soldebex.domain.classes.comments.params.LoadStaffStatusCommentsParams
import com.soldebex.domain.entities.PagedList
import org.kodein.di.TypeReference

class StaffCommentsVmUseCaseType : TypeReference<BaseSingleUseCase<PagedList<StaffStatusCommentModel>, LoadStaffStatusCommentsParams>>()
