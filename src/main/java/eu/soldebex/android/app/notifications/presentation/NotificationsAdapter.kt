/*
 * Binds each notification row: it tints the row by read state and type, writes the time and a
 * styled sentence, loads a round avatar, and picks a small status icon from the type and action
 * codes. `convert` runs for every bound row and uses the two private helpers.
 * `createSpannableStringBuilder` chains `formatTextSpannable` calls, and each call returns the end
 * offset that the next call starts from. `getDrawable` resolves each icon against the base
 * adapter's `mContext`.
 */
package eu.soldebex.android.app.notifications.presentation

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.datetime.DateFormatter
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.io.getBitmapFromDrawable
import eu.soldebex.android.app.common.presentation.extensions.color
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.entities.NotificationItemViewModel

/**
 * Rows are inflated from `layout_notification_item` and filled from `items`; the click callback
 * gets the bound item itself rather than its position.
 */
class NotificationsAdapter(
    val items: List<NotificationItemViewModel>,
    val dateFormatter: DateFormatter,
    val onNotificationItemClickListener: (item: NotificationItemViewModel) -> Unit
) : BaseQuickAdapter<NotificationItemViewModel, BaseViewHolder>(
    R.layout.layout_notification_item,
    items
) {

    /**
     * Runs again each time a row is bound or recycled, so every view property set here must be set
     * on every path to clear the previous item's state.
     */
    override fun convert(viewHolder: BaseViewHolder, item: NotificationItemViewModel) {

        when (item.notificationItemType) {

        }

        // Setting the listener replaces the previous one, so a recycled row calls back with its
        // current item, not a stale one.
        viewHolder.getView<ConstraintLayout>(R.id.container).setOnClickListener {
            onNotificationItemClickListener.invoke(item)
        }

        // Only an exact true takes the white branch; false (and null, if the type allows it) falls
        // to the unread colours.
        if (item.isRead == true) {
            viewHolder.setBackgroundColor(
                R.id.container,
                mContext.color((R.color.white))
            )
        } else {
            // Type 17 gets its own unread colour; every other unread type shares
            // `read_notification_color`.
            if (item.notificationItemType == 17) {
                viewHolder.setBackgroundColor(
                    R.id.container,
                    mContext.color((R.color.read_notification_survey_color))
                )
            } else {
                viewHolder.setBackgroundColor(
                    R.id.container,
                    mContext.color((R.color.read_notification_color))
                )
            }
        }

        viewHolder.setText(
            R.id.notification_time,
            item.notificationDateTimeText
        )

        viewHolder.setText(
            R.id.notification_content,
            createSpannableStringBuilder(item)
        )

        // A null photo is passed as an empty string, and the same placeholder resource fills both
        // drawable arguments.
        viewHolder.getView<ImageView>(R.id.event_avatar)?.loadCircleCroppedImage(
            item.photo.orEmpty(),
            R.drawable.ic_class_medium_placeholder,
            R.drawable.ic_class_medium_placeholder,
            "150x150")

        val iconView = viewHolder.getView<ImageView>(R.id.notification_icon)
        // This default stays for any type not matched below, and for type 4 or 10 with an unlisted
        // action; for example, type 12 with action 3 keeps the checked-in icon.
        var drawable = getDrawable(R.drawable.ic_checked_in_green_10dp)

        // Icon is chosen by notification type and, for some types, by the action
        when (item.notificationItemType) {
            0 -> drawable =
                getDrawable(R.drawable.ic_clock_grey_10dp)
            1 -> drawable =
                getDrawable(R.drawable.ic_clock_grey_10dp)
            2 -> drawable =
                getDrawable(R.drawable.ic_holiday_butter_cup_50dp)
            3 ->
                when (item.notificationItemAction) {
                    14 -> {
                        drawable = getDrawable(R.drawable.ic_clock_grey_10dp)
                    }
                    15 -> {
                        drawable = getDrawable(R.drawable.ic_clock_grey_10dp)
                    }
                    else -> {
                        drawable =
                            getDrawable(R.drawable.ic_news_feed_grey_10dp)
                    }
                }
            // Example: type 4 with action 8 resolves to the bus icon, and type 4 with action 99
            // hits `else` and keeps the default.
            4 -> drawable = when (item.notificationItemAction) {
                5, 6 -> {
                    getDrawable(R.drawable.ic_deciduous_tree_green_12dp)
                }
                7, 8 -> {
                    getDrawable(R.drawable.ic_bus_butter_cup_12dp)
                }
                9, 10 -> {
                    getDrawable(R.drawable.ic_sleep_grey_10dp)
                }
                11 -> {
                    getDrawable(R.drawable.ic_checked_in_green_10dp)
                }
                12, 13 -> {
                    getDrawable(R.drawable.ic_checked_out_red_10dp)
                }
                else -> {
                    drawable
                }
            }
            5 -> drawable =
                getDrawable(R.drawable.ic_checked_in_green_10dp)
            10 -> {
                drawable = when (item.notificationItemAction) {
                    23 -> {
                        getDrawable(R.drawable.ic_holiday_butter_cup_50dp)
                    }
                    24 -> {
                        getDrawable(R.drawable.ic_sick_red_12dp)
                    }
                    else -> {
                        drawable
                    }
                }
            }
            // Only action 25 changes the icon here; any other action leaves the default.
            12 -> {
                if (item.notificationItemAction == 25) {
                    drawable = getDrawable(R.drawable.ic_clock_grey_10dp)
                }
            }
        }

        iconView.setImageBitmap(
            drawable.getBitmapFromDrawable(
                mContext
            )
        )
    }

    /**
     * Builds the sentence preText, subject, action, optional entity name, postText, each styled
     * over its own range. Example: preText "A" appends " A " at 0..3 and returns 3, then subject
     * "B" appends " B " at 3..6. The trailing space added by the caller plus the leading space
     * that `formatTextSpannable` adds gives two spaces between these parts.
     */
    private fun createSpannableStringBuilder(item: NotificationItemViewModel): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder("")
        val columnNameColorSpan =
            ForegroundColorSpan(mContext.color(R.color.nevada))
        val columnValueColorSpan =
            ForegroundColorSpan(mContext.color(R.color.grayTextDark))
        val columnNameSizeSpan = RelativeSizeSpan(1f)
        val columnValueSizeSpan = RelativeSizeSpan(0.92f)
        var currentPosition = formatTextSpannable(
            spannableStringBuilder,
            item.preText + " ",
            0,
            columnValueColorSpan,
            columnNameSizeSpan)
        currentPosition =
            formatTextSpannable(
                spannableStringBuilder,
                item.notificationSubject + " ",
                currentPosition,
                columnValueColorSpan,
                columnNameSizeSpan,
                isBold = true
            )

        currentPosition = formatTextSpannable(
            spannableStringBuilder,
            item.notificationAction + " ",
            currentPosition,
            columnValueColorSpan,
            columnValueSizeSpan
        )

        // A blank entity name is skipped entirely, so postText then follows the action directly.
        if (item.entityName.isNotBlank()) {
            // Type 3 colours the entity name with `nevada`; every other type uses `grayTextDark`,
            // like the rest of the sentence.
            currentPosition = if (item.notificationItemType == 3) {
                formatTextSpannable(
                    spannableStringBuilder,
                    item.entityName,
                    currentPosition,
                    columnNameColorSpan,
                    columnValueSizeSpan,
                    isBold = true
                )
            } else {
                formatTextSpannable(
                    spannableStringBuilder,
                    item.entityName,
                    currentPosition,
                    columnValueColorSpan,
                    columnValueSizeSpan,
                    isBold = true
                )
            }
        }

        currentPosition =
            formatTextSpannable(
                spannableStringBuilder,
                item.postText,
                currentPosition,
                columnValueColorSpan,
                columnValueSizeSpan,
                isBold = true
            )
        return spannableStringBuilder
    }

    /**
     * Appends the value with a leading space and styles it from `currentPosition` to the new end.
     * It returns that end as the next start, or -1 when `currentPosition` is negative.
     */
    private fun formatTextSpannable(
        spanBuilder: SpannableStringBuilder,
        value: String,
        currentPosition: Int,
        foregroundColorSpan: ForegroundColorSpan,
        sizeSpan: RelativeSizeSpan,
        isBold: Boolean = false
    ): Int {
        val fontStyle = if (isBold) {
            StyleSpan(Typeface.BOLD)
        } else {
            StyleSpan(Typeface.NORMAL)
        }

        // The leading space falls inside the styled range, because the range starts at the old end
        // before this append.
        spanBuilder.append(" $value")
        return if (currentPosition >= 0 && spanBuilder.length >= 0) {
            // New span objects are built from the passed ones because calling setSpan again with
            // an object already attached moves it. The callers reuse one colour span for several
            // parts, so sharing it would leave only the last range coloured.
            spanBuilder.setSpan(
                ForegroundColorSpan(foregroundColorSpan.foregroundColor),
                currentPosition,
                spanBuilder.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spanBuilder.setSpan(
                RelativeSizeSpan(sizeSpan.sizeChange),
                currentPosition,
                spanBuilder.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spanBuilder.setSpan(
                fontStyle,
                currentPosition,
                spanBuilder.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spanBuilder.length
        } else {
            -1
        }
    }

    fun getDrawable(resId: Int): Drawable {
        // Throws if the resource cannot be resolved into a drawable, so callers never receive
        // null.
        return AppCompatResources.getDrawable(mContext, resId)!!
    }
}
