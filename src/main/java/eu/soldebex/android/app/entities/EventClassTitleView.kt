package eu.soldebex.android.app.entities

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Section title row of an event's class replies; it always takes the title layout (type 0).
 */
data class EventClassTitleView(
    val title: String = ""
) : MultiItemEntity {

    override fun getItemType(): Int = 0
}
