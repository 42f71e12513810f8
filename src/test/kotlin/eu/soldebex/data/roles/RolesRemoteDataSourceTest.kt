/*
 * Loads, creates and edits company roles through RolesRemoteDataSource against a loopback server.
 * Sections keep their names and the order and number of their roles, and an empty section list
 * becomes EmptyListException. A created role is returned as its id. A 400 on create becomes
 * InvalidRoleNameException, and a 409 on create or edit becomes RoleAlreadyExistsException, each
 * carrying the server's message.
 */
package eu.soldebex.data.roles

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.CreateRole
import com.soldebex.domain.entities.Role
import com.soldebex.domain.entities.exceptions.EmptyListException
import com.soldebex.domain.entities.exceptions.InvalidRoleNameException
import com.soldebex.domain.entities.exceptions.RoleAlreadyExistsException
import eu.soldebex.core.domain.prefs.Prefs
import eu.soldebex.data.LoopbackServer
import eu.soldebex.data.common.network.ApiClient
import eu.soldebex.data.entities.RoleRemote
import eu.soldebex.data.fake
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

/**
 * RolesRemoteDataSource against a server on loopback: role sections, a created role, and the
 * refused names (400, 409) it turns into domain exceptions on create and on edit.
 */
class RolesRemoteDataSourceTest {

    private val server = LoopbackServer()
    private lateinit var source: RolesRemoteDataSource

    @Before
    fun setUp() {
        ApiClient.baseUrl = server.url
        val api = ApiClient.create(fake<Prefs>("getAccessToken" to { "" })).create(RolesApi::class.java)
        // Every remote role maps to the same Role, so the tests count roles and do not check their
        // fields.
        val roleMapper = fake<ModelMapper<RoleRemote, Role>>("mapFrom" to { Role(name = "role") })
        source = RolesRemoteDataSource(api, RoleRemoteSectionModelMapper(roleMapper), roleMapper)
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun `role sections keep their names and the order of their roles`() {
        server.reply(
            "GET", "v1/company/roles", 200,
            """{"data": [{"name": "Staff", "roles": [{}, {}]}, {"name": "Parents", "roles": []}]}"""
        )

        val sections = source.loadCompanyRoles(1).test().values().single()

        assertEquals(listOf("Staff", "Parents"), sections.map { it.name })
        // An empty section is kept and shows zero roles instead of being dropped.
        assertEquals(listOf(2, 0), sections.map { it.roles.size })
    }

    @Test
    fun `no role sections is an EmptyListException`() {
        // A list with no sections is an error rather than an empty list.
        server.reply("GET", "v1/company/roles", 200, """{"data": []}""")

        source.loadCompanyRoles(1).test().assertError(EmptyListException::class.java)
    }

    @Test
    fun `a created role answers with its id`() {
        server.reply("POST", "v1/company/roles", 201, """{"data": {"id": "r7"}}""")

        // The id from the response's data becomes CreateRole, and a 201 counts as success.
        source.createCompanyRole("Cook").test().assertValue(CreateRole("r7"))
        // The body must be exactly this JSON, holding nothing but the name.
        assertEquals("""{"name":"Cook"}""", server.requests.single().body)
    }

    @Test
    fun `a 400 on create is an invalid role name`() {
        server.reply("POST", "v1/company/roles", 400, """{"message": "The name is too long"}""")

        // The server's message is carried over into the exception.
        source.createCompanyRole("Cook").test()
            .assertError { it is InvalidRoleNameException && it.message == "The name is too long" }
    }

    @Test
    fun `a 409 on create is a name already taken`() {
        server.reply("POST", "v1/company/roles", 409, """{"message": "Cook exists"}""")

        source.createCompanyRole("Cook").test()
            .assertError { it is RoleAlreadyExistsException && it.message == "Cook exists" }
    }

    @Test
    fun `a 409 on edit is a name already taken`() {
        server.reply("PUT", "v1/company/roles/r1", 409, """{"message": "Cook exists"}""")

        // Edit goes out as a PUT to the role's own path and maps a 409 the same way as create.
        source.editCompanyRole("r1", "Cook").test()
            .assertError { it is RoleAlreadyExistsException && it.message == "Cook exists" }
    }
}
