package eu.soldebex.android.app.entities

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Class row of the status overview (type 0, above its sub-headers and children).
 */
data class StatusDataClassView(
    val avatar: String = "",
    val headerName: String = ""
) : MultiItemEntity {

    override fun getItemType(): Int = 0
}
