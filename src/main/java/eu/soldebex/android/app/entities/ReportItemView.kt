/*
 * Models one row of a report list for an adapter from BaseRecyclerViewAdapterHelper, which calls
 * getItemType to choose a row layout from the item's type string. Items come either from the
 * constructor defaults or from Builder, whose chained setters fill private fields that build()
 * copies into a new instance; TestBuilder uses Builder to make a fixed sample.
 */
package eu.soldebex.android.app.entities

import com.chad.library.adapter.base.entity.MultiItemEntity
import eu.soldebex.core.domain.entities.IBuilder
import org.joda.time.DateTime

data class ReportItemView(
    val id: String = "",
    val type: String = "",
    val data: String = "",
    val time: Long = -1L,
    val timeDisplay: String = "",
    val extraData: String = "",
    val note: String? = "",
    var canEdit: Boolean = false,
    var canDelete: Boolean = false
) : MultiItemEntity {

    /**
     * Numeric layout keys; getItemType returns one of these.
     */
    object LayoutType {
        const val TEXT_WITH_TIME = 0
        const val TEXT_ONLY = 1
        const val CLOSING_DAY = 2
    }

    object ItemType {
        const val CLOSING_DAY = "closing_day"
    }

    /**
     * Exact, case-sensitive match: type "closing_day" gives 2, while any other value, such as ""
     * or "check_in", gives 0.
     */
    override fun getItemType(): Int = if (type == ItemType.CLOSING_DAY) {
        LayoutType.CLOSING_DAY
    } else {
        LayoutType.TEXT_WITH_TIME
    }

    /**
     * Each setter returns the same Builder, so calls chain in any order, and a repeated call keeps
     * the last value.
     */
    class Builder : IBuilder<ReportItemView> {

        private var id = ""
        private var type = ""
        private var data = ""
        private var time = -1L
        private var timeDisplay = ""
        private var extraData = ""
        private var note = ""

        private var canDelete: Boolean = false
        private var canEdit: Boolean = false

        fun id(id: String): Builder {
            this.id = id
            return this
        }

        fun note(note: String): Builder {
            this.note = note
            return this
        }

        fun type(type: String): Builder {
            this.type = type
            return this
        }

        fun data(data: String): Builder {
            this.data = data
            return this
        }

        fun time(time: Long): Builder {
            this.time = time
            return this
        }

        fun timeDisplay(timeDisplay: String): Builder {
            this.timeDisplay = timeDisplay
            return this
        }

        fun canEdit(canEdit: Boolean): Builder {
            this.canEdit = canEdit
            return this
        }

        fun canDelete(canDelete: Boolean): Builder {
            this.canDelete = canDelete
            return this
        }

        fun extraData(extraData: String): Builder {
            this.extraData = extraData
            return this
        }

        /**
         * Performs no validation; unset fields keep the defaults declared above.
         */
        override fun build(): ReportItemView = ReportItemView(
            id = id,
            type = type,
            data = data,
            time = time,
            timeDisplay = timeDisplay,
            extraData = extraData,
            note = note,
            canEdit = canEdit,
            canDelete = canDelete
        )
    }

    class TestBuilder {
        companion object {
            fun buildReportItem(type: String): ReportItemView {
                // The time is today at 08:00:00.000 in the default time zone, in epoch millis;
                // timeDisplay is a fixed string and is not derived from it.
                return Builder()
                        .type(type)
                        .data("report item view")
                        .time(DateTime.now().withTime(8, 0, 0, 0).millis)
                        .timeDisplay("08:00 AM")
                        .canEdit(false)
                        .canDelete(false)
                        .id("1234")
                        .build()
            }

            fun buildList(): List<ReportItemView> {
                return listOf(buildReportItem("check_in"))
            }
        }
    }
}
