/*
 * Stores roles through RoleRealmDao and reads them back by id with loadRole. The tests cover these
 * cases: a full save, a save that replaces a role under the same id, a missing id, a section save
 * that merges with a stored role or stores a new one, and a delete. setUp empties the store before
 * each test. Role users and permissions go through DefaultValueModelMapper, built from new realm
 * and domain objects.
 */
package eu.soldebex.data.roles

import com.soldebex.domain.base.mappers.DefaultValueModelMapper
import com.soldebex.domain.entities.Permission
import com.soldebex.domain.entities.Role
import com.soldebex.domain.entities.RoleUser
import eu.soldebex.data.realm.entities.PermissionRealm
import eu.soldebex.data.realm.entities.RoleUserRealm
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

/**
 * RoleRealmDao on the in-memory Realm: roles saved and read back by id, replaced under the same id,
 * and merged with the stored ones when a section is saved.
 */
class RoleRealmDaoTest {

    /**
     * One role mapper serves both the DAO and the section mapper, so roles are mapped the same way
     * whether they are saved one at a time or in a section.
     */
    private val roleMapper = RoleRealmModelMapper()
    private val dao = RoleRealmDao(
        roleMapper,
        RoleSectionRealmModelMapper(roleMapper),
        DefaultValueModelMapper(RoleUserRealm(), RoleUser()),
        DefaultValueModelMapper(PermissionRealm(), Permission())
    )

    private val twoUsers = listOf(RoleUser(id = "u1"), RoleUser(id = "u2"))

    @Before
    fun setUp() {
        dao.deleteAll().blockingAwait()
    }

    /**
     * blockingGet rethrows the load's error, so a role that is not stored fails the test here.
     */
    private fun stored(id: String): Role = dao.loadRole(id).blockingGet()

    @Test
    fun `a saved role is read back by its id`() {
        // The arguments after the name are company id, institute id and users count, as the
        // read-back at 591 shows.
        dao.saveRole("r1", "Teacher", "c1", "i1", 2, users = twoUsers, permissions = listOf(Permission(id = "p1")))
            .blockingAwait()
        dao.saveRole("r2", "Cook", "c1", "i1", 0).blockingAwait()

        val role = stored("r1")

        assertEquals(listOf("r1", "Teacher", "c1", "i1", 2), listOf(role.id, role.name, role.companyId, role.instituteId, role.usersCount))
        assertEquals(2, role.users.size)
        assertEquals(1, role.permissions.size)
    }

    @Test
    fun `saving under a stored id replaces that role`() {
        dao.saveRole("r1", "Teacher", "c1", "i1", 2, users = twoUsers).blockingAwait()
        // The second save has no users, and afterwards the role has none, so saveRole replaces the
        // stored role instead of merging with it.
        dao.saveRole("r1", "Head teacher", "c1", "i1", 0).blockingAwait()

        val role = stored("r1")

        assertEquals("Head teacher", role.name)
        assertEquals(0, role.users.size)
    }

    @Test
    fun `an unknown id fails instead of giving an empty role`() {
        // An unknown id must end in an error with no value emitted.
        dao.loadRole("missing").test().assertNoValues().assertError(Throwable::class.java)
    }

    @Test
    fun `a section renames a stored role and keeps its users`() {
        dao.saveRole("r1", "Teacher", "c1", "i1", 2, users = twoUsers).blockingAwait()

        // The section's role carries no users, yet the users stored before survive, while name and
        // users count are taken from the section.
        dao.saveRoleSection("Staff", listOf(Role(id = "r1", name = "Lead teacher", companyId = "c1", usersCount = 3)))
            .blockingAwait()

        val role = stored("r1")
        assertEquals("Lead teacher", role.name)
        assertEquals(3, role.usersCount)
        assertEquals(2, role.users.size)
    }

    @Test
    fun `a section stores a role it does not know as given`() {
        // With no stored role under r9, the section's role is stored with the fields it brings.
        dao.saveRoleSection("Staff", listOf(Role(id = "r9", name = "Driver", instituteId = "i2"))).blockingAwait()

        val role = stored("r9")
        assertEquals("Driver", role.name)
        assertEquals("i2", role.instituteId)
    }

    @Test
    fun `deleting a role leaves the others`() {
        dao.saveRole("r1", "Teacher", "c1", "i1", 0).blockingAwait()
        dao.saveRole("r2", "Cook", "c1", "i1", 0).blockingAwait()

        dao.deleteRole("r1").blockingAwait()

        dao.loadRole("r1").test().assertError(Throwable::class.java)
        assertEquals("Cook", stored("r2").name)
    }
}
