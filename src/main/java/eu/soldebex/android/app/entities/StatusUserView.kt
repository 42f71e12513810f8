package eu.soldebex.android.app.entities

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Child cell of the status overview (type 2).
 */
class StatusUserView(
    var avater: String? = null,
    val name: String = "",
    var isSelected: Boolean = false,
    val sleepCheckCount: Int = 0
) : MultiItemEntity {

    override fun getItemType(): Int = 2
}
