/*
 * Reads a next-step entry from the server into the domain model, converting its creation time and
 * the children attached to it.
 */
package eu.soldebex.data.children.development.programs.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.NextStepModel
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.ChildModelRemote
import eu.soldebex.data.entities.NextStepModelRemote

/**
 * A missing or unparsable created_at becomes 0.
 */
class NextStepRemoteModelMapper(
    private val childModelMapper: ModelMapper<ChildModelRemote, ChildModel>,
    private val dateTimeParser: DateTimeParser
) : ModelMapper<NextStepModelRemote, NextStepModel> {

    /**
     * Text fields default to empty strings. A null children list stays null through the safe call,
     * and orEmpty then turns it into an empty list; for example, children = null gives children =
     * [].
     */
    override fun mapFrom(from: NextStepModelRemote): NextStepModel = NextStepModel(
        id = from.id.orEmpty(),
        type = from.type.orEmpty(),
        nextSteps = from.nextSteps.orEmpty(),
        createdAt = dateTimeParser.convertFromServerDate(from.createdAt.orEmpty()) ?: 0L,
        children = from.children?.mapFromWith(childModelMapper).orEmpty()
    )

    override fun mapTo(to: NextStepModel): NextStepModelRemote = TODO("not implemented")
}
