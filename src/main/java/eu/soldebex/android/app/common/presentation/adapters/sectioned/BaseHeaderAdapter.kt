package eu.soldebex.android.app.common.presentation.adapters.sectioned

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A list of header and item rows; subclasses give each row type its layout in [addItemTypes].
 */
abstract class BaseHeaderAdapter<T : MultiItemEntity>(data: List<T>?) :
    BaseMultiItemQuickAdapter<T, BaseViewHolder>(data?.toMutableList()) {

    init {
        @Suppress("LeakingThis")
        addItemTypes()
    }

    abstract fun addItemTypes()
}
