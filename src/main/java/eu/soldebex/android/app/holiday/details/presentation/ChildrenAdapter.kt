/*
 * Binds each coming child to a row of a BaseQuickAdapter list, showing a circle-cropped photo, the
 * name, an optional comment icon and an attending-time label. The comment icon opens the comment
 * in a tooltip above it. The time label reads as a full day or as a from–to range. Tapping the
 * photo reports the child's id to the caller's onChildClick callback.
 */
package eu.soldebex.android.app.holiday.details.presentation

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.setOnSingleClickListener
import eu.soldebex.android.app.common.presentation.extensions.showToolTip
import eu.soldebex.android.app.entities.HolidayComingChildView

import it.sephiroth.android.library.xtooltip.Tooltip

class ChildrenAdapter(
    data: MutableList<HolidayComingChildView>,
    private val onChildClick: (id: String) -> Unit
) : BaseQuickAdapter<HolidayComingChildView, BaseViewHolder>(
    R.layout.item_holiday_admin_child,
    data
) {

    override fun convert(helper: BaseViewHolder, item: HolidayComingChildView) {
        with(helper) {
            getView<ImageView>(R.id.child_photo_iv).loadCircleCroppedImage(item.image, size = "150x150")
            // The second argument of setGone means visible, so the icon shows only for a non-blank
            // comment.
            setGone(R.id.child_comment_iv, item.comment.isNotBlank())
            // The label is visible for a full day, or when both from and to are non-blank; for
            // example, isFullDay false with a blank to hides it, so a half range like "08:00 - "
            // is never shown.
            setGone(
                R.id.attending_time_tv,
                (!item.isFullDay
                        && item.from.isNotBlank()
                        && item.to.isNotBlank()) || item.isFullDay
            )
            setText(R.id.child_name_tv, item.name)
            setText(
                R.id.attending_time_tv, if (item.isFullDay) mContext.getString(R.string.full_day)
                else item.from + " - " + item.to
            )
            getView<ImageView>(R.id.child_comment_iv)
                .setOnClickListener {
                    getView<ImageView>(R.id.child_comment_iv)
                        .showToolTip(mContext, item.comment, Tooltip.Gravity.TOP)
                }
            getView<ImageView>(R.id.child_photo_iv).setOnSingleClickListener {
                onChildClick(
                    item.id
                )
            }
        }
    }

}
