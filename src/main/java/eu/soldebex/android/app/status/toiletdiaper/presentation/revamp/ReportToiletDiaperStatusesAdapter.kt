/*
 * Binds each ReportStatusItem to a row with the entity's avatar and name, three status toggles and
 * a custom-data summary. convert fills the row and registers the clickable child ids. The listener
 * set in init maps those ids to status option ids and forwards the item to one of the two
 * callbacks. Which toggle is selected comes from selectedStatusOption's id, and the summary text
 * is built by getChildCustomDataText.
 */
package eu.soldebex.android.app.status.toiletdiaper.presentation.revamp

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.entities.ReportStatusItem

class ReportToiletDiaperStatusesAdapter(
    date: List<ReportStatusItem>,
    onEditStatusOption: (optionId: Int, item: ReportStatusItem) -> Unit,
    onOpenCustomOptionClicked: (item: ReportStatusItem) -> Unit
) : BaseQuickAdapter<ReportStatusItem, BaseViewHolder>(
    R.layout.layout_report_children_toilet_diaper_list_item,
    date
) {

    init {
        // Status option ids: 1 = dry, 2 = wet, 3 = BM
        setOnItemChildClickListener { _, view, position ->
            val item = getItem(position)

            when (view.id) {
                R.id.dry_check_box -> item?.apply { onEditStatusOption(1, this) }
                R.id.wet_check_box -> item?.apply { onEditStatusOption(2, this) }
                R.id.bm_check_box -> item?.apply { onEditStatusOption(3, this) }

                // The customize icon passes the whole item rather than an option id.
                R.id.customize_image_view -> item?.apply { onOpenCustomOptionClicked(this) }
            }
        }
    }

    override fun convert(helper: BaseViewHolder?, item: ReportStatusItem?) {
        // A null holder or item leaves the row unbound.
        if (item == null || helper == null) return

        val entityAvatarImageView = helper.getView<ImageView>(R.id.icon_circle_image_view)
        val entityNameTextView = helper.getView<TextView>(R.id.entity_name_text_view)
        val customTextDataTextView = helper.getView<TextView>(R.id.custom_data_text_view)

        entityAvatarImageView.loadCircleCroppedImage(item.entity.entityAvatar, size = "100x100")
        entityNameTextView.text = item.entity.entityName

        val dryImageView = helper.getView<ImageView>(R.id.dry_check_box)
        val bmImageView = helper.getView<ImageView>(R.id.bm_check_box)
        val wetImageView = helper.getView<ImageView>(R.id.wet_check_box)

        // Sets up the custom-data views before the click ids and toggle states.
        setHasCustomData(helper, item)

        // Registered on every bind so that recycled holders keep delivering child clicks to the
        // init listener.
        with(helper) {
            addOnClickListener(R.id.dry_check_box)
            addOnClickListener(R.id.wet_check_box)
            addOnClickListener(R.id.bm_check_box)
            addOnClickListener(R.id.customize_image_view)
        }

        // At most one toggle is selected, for ids 1, 2 or 3. A null option or any other id leaves
        // all three unselected.
        dryImageView.isSelected = item.selectedStatusOption?.id == 1
        bmImageView.isSelected = item.selectedStatusOption?.id == 3
        wetImageView.isSelected = item.selectedStatusOption?.id == 2
    }

    private fun setHasCustomData(helper: BaseViewHolder, item: ReportStatusItem) {
        // The text is shown only when hasCustomData is true and there is a time or a comment. For
        // example, hasCustomData true, time 0 and an empty comment hides it.
        helper.setVisible(
            R.id.custom_data_text_view, (item.time != 0L || item.comment.isNotEmpty()) && item.hasCustomData
        )

        // The icon's selected state and the indicator's visibility follow hasCustomData alone,
        // even when the summary text is hidden.
        helper.getView<View>(R.id.customize_image_view)?.isSelected = item.hasCustomData
        helper.setVisible(R.id.custom_data_indicator_image_view, item.hasCustomData)
        helper.setText(R.id.custom_data_text_view, item.getChildCustomDataText())
    }

    /**
     * Builds "time | comment" from whichever parts are present. For example, a nonzero time and
     * the comment "late" give "<timeDisplay> | late", and time 0 gives just "late". Without
     * reportStatusCustomItem, the item's time and comment are used directly. With it, each part
     * also needs its enabled flag.
     */
    private fun ReportStatusItem.getChildCustomDataText(): String {
        val customTextBuilder = StringBuilder()

        val customData = reportStatusCustomItem
        if (customData == null) {
            when (time) {
                0L -> customTextBuilder.append("")
                else -> customTextBuilder.append(timeDisplay)
            }

            // The separator is added only when both parts will be written.
            if (time != 0L && comment.isNotEmpty()) {
                customTextBuilder.append(" | ")
            }

            when {
                comment.isNotEmpty() -> customTextBuilder.append(comment)
                else -> customTextBuilder.append("")
            }

        } else {
            // Inside this block, isTimeEnabled and isCommentEnabled come from the custom item, and
            // each one gates its part of the text.
            with(customData) {
                when {
                    isTimeEnabled && time != 0L -> customTextBuilder.append(timeDisplay)
                    else -> customTextBuilder.append("")
                }

                // If comments are disabled, for example, the result is only the time with no
                // trailing separator.
                if (isTimeEnabled && time != 0L && isCommentEnabled && comment.isNotEmpty()) {
                    customTextBuilder.append(" | ")
                }

                when {
                    isCommentEnabled && comment.isNotEmpty() -> customTextBuilder.append(comment)
                    else -> customTextBuilder.append("")
                }
            }
        }

        return customTextBuilder.toString()
    }
}
