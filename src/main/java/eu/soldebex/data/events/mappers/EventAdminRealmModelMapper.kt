/*
 * Keeps an EventAdmin in Realm as its id plus a Gson JSON string of the whole object. mapFrom
 * parses that string back, so stored rows are read with the current EventAdmin class shape.
 */
package eu.soldebex.data.events.mappers

import com.google.gson.Gson
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.EventAdmin
import eu.soldebex.data.realm.entities.EventAdminRealm

class EventAdminRealmModelMapper(private val gson: Gson = Gson()) : ModelMapper<EventAdminRealm, EventAdmin> {

    override fun mapFrom(from: EventAdminRealm): EventAdmin = gson.fromJson(from.json, EventAdmin::class.java)

    override fun mapTo(to: EventAdmin): EventAdminRealm = EventAdminRealm(to.id, gson.toJson(to))
}
