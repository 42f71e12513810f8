/*
 * Integer constants for the account settings tabs, numbered zero to four.
 */
package com.soldebex.domain.entities

class AccountSettingsTabTypes {
    companion object {
        const val PROFILE_DETAILS = 0
        const val NOTIFICATION_SETTINGS = 1
        const val CHANGE_LANGUAGE = 2
        const val CHANGE_PASSWORD = 3
        const val PIN_CODE = 4
    }
}
