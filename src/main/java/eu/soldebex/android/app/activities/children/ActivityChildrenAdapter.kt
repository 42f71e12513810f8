/*
 * Fills each list row from a ChildModelView through BaseQuickAdapter's convert, loading the photo
 * as a circle-cropped 150x150 image.
 */
package eu.soldebex.android.app.activities.children

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.entities.ChildModelView

/**
 * Rows of the children of an activity: avatar, name and age with class.
 */
class ActivityChildrenAdapter(items: MutableList<ChildModelView>) :
    BaseQuickAdapter<ChildModelView, BaseViewHolder>(R.layout.layout_activity_child_item, items) {

    override fun convert(helper: BaseViewHolder, item: ChildModelView) {
        helper.getView<ImageView>(R.id.child_avatar_image_view).loadCircleCroppedImage(item.photo, size = "150x150")
        helper.setText(R.id.child_name_text_view, item.fullName)
        // Empty parts are dropped before joining, e.g. "5 years" with no class gives "5 years",
        // and both empty give an empty line.
        helper.setText(R.id.child_info_text_view, listOf(item.ageText, item.classModel?.name.orEmpty()).filter { it.isNotEmpty() }.joinToString(" | "))
    }
}
