/*
 * Converts a remote settings record into a domain SettingInfo through its builder. Opening-hour
 * entries go through the injected mapper first and are then split by their weekend flag.
 * Non-weekend entries stay as opening hours, and weekend entries are reduced to their day names.
 */
package eu.soldebex.data.setting.info.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.SettingInfo
import com.soldebex.domain.entities.SettingOpeningHour
import eu.soldebex.data.entities.SettingInfoRemote
import eu.soldebex.data.entities.SettingOpeningHourRemote

class SettingInfoRemoteModelMapper(
    openingHourModelMapper: UniModelMapper<SettingOpeningHourRemote, SettingOpeningHour>
) : UniModelMapper<SettingInfoRemote, SettingInfo> {
    private val openingHourModelMapper: UniModelMapper<SettingOpeningHourRemote, SettingOpeningHour> =
        openingHourModelMapper

    override fun mapFrom(from: SettingInfoRemote): SettingInfo {
        // A null list becomes empty, so both the opening hours and the weekends come out as empty
        // lists.
        val openingHours = from.openingHours?.mapFromWith(openingHourModelMapper) ?: emptyList()
        // Weekdays go to opening hours, weekend days are listed by name
        return SettingInfo.Builder()
            .id(from.id ?: "")
            .name(from.name ?: "")
            .avatar(from.avatar ?: "")
            .address(from.address ?: "")
            .phone(from.phone ?: "")
            .openingHours(openingHours.filter { !it.isWeekend })
            .weekends(getWeekends(openingHours))
            .build()
    }

    /**
     * Keeps the input order. For example, Friday, Saturday and Sunday entries with the last two
     * flagged as weekend yield the Saturday and Sunday names.
     */
    private fun getWeekends(openingHours: List<SettingOpeningHour>): List<String> {
        return openingHours
            .filter { it.isWeekend }
            .map { it.dayName }
    }
}
