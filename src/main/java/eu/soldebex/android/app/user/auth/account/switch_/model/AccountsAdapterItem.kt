/*
 * A list row holding an optional user, a Type constant and a mutable selection flag.
 */
package eu.soldebex.android.app.user.auth.account.switch_.model

import com.soldebex.domain.entities.User

data class AccountsAdapterItem(
    val data: User?,
    val type: Int,
    var selected: Boolean = false
) {

    object Type {
        const val USER = 0
        const val ADD_ACCOUNT = 1
    }
}
