/*
 * Sorts timeline items by start and packs them into rows. Each item goes into the lowest level
 * whose last item has ended by its start, or into a new level. Only setData() fills levels and
 * levelsCount, then widens start and end to cover the items.
 */
package com.welvirex.android.widgets.timelineview

import kotlin.math.max
import kotlin.math.min

data class TimeLineData(
    var items: List<TimeLineItem>,
    var start: Long,
    var end: Long,
) {
    val levels = LinkedHashMap<Int, MutableList<TimeLineItem>>()

    var levelsCount = 0;

    fun setData(items: List<TimeLineItem>) {
        this.items = items.sorted()

        buildLevels(this.items)

        setStartAndEnd(this.items)
    }

    private fun buildLevels(items: List<TimeLineItem>) {
        levels.clear()

        if (items.isEmpty()) {
            // An empty list still yields one empty level, so levelsCount is 1.
            levels[0] = ArrayList()
        } else {
            items.forEach { item ->
                var level = 0;

                // Checking only each level's last item works because items are sorted by start.
                // For example, [0,10], [5,8] and [10,12] get levels 0, 1 and 0.
                while (level < levels.size && isOverlapping(item, levels[level])) {
                    level++
                }

                item.level = level

                addToLevel(item)
            }
        }

        levelsCount = levels.size
    }

    private fun setStartAndEnd(items: List<TimeLineItem>) {
        start = min(start, items.minByOrNull { it.start }?.start ?: 0L)
        end = max(end, items.maxByOrNull { it.end }?.end ?: 0L)
    }

    private fun isOverlapping(item: TimeLineItem, items: MutableList<TimeLineItem>?): Boolean {
        return items?.lastOrNull()?.let { lastItem ->
            item.start < lastItem.end
        } ?: false
    }

    private fun addToLevel(item: TimeLineItem) {
        val level = item.level
        val list: MutableList<TimeLineItem> = levels[level] ?: ArrayList()
        list.add(item)
        levels[level] = list
    }
}
