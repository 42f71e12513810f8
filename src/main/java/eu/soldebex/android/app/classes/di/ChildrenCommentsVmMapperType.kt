/*
 * Captures the generic mapper type from ChildrenStatusCommentModel to UserStatusCommentModel,
 * in/out projections included, as a Kodein key; ChildrenStatusUserMapperType captures the same
 * type.
 */
package eu.soldebex.android.app.classes.di

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.classes.comments.entities.ChildrenStatusCommentModel
import eu.soldebex.android.app.classes.details.comments.common.UserStatusCommentModel
import org.kodein.di.TypeReference

class ChildrenCommentsVmMapperType : TypeReference<UniModelMapper<in ChildrenStatusCommentModel, out UserStatusCommentModel>>()
