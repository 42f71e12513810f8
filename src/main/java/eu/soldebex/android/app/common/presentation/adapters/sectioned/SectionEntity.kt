package eu.soldebex.android.app.common.presentation.adapters.sectioned

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A row of a sectioned list: a header (with [headerTitle] and [headerSubTitle]) or an [item],
 * told apart by the row type.
 */
class SectionEntity<T>(
    val item: T?,
    private val type: Int,
    text: String = "",
    subTitle: String = ""
) : MultiItemEntity {

    val headerTitle: String = text

    val headerSubTitle: String = subTitle

    override fun getItemType(): Int = type
}
