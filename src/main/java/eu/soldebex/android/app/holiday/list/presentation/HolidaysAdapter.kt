/*
 * Binds holiday rows in two layouts chosen by item type. Label rows show only their title. Holiday
 * rows show dates, the reply deadline and reply counts, plus a more button whose popup offers edit
 * and delete. The button and each menu item take their visibility from the adapter-wide permission
 * flags; for delete, the holiday's own canDelete must also be true. Clicks go back to the owner
 * through the three lambdas.
 */
package eu.soldebex.android.app.holiday.list.presentation

import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.showMenuPopupWithIcon
import eu.soldebex.android.app.entities.HolidayView

/**
 * The holiday feedback list: section labels (upcoming, past) and one card per holiday with its
 * dates, reply deadline and replies; edit and delete follow the user's permissions.
 */
class HolidaysAdapter(
    data: MutableList<HolidayView>,
    private val onHolidayClick: (HolidayView) -> Unit,
    private val onEditClick: (HolidayView) -> Unit,
    private val onDeleteClick: (HolidayView) -> Unit
) : BaseMultiItemQuickAdapter<HolidayView, BaseViewHolder>(data) {

    /**
     * Read each time a row is bound, so after changing them the owner must rebind rows, for
     * example with notifyDataSetChanged, before the menu follows.
     */
    var canEditPermission = false
    var canDeletePermission = false

    init {
        addItemType(HolidayView.TYPE.HOLIDAY_LABEL, R.layout.item_holiday_list_label)
        addItemType(HolidayView.TYPE.HOLIDAY_MODEL, R.layout.item_holiday_list)
    }

    override fun convert(helper: BaseViewHolder, item: HolidayView) {
        // Label rows return here, so they get neither a more button nor a click listener.
        if (item.type == HolidayView.TYPE.HOLIDAY_LABEL) {
            helper.setText(R.id.label_text_view, item.title)
            return
        }
        helper.setText(R.id.title_text_view, item.title)
        helper.setText(R.id.dates_text_view, "${item.startDateDisplay} - ${item.endDateDisplay}")
        helper.setText(R.id.deadline_text_view, "${mContext.getString(R.string.reply_deadline)}: ${item.deadLineDisplay}")
        helper.setText(
            R.id.replies_text_view,
            "${item.totalReplied} ${mContext.getString(R.string.replied)}, ${item.totalNoReplied} ${mContext.getString(R.string.did_not_reply)}"
        )
        // Delete needs both the permission and the item's flag; edit needs only the permission.
        // Example: canEditPermission false, canDeletePermission true and item.canDelete false give
        // canDelete false, and setGone then hides the more button.
        val canDelete = canDeletePermission && item.canDelete
        val moreView = helper.getView<View>(R.id.more_image_view)
        helper.setGone(R.id.more_image_view, canEditPermission || canDelete)
        // Set on every bind, so a recycled holder's button acts on the item now bound, not the
        // previous one.
        moreView.setOnClickListener {
            moreView.showMenuPopupWithIcon(
                R.menu.actions_menu,
                { popupMenu ->
                    popupMenu.menu.findItem(R.id.action_edit)?.isVisible = canEditPermission
                    popupMenu.menu.findItem(R.id.action_delete)?.isVisible = canDelete
                },
                { menuItem ->
                    when (menuItem.itemId) {
                        R.id.action_edit -> onEditClick(item)
                        R.id.action_delete -> onDeleteClick(item)
                    }
                }
            )
        }
        helper.itemView.setOnClickListener { onHolidayClick(item) }
    }
}
