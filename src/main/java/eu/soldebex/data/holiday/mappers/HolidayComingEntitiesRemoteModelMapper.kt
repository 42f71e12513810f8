/*
 * Turns the children list of a holiday day, which comes without class info, into
 * HolidayComingEntitiesModel, one way only.
 */
package eu.soldebex.data.holiday.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.HolidayComingChildModel
import com.soldebex.domain.entities.HolidayComingEntitiesModel

import eu.soldebex.data.entities.HolidayComingChildRemote
import eu.soldebex.data.entities.HolidayComingEntitiesResponseRemote

class HolidayComingEntitiesRemoteModelMapper(
    private val comingChildModelMapper: ModelMapper<HolidayComingChildRemote, HolidayComingChildModel>
) : UniModelMapper<HolidayComingEntitiesResponseRemote, HolidayComingEntitiesModel> {

    /**
     * Only the entities are set; id and name keep HolidayComingEntitiesModel's defaults, which the
     * class variant fills instead.
     */
    override fun mapFrom(from: HolidayComingEntitiesResponseRemote) =
        HolidayComingEntitiesModel(entities = mapFromWith(from.entities, comingChildModelMapper))
}
