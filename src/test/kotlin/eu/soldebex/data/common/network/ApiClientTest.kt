/*
 * Sends real calls through ApiClient to a loopback server and watches the Authorization header and
 * the refresh calls the server receives. Each test stores tokens in a PrefsManager backed by
 * Robolectric and queues replies. It then asks for the unseen count through
 * NotificationsRemoteDataSource, so a refusal passes through the data source's error mapping
 * before the test sees it. The tests cover these cases: a token is sent, no token is sent, a
 * refused token is refreshed and retried, a refresh is refused, no refresh token is stored, and a
 * refreshed token is refused again.
 */
package eu.soldebex.data.common.network

import android.app.Application
import eu.soldebex.core.domain.exceptions.NotAuthenticatedException
import eu.soldebex.data.LoopbackServer
import eu.soldebex.data.common.prefs.PrefsManager
import eu.soldebex.data.notifications.NotificationsApi
import eu.soldebex.data.notifications.NotificationsRemoteDataSource
import eu.soldebex.data.notifications.RemoteNotificationsItemModelMapper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * ApiClient's bearer token from the stored Prefs and its 401 -> refresh -> retry, against a server on
 * loopback, seen through a remote data source. Robolectric for the SharedPreferences behind PrefsManager;
 * a plain Application stands in for the app's own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApiClientTest {

    private val server = LoopbackServer()
    private lateinit var prefs: PrefsManager
    private lateinit var notifications: NotificationsRemoteDataSource

    @Before
    fun setUp() {
        // Has to be set before ApiClient.create below, so the client that is built points at this
        // test's server.
        ApiClient.baseUrl = server.url
        prefs = PrefsManager(RuntimeEnvironment.getApplication())
        // Uses the same prefs that signIn writes to, so every request reads the tokens that the
        // test stored.
        notifications = NotificationsRemoteDataSource(
            ApiClient.create(prefs).create(NotificationsApi::class.java),
            RemoteNotificationsItemModelMapper()
        )
    }

    @After
    fun tearDown() = server.close()

    /**
     * Writes both tokens every time, so a test that passes only an access token also overwrites
     * the refresh token with the default.
     */
    private fun signIn(accessToken: String, refreshToken: String = "") {
        prefs.setAccessToken(accessToken)
        prefs.setRefreshToken(refreshToken)
    }

    private fun unseenCount() = notifications.loadNotificationsUnseenCount("i1").test()

    /**
     * Gives the Authorization header of each unseen-count request in the order they arrived, with
     * null where no header was sent.
     */
    private fun authorizationsSent() = server.requestsTo(UNSEEN).map { it.authorization }

    @Test
    fun `the stored access token goes out as a bearer token`() {
        signIn("t1")
        server.reply("GET", UNSEEN, 200, """{"data": {"count": "1"}}""")

        // The count arrives as the text "1" and comes out as the number 1.
        unseenCount().assertValue(1)
        assertEquals(listOf("Bearer t1"), authorizationsSent())
    }

    @Test
    fun `signed out, no Authorization header goes out`() {
        server.reply("GET", UNSEEN, 200, """{"data": {"count": "1"}}""")

        unseenCount().assertValue(1)
        assertEquals(listOf(null), authorizationsSent())
    }

    @Test
    fun `a refused token is refreshed, stored and the call repeated with it`() {
        signIn("old", refreshToken = "r1")
        // Replies to the same request are used in the order they were queued: the first call is
        // refused, and the retry gets the 200.
        server.reply("GET", UNSEEN, 401, """{"message": "Token expired"}""")
        server.reply("GET", UNSEEN, 200, """{"data": {"count": "4"}}""")
        server.reply("POST", REFRESH, 200, """{"data": {"token": "new"}}""")

        // The value 4 can only come from the second reply, which shows the call was repeated after
        // the refresh.
        unseenCount().assertValue(4)
        assertEquals(listOf("Bearer old", "Bearer new"), authorizationsSent())
        // The refresh sends the stored refresh token as a form field.
        assertEquals("refresh_token=r1", server.requestsTo(REFRESH).single().body)
        assertEquals("new", prefs.accessToken)
    }

    @Test
    fun `a refused refresh logs out with the message of the refused call`() {
        signIn("old", refreshToken = "r1")
        server.reply("GET", UNSEEN, 401, """{"message": "Session expired"}""")
        server.reply("POST", REFRESH, 401, """{"message": "Refresh token expired"}""")

        // The message comes from the first refused call, not from the refused refresh.
        unseenCount().assertError { it is NotAuthenticatedException && it.message == "Session expired" }
        assertEquals(listOf("Bearer old"), authorizationsSent())
        // A failed refresh neither retries the call nor changes the stored access token.
        assertEquals("old", prefs.accessToken)
    }

    @Test
    fun `without a refresh token no refresh is tried`() {
        signIn("old")
        server.reply("GET", UNSEEN, 401, """{"message": "Session expired"}""")

        unseenCount().assertError(NotAuthenticatedException::class.java)
        assertEquals(emptyList<LoopbackServer.Request>(), server.requestsTo(REFRESH))
    }

    @Test
    fun `a new token that is refused too is not refreshed again`() {
        signIn("old", refreshToken = "r1")
        // Only one reply is queued for the count, and the test expects both the first call and the
        // retry with the new token to be refused, so the retry gets the same 401.
        server.reply("GET", UNSEEN, 401, """{"message": "Session expired"}""")
        server.reply("POST", REFRESH, 200, """{"data": {"token": "new"}}""")

        unseenCount().assertError(NotAuthenticatedException::class.java)
        assertEquals(listOf("Bearer old", "Bearer new"), authorizationsSent())
        // Exactly one refresh is made, so a second refusal ends the chain instead of looping.
        assertEquals(1, server.requestsTo(REFRESH).size)
    }

    private companion object {
        const val UNSEEN = "v1/institutions/i1/notifications/unseen-count"
        const val REFRESH = "v1/auth/refresh"
    }
}
