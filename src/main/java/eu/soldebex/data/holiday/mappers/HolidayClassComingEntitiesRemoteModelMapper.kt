/*
 * Turns the children of one class on a holiday day into HolidayComingEntitiesModel, one way only,
 * and adds the class's id and name.
 */
package eu.soldebex.data.holiday.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.HolidayComingChildModel
import com.soldebex.domain.entities.HolidayComingEntitiesModel

import eu.soldebex.data.entities.HolidayClassComingEntitiesResponseRemote
import eu.soldebex.data.entities.HolidayComingChildRemote

class HolidayClassComingEntitiesRemoteModelMapper(
    private val comingChildModelMapper: ModelMapper<HolidayComingChildRemote, HolidayComingChildModel>
) : UniModelMapper<HolidayClassComingEntitiesResponseRemote, HolidayComingEntitiesModel> {

    /**
     * A missing classInfo, or a missing id or name inside it, gives an empty string. Each child
     * goes through the injected child mapper.
     */
    override fun mapFrom(from: HolidayClassComingEntitiesResponseRemote) = HolidayComingEntitiesModel(
        id = from.classInfo?.id.orEmpty(),
        name = from.classInfo?.name.orEmpty(),
        entities = mapFromWith(from.entities, comingChildModelMapper)
    )
}
