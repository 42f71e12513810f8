/*
 * One row of a user menu. Type tells how the row is drawn and Id tells which action it triggers.
 * The mutable flags set the check mark, divider and indicator, and url carries an optional link.
 */
package com.soldebex.domain.user.entities

data class UserMenuItem(
    val type: Int,
    val id: Int,
    val title: String,
    val avatar: String,
    val icon: Int,
    val tag: Any? = null,
    var okVisible: Boolean = false,
    var dividerVisible: Boolean = false,
    var showIndicator: Boolean = false,
    var url: String = ""
) {
    object Type {
        const val CHILD = 0
        const val INSTITUTE = 1
        const val INSTITUTE_SHOW_MORE = 2
        const val OPTION = 3
    }

    /**
     * Action codes. Each value is distinct, so a click handler can branch on id alone.
     */
    object Id {
        const val ACTION_LOGOUT = 1
        const val ACTION_SETTINGS = 2
        const val ACTION_SIGN_IN_PIN_CODE = 3
        const val ACTION_CHILD = 4
        const val ACTION_INSTITUTE = 5
        const val ACTION_INSTITUTE_SHOW_MORE = 6
        const val ACTION_WHATS_NEW = 7
        const val ACTION_HELP_SUPPORT = 8
        const val ACTION_MY_PROFILE = 9
        const val ACTION_SWITCH_ACCOUNT = 10
        const val ACTION_PRODUCT_BOARD = 11
    }
}
