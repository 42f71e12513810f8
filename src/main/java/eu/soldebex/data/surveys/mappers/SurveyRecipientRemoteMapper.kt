/*
 * Turns a remote survey recipient into the domain recipient model, translating its code into a
 * recipient type and replacing missing child or classroom details with empty strings.
 */
package eu.soldebex.data.surveys.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.SurveyRecipientModel

import eu.soldebex.data.entities.SurveyRecipientRemote

class SurveyRecipientRemoteMapper :
    UniModelMapper<SurveyRecipientRemote, SurveyRecipientModel> {

    override fun mapFrom(from: SurveyRecipientRemote): SurveyRecipientModel {
        // Only the four listed codes get a specific type, and "institution" maps to INSTITUTE; any
        // other code, including null, becomes UNKNOWN.
        return SurveyRecipientModel(
            id = from.id,
            name = from.name,
            displayName = from.displayName,
            type = when (from.code) {
                "person" -> SurveyRecipientModel.Type.PERSON
                "child" -> SurveyRecipientModel.Type.CHILD
                "group" -> SurveyRecipientModel.Type.GROUP
                "institution" -> SurveyRecipientModel.Type.INSTITUTE
                else -> SurveyRecipientModel.Type.UNKNOWN
            },
            avatar = from.avatar,
            childInfo = from.child?.ageText ?: "",
            classRoom = from.classRoom?.name ?: ""
        )
    }
}
