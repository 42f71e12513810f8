/*
 * Parses JSON with Gson into a SurveyDetailsResponseRemoteItem and maps it with
 * SurveyResponseRemoteItemMapper. The tests cover the survey status code, the recipient codes
 * mapped to types, and the dates passed through DateFormatter. They also cover missing or null
 * counts, recipients and creator, which become 0, an empty list and an empty name.
 */
package eu.soldebex.data.surveys.mappers

import com.google.gson.Gson
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.Recipient
import com.soldebex.domain.entities.SurveyDetailsItem
import eu.soldebex.data.entities.SurveyDetailsResponseRemoteItem
import eu.soldebex.data.fake
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * SurveyResponseRemoteItemMapper's branches: the status code, the recipient types (scoped codes fold
 * onto their base type) and dates left empty when the server sends none.
 */
class SurveyResponseRemoteItemMapperTest {

    /**
     * The formatter echoes its first argument behind "formatted ", so a test can tell which raw
     * date was formatted and which was skipped.
     */
    private val mapper = SurveyResponseRemoteItemMapper(
        fake<DateFormatter>("formatToSurveyFormat" to { args -> "formatted ${args[0]}" })
    )

    /**
     * Gson fills only the fields present in the JSON, so each test sends just the fields its
     * branch reads.
     */
    private fun map(json: String): SurveyDetailsItem =
        mapper.mapFrom(Gson().fromJson(json, SurveyDetailsResponseRemoteItem::class.java))

    @Test
    fun `only an active survey has status 1`() {
        // "active" gives 1, and "closed" gives 2.
        assertEquals(1, map("""{"status": "active"}""").status)
        assertEquals(2, map("""{"status": "closed"}""").status)
    }

    @Test
    fun `scoped recipient codes fold onto their base type and unknown codes stay unknown`() {
        // Codes with a staff-only or children-only suffix fold onto their base type; "parent" and
        // a null code are not matched and become UNKNOWN.
        val recipients = map(
            """{"recipients": [
                {"id": "1", "code": "person"}, {"id": "2", "code": "class_staff_only"},
                {"id": "3", "code": "group_children_only"}, {"id": "4", "code": "institution_staff_only"},
                {"id": "5", "code": "parent"}, {"id": "6", "code": null}
            ]}"""
        ).recipients

        assertEquals(
            listOf(
                Recipient.Type.PERSON, Recipient.Type.CLASS, Recipient.Type.GROUP, Recipient.Type.INSTITUTE,
                Recipient.Type.UNKNOWN, Recipient.Type.UNKNOWN
            ),
            recipients.map { it.type }
        )
    }

    @Test
    fun `dates are formatted when sent and empty when missing`() {
        val survey = map("""{"start_date": "2026-06-01", "end_date": null, "last_action": {"date": "2026-06-02"}}""")

        assertEquals("formatted 2026-06-01", survey.startDate)
        // A null end date is left as "", and it never reaches the formatter, which would have
        // returned text starting with "formatted ".
        assertEquals("", survey.endDate)
        assertEquals("formatted 2026-06-02", survey.lastAction.date)
    }

    @Test
    fun `missing counts, recipients and creator become empty values`() {
        // replied_count is null, and the skipped and not-replied counts are absent, yet all three
        // come out as 0; null recipients become an empty list, and the absent creator has an empty
        // name.
        val survey = map("""{"replied_count": null, "recipients": null}""")

        assertEquals(listOf(0, 0, 0), listOf(survey.repliedCount, survey.skippedCount, survey.notRepliedCount))
        assertEquals(emptyList<Recipient>(), survey.recipients)
        assertEquals("", survey.createdBy.name)
    }
}
