/*
 * Loads the option groups and removes the options the user may not see, using three async sources:
 * a grant check for two fixed permission codes, a check of whether the billing app is enabled, and
 * the raw groups from the data source. Single.zip waits for all three and then filters each group.
 * Inside a group, an option is kept either by its settings plus any granted permission, or by its
 * own permission codes alone. The loaded groups get their items replaced in place, and groups left
 * with no items are dropped from the result.
 */
package com.soldebex.domain.options

import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.Option
import com.soldebex.domain.entities.OptionGroup
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.settings.CheckSettingsEnabledParams

import io.reactivex.Single
import io.reactivex.functions.Function3

class LoadOptions(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val optionsDataSource: OptionsDataSource,
    private val isPermissionsGranted: SingleUseCase<Map<String, Boolean>>,
    private val isSettingsEnabled: BaseSingleUseCase<Map<String, Boolean>, CheckSettingsEnabledParams>
) : BaseSingleUseCase<List<OptionGroup>, Params>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: Params?): Single<List<OptionGroup>> {
        // If any of the three Singles errors, the zip emits that error and none of the filtering
        // below runs.
        return Single.zip(
            checkPermissionsGranted(), checkIfBillingEnabled(),
            optionsDataSource.loadOptions(), Function3 { permissions, settings, options ->
                val result = ArrayList<OptionGroup>()
                options.forEach { group ->
                    val allowedItems = ArrayList<Option>()
                    group.items.forEach { option ->
                        var allow = true
                        if (option.settings.isNotEmpty()) {
                            // The last listed setting decides; a missing one counts as disabled
                            var enabled = false
                            option.settings.forEach {
                                enabled = settings[it] ?: false
                            }
                            allow = if (enabled) {
                                if (option.permissions.isNotEmpty()) {
                                    // The option's own permission codes are not looked up on this
                                    // path. Any true value in the fetched map allows the option,
                                    // so {view_plan=false, view_invoice=true} passes an option
                                    // that lists only view_plan.
                                    permissions.containsValue(true)
                                } else {
                                    true
                                }
                            } else {
                                false
                            }
                        } else {
                            if (option.permissions.isNotEmpty()) {
                                // The last listed permission decides; a missing one counts as denied
                                option.permissions.forEach {
                                    // Keys come only from the two codes requested in
                                    // checkPermissionsGranted, so an option listing any other code
                                    // ends up denied if that code is last.
                                    allow = permissions[it] ?: false
                                }
                            }
                        }
                        if (allow) {
                            allowedItems.add(option)
                        }
                    }
                    // This assigns to the loaded group object itself rather than to a copy, so the
                    // data source's groups end up holding only the filtered items.
                    group.items = allowedItems
                    if (group.items.isNotEmpty()) {
                        result.add(group)
                    }
                }
                result
            })
    }

    /**
     * The result map is expected to hold only these two codes, and the filter above reads it with
     * that in mind.
     */
    private fun checkPermissionsGranted(): Single<Map<String, Boolean>> {
        return isPermissionsGranted.getSingle(
            com.soldebex.domain.base.Params(
                "permissions" to listOf("view_plan", "view_invoice")
            )
        )
    }

    /**
     * Only "billing" is asked about, so an option setting with any other key reads as null and
     * counts as disabled.
     */
    private fun checkIfBillingEnabled(): Single<Map<String, Boolean>> {
        return isSettingsEnabled.getSingle(
            CheckSettingsEnabledParams(
                mapOf("enabled_apps" to listOf("billing"))
            )
        )
    }
}
