/*
 * Binds each coming group to a row with a coloured side bar, the group name, the number coming and
 * a comments-count label, and nests a ChildrenAdapter for the group's children. Child-photo taps
 * pass through to onChildClick. Taps on the count area reach onCommentClicked only when the group
 * has at least one comment.
 */
package eu.soldebex.android.app.holiday.details.presentation

import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.entities.HolidayComingGroupView

import org.jetbrains.anko.backgroundColor

class ClassesAdapter(
    data: MutableList<HolidayComingGroupView>,
    private val onCommentClicked: (item: HolidayComingGroupView) -> Unit,
    private val onChildClick: (id: String) -> Unit
) : BaseQuickAdapter<HolidayComingGroupView, BaseViewHolder>(
    R.layout.item_holiday_admin_class,
    data
) {

    override fun convert(helper: BaseViewHolder, item: HolidayComingGroupView) {
        with(helper) {
            getView<TextView>(R.id.class_side_bar).apply {
                // A null or blank color falls back to black; any other value goes to
                // Color.parseColor, which throws IllegalArgumentException for a string it cannot
                // parse.
                backgroundColor =
                    if (item.color.isNullOrBlank()) {
                        Color.BLACK
                    } else {
                        Color.parseColor(item.color)
                    }
            }
            setGone(R.id.coming_people_rv, item.comingChildren.isNotEmpty())
            setText(R.id.name_tv, item.name)
            setText(R.id.attendance_count_tv, "${item.coming}")

            val string = mContext.getString(R.string.comments_count)
            setText(
                R.id.comments_count_tv,
                replacePlaceHolderWithText(
                    string,
                    "{{count}}", "${item.commentsNumber}"
                )
            )
            // A new ChildrenAdapter is built on every bind, so a recycled row always lists the
            // current group's children.
            getView<RecyclerView>(R.id.coming_people_rv).adapter =
                ChildrenAdapter(item.comingChildren) { onChildClick(it) }
            getView<LinearLayout>(R.id.count_layout)
                .setOnClickListener {
                    // With zero comments the tap does nothing.
                    if (item.commentsNumber > 0) {
                        onCommentClicked(item)
                    }
                }
        }
    }
}
