/*
 * Binds each role-user row: the name, the comma-joined class names, a circle-cropped avatar, and a
 * revoke control. The canRemoveRoleUsers flag is mutable and read on every bind, so rows bound
 * after it changes show the new state.
 */
package eu.soldebex.android.app.roles.viewroleusers.presentation

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.entities.RoleUserView

class UserAdapter(
        users: List<RoleUserView>,
        var canRemoveRoleUsers: Boolean = false
) : BaseQuickAdapter<RoleUserView, BaseViewHolder>(R.layout.layout_user_item, users) {
    override fun convert(viewHolder: BaseViewHolder, user: RoleUserView) {
        val userClasses = StringBuilder("")

        // Puts a comma and space between class names but none after the last, so classes A, B, C
        // give "A, B, C" and a user with no classes gets an empty string.
        user.classes.forEachIndexed { index, classItemView ->
            if (index < user.classes.size - 1) {
                userClasses.append("${classItemView.name}, ")
            } else userClasses.append(classItemView.name)
        }

        viewHolder.setText(R.id.name, user.name)
        viewHolder.setText(R.id.classes, userClasses.toString())
        viewHolder.setVisible(R.id.revoke_layout, canRemoveRoleUsers)

        // The child click is registered only when removal is allowed, so a hidden revoke control
        // never reports taps.
        if (canRemoveRoleUsers)
            viewHolder.addOnClickListener(R.id.revoke_layout)

        // The safe call skips avatar loading when the row has no avatar view.
        viewHolder.getView<ImageView>(R.id.avatar)?.loadCircleCroppedImage(
                user.avatar,
                size = "150x150"
        )
    }
}
