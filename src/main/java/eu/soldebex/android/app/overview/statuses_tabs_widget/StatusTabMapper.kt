package eu.soldebex.android.app.overview.statuses_tabs_widget

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.Status

/**
 * One status of an institute, class or group as a status tab with its children and staff counts.
 */
class StatusTabMapper : UniModelMapper<Status, StatusTab> {

    override fun mapFrom(from: Status): StatusTab = StatusTab(
        viewType = StatusTab.ViewType.STATUS.value,
        type = from.type,
        totalChildren = from.totalChildren,
        totalStaff = from.totalStaff
    )
}
