/*
 * Binds each child into a tablet row from layout_invoice_child, filling the name, a birth date and
 * class line, and a circular photo. A tap passes the child's id to onChildClicked. The binding
 * matches PayerChildrenAdapter, so this layout must contain the same view ids that convert looks
 * up.
 */
package eu.soldebex.android.app.billing.payers

import android.text.SpannableStringBuilder
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.entities.ChildModelView

class PayerChildrenTabletAdapter(
    data: MutableList<ChildModelView>,
    val onChildClicked: (childId: String) -> Unit
) : BaseQuickAdapter<ChildModelView, BaseViewHolder>(
    R.layout.layout_invoice_child,
    data
) {

    init {
        // A tapped position without an item, where getItem gives null, is ignored.
        setOnItemClickListener { _, _, position ->
            getItem(position)?.let { model ->
                onChildClicked.invoke(model.id)
            }
        }
    }

    override fun convert(helper: BaseViewHolder, child: ChildModelView) {
        // Looked up by id in layout_invoice_child, which must define child_name_text_view or the
        // binding fails.
        helper.setText(R.id.child_name_text_view, child.fullName)
        val spannableBirthInfo = SpannableStringBuilder()
        // Builds "birth date | class name"; with no class the class name part is left empty,
        // e.g. "01.02.2018 | ".
        spannableBirthInfo.append(child.childBirthDateDisplay)
        spannableBirthInfo.append(" | ")
        spannableBirthInfo.append(child.classModel?.name.orEmpty())
        helper.setText(R.id.child_data_text_view, spannableBirthInfo)

        val photoView = helper.getView<ImageView>(R.id.child_avatar_image_view)
        // The same placeholder drawable is passed for both image arguments, along with the
        // "150x150" size string, as in the phone adapter.
        photoView.loadCircleCroppedImage(
            child.photo,
            R.drawable.ic_child_placeholder_large,
            R.drawable.ic_child_placeholder_large,
            "150x150"
        )
    }
}
