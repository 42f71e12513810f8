/*
 * Binds a two-level expandable list where class header rows can be opened to reveal staff rows
 * beneath them. Each item's itemType picks both its layout, registered in init, and the convert
 * method that fills it. Header taps call the base adapter's expand and collapse. Taps on a class
 * or staff avatar or name go to ClassClickInterface with the row's current position. Expansion
 * flags are read from the items, so a recycled row redraws in the state the user left it.
 */
package eu.soldebex.android.app.overview.classes.presentation

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.overview.classes.model.ClassHeaderView
import eu.soldebex.android.app.overview.classes.model.ClassStaffView
import eu.soldebex.android.app.status.presentation.widget.StatusIconHelper
import eu.soldebex.android.app.status.presentation.widget.StatusesView

class ClassesOverviewExpandableAdapter(
	data: List<MultiItemEntity>,
	var classClickInterface: ClassClickInterface
) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

	init {
		// Type 0 rows inflate the class header layout and type 1 rows the staff layout, and the
		// list items must report these same values as itemType.
		addItemType(TYPE_CLASS_LEVEL, R.layout.classe_item_overview)
		addItemType(TYPE_STAFF_LEVEL, R.layout.employee_item)
	}

	/**
	 * The ids come from the bound item, and itemPos is the holder's adapter position, read at
	 * click time.
	 */
	interface ClassClickInterface {
		fun onCollapseClicked(itemClass: ClassHeaderView, itemPos: Int)
		fun onExpandClicked(itemClass: ClassHeaderView, itemPos: Int)
		fun onClassClicked(classId: String, itemPos: Int)
		fun onStaffClicked(staffId: String, itemPos: Int)
	}

	/**
	 * Bails out on a null holder or item, then dispatches on itemType. The casts assume type 0
	 * items are ClassHeaderView and type 1 items ClassStaffView, and any other type leaves the row
	 * unbound.
	 */
	override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
		when {
			helper == null -> return
			item == null -> return
			else -> Unit
		}
		when (item.itemType) {
			TYPE_CLASS_LEVEL -> convertClassHeaderData(helper, item as ClassHeaderView)

			TYPE_STAFF_LEVEL -> convertStaffItem(helper, item as ClassStaffView)
		}
	}

	private fun convertStaffItem(helper: BaseViewHolder, item: ClassStaffView) {
		// Placeholder rows (emptyView) go to the else branch, which resets every view a recycled
		// staff row may have changed.
		if (!item.emptyView) {
			val staff = item.classStaff
			if (staff != null) {
				helper.setText(R.id.employee_name, staff.fullName)
				helper.getView<ImageView>(R.id.employee_avatar).loadCircleCroppedImage(
					staff.avatar,
					R.drawable.ic_staff_avatar_placeholder,
					size = "150x150"
				)

				// adapterPosition is read when tapped rather than at bind time, so it stays
				// correct after expand or collapse shifts the rows.
				helper.getView<ImageView>(R.id.employee_avatar).setOnClickListener {
					classClickInterface.onStaffClicked(staff.id, helper.adapterPosition)
				}
				helper.getView<TextView>(R.id.employee_name).setOnClickListener {
					classClickInterface.onStaffClicked(staff.id, helper.adapterPosition)
				}

				// setGone shows the status icon only when the staff member has at least one
				// status.
				helper.setGone(R.id.employee_status, staff.statuses.isNotEmpty())
				// singleOrNull is null both for no statuses and for several, so the check below
				// picks the several case. For example, three statuses give an expand/collapse
				// toggle over the full StatusesView, one status shows just its icon, and none
				// shows nothing.
				val named = staff.statuses.singleOrNull()
				if (named == null && staff.statuses.isNotEmpty()) {
					helper.getView<ImageView>(R.id.employee_status)
						.setImageResource(if (item.isStatusExpanded) R.drawable.ic_status_collopse else R.drawable.ic_status_expand)
					helper.getView<StatusesView>(R.id.statuses_view).visibility =
						if (item.isStatusExpanded) View.VISIBLE else View.GONE
					helper.getView<StatusesView>(R.id.statuses_view).statusType = 1
					helper.getView<StatusesView>(R.id.statuses_view).setStatuses(staff.statuses)
					helper.getView<ImageView>(R.id.employee_status).setOnClickListener {
						// The toggle writes isStatusExpanded back to the item and changes the
						// views directly, so a later rebind of this row draws the same state
						// without any notify call.
						if (item.isStatusExpanded) {
							item.isStatusExpanded = false
							helper.getView<ImageView>(R.id.employee_status)
								.setImageResource(R.drawable.ic_status_expand)
							helper.getView<StatusesView>(R.id.statuses_view).visibility = View.GONE
						} else {
							item.isStatusExpanded = true
							helper.getView<ImageView>(R.id.employee_status)
								.setImageResource(R.drawable.ic_status_collopse)
							helper.getView<StatusesView>(R.id.statuses_view).visibility = View.VISIBLE
						}
					}
				} else {
					// For zero or one status, clear any toggle listener and icon left from a
					// recycled row, then draw the single status icon if there is one.
					helper.getView<StatusesView>(R.id.statuses_view).visibility = View.GONE
					helper.getView<ImageView>(R.id.employee_status).setOnClickListener(null)
					helper.getView<ImageView>(R.id.employee_status).setImageResource(android.R.color.transparent)
					if (named != null) helper.getView<ImageView>(R.id.employee_status).setImageResource(
						StatusIconHelper.getActiveStatus(named.type)
					)
				}
				// Anyone not checked in is dimmed to half opacity, and the icon is replaced by
				// their current status, overriding the icons set above. The icon still shows only
				// if the statuses list is non-empty.
				if (staff.currentStatus.type == "check_in") {
					helper.setAlpha(R.id.employee_avatar, 1f)
					helper.setAlpha(R.id.employee_name, 1f)
				} else {
					helper.getView<ImageView>(R.id.employee_status)
						.setImageResource(
							StatusIconHelper.getActiveStatus(staff.currentStatus.type)
						)
					helper.setAlpha(R.id.employee_avatar, 0.5f)
					helper.setAlpha(R.id.employee_name, 0.5f)
				}
				val adapter =
					ClassesOverviewStaffAttendanceTabletAdapter(item.attendanceBounds)
				helper.getView<RecyclerView>(R.id.attendance_recyclerView).run {
					layoutManager = verticalLayoutManager()
					this.adapter = adapter
				}
			}
		} else {
			helper.getView<ImageView>(R.id.employee_status).visibility = View.GONE
			helper.getView<StatusesView>(R.id.statuses_view).visibility = View.GONE
			helper.getView<ImageView>(R.id.employee_avatar).setOnClickListener(null)
			helper.getView<TextView>(R.id.employee_name).setOnClickListener(null)
			helper.setAlpha(R.id.employee_avatar, 1f)
			helper.setAlpha(R.id.employee_name, 1f)
			helper.getView<RecyclerView>(R.id.attendance_recyclerView).adapter = null
			helper.getView<ImageView>(R.id.employee_avatar).setImageResource(R.drawable.ic_empty_staff)
			helper.setText(R.id.employee_name, mContext.getString(R.string.no_staff_checkedin_yet))
		}
	}

	private fun convertClassHeaderData(helper: BaseViewHolder, item: ClassHeaderView) {
		val itemClass = item.classView
		// Keys and values are matched by list order. With 5 of 12 children checked in,
		// {{attendingCount}} becomes "5" and {{totalCount}} becomes "12".
		val checkedInCounts = mContext.getString(R.string.children_attending_count)
		val replaceKeys = listOf("{{attendingCount}}", "{{totalCount}}")
		val totalCount = listOf(
			itemClass.totalChildrenCheckedIn.toString(),
			itemClass.totalChildren.toString()
		)
		val attendanceCount =
			replacePlaceHolderWithText(checkedInCounts, replaceKeys, totalCount)
		helper.setText(R.id.class_name, itemClass.name)
		helper.setText(
			R.id.checked_in_children_text_view,
			attendanceCount
		)
		helper.getView<ImageView>(R.id.class_avatar).loadCircleCroppedImage(itemClass.avatar, size = "150x150")
		// Tapping anywhere on the header toggles it through the base adapter's expand and
		// collapse, which add or remove the row's children below it. The avatar and name have
		// their own listeners for opening the class.
		helper.itemView.setOnClickListener {
			if (!item.isExpanded) {
				expand(helper.adapterPosition)
			} else {
				collapse(helper.adapterPosition)
			}
		}
		helper.getView<ImageView>(R.id.class_avatar).setOnClickListener {
			classClickInterface.onClassClicked(itemClass.id, helper.adapterPosition)
		}
		helper.getView<AppCompatTextView>(R.id.class_name).setOnClickListener {
			classClickInterface.onClassClicked(itemClass.id, helper.adapterPosition)
		}
		if (!item.isExpanded) {
			helper.setImageDrawable(
				R.id.expand_arrow_image,
				ContextCompat.getDrawable(mContext, R.drawable.ic_down)
			)
		} else {
			helper.setImageDrawable(
				R.id.expand_arrow_image,
				ContextCompat.getDrawable(mContext, R.drawable.ic_up_chevron)
			)
		}

		val statuses = item.classView.status
		helper.getView<RecyclerView>(R.id.children_statues_recycler_view).run {
			// A null or empty status list hides the strip and gives it an empty adapter, so
			// statuses from a recycled row are not kept.
			visible(statuses?.isNotEmpty() ?: false)
			adapter = ClassesOverviewStatusesAdapter(statuses ?: emptyList())
			layoutManager = horizontalLayoutManager()
		}
	}


	companion object {
		const val TYPE_CLASS_LEVEL: Int = 0
		const val TYPE_STAFF_LEVEL: Int = 1
	}
}
