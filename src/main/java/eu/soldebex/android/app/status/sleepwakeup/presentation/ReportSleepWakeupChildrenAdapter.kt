/*
 * Binds each sleep report row from its model: an avatar at half opacity when the row is inactive,
 * the name, the summary or the disabled hint, an edit button, and four preset time toggles. Taps
 * only go to the two callbacks. The adapter never changes the model, so the owner must update it
 * and refresh the row.
 */
package eu.soldebex.android.app.status.sleepwakeup.presentation

import android.widget.CompoundButton
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.ChildStatusSleepModel

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.visible

/**
 * One row per child of the sleep report: the child, its custom time and comment summary, an edit
 * button and the preset times (0 now, 1 -15 min, 2 -30 min, 3 -1 hour) when time segments show.
 */
class ReportSleepWakeupChildrenAdapter(
    data: MutableList<ChildStatusSleepModel>,
    private val onEditClicked: (ChildStatusSleepModel) -> Unit,
    private val onTimeTypeSelected: (ChildStatusSleepModel, Int) -> Unit
) : BaseQuickAdapter<ChildStatusSleepModel, BaseViewHolder>(R.layout.layout_report_children_sleep_wakeup_list_item, data) {

    override fun convert(helper: BaseViewHolder, item: ChildStatusSleepModel) {
        val customData = item.customDataSet
        helper.getView<ImageView>(R.id.icon_circle_image_view).apply {
            loadCircleCroppedImage(item.entityInfo.entityAvatar, size = "100x100")
            alpha = if (item.isActive) 1f else 0.5f
        }
        helper.setText(R.id.entity_name_text_view, item.entityInfo.entityName)
        // Inactive rows show the disabled hint instead of the summary text.
        helper.setText(R.id.custom_data_text_view, if (item.isActive) customData.customDataText else customData.disabledHint)
        helper.getView<ImageView>(R.id.edit_image_view).apply {
            visible(item.isActive)
            setOnClickListener { onEditClicked(item) }
        }
        // Segments show only when the row is active and its data asks for them.
        helper.getView<android.view.View>(R.id.time_segments_layout).visible(item.isActive && customData.timeSegmentsVisible)
        // The index of each view in TIME_TYPE_VIEWS is its time type, so the list order must match
        // the preset numbering.
        TIME_TYPE_VIEWS.forEachIndexed { timeType, viewId ->
            helper.getView<CompoundButton>(viewId).apply {
                // A custom time unchecks every preset. Otherwise only the box at timeType is
                // checked; for example, timeType 2 checks the -30 min box.
                isChecked = !customData.hasCustomTime && customData.timeType == timeType
                isEnabled = item.isActive
                // This is a click listener, not a checked-change listener, so setting isChecked
                // above does not fire the callback.
                setOnClickListener { onTimeTypeSelected(item, timeType) }
            }
        }
    }

    companion object {
        private val TIME_TYPE_VIEWS = listOf(
            R.id.now_check_box,
            R.id.minus_fifteen_check_box,
            R.id.minus_thirty_check_box,
            R.id.minus_one_hour_check_box
        )
    }
}
