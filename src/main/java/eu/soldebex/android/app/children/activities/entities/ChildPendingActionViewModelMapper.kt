/*
 * Turns a domain pending action into its view form through a builder. It copies the type and hands
 * each nested part to the mapper injected for it.
 */
package eu.soldebex.android.app.children.activities.entities

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.ChildPendingActionModel
import com.soldebex.domain.entities.ChildPermission
import com.soldebex.domain.entities.Event
import com.soldebex.domain.entities.HolidayFeedbackModel

import eu.soldebex.android.app.entities.ChildPermissionView
import eu.soldebex.android.app.entities.EventView
import eu.soldebex.android.app.entities.HolidayView

/**
 * A pending action keeps its type; its event, holiday and permission go through their view mappers.
 */
class ChildPendingActionViewModelMapper(
    private val eventViewMapper: UniModelMapper<Event, EventView>,
    private val holidayViewMapper: UniModelMapper<HolidayFeedbackModel, HolidayView>,
    private val permissionViewMapper: UniModelMapper<ChildPermission, ChildPermissionView>
) : UniModelMapper<ChildPendingActionModel, ChildPendingActionModelView> {

    /**
     * All three parts are mapped for every action, whatever its type. The adapter later reads only
     * the part that matches the type.
     */
    override fun mapFrom(from: ChildPendingActionModel): ChildPendingActionModelView = ChildPendingActionModelView.Builder()
        .type(from.type)
        .event(eventViewMapper.mapFrom(from.event))
        .holiday(holidayViewMapper.mapFrom(from.holiday))
        .permission(permissionViewMapper.mapFrom(from.permission))
        .build()
}
