/*
 * A row for a multi-type list adapter. type decides which layout the adapter uses, and the event,
 * holiday and permission parts are always present, defaulting to new empty views. The nested
 * builder sets the same four values one at a time and passes all of them to the constructor.
 */
package eu.soldebex.android.app.children.activities.entities

import com.chad.library.adapter.base.entity.MultiItemEntity

import eu.soldebex.android.app.entities.ChildPermissionView
import eu.soldebex.android.app.entities.EventView
import eu.soldebex.android.app.entities.HolidayView
import eu.soldebex.core.domain.entities.IBuilder

class ChildPendingActionModelView(
    var type: Int = 0,
    var event: EventView = EventView(),
    var holiday: HolidayView = HolidayView(),
    var permission : ChildPermissionView = ChildPermissionView()
) : MultiItemEntity {

    /**
     * Exposes type to the adapter as the view type.
     */
    override fun getItemType(): Int = type


    /** Builder for the {@link ChildPendingActionModelView} class.  */
    class Builder : IBuilder<ChildPendingActionModelView> {

        /**
         * The builder's defaults match the constructor's, so any part left unset stays an empty
         * view.
         */
        private var type: Int = 0
        private var event: EventView = EventView()
        private var holiday: HolidayView = HolidayView()
        private var permission : ChildPermissionView = ChildPermissionView()

        fun type(type: Int) = apply { this.type = type }
        fun event(event : EventView) = apply { this.event = event }
        fun holiday(holiday : HolidayView) = apply { this.holiday = holiday }
        fun permission(permission : ChildPermissionView) = apply { this.permission = permission }

        override fun build() = ChildPendingActionModelView(
            type,event, holiday,permission
        )
    }
}
