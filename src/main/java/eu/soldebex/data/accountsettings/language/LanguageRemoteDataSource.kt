/*
 * Fetches the list of languages from the API and maps each one to the domain Language, and sends
 * the id of a newly chosen language to the server. Both calls pass through the
 * BaseRemoteDataSource wrappers callSingle and callCompletable.
 */
package eu.soldebex.data.accountsettings.language

import com.soldebex.domain.accountsettings.language.LanguageDataSource
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.Language

import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.LanguageRemote

import io.reactivex.Completable
import io.reactivex.Single

class LanguageRemoteDataSource(
    private val api: LanguageApi,
    private val modelMapper: ModelMapper<LanguageRemote, Language>
) : BaseRemoteDataSource(), LanguageDataSource {

    override fun getLanguages(): Single<List<Language>> {
        // A response whose data is null yields an empty list rather than an error, so a missing
        // payload shows up as no languages.
        return api.getLanguages()
            .flatMap { t ->
                Single.just(t.data?.let { mapFromWith(it, modelMapper) } ?: emptyList())
            }.callSingle()
    }

    override fun switchLanguage(language: Language): Completable {
        // Only the language id is sent, and the local preferences are not changed by this method.
        return api.switchLanguage(languageId = language.id).callCompletable()
    }
}
