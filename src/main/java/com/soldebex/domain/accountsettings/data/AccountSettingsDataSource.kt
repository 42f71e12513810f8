/*
 * Declares the account-settings data operations: reading and editing a user's info by id, and
 * loading and editing notification settings. Each returns an RxJava Single that emits one result
 * or an error.
 */
package com.soldebex.domain.accountsettings.data

import com.soldebex.domain.entities.NotificationEditRequestModel
import com.soldebex.domain.entities.ProfileNotificationsSettingsModel
import com.soldebex.domain.entities.User

import io.reactivex.Single

interface AccountSettingsDataSource {
    fun getUserInfo(userId:String): Single<User>
    fun editUserInfo(userId: String,user: User): Single<String>
    fun loadNotificationSettings(): Single<ProfileNotificationsSettingsModel>
    fun editNotificationSettings(settings: NotificationEditRequestModel): Single<String>
}
