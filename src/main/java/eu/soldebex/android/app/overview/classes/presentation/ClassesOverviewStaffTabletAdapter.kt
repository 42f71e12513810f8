/*
 * Binds one row of a class's staff list on the tablet overview, drawing either a real staff member
 * or a placeholder entry. For a real entry it sets the name and avatar, and sends avatar and name
 * clicks to the shared click interface. It picks the status indicator from how many statuses there
 * are, then lets the current status override that icon and dim the row. The expanded flag of the
 * status list is stored on the item, so the click handler and the next bind share it. Every bind,
 * real or placeholder, ends by attaching a fresh attendance list for the item.
 */
package eu.soldebex.android.app.overview.classes.presentation

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.overview.classes.model.ClassStaffView
import eu.soldebex.android.app.status.presentation.widget.StatusIconHelper
import eu.soldebex.android.app.status.presentation.widget.StatusesView

class ClassesOverviewStaffTabletAdapter(data: MutableList<ClassStaffView>, var classClickInterface: ClassesOverviewExpandableAdapter.ClassClickInterface) : BaseQuickAdapter<ClassStaffView, BaseViewHolder>(R.layout.employee_item, data) {

    override fun convert(helper: BaseViewHolder?, item: ClassStaffView) {

        // A null holder binds nothing at all.
        helper?.let { baseViewHolder ->
            if (!item.emptyView) {
                // A non-placeholder item with no staff skips all of this, so only the attendance
                // list below is rebound.
                item.classStaff?.let { classStaff ->
                    baseViewHolder.setText(R.id.employee_name, classStaff.fullName)

                    val employee_avatar = baseViewHolder.getView<ImageView>(R.id.employee_avatar)
                    employee_avatar.loadCircleCroppedImage(
                        classStaff.avatar,
                        R.drawable.ic_staff_avatar_placeholder,
                        size = "150x150"
                    )
                    // adapterPosition is read when the click happens, not at bind time, so it
                    // follows later moves of the row.
                    baseViewHolder.getView<ImageView>(R.id.employee_avatar).setOnClickListener {
                        classClickInterface.onStaffClicked(classStaff.id, baseViewHolder.adapterPosition)
                    }
                    baseViewHolder.getView<TextView>(R.id.employee_name).setOnClickListener {
                        classClickInterface.onStaffClicked(classStaff.id, baseViewHolder.adapterPosition)
                    }

                    // A single status is shown as an icon; several statuses get an expandable list
                    baseViewHolder.getView<ImageView>(R.id.employee_status).setOnClickListener(null)
                    baseViewHolder.getView<StatusesView>(R.id.statuses_view).setVisibility(View.GONE)
                    // singleOrNull yields a value only for exactly one status: [sick] takes the
                    // first branch, [sick, bus] the second, and [] the else branch.
                    val statusSingle = classStaff.statuses.singleOrNull()
                    when {
                        statusSingle != null -> {
                            // The icon is cleared and shown before the single status icon is set.
                            baseViewHolder.getView<ImageView>(R.id.employee_status).setImageResource(android.R.color.transparent)
                            baseViewHolder.getView<ImageView>(R.id.employee_status).visible(true)
                            statusSingle.let {
                                baseViewHolder.getView<ImageView>(R.id.employee_status).setImageResource(
                                    StatusIconHelper.getActiveStatus(it.type)
                                )
                            }

                        }
                        classStaff.statuses.isNotEmpty() -> {
                            baseViewHolder.getView<ImageView>(R.id.employee_status).visible(true)
                            // The icon reflects the stored flag, so a row scrolled away and back
                            // reopens in the state the user left it.
                            baseViewHolder.getView<ImageView>(R.id.employee_status).setImageResource(if (item.isStatusExpanded) R.drawable.ic_status_collopse else R.drawable.ic_status_expand)
                            baseViewHolder.getView<StatusesView>(R.id.statuses_view).setVisibility(if (item.isStatusExpanded) View.VISIBLE else View.GONE)
                            baseViewHolder.getView<StatusesView>(R.id.statuses_view).statusType = 1
                            baseViewHolder.getView<StatusesView>(R.id.statuses_view).setStatuses(classStaff.statuses)

                            // Expanded state lives on the item, not the holder, so it survives
                            // recycling; the list view is shown or hidden on bind to match it, and
                            // on click.
                            baseViewHolder.getView<ImageView>(R.id.employee_status).setOnClickListener {
                                // The toggle flips the item's flag and updates the views directly;
                                // the adapter is not notified.
                                if (item.isStatusExpanded) {
                                    item.isStatusExpanded = false
                                    baseViewHolder.getView<ImageView>(R.id.employee_status).setImageResource(R.drawable.ic_status_expand)
                                    baseViewHolder.getView<StatusesView>(R.id.statuses_view).setVisibility(View.INVISIBLE)
                                } else {
                                    item.isStatusExpanded = true
                                    baseViewHolder.getView<ImageView>(R.id.employee_status).setImageResource(R.drawable.ic_status_collopse)
                                    baseViewHolder.getView<StatusesView>(R.id.statuses_view).setVisibility(View.VISIBLE)
                                }
                            }
                        }
                        else -> {
                            baseViewHolder.getView<ImageView>(R.id.employee_status).setImageResource(android.R.color.transparent)
                            baseViewHolder.getView<ImageView>(R.id.employee_status).visible(false)
                        }
                    }

                    // This check runs after the branches above. For any type other than "check_in"
                    // it replaces whatever icon was chosen there, including the expand or collapse
                    // icon, but it leaves that icon's visibility unchanged. Example: current
                    // status "child_sick" gives the sick icon and dims the avatar and name to 0.5.
                    if (classStaff.currentStatus.type == "check_in") {
                        // Full opacity is set explicitly because a reused holder may still be
                        // dimmed from an earlier bind.
                        baseViewHolder.setAlpha(R.id.employee_avatar, 1.0f)
                        baseViewHolder.setAlpha(R.id.employee_name, 1.0f)

                    } else {
                        baseViewHolder.getView<ImageView>(R.id.employee_status).setImageResource(StatusIconHelper.getActiveStatus(classStaff.currentStatus.type))
                        baseViewHolder.setAlpha(R.id.employee_avatar, 0.5f)
                        baseViewHolder.setAlpha(R.id.employee_name, 0.5f)
                    }

                }
            } else {
                // Placeholder row: avatar, name and a hidden status icon; click listeners from an
                // earlier bind of this holder are removed.
                baseViewHolder.getView<ImageView>(R.id.employee_status).visibility = View.INVISIBLE
                baseViewHolder.getView<StatusesView>(R.id.statuses_view).visibility = View.GONE
                baseViewHolder.getView<ImageView>(R.id.employee_avatar).setOnClickListener(null)
                baseViewHolder.getView<TextView>(R.id.employee_name).setOnClickListener(null)
                // The alpha is reset here for the same reason, since a dimmed staff row's holder
                // can be reused for the placeholder.
                baseViewHolder.setAlpha(R.id.employee_avatar, 1.0f)
                baseViewHolder.setAlpha(R.id.employee_name, 1.0f)
                baseViewHolder.getView<ImageView>(R.id.employee_avatar)
                    .setImageResource(R.drawable.ic_empty_staff)
                baseViewHolder.setText(R.id.employee_name, mContext.getString(R.string.no_staff_checkedin_yet))
            }

            // A new attendance adapter and layout manager are created on every bind, for
            // placeholder rows as well, from the item's attendanceBounds.
            val recyclerView = baseViewHolder.getView<RecyclerView>(R.id.attendance_recyclerView)
            val adapter = ClassesOverviewStaffAttendanceTabletAdapter(item.attendanceBounds)
            recyclerView.layoutManager = recyclerView.verticalLayoutManager()
            recyclerView.adapter = adapter
        }

    }


}
