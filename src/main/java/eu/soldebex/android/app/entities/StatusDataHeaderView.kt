package eu.soldebex.android.app.entities

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Sub-header row of the status overview (type 1).
 */
data class StatusDataHeaderView(
    val name: String = ""
) : MultiItemEntity {

    override fun getItemType(): Int = 1
}
