package eu.soldebex.android.app.children.observation.manage.nextsteps.entities

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One next-steps row; itemType tells the adapter whether it is a single child or a group.
 */
data class NextStepView(
    val id: String = "",
    val nextSteps: String? = null,
    val createdAt: String? = null,
    val avatar: String = "",
    val name: String = "",
    val subTitle: String = "",
    val childrensNumber: String = "",
    private val itemType: Int = 0,
    val childId: String = ""
) : MultiItemEntity {

    override fun getItemType(): Int = itemType
}
