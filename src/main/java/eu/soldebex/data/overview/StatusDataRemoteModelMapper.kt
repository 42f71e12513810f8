/*
 * Converts remote status data, with its nested children and staff, into the domain form.
 */
package eu.soldebex.data.overview

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.StatusData
import com.soldebex.domain.entities.StatusDataUser

import eu.soldebex.data.entities.StatusDataRemote
import eu.soldebex.data.entities.StatusDataUserRemote

class StatusDataRemoteModelMapper : UniModelMapper<StatusDataRemote, StatusData> {

    /**
     * A null id, name or avatar becomes an empty string, and a null children or staff list becomes
     * an empty list.
     */
    override fun mapFrom(from: StatusDataRemote) = StatusData(
        id = from.id.orEmpty(),
        name = from.name.orEmpty(),
        avatar = from.avatar.orEmpty(),
        children = from.children.orEmpty().map { mapUser(it) },
        staff = from.staff.orEmpty().map { mapUser(it) }
    )

    /**
     * Children and staff share this one user mapping. For example, a staff entry with a null
     * sleepCheckCount gets 0.
     */
    private fun mapUser(from: StatusDataUserRemote) = StatusDataUser(
        id = from.id.orEmpty(),
        name = from.name.orEmpty(),
        avatar = from.avatar.orEmpty(),
        sleepCheckCount = from.sleepCheckCount ?: 0
    )
}
