/*
 * Checks which requested permission codes the user holds and which the children's contacts hold.
 * The children ids and two code lists come from params. The children's contact permissions and the
 * user's own permissions are loaded in parallel and zipped. Each code list then becomes a map from
 * code to whether any loaded Permission carries exactly that code. The pair is emitted as (user
 * result, child result).
 */
package com.soldebex.domain.permissions

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.Permission
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single
import io.reactivex.functions.BiFunction

class CheckChildContactPermissionsGranted(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val permissionsDataSource: PermissionsDataSource
) : BaseSingleUseCase<Pair<Map<String, Boolean>, Map<String, Boolean>>>(
    threadExecutor,
    postThreadExecutor
) {

    override fun buildUseCaseSingle(params: Params): Single<Pair<Map<String, Boolean>, Map<String, Boolean>>> {
        val childrenIDs = params["children_ids"] as List<String>
        return Single.zip(
            permissionsDataSource.loadChildContactPermissions(childrenIDs),
            permissionsDataSource.loadUserPermissions(),
            BiFunction { contactChildrenPermissionsList, userPermissionsList ->
                val permissions: List<String> = if (params.map.containsKey("permissions")) {
                    params["permissions"] as List<String>
                } else {
                    ArrayList<String>()
                }
                val resultUser = checkGrantedPermissions(
                    userPermissionsList, permissions
                )
                // Unlike permissions, this key has no fallback, so the caller must always supply
                // children_permissions.
                val permissionsChild: List<String> = params["children_permissions"] as List<String>
                val resultChild = checkGrantedPermissions(
                    contactChildrenPermissionsList, permissionsChild
                )
                Pair(resultUser, resultChild)
            })
    }

    private fun checkGrantedPermissions(
        userPermissions: List<Permission>, codes: List<String>
    ): Map<String, Boolean> {
        // Codes [a, b] checked against loaded permissions with code a give {a=true, b=false}. A
        // code listed twice collapses into one map key.
        return codes.map { code -> Pair(code, isGranted(code, userPermissions)) }.toMap()
    }

    private fun isGranted(permission: String, list: List<Permission>): Boolean {
        // A linear scan that returns on the first exact, case-sensitive match. An empty list gives
        // false for every code.
        list.forEach { if (it.code == permission) return true }
        return false
    }
}
