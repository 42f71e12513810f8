/*
 * Stores a whole HolidayFeedbackModel as Gson JSON in a HolidayRealm row next to its id, and reads
 * the model back from that JSON.
 */
package eu.soldebex.data.holiday.mappers

import com.google.gson.Gson
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.HolidayFeedbackModel
import eu.soldebex.data.realm.entities.HolidayRealm

class HolidayRealmModelMapper(private val gson: Gson = Gson()) : ModelMapper<HolidayRealm, HolidayFeedbackModel> {

    override fun mapFrom(from: HolidayRealm): HolidayFeedbackModel =
        gson.fromJson(from.json, HolidayFeedbackModel::class.java)

    /**
     * cacheKey is not set here; HolidaysRealmDao stamps it after mapping.
     */
    override fun mapTo(to: HolidayFeedbackModel): HolidayRealm = HolidayRealm(id = to.id, json = gson.toJson(to))
}
