/*
 * Contract for permission checks. One overload maps each requested code to a boolean. The other
 * takes separate code lists for the user and for children, plus the children's ids, and returns
 * both maps as a pair.
 */
package com.soldebex.domain.permissions

import io.reactivex.Single

interface IPermissionsManager {
    fun isPermissionsGranted(permissions: List<String>): Single<Map<String, Boolean>>
    fun isPermissionsGranted(
        userPermissions: List<String>,
        userPermissionsForChildren: List<String>,
        childrenIDs: List<String>
    ): Single<Pair<Map<String, Boolean>, Map<String, Boolean>>>
}
