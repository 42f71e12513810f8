/*
 * Binds the class cards of the tablet overview. Each ClassHeaderView card shows the class name, a
 * checked-in count text and progress bar, and the avatar, and it sends avatar and name clicks as
 * onClassClicked. Each card then builds two nested lists: a staff list fed by the header's
 * subItems, sharing the same click interface, and a strip of status counts. An item of any other
 * type, or a null item or holder, leaves the card unbound.
 */
package eu.soldebex.android.app.overview.classes.presentation

import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.overview.classes.model.ClassHeaderView

class ClassesOverviewTabletAdapter(data: MutableList<MultiItemEntity>?, var classClickInterface: ClassesOverviewExpandableAdapter.ClassClickInterface) : BaseQuickAdapter<MultiItemEntity, BaseViewHolder>(R.layout.classe_item_overview, data) {
    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        helper?.let { baseViewHolder ->
            item?.let { multiItemEntity ->
                if (multiItemEntity is ClassHeaderView) {
                    val classHeader = multiItemEntity

                    val className = classHeader.classView
                    // The two lists are paired by index. With 12 checked in out of 20,
                    // "{{attendingCount}}" becomes "12" and "{{totalCount}}" becomes "20" in the
                    // string resource.
                    val total = mContext.getString(R.string.children_attending_count).replacePlaceHolderWithText(listOf("{{attendingCount}}", "{{totalCount}}"), listOf(className.totalChildrenCheckedIn.toString(), className.totalChildren.toString()))
                    baseViewHolder.setText(R.id.class_name, classHeader.classView.name)
                    baseViewHolder.setText(R.id.number_of_current_children, total)
                    // The bar uses the checked-in count as its progress and the class total as its
                    // maximum, so 12 of 20 fills it to 12/20.
                    baseViewHolder.setProgress(R.id.current_children_progress, classHeader.classView.totalChildrenCheckedIn, classHeader.classView.totalChildren)
                    val class_avatar = baseViewHolder.getView<ImageView>(R.id.class_avatar)
                    class_avatar.loadCircleCroppedImage(
                        classHeader.classView.avatar,
                        size = "150x150"
                    )
                    baseViewHolder.getView<ImageView>(R.id.class_avatar).setOnClickListener {
                        classClickInterface.onClassClicked(multiItemEntity.classView.id, baseViewHolder.adapterPosition)
                    }
                    baseViewHolder.getView<AppCompatTextView>(R.id.class_name).setOnClickListener {
                        classClickInterface.onClassClicked(multiItemEntity.classView.id, baseViewHolder.adapterPosition)
                    }

                    // The header's own subItems list is passed in, not a copy made here. Expand
                    // flags that the staff adapter writes onto those items are therefore still
                    // there when this card is rebound with a new adapter.
                    val employeesAdapter = ClassesOverviewStaffTabletAdapter(classHeader.subItems, classClickInterface)
                    val recyclerView = baseViewHolder.getView<RecyclerView>(R.id.employee_section)
                    recyclerView.layoutManager = recyclerView.verticalLayoutManager()
                    recyclerView.adapter = employeesAdapter

                    val statuesView = baseViewHolder.getView<RecyclerView>(R.id.children_statues_recycler_view)
                    // The strip is hidden when the status list is null or empty. An adapter is
                    // still attached, with an empty list standing in for null.
                    statuesView.visible(!classHeader.classView.status.isNullOrEmpty())
                    statuesView.adapter = ClassesOverviewStatusesAdapter(classHeader.classView.status ?: listOf())
                    statuesView.layoutManager = statuesView.horizontalLayoutManager()
                }
            }
        }
    }

}
