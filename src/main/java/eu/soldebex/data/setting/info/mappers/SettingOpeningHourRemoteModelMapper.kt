/*
 * One-way mapping of a remote opening-hour setting to SettingOpeningHour; missing names and hours
 * become empty strings, and a missing weekend flag becomes false.
 */
package eu.soldebex.data.setting.info.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.SettingOpeningHour
import eu.soldebex.data.entities.SettingOpeningHourRemote

class SettingOpeningHourRemoteModelMapper : UniModelMapper<SettingOpeningHourRemote, SettingOpeningHour> {

    override fun mapFrom(from: SettingOpeningHourRemote) = SettingOpeningHour(
        dayName = from.dayName.orEmpty(),
        openingHour = from.openingHour.orEmpty(),
        closingHour = from.closingHour.orEmpty(),
        isWeekend = from.isWeekend ?: false
    )
}
