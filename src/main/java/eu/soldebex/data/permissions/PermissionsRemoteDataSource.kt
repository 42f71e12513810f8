/*
 * Reads permissions from the API: all permission groups, the signed-in user's permissions, and the
 * permissions held for given children. Each request goes through BaseRemoteDataSource.callSingle
 * and is mapped with the injected mappers.
 */
package eu.soldebex.data.permissions

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.Permission
import com.soldebex.domain.entities.PermissionsGroup
import com.soldebex.domain.permissions.PermissionsDataSource

import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.PermissionGroupRemote
import eu.soldebex.data.entities.PermissionRemote

import io.reactivex.Completable
import io.reactivex.Single

class PermissionsRemoteDataSource(
    private val permissionsApi: PermissionsApi,
    private val permissionsGroupModelMapper: UniModelMapper<PermissionGroupRemote, PermissionsGroup>,
    private val permissionModelMapper: UniModelMapper<PermissionRemote, Permission>
) : BaseRemoteDataSource(), PermissionsDataSource {

    override fun savePermissions(permissions: List<PermissionsGroup>): Completable = TODO("not implemented")

    /**
     * A null data field yields an empty list, and each group is otherwise mapped in response
     * order.
     */
    override fun loadPermissions(): Single<List<PermissionsGroup>> =
        callSingle(permissionsApi.getPermissions()).map { it.data.orEmpty().mapFromWith(permissionsGroupModelMapper) }

    /**
     * Uses the single-permission mapper, unlike the group load above. A null payload gives an
     * empty list.
     */
    override fun loadUserPermissions(): Single<List<Permission>> =
        callSingle(permissionsApi.getUserPermissions()).map { it.data.orEmpty().mapFromWith(permissionModelMapper) }

    /**
     * The ids are joined with commas and no spaces, so ["a", "b"] is sent as "a,b". The result is
     * mapped with the same permission mapper as the user's own permissions.
     */
    override fun loadChildContactPermissions(childrenIDs: List<String>): Single<List<Permission>> =
        callSingle(permissionsApi.getChildContactPermissions(childrenIDs.joinToString(",")))
            .map { it.data.orEmpty().mapFromWith(permissionModelMapper) }
}
