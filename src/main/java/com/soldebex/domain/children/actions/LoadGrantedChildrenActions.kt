/*
 * Works out which profile actions the logged-in user may perform on one child and emits them as a
 * list of ChildProfileGrantedActions codes. The Single chains the current institute, then the
 * logged-in user, then a permission lookup from checkPermissions, and only then builds the list,
 * so an error at any step fails the whole result. Contacts are checked against permissions scoped
 * to this one child, and other users against their general permissions. The resulting permission
 * map is combined with the child's last status, its pickup flag and the institute's check-in
 * setting to choose each code.
 */
package com.soldebex.domain.children.actions

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.User
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.permissions.IPermissionsManager
import io.reactivex.Single

/**
 * This use case receives a child and returns a list of actions that can be performed for this child taking into account:
 * - if the user is a contact, the permissions that are scoped to the child
 * - if the child can be Checked-in
 * - if the child can be Checked-out
 * - if the child is Checked in / out
 * - if pickup info is required while the child is checked in
 * - if the parent can send message
 * - if the parent can update status
 *
 */
class LoadGrantedChildrenActions(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager) : BaseSingleUseCase<List<Int>, LoadGrantedChildrenActionParams?>(threadExecutor, postThreadExecutor) {

    /**
     * Keys requested in one lookup; the returned map is read by these exact strings below, so
     * renaming one here without renaming it there drops its action, because a missing key counts
     * as not granted.
     */
    private val permissions = listOf(
            "report_edit_child_actions_status",
            "report_checkin_checkout",
            "add_edit_pickup_info",
            "send_message"
    )

    override fun buildUseCaseSingle(params: LoadGrantedChildrenActionParams?): Single<List<Int>> {
        return sessionManager.currentInstitute
                .flatMap { institute ->
                    sessionManager.loggedInUser
                            .flatMap { user ->
                                val child = params?.child ?: ChildModel()
                                // With null params the child is a default ChildModel, whose id and
                                // status then drive the permission lookup and the check-in choice.
                                val lastStatus = child.lastStatus
                                // Codes are appended in a fixed order: check-in or check-out, then
                                // message, sick, vacation and pickup info.
                                val grantedActions = mutableListOf<Int>()
                                checkPermissions(child.id, user)
                                        .flatMap {
                                            // Read from params rather than from child, so null
                                            // params give false.
                                            val requiresPickup = params?.child?.isPickupRequired ?: false
                                            // Any key missing from the permission map counts as
                                            // not granted, here and in the checks below.
                                            val canEditActionStatus = it["report_edit_child_actions_status"] ?: false
                                            // Contacts also need the institute to allow child
                                            // check-in; other users depend on the permission
                                            // alone.
                                            val checkInCheckOutGranted = if (user.isContact) {
                                                (it["report_checkin_checkout"]
                                                        ?: false) && institute.canCheckInChild
                                            } else {
                                                (it["report_checkin_checkout"] ?: false)
                                            }

                                            // Messaging needs the permission and also requires
                                            // that the child is not among the user's own children,
                                            // e.g. a user whose children list holds this child's
                                            // id gets no MESSAGE even with send_message granted.
                                            val canSendMessage = if (it["send_message"]
                                                            ?: false) {
                                                user.children.find { it.id == child.id } == null
                                            } else {
                                                false
                                            }

                                            val canEditPickupInfo = it["add_edit_pickup_info"]
                                                    ?: false

                                            if (checkInCheckOutGranted) {
                                                // Exactly one code is added: status check_out (any
                                                // letter case) offers CHECK_IN, check_in offers
                                                // CHECK_OUT, and any other value falls back to
                                                // CHECK_IN.
                                                when {
                                                    lastStatus.equals("check_out",
                                                            ignoreCase = true) -> grantedActions.add(ChildProfileGrantedActions.CHECK_IN)

                                                    lastStatus.equals("check_in",
                                                            ignoreCase = true) -> grantedActions.add(ChildProfileGrantedActions.CHECK_OUT)
                                                    //by default
                                                    else -> grantedActions.add(ChildProfileGrantedActions.CHECK_IN)
                                                }
                                            }

                                            if (canSendMessage) {
                                                grantedActions.add(ChildProfileGrantedActions.MESSAGE)
                                            }

                                            // One permission grants both SICK and VACATION, added
                                            // in that order.
                                            if (canEditActionStatus) {
                                                grantedActions.add(ChildProfileGrantedActions.SICK)
                                                grantedActions.add(ChildProfileGrantedActions.VACATION)
                                            }

                                            // Pickup info needs the pickup flag, the permission
                                            // and a current check_in status, so a child whose
                                            // status is anything else never gets PICKUP_INFO.
                                            if (requiresPickup
                                                    && canEditPickupInfo) {
                                                if (lastStatus.equals("check_in",
                                                                ignoreCase = true)) {
                                                    grantedActions.add(ChildProfileGrantedActions.PICKUP_INFO)
                                                }
                                            }

                                            // Worked case: a contact with all four permissions, an
                                            // institute that allows check-in, status CHECK_IN,
                                            // pickup required and the child not among their own
                                            // gives [6, 4, 3, 2, 1].
                                            Single.just(grantedActions)
                                        }
                            }
                }
    }

    /**
     * Returns a map from each permission key to whether it is granted.
     */
    private fun checkPermissions(childId: String, user: User): Single<Map<String, Boolean>> {
        return if (user.isContact) {
            // For contacts only child-scoped permissions for this one child id are asked for, and
            // the second element of the returned pair is kept as the map.
            permissionsManager
                    .isPermissionsGranted(userPermissions = emptyList(),
                            userPermissionsForChildren = permissions, childrenIDs = listOf(childId))
                    .flatMap { Single.just(it.second) }
        } else {
            // Non-contacts are checked against the same keys with no child scope.
            permissionsManager.isPermissionsGranted(permissions = permissions)
        }
    }
}
