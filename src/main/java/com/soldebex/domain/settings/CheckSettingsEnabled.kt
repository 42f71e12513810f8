/*
 * Reports whether each requested setting is switched on for the current session's institute.
 * Requested settings arrive grouped under parent keys. Once the current institute is obtained,
 * each named setting is looked up inside its parent group in the institute's settings list. The
 * boolean values are collected into one map keyed by setting name.
 */
package com.soldebex.domain.settings

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.InstituteSettings
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class CheckSettingsEnabled(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val sessionManager: ISessionManager
) : BaseSingleUseCase<Map<String, Boolean>, CheckSettingsEnabledParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: CheckSettingsEnabledParams?): Single<Map<String, Boolean>> {
        return sessionManager
                .getCurrentInstitute()
                .flatMap {
                    // A null params gives an empty request map, which produces an empty result
                    // map.
                    checkEnabledSettings(
                            instituteSettings = it.institutionSettings,
                            settings = params?.settings ?: mapOf()
                    )
                }
    }

    private fun checkEnabledSettings(instituteSettings: List<InstituteSettings>, settings: Map<String, List<String>>): Single<Map<String, Boolean>> {
        // fromCallable runs the lookups only on subscription, so a NoSuchElementException from
        // isEnabled reaches the subscriber as an error instead of being thrown while the chain is
        // built.
        return Single.fromCallable {
            mutableMapOf<String, Boolean>().apply {
                settings.entries.forEach {
                    // Result keys are bare setting names, so a name requested under two parents
                    // keeps only the value from the group visited last; for example, {"a": ["x"],
                    // "b": ["x"]} yields a single entry for "x".
                    settings[it.key]?.forEach { setting ->
                        this[setting] = isEnabled(it.key, setting, instituteSettings)
                    }
                }
            }
        }
    }

    // Throws NoSuchElementException when the parent group or the setting is missing.
    private fun isEnabled(settingParent: String, setting: String, settings: List<InstituteSettings>): Boolean {
        return settings.first { it.key == settingParent }.settings.first { it.key == setting }.value
    }
}
