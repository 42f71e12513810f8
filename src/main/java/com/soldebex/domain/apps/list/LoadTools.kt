/*
 * Builds the list of tools to show by zipping three Singles (the granted state of a fixed set of
 * permissions, every tool from ToolsDataSource, and the enabled state of a fixed set of app
 * settings) and filtering the tools once all three have emitted. A tool is kept only if each of
 * its settings maps to true and, when it lists permissions, at least one of them maps to true. A
 * key missing from either map counts as false. With neither settings nor permissions, the tool is
 * always kept.
 */
package com.soldebex.domain.apps.list

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.Tool
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.settings.CheckSettingsEnabledParams
import io.reactivex.Single
import io.reactivex.functions.Function3

internal class LoadTools(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val toolsDataSource: ToolsDataSource,
        private val isPermissionsGranted: SingleUseCase<Map<String, Boolean>>,
        private val isSettingsEnabled: com.soldebex.domain.base.v2.BaseSingleUseCase<Map<String, Boolean>, CheckSettingsEnabledParams>
) : BaseSingleUseCase<List<Tool>>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<List<Tool>> {
        // Zip emits only after all three sources succeed, and any one error fails the whole
        // result. For example, a tool with settings ["surveys"] and permissions
        // ["view_surveys_list"], given {surveys: true} and {view_surveys_list: false}, passes the
        // settings check but is dropped on permissions.
        return Single.zip(checkPermissionsGranted(), toolsDataSource.loadTools(), checkIfChildDevelopmentEnabled(), Function3 { permissions, tools, settings ->
            tools.filter { tool ->
                // every listed setting and any one listed permission must hold for the tool to be kept
                var state = true
                if (tool.settings?.isNotEmpty() as Boolean) {
                    var enabled = true
                    for (setting in tool.settings) {
                        // Every setting must be enabled; a key
                        // missing from the map counts as disabled.
                        enabled = enabled && (settings[setting] ?: false)
                    }
                    if (enabled) {
                        if (tool.permissions?.isNotEmpty() as Boolean) {
                            // One granted permission is enough; with no permissions listed,
                            // state stays true.
                            state = tool.permissions.any { permissions[it] ?: false }
                        }
                    } else {
                        // A tool with any setting off is dropped, whatever its permissions.
                        state = false
                    }
                } else if (tool.permissions?.isNotEmpty() as Boolean) {
                    // With no settings, the permission rule alone decides: ["view_documents"]
                    // against {view_documents: true} keeps the tool.
                    state = tool.permissions.any { permissions[it] ?: false }
                }
                // Stays true when the tool lists neither settings nor permissions.
                state
            }
        })
    }


    /**
     * Asks for grant states by passing these names under the "permissions" key of Params.
     */
    private fun checkPermissionsGranted(): Single<Map<String, Boolean>> =
            isPermissionsGranted.getSingle(Params(
                    "permissions" to listOf(
                            "list_holidays",
                            "view_documents",
                            "manage_child_development_tools",
                            "view_child_activities_list",
                            "view_my_inspirations",
                            "view_other_inspirations",
                            "view_surveys_list",
                            "manage_institute_tools",
                            "edit_company_role"
                    )
            ))

    /**
     * Asks for enabled states by passing these app names under the "enabled_apps" key.
     */
    private fun checkIfChildDevelopmentEnabled(): Single<Map<String, Boolean>> =
            isSettingsEnabled.getSingle(CheckSettingsEnabledParams(
                    mapOf("enabled_apps" to listOf(
                            "child_development",
                            "activities",
                            "inspirations",
                            "surveys"))
            ))
}
