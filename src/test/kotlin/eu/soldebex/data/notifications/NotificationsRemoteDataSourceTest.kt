/*
 * Loads notifications and the unseen count through NotificationsRemoteDataSource, built on
 * ApiClient and NotificationsApi, against a loopback server. A page of notifications is flattened
 * into domain items, and each item carries the page's numbers. Missing fields become defaults. The
 * unseen count is sent as text and parsed into an Int, and 0 is used when the text is not a
 * number.
 */
package eu.soldebex.data.notifications

import eu.soldebex.core.domain.prefs.Prefs
import eu.soldebex.data.LoopbackServer
import eu.soldebex.data.common.network.ApiClient
import eu.soldebex.data.fake
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

/**
 * NotificationsRemoteDataSource against a server on loopback, through ApiClient and NotificationsApi:
 * a page of notifications becomes domain items, the unseen count is read from its text.
 */
class NotificationsRemoteDataSourceTest {

    private val server = LoopbackServer()
    private lateinit var source: NotificationsRemoteDataSource

    @Before
    fun setUp() {
        ApiClient.baseUrl = server.url
        val signedOut = fake<Prefs>("getAccessToken" to { "" })
        source = NotificationsRemoteDataSource(
            ApiClient.create(signedOut).create(NotificationsApi::class.java),
            RemoteNotificationsItemModelMapper()
        )
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun `a page maps every notification with the page header, only is_read 0 being unread`() {
        // n1 is fully filled in, n2 has no survey data, and n3 has only an id, so the checks below
        // cover present, partly present and missing fields.
        server.reply(
            "GET", "v1/institutions/i1/notifications", 200, """
            {"data": {"current_page": 2, "last_page": 5, "total": 42, "data": [
                {"id": "n1", "pre_text": "Anna", "is_read": "0", "content_type": "survey",
                 "additional": {"survey": {"id": "s1"}, "instance": {"id": "si1"}}},
                {"id": "n2", "is_read": "1", "content_type": "event", "content_id": "e9"},
                {"id": "n3"}
            ]}}
            """
        )

        val items = source.loadNotifications("i1", 2).test().values().single()

        // The requested page goes out as a query parameter.
        assertEquals("page=2", server.requests.single().query)
        assertEquals(listOf("n1", "n2", "n3"), items.map { it.id })
        // Only is_read "0" counts as unread; "1" and a missing is_read, as in n3, both read as
        // true.
        assertEquals(listOf(false, true, true), items.map { it.isRead })
        // The page header is copied onto every item, so each of the three carries page 2 of 5.
        assertEquals(listOf(2, 2, 2), items.map { it.currentPage })
        assertEquals(listOf(5, 5, 5), items.map { it.lastPage })
        // The survey and instance ids come from the nested additional object; where it is missing,
        // the ids are empty.
        assertEquals(listOf("s1", "", ""), items.map { it.surveyId })
        assertEquals(listOf("si1", "", ""), items.map { it.surveyInstanceId })
        assertEquals("e9", items[1].contentId)
    }

    @Test
    fun `the unseen count is read from its text`() {
        server.reply("GET", "v1/institutions/i1/notifications/unseen-count", 200, """{"data": {"count": "7"}}""")

        source.loadNotificationsUnseenCount("i1").test().assertValue(7)
    }

    @Test
    fun `an unreadable unseen count gives 0`() {
        server.reply("GET", "v1/institutions/i1/notifications/unseen-count", 200, """{"data": {"count": "many"}}""")

        // Text that is not a number gives 0 instead of an error.
        source.loadNotificationsUnseenCount("i1").test().assertValue(0)
    }
}
