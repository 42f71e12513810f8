/*
 * Decides whether the logged-in user may send a message by zipping three separate async checks:
 * the user, the send_message permission, and the institute's conversation settings. Single.zip
 * waits for all three and fails if any one fails. The result is true only when the permission is
 * granted and a settings rule for the user's role holds.
 */
package com.soldebex.domain.messaging

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.User
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.settings.CheckSettingsEnabledParams

import io.reactivex.Single

/**
 * Checks whether message can be sent by the user
 */
class CanSendMessage(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val checkInstituteSettings: com.soldebex.domain.base.v2.BaseSingleUseCase<Map<String, Boolean>, CheckSettingsEnabledParams>
) : BaseSingleUseCase<Boolean>(threadExecutor, postThreadExecutor) {

    /**
     * These are the four setting keys requested under the conversation_settings group, and the zip
     * function looks up the same names.
     */
    private val instituteSettingsList = listOf("parent_to_parent", "parent_to_staff", "staff_to_parent", "staff_to_staff")

    override fun buildUseCaseSingle(params: Params): Single<Boolean> {
        return Single.zip(
            sessionManager.loggedInUser,
            checkSendPermission(),
            checkInstituteSettings(),
            { user: User, canSendPermission, instituteSettings ->
                canSendPermission && if (user.isContact) {
                    (isSettingEnabled(instituteSettings, "parent_to_parent") && user.parentMessageMe != 0) ||
                            isSettingEnabled(instituteSettings, "parent_to_staff")
                } else {
                    isSettingEnabled(instituteSettings, "staff_to_parent") ||
                            isSettingEnabled(instituteSettings, "staff_to_staff")
                }
            })
    }

    private fun checkSendPermission(): Single<Boolean> {
        return permissionsManager.isPermissionsGranted(listOf("send_message")).map {
            // A permission that is absent from the returned map counts as not granted.
            it["send_message"] ?: false
        }
    }

    private fun checkInstituteSettings(): Single<Map<String, Boolean>> {
        return checkInstituteSettings.getSingle(
            CheckSettingsEnabledParams(
                mapOf(
                    "conversation_settings" to instituteSettingsList
                )
            )
        )
    }

    private fun isSettingEnabled(settings: Map<String, Boolean>, setting: String): Boolean {
        // Absent settings count as disabled, so an incomplete map never allows sending.
        return settings[setting] ?: false
    }

}
