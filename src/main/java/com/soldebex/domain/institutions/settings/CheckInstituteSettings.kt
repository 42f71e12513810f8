/*
 * Turns the loaded institute settings into a map from each requested key to its boolean value. The
 * requested keys come from the "settings" entry of the params map.
 */
package com.soldebex.domain.institutions.settings

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.InstituteSettings
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class CheckInstituteSettings(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val loadInstituteSettings: SingleUseCase<List<InstituteSettings>>)
    : BaseSingleUseCase<Map<String, Boolean>>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<Map<String, Boolean>> {
        return loadInstituteSettings
                .getSingle()
                .flatMap {
                    val result: MutableMap<String, Boolean> = mutableMapOf()

                    val settingsKeys: List<String>? = if (params.map.containsKey("settings")) {
                        params.map["settings"] as? List<String>
                    } else {
                        null
                    }

                    // A later settings list overwrites the map entry when it holds the same key,
                    // and a key found in no list is left out of the result. Without a "settings"
                    // list the !! throws inside flatMap, so the Single ends with an error.
                    for (settingKey in settingsKeys!!) {
                        for (settings in it) {
                            val setting = settings.settings.firstOrNull { it.key.equals(settingKey) }
                            setting?.let {
                                result[settingKey] = it.value
                            }
                        }
                    }

                    Single.just(result)
                }
    }
}
