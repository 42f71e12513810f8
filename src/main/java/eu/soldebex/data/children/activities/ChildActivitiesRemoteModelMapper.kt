/*
 * Converts a ChildActivitiesRemote into a ChildActivitiesModel. A missing date becomes an empty
 * string, and each status goes through the injected status mapper. A null status list gives an
 * empty list, so the model never holds null for either field.
 */
package eu.soldebex.data.children.activities

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ChildActivitiesModel
import com.soldebex.domain.entities.ChildActivitiesStatusModel

import eu.soldebex.data.entities.ChildActivitiesRemote
import eu.soldebex.data.entities.ChildActivitiesStatusRemote

class ChildActivitiesRemoteModelMapper(
    private val statusModelMapper: UniModelMapper<ChildActivitiesStatusRemote, ChildActivitiesStatusModel>
) : UniModelMapper<ChildActivitiesRemote, ChildActivitiesModel> {

    override fun mapFrom(from: ChildActivitiesRemote): ChildActivitiesModel = ChildActivitiesModel(
        date = from.date ?: "",
        statuses = from.statuses?.mapFromWith(statusModelMapper) ?: emptyList()
    )
}
