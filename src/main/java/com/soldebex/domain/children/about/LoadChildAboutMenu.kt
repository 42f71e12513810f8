/*
 * Builds the list of sections for a child's About menu. It waits for the logged-in user, then runs
 * a permission check for that user, and only then builds the items. The items depend only on the
 * params' per-section hidden flags and the unapproved-permissions count; the map emitted by the
 * permission check is not read when building them.
 */
package com.soldebex.domain.children.about

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.ChildProfileMenuItem
import com.soldebex.domain.entities.User
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.Single

class LoadChildAboutMenu(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider

) : BaseSingleUseCase<List<ChildProfileMenuItem>, LoadChildAboutMenuParams>(threadExecutor, postThreadExecutor) {

    /**
     * These permission names are checked for every user; only the way they are checked differs
     * between contacts and other users.
     */
    val permissions = listOf(
        "view_child_profile_personal_information",
        "view_child_profile_sensitive_information",
        "view_child_health_info",
        "view_child_profile",
        "view_child_permissions_list"
    )

    override fun buildUseCaseSingle(params: LoadChildAboutMenuParams?): Single<List<ChildProfileMenuItem>> {
        return sessionManager.loggedInUser.flatMap { user ->
            checkPermissions(params?.childId ?: "", user).flatMap {
                val children = mutableListOf<ChildProfileMenuItem>()

                // Comparing with `== false` treats a null params, section or flag as hidden, so a
                // section is added only when its flag is explicitly false.
                val personalInfoIsGranted =
                    params?.childrenSensitiveData?.personalInfo?.isHidden == false

                val healthInfoIsGranted =
                    params?.childrenSensitiveData?.healthInfo?.isHidden == false

                val registrationInfoIsGranted =
                    params?.childrenSensitiveData?.registrationInfo?.isHidden == false

                val childPermissionsIsGranted =
                    params?.childrenSensitiveData?.childPermissions?.isHidden == false

                // Items are added in a fixed order with ids 1 to 4, and skipped sections leave
                // gaps; for example, only health and permissions visible gives ids 2 and 4.
                if (personalInfoIsGranted)
                    children.add(buildItem(1, stringProvider.personalInfoString))

                if (healthInfoIsGranted)
                    children.add(buildItem(2, stringProvider.healthInfoString))

                if (registrationInfoIsGranted)
                    children.add(buildItem(3, stringProvider.registrationInfoString))

                if (childPermissionsIsGranted)
                    // The permissions item is the only one given a count, which falls back to 0
                    // when params is null.
                    children.add(
                        buildItem(
                            4,
                            stringProvider.permissionsString,
                            params?.unApprovedPermissionsCount ?: 0
                        )
                    )


                Single.just(children.toList())
            }
        }
    }

    private fun checkPermissions(childId: String, user: User): Single<Map<String, Boolean>> {
        // Contacts are checked against this child's id, and only the second value of the returned
        // pair is passed on. Other users are checked without any child id.
        return if (user.isContact) {
            permissionsManager
                .isPermissionsGranted(emptyList(), permissions, listOf(childId))
                .flatMap {
                    Single.just(it.second)
                }
        } else permissionsManager.isPermissionsGranted(permissions)
    }


    /**
     * A count of 0 is the default for every item except permissions.
     */
    private fun buildItem(id: Int, name: String, count: Int = 0): ChildProfileMenuItem {
        return ChildProfileMenuItem(id, name, count)
    }
}
