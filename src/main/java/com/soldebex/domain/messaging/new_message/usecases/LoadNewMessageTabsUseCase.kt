/*
 * Builds the tabs for the new-message screen from three inputs: the logged-in user, the
 * institute's conversation settings and the current institute. The three Singles are zipped, so a
 * failure in any one fails the whole result. Tab 0 appears when the user may message some group.
 * Tab 1 covers staff-to-staff, or parent-to-staff for parents, and tab 2 covers staff-to-parent,
 * or parent-to-parent for parents. One tab is then marked selected: the requested one if given,
 * otherwise the first.
 */
package com.soldebex.domain.messaging.new_message.usecases

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.messaging.new_message.entities.MessagingTab
import com.soldebex.domain.messaging.new_message.params.LoadNewMessageTabsParams
import com.soldebex.domain.settings.CheckSettingsEnabledParams

import io.reactivex.Single

class LoadNewMessageTabsUseCase(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val checkInstituteSettings: BaseSingleUseCase<Map<String, Boolean>, CheckSettingsEnabledParams>
) : BaseSingleUseCase<List<MessagingTab>, LoadNewMessageTabsParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadNewMessageTabsParams?): Single<List<MessagingTab>> =
        Single.zip(
            sessionManager.loggedInUser,
            checkInstituteSettings(),
            sessionManager.currentInstitute,
            { user, instituteSettings, currentInstitute ->
                val isParent: Boolean = user.isContact
                // This institute flag gates the parent's tab 1 together with the parent_to_staff
                // setting. It is not consulted for staff users.
                val isParentToStaffEnabled = currentInstitute.isParentToStaffEnabled
                mutableListOf<MessagingTab>().apply {
                    // deleting staff_to_staff and replacing it with parent_to_staff in case user is a parent
                    val isStaffToStaffEnabled =
                        if (isParent) isSettingEnabled(instituteSettings, "parent_to_staff") &&
                                isParentToStaffEnabled
                        else isSettingEnabled(
                            instituteSettings,
                            "staff_to_staff"
                        )
                    // For a parent, tab 2 needs parent_to_parent enabled and user.parentMessageMe
                    // not equal to 0. For staff, only the staff_to_parent setting is checked.
                    val isStaffToParentEnabled =
                        if (isParent) isSettingEnabled(instituteSettings, "parent_to_parent") &&
                            user.parentMessageMe != 0
                        else isSettingEnabled(instituteSettings, "staff_to_parent")
                    // In case the parent has no permission to send staff messages,
                    // then we won't display to him the channels tab.
                    if (!(if (isParent) (!isSettingEnabled(
                            instituteSettings, "parent_to_parent"
                        ) && !isSettingEnabled(instituteSettings, "parent_to_staff"))
                    ||
                        !currentInstitute.parentToChannelsEnabled
                    else (!isSettingEnabled(
                            instituteSettings, "staff_to_parent"
                        ) && !isSettingEnabled(instituteSettings, "staff_to_staff"))))
                        // A parent loses tab 0 if parentToChannelsEnabled is false, or if
                        // parent_to_parent and parent_to_staff are both off. Example:
                        // parent_to_staff on but parentToChannelsEnabled false gives no tab 0. A
                        // staff user loses it only when staff_to_parent and staff_to_staff are
                        // both off.
                        add(buildTab(0))

                    if (isStaffToStaffEnabled) add(buildTab(1))
                    if (isStaffToParentEnabled) add(buildTab(2))

                    // Tabs are rebuilt on every call, so matching is by id alone. If the requested
                    // id matches none of the added tabs, no tab ends up selected.
                    if (params?.selectedTab != null) {
                        find { it.id == params.selectedTab?.id }?.apply {
                            isSelected = true
                        }
                    } else {
                        firstOrNull()?.apply {
                            isSelected = true
                        }
                    }
                }.toList()
            }
        )

    private fun buildTab(id: Int): MessagingTab {
        return MessagingTab(id)
    }

    /**
     * These four keys are requested under conversation_settings. isSettingEnabled looks the same
     * names up in the returned map.
     */
    private val instituteSettingsList = listOf(
        "parent_to_staff",
        "parent_to_parent",
        "staff_to_parent",
        "staff_to_staff"
    )

    /**
     * Fetches all four conversation settings in a single call to the injected settings use case.
     */
    private fun checkInstituteSettings() = checkInstituteSettings.getSingle(
        CheckSettingsEnabledParams(mapOf("conversation_settings" to instituteSettingsList))
    )

    private fun isSettingEnabled(
        settings: Map<String, Boolean>,
        setting: String
    ): Boolean {
        // A key missing from the map counts as disabled.
        return settings[setting] ?: false
    }
}
