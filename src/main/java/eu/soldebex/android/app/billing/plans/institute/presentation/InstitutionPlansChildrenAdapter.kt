/*
 * Binds one row per InstitutePlansItemView: the child's photo, name and a "birth date | class
 * name" line, followed by a nested vertical list of that child's plans. Each bind builds a new
 * InstitutionPlanItemsAdapter and layout manager for the nested list, and wraps its plan callback
 * so the outer onPlanClicked receives the child together with the plan key. A tap on the row
 * container reports only the child id.
 */
package eu.soldebex.android.app.billing.plans.institute.presentation

import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.InstitutePlansItemView

class InstitutionPlansChildrenAdapter(
        data: List<InstitutePlansItemView> = listOf(),
        val onChildClicked: (childId: String) -> Unit,
        val onPlanClicked: (child: ChildModelView, key: String) -> Unit) : BaseQuickAdapter<InstitutePlansItemView, BaseViewHolder>(
        R.layout.layout_institution_plan_item, data) {

    override fun convert(helper: BaseViewHolder, item: InstitutePlansItemView) {
        val child = item.child
        // Nullable lookup, so a layout without a profile image view skips image loading.
        val profileImageView: ImageView? = helper.getView(R.id.profile_image_view)
        val nameTextView = helper.getView<TextView>(R.id.name_text_view)
        val childDataTextView = helper.getView<TextView>(R.id.child_data_text_view)
        val plansRecyclerView = helper.getView<RecyclerView>(R.id.plan_items_recycler_view)

        profileImageView?.loadCircleCroppedImage(child.photo,
                R.drawable.ic_child_placeholder_large, R.drawable.ic_child_placeholder_large,
                "150x150")
        nameTextView?.text = child.fullName
        childDataTextView?.let {
            val manageText = SpannableStringBuilder()
            manageText.append(child.birthDateDisplay)
            manageText.append(" | ")
            // A child without a class still gets the separator, leaving the line as "birthDate |
            // ".
            manageText.append(child.classModel?.name ?: "")
            childDataTextView.text = manageText
        }

        // The nested adapter is recreated on every bind, so it always holds the current item's
        // plans.
        val institutePlansTabletAdapter = InstitutionPlanItemsAdapter(item.plans) { key ->
            onPlanClicked(child, key)
        }
        plansRecyclerView.adapter = institutePlansTabletAdapter
        plansRecyclerView.layoutManager = plansRecyclerView.verticalLayoutManager()

        helper.getView<View>(R.id.container).setOnClickListener {
            onChildClicked(child.id)
        }
    }

}
