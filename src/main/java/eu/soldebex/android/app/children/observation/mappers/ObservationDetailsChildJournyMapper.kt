/*
 * Converts an observation's details into a child journey model by copying its fields into a
 * ChildJourneyModel builder. Each attached child goes through the injected child mapper, and the
 * date goes through the injected date formatter.
 */
package eu.soldebex.android.app.children.observation.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ChildJourneyModel
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.InstituteChild
import com.soldebex.domain.entities.ObservationDetailsModel
import com.soldebex.domain.entities.ObservationDetailsModel.Type

class ObservationDetailsChildJournyMapper(
    val childrensMapper: ModelMapper<InstituteChild, ClassChild>,
    val dateFormatter: DateFormatter
) : ModelMapper<ObservationDetailsModel, ChildJourneyModel> {
    /**
     * The children keep their order, since map calls the child mapper once per element. The date
     * becomes display text here, so the journey model never holds the raw date value.
     */
    override fun mapFrom(from: ObservationDetailsModel): ChildJourneyModel {
        return ChildJourneyModel.Builder()
            .id(from.id)
            .type(
                when (from.type) {
                    // The when has no else branch, so a new Type value makes this expression fail
                    // to compile until it is given its own type string.
                    Type.OBSERVATION -> "observation"
                    Type.ASSESSMENT -> "assessment"
                    Type.TWO_YEARS_ASSESSMENT -> "two-years-assessment"
                }
            )
            .body(from.body)
            .originalBody(from.originalBody)
            .originalNextSteps(from.originalNextSteps)
            .nextSteps(from.nextSteps)
            .childrenList(from.children.map { childrensMapper.mapFrom(it) })
            .coelCategories(from.coelCategories)
            .eyoCatgories(from.eyoCategories)
            .media(from.attachments)
            .observationCreator(from.createdByUser)
            .observationPostedBy(from.postedByUser)
            .date(dateFormatter.formatDisplayDate(from.date))
            .setHiddenFromParent(from.hideFromParent)
            .dmCatgories(from.dmCategories)
            .bt5Categories(from.bt5Categories)
            .build()
    }

    override fun mapTo(to: ChildJourneyModel): ObservationDetailsModel {
        TODO("not implemented")
    }
}
