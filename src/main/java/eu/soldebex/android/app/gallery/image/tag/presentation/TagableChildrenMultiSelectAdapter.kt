/*
 * Binds each child row with a round avatar, name, class name and a check box that mirrors
 * item.selected. A check change writes the new state into the item before calling out, so the
 * list's items always hold the current selection. The callbacks fire on changes made after
 * binding, not during binding itself.
 */
package eu.soldebex.android.app.gallery.image.tag.presentation

import android.widget.CheckBox
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.entities.ChildTagItemModelView

/**
 * Children that can be tagged; checking a row tags the child, unchecking removes its tag.
 */
class TagableChildrenMultiSelectAdapter(
    children: MutableList<ChildTagItemModelView>,
    private val onChildTagged: (ChildTagItemModelView) -> Unit,
    private val onChildTagRemoved: (ChildTagItemModelView) -> Unit
) : BaseQuickAdapter<ChildTagItemModelView, BaseViewHolder>(R.layout.layout_tag_child_item, children) {

    override fun convert(helper: BaseViewHolder, item: ChildTagItemModelView) {
        helper.getView<ImageView>(R.id.child_avatar_image_view).loadCircleCroppedImage(item.avatar, size = "150x150")
        helper.setText(R.id.child_name_text_view, item.fullName)
        helper.setText(R.id.child_class_text_view, item.classModel.name)
        val checkBox = helper.getView<CheckBox>(R.id.tag_check_box)
        // The listener is cleared before setting isChecked, so binding a recycled row does not
        // report a tag or untag for either this child or the previous one.
        checkBox.setOnCheckedChangeListener(null)
        checkBox.isChecked = item.selected
        checkBox.setOnCheckedChangeListener { _, checked ->
            item.selected = checked
            if (checked) onChildTagged(item) else onChildTagRemoved(item)
        }
    }
}
