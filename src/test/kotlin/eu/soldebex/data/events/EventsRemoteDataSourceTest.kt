/*
 * Creates, edits and deletes events through EventsRemoteDataSource against a loopback server. The
 * tests check the JSON that a save sends and how refusals come back. A 400 becomes
 * ValidationErrorsException with the server's field errors, a 409 becomes EventInThePastException,
 * and a 404 still goes through the common mapping to ItemNotFoundException.
 */
package eu.soldebex.data.events

import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.EventDetails
import com.soldebex.domain.entities.Recipient
import com.soldebex.domain.entities.ValidationErrorRemote
import com.soldebex.domain.entities.exceptions.EventInThePastException
import com.soldebex.domain.entities.exceptions.ItemNotFoundException
import com.soldebex.domain.entities.exceptions.ValidationErrorsException
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.core.domain.prefs.Prefs
import eu.soldebex.data.LoopbackServer
import eu.soldebex.data.common.network.ApiClient
import eu.soldebex.data.events.revamped.mappers.CreateEditEventDetailsRequestViewMapper
import eu.soldebex.data.fake
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/**
 * EventsRemoteDataSource against a server on loopback: what an event save sends, and the refusals
 * (400, 409) it turns into domain exceptions while other failures keep the common mapping.
 */
class EventsRemoteDataSourceTest {

    private val server = LoopbackServer()
    private lateinit var source: EventsRemoteDataSource

    /**
     * Recipient ids are strings here; the test at 443 expects them in the request body as JSON
     * numbers.
     */
    private val trip = EventDetails(
        title = "Trip", institutionId = "i1", dateDisplay = "01/06/2026",
        recipients = listOf(Recipient(id = "12"), Recipient(id = "40"))
    )

    @Before
    fun setUp() {
        ApiClient.baseUrl = server.url
        val api = ApiClient.create(fake<Prefs>("getAccessToken" to { "" })).create(EventsApi::class.java)
        // Stubs convertToServerTime with a fixed time so the request mapper can build a body
        // without real times.
        val times = fake<DateTimeParser>("convertToServerTime" to { "10:00" })
        // Apart from the API, the request mapper and its time parser, the dependencies are fakes
        // with nothing stubbed, so only the save and delete paths are tested.
        source = EventsRemoteDataSource(
            api, fake(), fake(), fake(), CreateEditEventDetailsRequestViewMapper(times, fake()), fake<DateFormatter>()
        )
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun `a saved event sends its recipients as numbers and answers with the server's message`() {
        server.reply("POST", "v1/events", 200, """{"message": "Event created"}""")

        source.createEvent(trip).test().assertValue { it.message == "Event created" }
        // Matches the raw JSON, so the ids must be sent unquoted and in the order they were given.
        assertTrue(server.requests.single().body.contains(""""recipients_ids":[12,40]"""))
    }

    @Test
    fun `a 400 carries the server's field errors`() {
        server.reply(
            "POST", "v1/events", 400,
            """{"message": "Invalid data", "data": [{"field": "title", "errorCode": "required", "errorMsg": "Title is required"}]}"""
        )

        // The cast fails the test if the 400 came back as any other exception.
        val error = source.createEvent(trip).test().errors().single() as ValidationErrorsException

        assertEquals("Invalid data", error.message)
        // Each entry of the body's data array becomes one ValidationErrorRemote, keeping its
        // field, code and message.
        assertEquals(listOf(ValidationErrorRemote("title", "required", "Title is required")), error.validationErrors)
    }

    @Test
    fun `a 409 says the event lies in the past`() {
        // An edit goes out as a PUT to the event's own path, built from the id set on the copy.
        server.reply("PUT", "v1/events/e1", 409, """{"message": "The event has already started"}""")

        source.editEvent(trip.copy(id = "e1")).test()
            .assertError { it is EventInThePastException && it.message == "The event has already started" }
    }

    @Test
    fun `other refusals keep the common mapping`() {
        server.reply("DELETE", "v1/events/e1", 404, """{"message": "Not found"}""")

        source.deleteEvent("e1").test().assertError(ItemNotFoundException::class.java)
    }
}
