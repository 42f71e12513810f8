/*
 * Captures the generic mapper type from StaffStatusCommentModel to UserStatusCommentModel, in/out
 * projections included, as a Kodein key; StaffStatusUserMapperType captures the same type.
 */
package eu.soldebex.android.app.classes.di

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.classes.comments.entities.StaffStatusCommentModel
import eu.soldebex.android.app.classes.details.comments.common.UserStatusCommentModel
import org.kodein.di.TypeReference

class StaffCommentsVmMapperType : TypeReference<UniModelMapper<in StaffStatusCommentModel, out UserStatusCommentModel>>()
