/*
 * Describes one timeline bar: a time span, a color, an optional label, icon and attached data, and
 * a level that TimeLineData fills in. Items are ordered by start only, so sorting ignores end, and
 * two items with the same start compare as equal. The nested Builder sets fields through chained
 * calls, and build() copies them into a new item. Fields that are never set keep zero, -1 or null.
 */
package com.welvirex.android.widgets.timelineview

import android.graphics.drawable.Drawable

data class TimeLineItem(
    var start: Long,
    var end: Long,
    var color: Int,
    var level: Int = -1,
    var label: CharSequence? = null,
    var icon: Drawable? = null,
    var data: Any? = null,
) : Comparable<TimeLineItem> {
    override fun compareTo(other: TimeLineItem): Int {
        return start.compareTo(other.start)
    }

    class Builder {
        private var start: Long = 0
        private var end: Long = 0
        private var color: Int = 0
        /**
         * -1 stays the default until TimeLineData.buildLevels assigns a level, which overwrites
         * any value set here.
         */
        private var level: Int = -1

        private var label: CharSequence? = null
        private var icon: Drawable? = null

        private var data: Any? = null

        fun start(start: Long): Builder {
            this.start = start

            return this
        }

        fun end(end: Long): Builder {
            this.end = end

            return this
        }

        fun color(color: Int): Builder {
            this.color = color

            return this
        }

        fun level(level: Int): Builder {
            this.level = level

            return this
        }

        fun label(label: CharSequence?): Builder {
            this.label = label

            return this
        }

        fun icon(icon: Drawable?): Builder {
            this.icon = icon

            return this
        }

        fun data(data: Any?): Builder {
            this.data = data

            return this
        }

        fun build(): TimeLineItem {
            return TimeLineItem(start, end, color, level, label, icon, data)
        }
    }
}
