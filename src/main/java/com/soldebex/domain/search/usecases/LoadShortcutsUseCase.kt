/*
 * Builds the list of shortcuts for the logged-in user at the current institute, as one Single.
 * buildUseCaseSingle chains the logged-in user, the current institute, the settings request and
 * the permission request in that order, because the permission request needs the child ids found
 * for that institute. loadPermissions and loadSettings copy the two result maps into boolean
 * fields. Only after that do loadChildShortcuts (contacts, once per child) or loadAdminShortcuts
 * (everyone else) read those fields and append to the shared shortcuts list. Each shortcut's name
 * and icon come from ShortcutParams by a fixed index: 0 to 5 for child shortcuts and 6 to 13 for
 * admin ones.
 */
package com.soldebex.domain.search.usecases

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.ChildInstitutionsModel
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.search.entities.ShortcutModel
import com.soldebex.domain.search.params.ShortcutParams
import com.soldebex.domain.settings.CheckSettingsEnabledParams
import io.reactivex.Single

/**
 * Passes the two executors to BaseSingleUseCase. The settings map it uses comes from the injected
 * checkSettingsEnabled use case's getSingle call.
 */
class LoadShortcutsUseCase(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val checkSettingsEnabled: BaseSingleUseCase<Map<String, Boolean>, CheckSettingsEnabledParams>
) : BaseSingleUseCase<List<ShortcutModel>, ShortcutParams>(threadExecutor, postThreadExecutor) {

    /**
     * Each permission flag mirrors one key of the permissions list below. Only loadPermissions
     * sets them, and a key missing from the result map leaves its flag false.
     */
    private var viewChildStatusHistoryPermissionEnabled: Boolean = false
    private var viewChildJourneyPermissionEnabled: Boolean = false
    private var viewChildGalleryPermissionEnabled: Boolean = false
    private var viewChildContactPermissionEnabled: Boolean = false
    private var viewChildActivitiesPermissionEnabled: Boolean = false
    private var viewChildDocumentsPermissionEnabled: Boolean = false
    private var viewChildDevelopmentToolsPermissionEnabled: Boolean = false
    private var viewPlanPermissionEnabled: Boolean = false
    private var viewInvoicePermissionEnabled: Boolean = false
    private var viewSurveyPermissionEnabled: Boolean = false
    private var viewInspirationPermissionEnabled: Boolean = false
    private var viewHolidayListPermissionEnabled: Boolean = false
    private var viewListsPermissionEnabled: Boolean = false

    /**
     * Only loadSettings sets these setting flags. They stay false until a run has loaded a
     * settings map.
     */
    private var isActivitiesSettingsEnabled: Boolean = false
    private var isChildDevelopmentSettingsEnabled: Boolean = false
    private var isBillingSettingsEnabled: Boolean = false
    private var isSurveySettingsEnabled: Boolean = false
    private var isInspirationSettingsEnabled: Boolean = false

    /**
     * Comes from the is_journey_hidden_from_parents key, which checkSettings asks for under
     * child_development_setting. Only the child journey shortcut reads it.
     */
    private var childJourneyHiddenFromParents: Boolean = false

    /**
     * Permission keys sent to permissionsManager. loadPermissions reads the same strings, so a key
     * renamed in only one place leaves its flag false.
     */
    private val permissions = listOf(
        "view_child_statuses_history",
        "view_child_journey",
        "view_child_gallery",
        "view_child_contacts",
        "view_child_activities_list",
        "view_documents",
        "manage_child_development_tools",
        "view_plan",
        "view_invoice",
        "view_surveys_list",
        "view_my_inspirations",
        "list_holidays",
        "manage_institute_tools"
    )

    /**
     * App names sent under enabled_apps in checkSettings. loadSettings reads these same names back
     * from the returned map.
     */
    private val settings = listOf(
        "activities",
        "child_development",
        "billing",
        "surveys",
        "inspirations"
    )

    /**
     * The load methods only append to this list. A caller that uses them outside
     * buildUseCaseSingle without clearing first keeps the earlier entries.
     */
    internal val shortcuts = mutableListOf<ShortcutModel>()

    /**
     * The nested flatMaps run in sequence: user, then institute, then settings, then permissions.
     * No step catches errors, so a failure anywhere reaches the subscriber as the Single's error.
     * A null params still emits a list, but a contact then gets an empty list.
     */
    override fun buildUseCaseSingle(params: ShortcutParams?): Single<List<ShortcutModel>> {
        return sessionManager.loggedInUser.flatMap { user ->
            sessionManager.getCurrentInstitute().flatMap { currentInstitutionModel ->
                checkSettings().flatMap { settings ->
                    val childrenFromUser =
                        user.children.filter {
                            // Builds a ChildInstitutionsModel from only the institute id and
                            // relies on its equality for contains. For example, with child A in
                            // institutes 1 and 2, child B in institute 3 and current institute 1,
                            // only A remains.
                            it.childInstitutions.contains(ChildInstitutionsModel(currentInstitutionModel.id))
                        }

                    // isContact decides both the shape of the permission request and which set of
                    // shortcuts gets built.
                    val isContact = user.isContact
                    // The list is empty when no child belongs to the current institute. It is
                    // still passed to checkPermissions, and the contact path then adds no
                    // shortcuts.
                    val childIds = childrenFromUser.map { it.id }

                    // The permission and setting flags are instance fields that are overwritten on
                    // every run. Runs on one instance hold the instance lock while setting and reading them.
                    checkPermissions(childIds, isContact).flatMap { permissions ->
                      synchronized(this@LoadShortcutsUseCase) {
                        // Both loads must come before the shortcut builders, which read only the
                        // fields these calls overwrite. Otherwise they would see the values from
                        // the previous run.
                        loadPermissions(permissions)
                        loadSettings(settings)

                        if (isContact) {
                            // shortcuts is a shared, mutable instance list that is cleared and
                            // then refilled. The Single emits a copy of it, so a later run does
                            // not change the list an earlier subscriber received.
                            shortcuts.clear()
                            // Children are handled in list order, and each child's shortcuts are
                            // appended together. hasMultipleChildren is true only when two or more
                            // children matched, so a single child gets showIconAndName(false).
                            childrenFromUser.forEach { child ->
                                loadChildShortcuts(params, child, childrenFromUser.size > 1)
                            }
                        } else {
                            shortcuts.clear()
                            // The non-contact path ignores childrenFromUser entirely and builds
                            // only institution-level shortcuts.
                            loadAdminShortcuts(params)
                        }

                        return@flatMap Single.just(shortcuts.toList())
                      }
                    }
                }
            }
        }
    }

    /**
     * A missing key becomes false, and values from the previous run are replaced, not merged. For
     * example, the map {billing=true} sets isBillingSettingsEnabled true and every other setting
     * flag, including childJourneyHiddenFromParents, false.
     */
    internal fun loadSettings(settings: Map<String, Boolean>) {
        isActivitiesSettingsEnabled = settings["activities"] ?: false
        isChildDevelopmentSettingsEnabled = settings["child_development"] ?: false
        isBillingSettingsEnabled = settings["billing"] ?: false
        isSurveySettingsEnabled = settings["surveys"] ?: false
        isInspirationSettingsEnabled = settings["inspirations"] ?: false
        childJourneyHiddenFromParents = settings["is_journey_hidden_from_parents"] ?: false
    }

    /**
     * Every flag is reassigned on each call, so a permission absent from the new map turns off
     * even if the last run had granted it.
     */
    internal fun loadPermissions(permissions: Map<String, Boolean>) {
        this.viewChildStatusHistoryPermissionEnabled =
            permissions["view_child_statuses_history"] ?: false
        this.viewChildJourneyPermissionEnabled = permissions["view_child_journey"] ?: false
        this.viewChildGalleryPermissionEnabled = permissions["view_child_gallery"] ?: false
        this.viewChildContactPermissionEnabled =
            permissions["view_child_contacts"] ?: false
        this.viewChildActivitiesPermissionEnabled =
            permissions["view_child_activities_list"] ?: false
        this.viewChildDocumentsPermissionEnabled =
            permissions["view_documents"] ?: false
        this.viewChildDevelopmentToolsPermissionEnabled =
            permissions["manage_child_development_tools"] ?: false
        this.viewPlanPermissionEnabled = permissions["view_plan"] ?: false
        this.viewInvoicePermissionEnabled = permissions["view_invoice"] ?: false
        this.viewSurveyPermissionEnabled = permissions["view_surveys_list"] ?: false
        this.viewInspirationPermissionEnabled =
            permissions["view_my_inspirations"] ?: false
        this.viewHolidayListPermissionEnabled = permissions["list_holidays"] ?: false
        this.viewListsPermissionEnabled = permissions["manage_institute_tools"] ?: false
    }

    /**
     * Nothing is added when params is null. Otherwise the shortcuts are appended in a fixed order
     * using indices 6 to 13. A null name becomes an empty string and a null icon becomes -1.
     */
    internal fun loadAdminShortcuts(params: ShortcutParams?) {
        if (params != null) {
            // Needs both the activities app setting and the activities list permission. Either one
            // alone adds nothing.
            if (isActivitiesSettingsEnabled && viewChildActivitiesPermissionEnabled) {
                val shortcutModelBuilder = ShortcutModel.Builder()
                    .shortcutType(ShortcutModel.ShortcutTypes.ACTIVITIES)
                    .shortcutName(params.shortcutNames[6]
                        ?: "")
                    .shortcutIcon(
                        params.shortcutIcons[6]
                            ?: -1
                    )

                shortcuts.add(shortcutModelBuilder.build())
            }

            // Documents depend only on the permission; no app setting is checked.
            if (viewChildDocumentsPermissionEnabled) {
                val shortcutModelBuilder = ShortcutModel.Builder()
                    .shortcutType(ShortcutModel.ShortcutTypes.DOCUMENTS)
                    .shortcutName(params.shortcutNames[7]
                        ?: "")
                    .shortcutIcon(
                        params.shortcutIcons[7]
                            ?: -1
                    )

                shortcuts.add(shortcutModelBuilder.build())
            }

            // Needs both the child_development setting and the manage_child_development_tools
            // permission.
            if (isChildDevelopmentSettingsEnabled && viewChildDevelopmentToolsPermissionEnabled) {
                val shortcutModelBuilder = ShortcutModel.Builder()
                    .shortcutType(ShortcutModel.ShortcutTypes.CHILD_DEVELOPMENT)
                    .shortcutName(params.shortcutNames[8]
                        ?: "")
                    .shortcutIcon(
                        params.shortcutIcons[8]
                            ?: -1
                    )

                shortcuts.add(shortcutModelBuilder.build())
            }

            // Needs the billing setting plus at least one of the plan and invoice permissions. For
            // example, setting true, view_plan false and view_invoice true still adds the
            // shortcut.
            if (isBillingSettingsEnabled && (viewPlanPermissionEnabled || viewInvoicePermissionEnabled)) {
                val shortcutModelBuilder = ShortcutModel.Builder()
                    .shortcutType(ShortcutModel.ShortcutTypes.BILLING_TRANSACTION)
                    .shortcutName(params.shortcutNames[9]
                        ?: "")
                    .shortcutIcon(
                        params.shortcutIcons[9]
                            ?: -1
                    )

                shortcuts.add(shortcutModelBuilder.build())
            }

            // Needs both the surveys setting and the view_surveys_list permission.
            if (isSurveySettingsEnabled && viewSurveyPermissionEnabled) {
                val shortcutModelBuilder = ShortcutModel.Builder()
                    .shortcutType(ShortcutModel.ShortcutTypes.SURVEYS)
                    .shortcutName(params.shortcutNames[10]
                        ?: "")
                    .shortcutIcon(
                        params.shortcutIcons[10]
                            ?: -1
                    )

                shortcuts.add(shortcutModelBuilder.build())
            }

            // Granted by manage_institute_tools alone, with no settings check.
            if (viewListsPermissionEnabled) {
                val shortcutModelBuilder = ShortcutModel.Builder()
                    .shortcutType(ShortcutModel.ShortcutTypes.LISTS)
                    .shortcutName(params.shortcutNames[11]
                        ?: "")
                    .shortcutIcon(
                        params.shortcutIcons[11]
                            ?: -1
                    )

                shortcuts.add(shortcutModelBuilder.build())
            }

            // Needs both the inspirations setting and the view_my_inspirations permission.
            if (isInspirationSettingsEnabled && viewInspirationPermissionEnabled) {
                val shortcutModelBuilder = ShortcutModel.Builder()
                    .shortcutType(ShortcutModel.ShortcutTypes.INSPIRATION_LIBRARY)
                    .shortcutName(params.shortcutNames[12]
                        ?: "")
                    .shortcutIcon(
                        params.shortcutIcons[12]
                            ?: -1
                    )

                shortcuts.add(shortcutModelBuilder.build())
            }

            // Granted by list_holidays alone, with no settings check.
            if (viewHolidayListPermissionEnabled) {
                val shortcutModelBuilder = ShortcutModel.Builder()
                    .shortcutType(ShortcutModel.ShortcutTypes.HOLIDAY_FEEDBACK)
                    .shortcutName(params.shortcutNames[13]
                        ?: "")
                    .shortcutIcon(
                        params.shortcutIcons[13]
                            ?: -1
                    )

                shortcuts.add(shortcutModelBuilder.build())
            }
        }
    }

    /**
     * The default of true applies only when a caller leaves out hasMultipleChildren.
     * buildUseCaseSingle always passes it explicitly. Every shortcut built here carries the
     * child's id, name and avatar, and a null photo becomes an empty string.
     */
    internal fun loadChildShortcuts(
        params: ShortcutParams?,
        child: ChildModel,
        hasMultipleChildren: Boolean = true
    ) {
        if (params != null) {
            // Gated only by view_child_statuses_history.
            if (viewChildStatusHistoryPermissionEnabled) {
                val shortcutModelBuilder = ShortcutModel.Builder()
                    .childId(child.id)
                    .shortcutName(params.shortcutNames[0]
                        ?: "")
                    .shortcutIcon(
                        params.shortcutIcons[0]
                            ?: -1
                    )
                    .childName(child.fullName)
                    .childAvatar(child.photo ?: "")
                    .shortcutType(ShortcutModel.ShortcutTypes.CHILD_ACTIVITY)
                    .showIconAndName(hasMultipleChildren)

                shortcuts.add(shortcutModelBuilder.build())
            }

            // All three conditions must hold. If is_journey_hidden_from_parents is true, the
            // journey shortcut is left out even when the permission and the child_development
            // setting are both on.
            if (viewChildJourneyPermissionEnabled && isChildDevelopmentSettingsEnabled && !childJourneyHiddenFromParents) {
                val shortcutModelBuilder = ShortcutModel.Builder()
                    .childId(child.id)
                    .childName(child.fullName)
                    .childAvatar(child.photo ?: "")
                    .shortcutType(ShortcutModel.ShortcutTypes.CHILD_JOURNEY)
                    .shortcutName(
                        params.shortcutNames[1]
                            ?: ""
                    )
                    .shortcutIcon(
                        params.shortcutIcons[1]
                            ?: -1
                    )
                    .showIconAndName(hasMultipleChildren)

                shortcuts.add(shortcutModelBuilder.build())
            }

            if (viewChildGalleryPermissionEnabled) {
                val shortcutModelBuilder = ShortcutModel.Builder()
                    .childId(child.id)
                    .childName(child.fullName)
                    .childAvatar(child.photo ?: "")
                    .shortcutType(ShortcutModel.ShortcutTypes.CHILD_MEDIA)
                    .shortcutName(
                        params.shortcutNames[2]
                            ?: ""
                    )
                    .shortcutIcon(
                        params.shortcutIcons[2]
                            ?: -1
                    )
                    .showIconAndName(hasMultipleChildren)

                shortcuts.add(shortcutModelBuilder.build())
            }

            // Shortcut type 3 reuses the name and icon registered under index 7
            if (viewChildGalleryPermissionEnabled) {
                val shortcutModelBuilder = ShortcutModel.Builder()
                    .childId(child.id)
                    .childName(child.fullName)
                    .childAvatar(child.photo ?: "")
                    .shortcutType(ShortcutModel.ShortcutTypes.CHILD_DOCUMENT)
                    .shortcutName(params.shortcutNames[7]
                        ?: "")
                    .shortcutIcon(
                        params.shortcutIcons[7]
                            ?: -1
                    )
                    .showIconAndName(hasMultipleChildren)

                shortcuts.add(shortcutModelBuilder.build())
            }

            // No flag guards this shortcut, so each child gets at least one entry whenever params
            // is non-null. For example, a child with no permissions and no settings still yields
            // exactly one CHILD_ABOUT shortcut.
            val shortcutAttendanceModelBuilder = ShortcutModel.Builder()
                .childId(child.id)
                .childName(child.fullName)
                .shortcutName(params.shortcutNames[4]
                    ?: "")
                .shortcutIcon(
                    params.shortcutIcons[4]
                        ?: -1
                )
                .childAvatar(child.photo ?: "")
                .shortcutType(ShortcutModel.ShortcutTypes.CHILD_ABOUT)
                .showIconAndName(hasMultipleChildren)

            shortcuts.add(shortcutAttendanceModelBuilder.build())

            // Gated only by view_child_contacts.
            if (viewChildContactPermissionEnabled) {
                val shortcutModelBuilder = ShortcutModel.Builder()
                    .childId(child.id)
                    .childName(child.fullName)
                    .shortcutName(params.shortcutNames[5]
                        ?: "")
                    .shortcutIcon(
                        params.shortcutIcons[5]
                            ?: -1
                    )
                    .childAvatar(child.photo ?: "")
                    .shortcutType(ShortcutModel.ShortcutTypes.CHILD_CONTACTS)
                    .showIconAndName(hasMultipleChildren)

                shortcuts.add(shortcutModelBuilder.build())
            }
        }
    }

    /**
     * Returns a map from permission key to granted flag, which is the form loadPermissions expects
     * on both paths.
     */
    internal fun checkPermissions(
        childIds: List<String>,
        isContact: Boolean
    ): Single<Map<String, Boolean>> {
        // For contacts, the request is scoped to the given child ids, with an empty list as the
        // first argument.
        return if (isContact) {
            // Only the second map of the returned pair is used
            permissionsManager.isPermissionsGranted(
                emptyList(),
                permissions,
                childIds
            ).flatMap { pair ->
                Single.just(pair.second)
            }
        } else {
            // The non-contact path sends only the permission list, so childIds has no effect here.
            permissionsManager.isPermissionsGranted(permissions)
        }
    }

    /**
     * Asks in one request for the enabled state of the five apps and for the journey-visibility
     * flag. The emitted map is keyed so that loadSettings can read both groups from it.
     */
    internal fun checkSettings(): Single<Map<String, Boolean>> {
        return checkSettingsEnabled.getSingle(
            CheckSettingsEnabledParams(
                mapOf(
                    "enabled_apps" to settings,
                    "child_development_setting" to listOf(
                        "is_journey_hidden_from_parents"
                    )
                )
            )
        )
    }
}
