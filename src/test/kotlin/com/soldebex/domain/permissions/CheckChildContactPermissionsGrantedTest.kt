/*
 * Checks CheckChildContactPermissionsGranted against a data source with two fixed code lists. The
 * codes under "permissions" are answered from the user list. The codes under
 * "children_permissions" are answered from the child-contact list, which is loaded for the ids
 * under "children_ids". The result is a pair of maps, user first, and matching is by exact code.
 */
package com.soldebex.domain.permissions

import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.Permission
import com.soldebex.domain.entities.PermissionsGroup
import com.soldebex.domain.fakes.Trampoline
import io.reactivex.Completable
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Test

class CheckChildContactPermissionsGrantedTest {

    /**
     * user and childContact hold the codes each load returns, wrapped as Permission objects.
     */
    private class FakePermissions(private val user: List<String>, private val childContact: List<String>) : PermissionsDataSource {
        /**
         * This stays null until the child-contact load runs, and then holds the ids it received.
         */
        var askedChildren: List<String>? = null

        override fun loadUserPermissions(): Single<List<Permission>> = Single.just(user.map { Permission(code = it) })

        override fun loadChildContactPermissions(childrenIDs: List<String>): Single<List<Permission>> {
            askedChildren = childrenIDs
            return Single.just(childContact.map { Permission(code = it) })
        }

        override fun savePermissions(permissions: List<PermissionsGroup>): Completable = TODO()
        override fun loadPermissions(): Single<List<PermissionsGroup>> = TODO()
    }

    /**
     * send_message is granted only to the user, and view_child_gallery only for the child.
     */
    private val dataSource = FakePermissions(user = listOf("send_message"), childContact = listOf("view_child_gallery"))
    private val check = CheckChildContactPermissionsGranted(Trampoline, Trampoline, dataSource)

    @Test
    fun userAndChildPermissionsAreEachAnsweredFromTheirOwnList() {
        // The pair is destructured in order: the user map first, then the child map.
        val (user, child) = check.getSingle(
            Params(
                "children_ids" to listOf("c1"),
                "permissions" to listOf("send_message", "view_child_gallery"),
                "children_permissions" to listOf("send_message", "view_child_gallery", "view_child")
            )
        ).blockingGet()

        // view_child_gallery is false for the user because it appears only in the child-contact
        // list.
        assertEquals(mapOf("send_message" to true, "view_child_gallery" to false), user)
        // Matching is by the exact code, so "view_child" is not granted by "view_child_gallery".
        assertEquals(mapOf("send_message" to false, "view_child_gallery" to true, "view_child" to false), child)
        // The ids from "children_ids" reach the data source unchanged.
        assertEquals(listOf("c1"), dataSource.askedChildren)
    }

    @Test
    fun userPermissionsAreOptionalButChildPermissionsAreRequired() {
        // Without a "permissions" key the user map is empty instead of the call failing.
        val (user, _) = check.getSingle(
            Params("children_ids" to listOf("c1"), "children_permissions" to listOf("view_child_gallery"))
        ).blockingGet()
        assertEquals(emptyMap<String, Boolean>(), user)

        // Without "children_permissions" the Single fails with NullPointerException.
        check.getSingle(Params("children_ids" to listOf("c1"), "permissions" to listOf("send_message")))
            .test().assertError(NullPointerException::class.java)
    }
}
