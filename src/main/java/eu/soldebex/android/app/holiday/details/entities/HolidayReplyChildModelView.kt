/*
 * Row model for a multi-type list adapter. getItemType returns the type field, which picks the
 * header or content layout for the row. Rows are built either through the constructor's defaults
 * or through the Builder. The Builder holds the same fields with the same defaults; each setter
 * returns the Builder for chaining, and build copies the values into an immutable instance.
 */
package eu.soldebex.android.app.holiday.details.entities

import com.chad.library.adapter.base.entity.MultiItemEntity
import eu.soldebex.core.domain.entities.IBuilder

/**
 * A row of a holiday's replies list: a class header (with classId and its count) or a child's
 * reply (with childId and the class it belongs to).
 */
data class HolidayReplyChildModelView(
    val childId: String = "",
    val classId: String = "",
    val childClassId: String = "",
    val name: String = "",
    val description: String = "",
    val imageUrl: String = "",
    val comingChildrenCount: Int = 0,
    val canEdit: Boolean = false,
    val type: Int = TYPE.CONTENT_VIEW
) : MultiItemEntity {

    /**
     * The values getItemType reports; content is the default, so a header row must set HEADER_VIEW
     * explicitly.
     */
    object TYPE {
        const val HEADER_VIEW = 0
        const val CONTENT_VIEW = 1
    }

    /**
     * Returns the stored type unchanged; a value other than 0 or 1 reaches the adapter as is.
     */
    override fun getItemType(): Int = type

    /**
     * Each default matches the data class constructor, so an unset field builds the same value as
     * omitting it there.
     */
    class Builder : IBuilder<HolidayReplyChildModelView> {
        private var childId: String = ""
        private var classId: String = ""
        private var childClassId: String = ""
        private var name: String = ""
        private var description: String = ""
        private var imageUrl: String = ""
        private var comingChildrenCount: Int = 0
        private var canEdit: Boolean = false
        private var type: Int = TYPE.CONTENT_VIEW

        fun childId(childId: String) = apply { this.childId = childId }
        fun classId(classId: String) = apply { this.classId = classId }
        fun childClassId(childClassId: String) = apply { this.childClassId = childClassId }
        fun name(name: String) = apply { this.name = name }
        fun description(description: String) = apply { this.description = description }
        fun imageUrl(imageUrl: String) = apply { this.imageUrl = imageUrl }
        fun comingChildrenCount(comingChildrenCount: Int) = apply { this.comingChildrenCount = comingChildrenCount }
        fun canEdit(canEdit: Boolean) = apply { this.canEdit = canEdit }
        fun type(type: Int) = apply { this.type = type }

        /**
         * Arguments are positional in constructor order; many of them are Strings, so a reordering
         * in either place would compile and swap values silently.
         */
        override fun build() = HolidayReplyChildModelView(
            childId, classId, childClassId, name, description, imageUrl, comingChildrenCount, canEdit, type
        )
    }
}
