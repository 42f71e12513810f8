/*
 * Holds compile-time string constants in blank-line-separated blocks, for example conversations,
 * group and child screens, child attendance, child development, reports and tools. Each is a const
 * val, so its value is copied into the code that uses it when that code is compiled, and changing
 * a value means rebuilding that code.
 */
package eu.soldebex.android.app.common.navgiation

object NavigationTags {
    /**
     * Values are lowercase snake_case but do not always match the constant name, as
     * SHOW_COLLABORATORS below shows. Compare against the constant, not a string built from the
     * name.
     */
    const val CONVERSATION = "conversations"
    const val NEW_MESSAGE = "new_message"

    const val GROUP_OVERVIEW = "group_overview"
    const val GROUP_INFO = "group_info"
    const val SWITCH_ROOM = "switch_room"
    const val ADD_STAFF = "add_staff"
    const val EDIT_ROOM = "edit_room"
    const val MANAGE_GROUP = "manage_group"
    const val EDIT_GROUP = "edit_group"
    /**
     * The value adds "class_", which the constant name lacks.
     */
    const val SHOW_COLLABORATORS = "show_class_collaborators"
    const val ADD_STAFF_ROLES = "add_staff_roles"
    const val ADD_CHILD = "add_child"
    const val LISTS = "lists"
    const val ADD_POST = "add_post"
    const val CHILDREN_LIST = "children_list"
    const val DOCUMENTS = "documents"
    const val STAFF_PROFILE = "staff_profile"
    const val CALENDAR = "calendar"
    /**
     * The value drops "COMING", so the name cannot be rebuilt from the string.
     */
    const val HOLIDAY_COMING_CHILDRENS = "holiday_childrens"
    const val HOLIDAY_ADMIN_DETAILS = "holiday_admin_details"
    const val HOLIDAY_ADMIN_CHILDREN_COMMENTS = "holiday_admin_children_comments"
    const val HOLIDAY_FEEDBACK = "holiday_feedback"
    const val HOLIDAY_FEEDBACK_REPLY = "holiday_feedback_reply"
    const val HOLIDAY_ADMIN_CLASS_REPLIES = "holiday_admin_class_replies"
    /**
     * This has the same value as GROUP_INFO, so the two constants are the same string and cannot
     * be told apart at runtime.
     */
    const val CONTACT_INFO = "group_info"
    const val CHILD_PROFILE = "child_profile"
    const val CHILD_JOURNEY = "child_journey"
    const val CHILD_DOCUMENT = "child_document"
    /**
     * The value is singular while the name is plural.
     */
    const val CHILD_CONTACTS = "child_contact"
    const val ADD_CHILD_CONTACT = "add_child_contact"
    const val CHILD_ABOUT = "child_about"
    const val CHILD_ATTENDANCE_OPTIONS = "child_attendance_options"

    /**
     * Every value in this block starts with child_attendance_ except CREATE_EDIT_HOLIDAY_FEEDBACK.
     */
    const val CHILD_ATTENDANCE_ALL_WEEK = "child_attendance_all_week"
    const val CHILD_ATTENDANCE_VACATION_SCHEDULE = "child_attendance_vacation_schedule"
    const val CHILD_ATTENDANCE_CUSTOM_SCHEDULE = "child_attendance_custom_schedule"
    const val CHILD_ATTENDANCE_SICK_SCHEDULE = "child_attendance_sick_schedule"
    const val CREATE_EDIT_HOLIDAY_FEEDBACK = "create_edit_holiday_feedback"

    const val CHILD_DEVELOPMENT = "child_development"
    const val PROGRAMS_EXAMPLES = "programs_examples"
    /**
     * The value is "add_inspirations", without the newsfeed part of the name.
     */
    const val ADD_INSPIRATION_NEWSFEED = "add_inspirations"
    const val ADD_LINKS = "add_links"
    const val ADD_ASSESSMENT = "add_assessment"
    const val ADD_TWO_YEARS_ASSESSMENT = "add_two_years_assessment"
    const val INSPIRATION_LIBRARY = "inspiration_library"
    /**
     * The value is plural while the name is singular.
     */
    const val CHILD_ACTIVITY = "child_activities"
    const val ADD_OBSERVATION = "add_observation"
    const val CHILD_MEDIA = "child_media"


    const val REPORT = "report"
    const val EXPORT_SLEEP_REPORT = "export_sleep_report"
    const val OVERVIEW = "overview"

    const val NOTIFICATIONS = "notifications"
    const val MESSAGES = "messages"
    const val NEWS_FEED = "news_feed"
    const val CLASS_OVERVIEW = "class_overview"
    const val SURVEYS = "surveys"
    const val SURVEY_DETAILS = "survey_details"
    const val SURVEY_FILTER = "survey_filter"

    const val TOOLS = "tools"
    const val ACTIVITIES = "activities"
    const val OPTIONS = "options"
    const val SEARCH = "search"
    const val SEARCH_CONTAINER = "search_container"
    const val SEARCH_VIEW = "search_view"
    const val NEWSFEED_POST_DETAILS = "newsfeed_post_details"
    const val HOLIDAY_EXPORT_REPLIES = "holiday_export_replies"
    const val NEWSFEED_OBSERVATION_DETAILS = "newsfeed_observation_details"
    const val BILLING_TRANSACTION = "billing_transaction"

}
