/*
 * Binds each child's meal report row in a list: name, avatar, an edit icon, a seek bar for the
 * main meal amount, a nested list of sub-meal amounts and a time/comment line. User actions are
 * not handled here. Edit, reset and seek bar changes go to the three constructor callbacks, and a
 * seek bar position is first translated into an amount value. Rows with sub-meals show the nested
 * list, and rows without them show the seek bar set to the item's amount.
 */
package eu.soldebex.android.app.status.meal.revamp.mainMeals.presentation

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.ChildMealReportItemWrapper
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.status.meal.revamp.MealTickView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * The callbacks are var, so they can be replaced after construction, and rows bound later call the
 * current ones.
 */
class ReportChildListMealAdapter(
    childs: List<ChildMealReportItemWrapper>,
    var onResetChildMealReport: (ChildMealReportItemWrapper) -> Unit,
    var onChildMainMealAmountChanged: (ChildMealReportItemWrapper, Int) -> Unit,
    var onEditChildMealReportClicked: (ChildMealReportItemWrapper) -> Unit,
) : BaseQuickAdapter<ChildMealReportItemWrapper, BaseViewHolder>(
    R.layout.layout_children_meal_view, childs
) {

    private fun getTimeCommentView(
        isTimeEnabled: Boolean,
        isCommentEnabled: Boolean,
        displayTime: String?,
        comment: String?
    ): String {
        // With both flags on, "12:30" and "ate well" give "12:30  |  ate well". With only time on,
        // the result is "12:30  |  " followed by a trailing space, and with both off it is a
        // single space.
        return "${if (isTimeEnabled) "${displayTime}  | " else ""} ${if (isCommentEnabled) comment else ""}"
    }

    /**
     * Every binding sets visibility, listeners and text again, because holders are reused across
     * rows.
     */
    override fun convert(helper: BaseViewHolder?, item: ChildMealReportItemWrapper?) {
        if (item != null) {
            helper?.apply {
                val titleTextView = getView<TextView>(R.id.entity_title_text_view)
                val childAvatarView = getView<ImageView>(R.id.group_image_view)
                val editImageView = getView<ImageView>(R.id.edit_image_view)
                val mealCustomViewContainer = getView<RelativeLayout>(R.id.meals_custom_view)
                val mealSeekBar = getView<MealTickView>(R.id.meal_tick_seeker)
                val subMealsRecyclerView = getView<RecyclerView>(R.id.meals_recycler_view)
                val dateCommentTextView = getView<TextView>(R.id.date_comment_text_view)
                val resetTextView = getView<TextView>(R.id.reset_text_view)

                titleTextView.text = item.child.fullName
                childAvatarView.loadCircleCroppedImage(item.child.avatar, size = "100x100")
                mealCustomViewContainer.visible(item.subMeals.isNotEmpty())
                // The condition reduces to "not custom or no sub-meals". A custom row with two
                // sub-meals hides the bar, and a non-custom row shows it here.
                mealSeekBar.visible(!item.isCustom || item.isCustom && item.subMeals.isEmpty())

                // The two branches cover both Boolean values, so the else branch is never reached.
                // Non-custom rows get the pickled-blue icon and custom rows get the white one.
                editImageView.setImageDrawable(
                    ContextCompat.getDrawable(mContext, when {
                        !item.isCustom -> R.drawable.ic_edit_circular_pickled_blue
                        item.isCustom -> R.drawable.ic_edit_circular_white
                        else -> throw NoWhenBranchMatchedException()})
                )

                // Reset is offered when the child's report or its parent report is custom.
                resetTextView.visible(item.isCustom || item.isParentCustom)

                editImageView.setOnClickListener {
                    onEditChildMealReportClicked(item)
                }

                resetTextView.setOnClickListener {
                    onResetChildMealReport(item)
                }

                // The listener gets the raw seek bar position, which is converted before it
                // reaches the callback. For example, position 3 passes amount 3 and position 6
                // passes 7.
                mealSeekBar.setOnSeekBarValueChange {
                    onChildMainMealAmountChanged(item, mapSeekBarValueToAmountValue(it))
                }

                subMealsRecyclerView.visible(item.subMeals.isNotEmpty())

                // A new sub-meal adapter is created on each bind. Turning off nested scrolling
                // keeps the inner list from scrolling on its own inside the outer list.
                if (item.subMeals.isNotEmpty()) {
                    subMealsRecyclerView.layoutManager = subMealsRecyclerView.verticalLayoutManager()
                    subMealsRecyclerView.adapter = ChildSubMealsAmountAdapter(item.subMeals)
                    subMealsRecyclerView.isNestedScrollingEnabled = false
                }

                // The line is shown only when time or comment is enabled and the row either has an
                // amount other than 7 or has sub-meals. With amount 7 and no sub-meals it stays
                // hidden even if both flags are on.
                dateCommentTextView.apply {
                    visible(
                        (item.isCommentEnabled || item.isTimeEnabled)
                                && (item.amount != 7 || item.subMeals.isNotEmpty())
                    )

                    text = getTimeCommentView(
                        item.isTimeEnabled, item.isCommentEnabled,
                        item.timeDisplay, item.comment
                    )
                }

                // Seek bar amount and visibility are reapplied whenever the seek bar is shown; custom
                // rows with sub-meals keep the visibility set above.
                if (!item.isCustom || item.subMeals.isEmpty()) {
                    // Only 0 to 5 and 7 reach setMealAmount. Any other amount, such as 6, makes no
                    // call here.
                    when (item.amount) {
                        0 -> mealSeekBar.setMealAmount(0)
                        1 -> mealSeekBar.setMealAmount(1)
                        2 -> mealSeekBar.setMealAmount(2)
                        3 -> mealSeekBar.setMealAmount(3)
                        4 -> mealSeekBar.setMealAmount(4)
                        5 -> mealSeekBar.setMealAmount(5)
                        7 -> mealSeekBar.setMealAmount(7)
                    }

                    // For a non-custom row with sub-meals this hides the seek bar that the earlier
                    // visibility line showed, so such rows end up with only the nested list.
                    mealSeekBar.visible(item.subMeals.isEmpty())

                    dateCommentTextView.text = getTimeCommentView(
                        item.isTimeEnabled, item.isCommentEnabled,
                        item.timeDisplay, item.comment
                    )
                }
            }
        }
    }

    // Seek bar positions 0..5 map one-to-one; anything else means "no report" (7)
    private fun mapSeekBarValueToAmountValue(progress: Int): Int {
        return when (progress) {
            0 -> 0
            1 -> 1
            2 -> 2
            3 -> 3
            4 -> 4
            5 -> 5
            else -> 7
        }
    }
}
