/*
 * Binds a two-level list of permission groups and their permissions. Group rows show the name and
 * the granted/total count, and turn the arrow while expanded; a click expands or collapses the
 * group at its current position. Permission rows are checkboxes that are enabled only while
 * canEditPermissions is true. A checkbox change writes the new state into the PermissionView item
 * and passes it to onPermissionChanged.
 */
package eu.soldebex.android.app.roles.details.presentation

import android.content.res.Resources
import android.widget.CheckBox
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import eu.soldebex.android.app.R
import eu.soldebex.android.app.permissions.presentation.PermissionView

/**
 * Permission groups (type 0) that expand to their permissions (type 1); a permission can be checked
 * while the role may be edited, and every change is reported.
 */
class RolePermissionsAdapter(
    data: List<MultiItemEntity>,
    @Suppress("UNUSED_PARAMETER") resources: Resources,
    private val onPermissionChanged: (PermissionView, Boolean) -> Unit
) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * False until setCanEditPermissions is called, so permission checkboxes start out disabled.
     */
    private var canEditPermissions = false

    init {
        // Each item's type selects its layout: 0 gives group rows and 1 gives permission rows.
        addItemType(0, R.layout.layout_role_permissions_group_item)
        addItemType(1, R.layout.layout_role_permission_item)
    }

    fun setCanEditPermissions(canEdit: Boolean) {
        canEditPermissions = canEdit
        // The whole list is redrawn because convert sets the enabled state on every visible
        // permission row.
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (item) {
            is PermissionsGroupItem -> {
                helper.setText(R.id.group_name_text_view, item.name)
                helper.setText(R.id.group_count_text_view, "${item.grantedCount}/${item.totalCount}")
                // The rotation is set on every bind, including the 0 case, because a recycled view
                // keeps the rotation of the item it showed before.
                helper.getView<ImageView>(R.id.expand_image_view).rotation = if (item.isExpanded) 180f else 0f
                helper.itemView.setOnClickListener {
                    // adapterPosition is read at click time rather than at bind time, because
                    // expanding or collapsing an earlier group moves this row.
                    if (item.isExpanded) collapse(helper.adapterPosition) else expand(helper.adapterPosition)
                }
            }
            is PermissionView -> helper.getView<CheckBox>(R.id.permission_check_box).apply {
                // The old listener is removed first. Otherwise setting isChecked on a recycled
                // checkbox would fire the previous item's listener and report a change the user
                // never made.
                setOnCheckedChangeListener(null)
                text = item.name
                isChecked = item.checked
                isEnabled = canEditPermissions
                setOnCheckedChangeListener { _, checked ->
                    item.checked = checked
                    onPermissionChanged(item, checked)
                }
            }
        }
    }
}
