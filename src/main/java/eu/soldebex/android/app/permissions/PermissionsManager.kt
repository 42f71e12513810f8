/*
 * Answers permission checks from the data source's user permissions. The second overload also
 * checks the child-contact permissions for the given child IDs. It combines both loads with
 * Single.zip, which emits once both have answered and fails if either one fails.
 */
package eu.soldebex.android.app.permissions

import com.soldebex.domain.entities.Permission
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.permissions.PermissionsDataSource

import io.reactivex.Single
import io.reactivex.functions.BiFunction

/**
 * Answers each requested permission code with whether the loaded permissions hold it; the server
 * is asked on the thread executor and the answer arrives on the post thread executor.
 */
class PermissionsManager(
    private val threadExecutor: ThreadExecutor,
    private val postThreadExecutor: PostThreadExecutor,
    private val permissionsDataSource: PermissionsDataSource
) : IPermissionsManager {

    /**
     * subscribeOn puts the load on the worker scheduler, and observeOn delivers the map on the
     * post scheduler.
     */
    override fun isPermissionsGranted(permissions: List<String>): Single<Map<String, Boolean>> =
        permissionsDataSource.loadUserPermissions()
            .map { granted(it, permissions) }
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postThreadExecutor.scheduler)

    /**
     * The Pair holds the user map first and the children map second.
     */
    override fun isPermissionsGranted(
        userPermissions: List<String>,
        userPermissionsForChildren: List<String>,
        childrenIDs: List<String>
    ): Single<Pair<Map<String, Boolean>, Map<String, Boolean>>> =
        Single.zip(
            permissionsDataSource.loadUserPermissions(),
            permissionsDataSource.loadChildContactPermissions(childrenIDs),
            BiFunction { user: List<Permission>, children: List<Permission> ->
                Pair(granted(user, userPermissions), granted(children, userPermissionsForChildren))
            })
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postThreadExecutor.scheduler)

    /**
     * Example: held codes [view_child, edit_child] and requested [edit_child, delete_child] give
     * {edit_child=true, delete_child=false}. Duplicate requested codes collapse into one key, and
     * an empty request gives an empty map.
     */
    private fun granted(permissions: List<Permission>, codes: List<String>): Map<String, Boolean> =
        codes.associateWith { code -> permissions.any { it.code == code } }
}
