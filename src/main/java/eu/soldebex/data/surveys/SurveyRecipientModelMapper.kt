/*
 * Maps a remote survey recipient to a domain Recipient by copying its display fields and choosing
 * the Recipient.Type from the code string.
 */
package eu.soldebex.data.surveys

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.Recipient

import eu.soldebex.data.entities.SurveyRecipientRemote

class SurveyRecipientModelMapper : UniModelMapper<SurveyRecipientRemote, Recipient> {
    override fun mapFrom(from: SurveyRecipientRemote): Recipient {
        return Recipient.Builder()
            .id(from.id)
            .name(from.displayName)
            .avatar(from.avatar)
            .typeText(from.typText)
            .description(from.description)
            .type(
                when {
                    // Codes are matched exactly and case-sensitively, so a value such as "Child"
                    // falls through to UNKNOWN.
                    from.code == "child" -> Recipient.Type.CHILD
                    from.code == "class" -> Recipient.Type.CLASS
                    from.code == "person" -> Recipient.Type.PERSON
                    from.code == "institution" -> Recipient.Type.INSTITUTE
                    else -> Recipient.Type.UNKNOWN
                }
            )
            .build()
    }
}
