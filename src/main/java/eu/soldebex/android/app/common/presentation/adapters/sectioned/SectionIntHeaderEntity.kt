package eu.soldebex.android.app.common.presentation.adapters.sectioned

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A row of a sectioned list whose section is identified by the number [header] (e.g. a year).
 */
class SectionIntHeaderEntity<T>(
    val item: T,
    private val type: Int,
    val header: Int
) : MultiItemEntity {

    override fun getItemType(): Int = type
}
