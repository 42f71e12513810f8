/*
 * Binds a multi-type status list with three kinds of rows: class headers, sub-headers and child
 * tiles, each inflated from its own layout. Every child tile is drawn for one status code held in
 * the companion object rather than in the item. That code picks the tile's indicator image, avatar
 * opacity, name colour and the single status passed to its circular view. Callers set the code
 * through setStatusCode, and the new value only reaches rows that are bound after the call.
 */
package eu.soldebex.android.app.overview.status.presentation

import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.soldebex.domain.entities.Status

import eu.soldebex.android.app.R
import eu.soldebex.android.app.classes.details.presentation.CircularView
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.entities.StatusDataClassView
import eu.soldebex.android.app.entities.StatusDataHeaderView
import eu.soldebex.android.app.entities.StatusUserView

class StatusDataAdapter(data: MutableList<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    companion object {
        /**
         * These values must equal what each item returns as its item type, because the base
         * adapter uses the addItemType mapping below to pick the layout for each row.
         */
        val TYPE_LEVEL_CLASS = 0
        val TYPE_LEVEL_HEADER = 1
        val TYPE_ITEM = 2

        /**
         * Because this lives in the companion object, every StatusDataAdapter instance reads and
         * writes the same status code.
         */
        var currentStatusCode: String = ""
    }

    init {
        addItemType(TYPE_LEVEL_CLASS, R.layout.fragment_dashboard_status_class_item)
        addItemType(TYPE_LEVEL_HEADER, R.layout.fragment_dashboard_status_header_item)
        addItemType(TYPE_ITEM, R.layout.layout_child_grid_item)
    }

    /**
     * Each branch casts the item to the view class expected for its row type; an item whose type
     * value disagrees with its class fails with a ClassCastException.
     */
    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        helper?.let { baseViewHolder ->
            item?.let { multiItemEntity ->
                when (baseViewHolder.itemViewType) {
                    TYPE_LEVEL_CLASS -> {
                        (item as StatusDataClassView).run {
                            baseViewHolder.getView<ImageView>(R.id.class_avatar).loadCircleCroppedImage(avatar,
                                    size = "150x150")
                            baseViewHolder.setText(R.id.class_name, headerName)
                        }

                    }
                    TYPE_LEVEL_HEADER -> {
                        (item as StatusDataHeaderView).run {
                            baseViewHolder.setText(R.id.sub_header_label_text_view, name)
                        }
                    }
                    TYPE_ITEM -> {
                        (item as StatusUserView).run {
                            baseViewHolder.run {
                                // When there is no avatar the image view is cleared, so a
                                // recycled holder does not keep the previous child's picture.
                                if (avater != null) {
                                    getView<ImageView>(R.id.avatar_image_view).loadCircleCroppedImage(
                                            avater!!,
                                            size = "150x150")

                                } else {
                                    getView<ImageView>(R.id.avatar_image_view).setImageDrawable(null)
                                }
                                setText(R.id.child_name, name)
                                // getStatusIndicator returns -1 for any code other than the three
                                // it knows, including the initial value, and that sentinel selects
                                // the cleared-indicator branch.
                                getStatusIndicator(currentStatusCode).let {
                                    if (-1 != it) {
                                        setImageResource(R.id.child_status_image_view, it)
                                        setAlpha(R.id.avatar_image_view, 1f)
                                    } else {
                                        (getView(R.id.child_status_image_view) as ImageView)
                                                .setImageDrawable(null)
                                        // Both branches set the alpha explicitly, so a recycled
                                        // holder that was dimmed for an unknown status is restored
                                        // to full opacity when it is bound for a known one.
                                        setAlpha(R.id.avatar_image_view, 0.5f)
                                    }
                                }
                                setVisible(R.id.child_selected_indicator, isSelected)
                                // The colour is looked up from the same shared code; for an
                                // unknown status it falls back to subTitleTextColor.
                                setTextColor(R.id.child_name
                                        , ContextCompat.getColor(mContext
                                        , getStatusTextColor(StatusDataAdapter.currentStatusCode)))
                                (getView<CircularView>(R.id.statues_circular_view))
                                        .setStatuses(listOf(Status.Builder()
                                                .type(StatusDataAdapter.currentStatusCode)
                                                .sleepCheckCount(sleepCheckCount)
                                                .build()))
                            }
                        }

                    }
                    else -> {}
                }
            }

        }

    }

    /**
     * Maps a status code to its indicator drawable; for example "child_sick" gives
     * status_sick_background.
     */
    private fun getStatusIndicator(type : String) : Int {
        return when(type) {
            "check_in" -> R.drawable.status_check_in_background
            "child_sick" -> R.drawable.status_sick_background
            "child_vacation" -> R.drawable.status_vacation_background
            else -> -1
        }
    }

    private fun getStatusTextColor(type : String) : Int {
        return when(type) {
            "check_in" -> R.color.titleTextColor
            "child_sick" -> R.color.statusSickColor
            "child_vacation" -> R.color.statusVacationColor
            else -> R.color.subTitleTextColor
        }
    }

    /**
     * Only stores the code and does not redraw anything; rows already on screen keep their old
     * look until convert runs for them again.
     */
    fun setStatusCode(statusCode: String) {
        currentStatusCode = statusCode
    }
}
