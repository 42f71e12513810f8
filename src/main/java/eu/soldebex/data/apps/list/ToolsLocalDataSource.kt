/*
 * Builds a fixed set of eight tools from local data, pairing each tool id with a localized title,
 * its permission names and its settings keys. Each loadTools call refills the three private maps
 * and then joins them by id into Tool objects, in the order of the titles map. The only outside
 * input is the string provider; nothing else is read. The work sits inside Single.fromCallable, so
 * it runs when the Single is subscribed, not when loadTools is called.
 */
package eu.soldebex.data.apps.list

import com.soldebex.domain.apps.list.ToolsDataSource
import com.soldebex.domain.entities.Tool

import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.Single

class ToolsLocalDataSource(private val stringProvider: IStringProvider) : ToolsDataSource {


    /**
     * Keyed by tool id 1 to 8; the three maps must share the same keys, since permissions and
     * settings are looked up by the ids found here.
     */
    private var toolsMenuItemsTitlesMap: MutableMap<Int, String> = mutableMapOf()
    /**
     * Permission names per tool id; every id gets a non-empty list here, though the type allows
     * null.
     */
    private var toolsMenuItemsPermissionsMap: MutableMap<Int, List<String>?> = mutableMapOf()
    /**
     * Settings keys per tool id; ids 1, 2, 7 and 8 get an empty list rather than null.
     */
    private var toolsMenuItemsSettingsMap: MutableMap<Int, List<String>?> = mutableMapOf()

    override fun loadTools(): Single<List<Tool>> {
        return Single.fromCallable {
            // Each loader writes only its own map, so their order does not matter, and reassigning
            // the same eight keys on every call keeps each map at eight entries instead of growing
            // it.
            loadMenuItemsPermissions()
            loadMenuItemsTitles()
            loadMenuItemsSettings()
            val returnList = mutableListOf<Tool>()

            // Iteration follows insertion order of the titles map (a LinkedHashMap), so tools come
            // out as ids 1 to 8 unless entries are added first elsewhere.
            for (toolIntValue in toolsMenuItemsTitlesMap.keys) {
                val tool = Tool(
                        id = toolIntValue,
                        isApp = (toolIntValue != 7),
                        name = toolsMenuItemsTitlesMap[toolIntValue]!!,
                        permissions = toolsMenuItemsPermissionsMap[toolIntValue],
                        settings = toolsMenuItemsSettingsMap[toolIntValue])
                returnList.add(tool)
            }

            return@fromCallable returnList
        }
    }

    /**
     * Titles are read from the string provider on every load, so each call picks up whatever
     * strings the provider returns at that time.
     */
    private fun loadMenuItemsTitles() {
        this.toolsMenuItemsTitlesMap[1] = stringProvider.holidayFeedBackString
        this.toolsMenuItemsTitlesMap[2] = stringProvider.documentsString
        this.toolsMenuItemsTitlesMap[3] = stringProvider.childDevelopmentString
        this.toolsMenuItemsTitlesMap[4] = stringProvider.activitiesString
        this.toolsMenuItemsTitlesMap[5] = stringProvider.inspirationsString
        this.toolsMenuItemsTitlesMap[6] = stringProvider.surveysString
        this.toolsMenuItemsTitlesMap[7] = stringProvider.listsString
        this.toolsMenuItemsTitlesMap[8] = stringProvider.rolesString
    }

    private fun loadMenuItemsPermissions() {
        toolsMenuItemsPermissionsMap[1] = getHolidayFeedbackPermissionsList()
        toolsMenuItemsPermissionsMap[2] = getDocumentsPermissionsList()
        toolsMenuItemsPermissionsMap[3] = getChildDeveloperPermissionsList()
        toolsMenuItemsPermissionsMap[4] = getChildActivitiesPermissionsList()
        toolsMenuItemsPermissionsMap[5] = getInspirationPermissionsList()
        toolsMenuItemsPermissionsMap[6] = getSurveysPermissionsList()
        // Tools 7 and 8 write their single permission inline, while ids 1 to 6 take theirs from
        // the helpers below.
        toolsMenuItemsPermissionsMap[7] = listOf("manage_institute_tools")
        toolsMenuItemsPermissionsMap[8] = listOf("edit_company_role")
    }

    private fun loadMenuItemsSettings() {
        toolsMenuItemsSettingsMap[1] = emptyList()
        toolsMenuItemsSettingsMap[2] = emptyList()
        toolsMenuItemsSettingsMap[3] = getChildDevelopmentSettings()
        toolsMenuItemsSettingsMap[4] = getActivitiesSettings()
        toolsMenuItemsSettingsMap[5] = getInspirationsSettings()
        toolsMenuItemsSettingsMap[6] = getSurveysSettings()
        toolsMenuItemsSettingsMap[7] = emptyList()
        toolsMenuItemsSettingsMap[8] = emptyList()
    }

    private fun getDocumentsPermissionsList(): List<String> {
        val documentsPermissions = arrayListOf<String>()
        documentsPermissions.add("view_documents")
        return documentsPermissions
    }

    private fun getChildDeveloperPermissionsList(): List<String> {
        return listOf("manage_child_development_tools")
    }

    private fun getHolidayFeedbackPermissionsList(): List<String> {
        return listOf("list_holidays")
    }

    private fun getChildActivitiesPermissionsList(): List<String> {
        return listOf("view_child_activities_list")
    }

    private fun getInspirationPermissionsList(): List<String> {
        // Inspirations is the only tool with two permission names.
        return listOf("view_my_inspirations", "view_other_inspirations")
    }

    private fun getSurveysPermissionsList(): List<String> {
        return listOf("view_surveys_list")
    }

    /**
     * Each settings helper returns a one-element list holding a single key.
     */
    private fun getChildDevelopmentSettings(): List<String> {
        val childDevelopmentSettings = arrayListOf<String>()
        childDevelopmentSettings.add("child_development")
        return childDevelopmentSettings
    }

    private fun getSurveysSettings(): List<String> {
        val surveysSettings = arrayListOf<String>()
        surveysSettings.add("surveys")
        return surveysSettings
    }

    private fun getInspirationsSettings(): List<String> {
        val inspirationsSettings = arrayListOf<String>()
        inspirationsSettings.add("inspirations")
        return inspirationsSettings
    }

    private fun getActivitiesSettings(): List<String> {
        val activitiesSettings = arrayListOf<String>()
        activitiesSettings.add("activities")
        return activitiesSettings
    }
}
