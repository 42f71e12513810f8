/*
 * Turns a paged child journey response from the server into the domain data model. Each journey
 * entry and the two-year check are converted with the injected mappers. Only the server-to-domain
 * direction, mapFrom, does work.
 */
package eu.soldebex.data.children.development.programs.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ChildJourneyDataModel
import com.soldebex.domain.entities.ChildJourneyModel
import com.soldebex.domain.entities.TwoYearsCheck

import eu.soldebex.data.entities.ChildJourneyRemote
import eu.soldebex.data.entities.ChildJourneyResponse
import eu.soldebex.data.entities.TwoYearsCheckRemote

class ChildJourneyRemoteMapper(
    private val childJourneyRemoteMapper: ModelMapper<ChildJourneyRemote, ChildJourneyModel>,
    private val twoYearsMapper: ModelMapper<TwoYearsCheckRemote, TwoYearsCheck>
) : ModelMapper<ChildJourneyResponse, ChildJourneyDataModel> {
    /**
     * Missing parts get defaults: no entries gives an empty list, and no check gives
     * TwoYearsCheck(). Absent paging fields become 1, so a response without them reads as page 1
     * of 1.
     */
    override fun mapFrom(from: ChildJourneyResponse): ChildJourneyDataModel =
        ChildJourneyDataModel
            .Builder()
            .childJourneyModelList(
                from.childJourneyRemoteData?.mapFromWith(childJourneyRemoteMapper).orEmpty()
            )
            .TwoYearsCheck(
                twoYearsCheck = from.twoYearsCheck?.mapFromWith(twoYearsMapper)
                    ?: TwoYearsCheck()
            )
            .lastPage(
                lastPage = from.lastPage ?: 1
            )
            .currentPage(
                currentPage = from.currentPage ?: 1
            )
            .build()

    override fun mapTo(to: ChildJourneyDataModel): ChildJourneyResponse {
        TODO("not implemented")
    }
}
