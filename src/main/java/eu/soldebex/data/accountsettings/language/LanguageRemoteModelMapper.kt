/*
 * Converts the server's language record into the domain Language by copying id, display name,
 * code, direction and both flag image variants one to one, as the mapFromWith call in
 * LanguageRemoteDataSource needs.
 */
package eu.soldebex.data.accountsettings.language

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.Language

import eu.soldebex.data.entities.LanguageRemote

class LanguageRemoteModelMapper : ModelMapper<LanguageRemote, Language> {

    override fun mapFrom(from: LanguageRemote): Language {
        return Language(
            id = from.id,
            displayName = from.displayName,
            code = from.code,
            direction = from.direction,
            flagPng = from.flagPng,
            flagSvg = from.flagSvg
        )
    }

    override fun mapTo(to: Language): LanguageRemote {
        TODO("not implemented")
    }

}
