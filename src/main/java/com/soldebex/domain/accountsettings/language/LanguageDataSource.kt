/*
 * Lists the available languages and switches to one; the switch signals only completion or
 * failure.
 */
package com.soldebex.domain.accountsettings.language

import com.soldebex.domain.entities.Language
import io.reactivex.Completable
import io.reactivex.Single

interface LanguageDataSource {
    fun getLanguages(): Single<List<Language>>
    fun switchLanguage(language: Language): Completable
}
