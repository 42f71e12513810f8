/*
 * Holds string keys as compile-time constants, grouped in nested objects by area: enabled apps,
 * child development, conversations and media. In each group the first constant names the group
 * itself and the others name single entries within it.
 */
package com.soldebex.domain.entities

/**
 * Since these are const val, their values are inlined wherever they are used, so changing one
 * string changes every place that compares against it after recompilation.
 */
object InstituteSettingsEnums {

    object EnabledApps {
        const val ENABLED_APPS_KEY = "enabled_apps"
        const val ACTIVITIES = "activities"
        const val BILLING = "billing"
        const val CHILD_DEVELOPMENT = "child_development"
        const val INSPIRATIONS = "inspirations"
        const val SURVEYS = "surveys"
        const val ATTENDANCE_SCHEDULE = "attendance_schedule"
        const val PARENT_PAY = "parent_pay"

    }

    object ChildDevelopmentSettings {
        const val CHILD_DEVELOPMENT_SETTINGS = "child_development_setting"
        const val ENABLE_ADD_OBSERVATION_FOR_CONTACTS = "enable_adding_observations_for_contacts"
        const val DEACTIVATE_TWO_YEARS = "is_two_years_inactive"
        const val AGE_BAND_HIDDEN_FROM_PARENT = "is_age_band_hidden_from_parents"
        const val JOURNEY_HIDDEN_FROM_PARENT = "is_journey_hidden_from_parents"
        const val DEACTIVATE_ASSESSMENT = "is_assessments_inactive"
    }

    object ConversationsSettings {
        const val CONVERSATION_SETTINGS_KEY = "conversation_settings"
        const val PARENT_TO_STAFF = "parent_to_staff"
        const val STAFF_TO_STAFF = "staff_to_staff"
        const val PARENT_TO_PARENT = "parent_to_parent"
        const val STAFF_TO_PARENT = "staff_to_parent"
    }

    object MediaSettings {
        const val MEDIA_SETTINGS_KEY = "media_settings"
        const val SAVE_MEDIA = "save_media"
        const val SHARE_MEDIA_EXTERNAL = "share_media_external"
    }

}
