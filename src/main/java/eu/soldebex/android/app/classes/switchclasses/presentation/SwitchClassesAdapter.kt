package eu.soldebex.android.app.classes.switchclasses.presentation

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.entities.ClassView

/**
 * The classes to move the selection to; a click reports the clicked position and the position of
 * the class selected before it (-1 when none was).
 */
class SwitchClassesAdapter(
    data: MutableList<ClassView>,
    private val onClassClick: (classView: ClassView, position: Int, previousPosition: Int) -> Unit
) : BaseQuickAdapter<ClassView, BaseViewHolder>(R.layout.item_class_selection, data) {

    override fun convert(helper: BaseViewHolder, item: ClassView) {
        helper.getView<TextView>(R.id.text_view).apply {
            text = item.name
            isEnabled = item.isSelected
        }
        helper.getView<ImageView>(R.id.image_view).visible(item.isSelected)
        helper.itemView.setOnClickListener {
            val position = helper.adapterPosition
            val previousPosition = data.indexOfFirst { it.isSelected && it !== item }
            onClassClick(item, position, previousPosition)
        }
    }
}
