/*
 * Maps a sleep check from the server to the domain. The time is copied as it is, and the creator
 * goes through the injected author mapper only when present. Unlike the other mappers here, a
 * missing creator stays null rather than becoming a default object.
 */
package eu.soldebex.data.children.activities

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.AuthorModel
import com.soldebex.domain.entities.SleepCheckModel
import eu.soldebex.data.entities.AuthorModelRemote
import eu.soldebex.data.entities.SleepCheckRemote

class SleepCheckRemoteModelMapper(
    private val authorModelMapper: ModelMapper<AuthorModelRemote, AuthorModel>
) : UniModelMapper<SleepCheckRemote, SleepCheckModel> {

    override fun mapFrom(from: SleepCheckRemote): SleepCheckModel =
        SleepCheckModel(time = from.time, creator = from.creator?.mapFromWith(authorModelMapper))
}
