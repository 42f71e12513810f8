package eu.soldebex.android.app.classes.details.entities

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.soldebex.domain.entities.ClassChild

/**
 * A cell of a class children grid; viewType 1 is the "add child" cell, which holds a blank child.
 */
data class ChildGridView(val classChild: ClassChild, val viewType: Int = TYPE_CHILD) : MultiItemEntity {

    override fun getItemType(): Int = viewType

    companion object {
        const val TYPE_CHILD = 0
        const val TYPE_ADD = 1
    }
}
