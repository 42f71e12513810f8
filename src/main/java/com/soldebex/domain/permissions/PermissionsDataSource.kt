/*
 * Defines RxJava-based storage for permissions: grouped permissions are saved and loaded as a
 * whole, while flat lists are returned for the user and for given child contacts.
 */
package com.soldebex.domain.permissions

import com.soldebex.domain.entities.Permission
import com.soldebex.domain.entities.PermissionsGroup
import io.reactivex.Completable
import io.reactivex.Single

interface PermissionsDataSource {

    fun savePermissions(permissions: List<PermissionsGroup>): Completable

    fun loadPermissions(): Single<List<PermissionsGroup>>

    fun loadUserPermissions(): Single<List<Permission>>

    fun loadChildContactPermissions(childrenIDs: List<String>): Single<List<Permission>>
}
