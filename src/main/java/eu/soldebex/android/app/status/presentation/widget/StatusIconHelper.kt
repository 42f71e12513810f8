/*
 * Translates status type keys, sent as plain strings, into Android drawable and color resource ids
 * for the status widgets, with one lookup per visual role: list icon, active icon, tab icon, tint,
 * badge background, text color, white icon and status color. Every function is a plain string
 * match with no shared state, so the same key can go to several of them in any order. Unknown keys
 * never throw: the first three icon lookups return -1, getActiveStatus, getStatusIconWhite and
 * getStatusColor return 0, and the tint, badge and text color lookups fall back to a default
 * resource.
 */
package eu.soldebex.android.app.status.presentation.widget

import eu.soldebex.android.app.R

object StatusIconHelper {

    /**
     * Returns the plain icon for a status. "diaper_change" shares the toilet drawable with
     * "toilet_visit". "check_out", "mood" and any other unlisted key yield -1, so callers have to
     * test for -1 before using the id.
     */
    fun getStatusIcon(type: String): Int {
        return when (type) {
            "check_in" -> R.drawable.ic_status_check_in
            "toilet_visit" -> R.drawable.ic_status_toilet_with_background
            "on_meeting" -> R.drawable.ic_status_meeting_with_background
            "on_bus" -> R.drawable.ic_status_bus_with_background
            "on_trip" -> R.drawable.ic_status_trip_with_background
            "child_vacation" -> R.drawable.ic_status_vacation_with_background
            "child_sick" -> R.drawable.ic_status_sick_with_background
            "has_child_sick" -> R.drawable.ic_status_has_child_sick_with_background
            "meal" -> R.drawable.ic_status_meal_with_background
            "child_sleep" -> R.drawable.ic_status_sleep_with_background
            "diaper_change" -> R.drawable.ic_status_toilet_with_background
            "birthday" -> R.drawable.ic_status_birthday_with_background
            else -> -1
        }
    }

    /**
     * Active counterpart of getStatusIcon over the same twelve keys. For "child_vacation",
     * "child_sick" and "has_child_sick" it returns exactly the drawables getStatusIcon returns, so
     * those three look the same in both states. Unknown keys give -1.
     */
    fun getActiveStatusIcon(type: String): Int {
        return when (type) {
            "check_in" -> R.drawable.ic_status_check_in_active
            "toilet_visit" -> R.drawable.ic_status_toilet_active_with_background
            "on_meeting" -> R.drawable.ic_status_meeting_active_with_background
            "on_bus" -> R.drawable.ic_status_bus_active_with_background
            "on_trip" -> R.drawable.ic_status_trip_active_with_background
            "child_vacation" -> R.drawable.ic_status_vacation_with_background
            "child_sick" -> R.drawable.ic_status_sick_with_background
            "has_child_sick" -> R.drawable.ic_status_has_child_sick_with_background
            "meal" -> R.drawable.ic_status_meal_active_with_background
            "child_sleep" -> R.drawable.ic_status_sleep_active_with_background
            "diaper_change" -> R.drawable.ic_status_toilet_active_with_background
            "birthday" -> R.drawable.ic_status_birthday_active_with_background
            else -> -1
        }
    }

    /**
     * Returns tab icons without a background. Unlike the two lookups above, it also covers
     * "check_out". For vacation, sick, has-child-sick and birthday it already returns the active
     * variant. Unknown keys give -1.
     */
    fun getStatusTabIcon(type: String): Int {
        return when (type) {
            "check_in" -> R.drawable.ic_status_check_in
            "toilet_visit" -> R.drawable.ic_status_toilet
            "on_meeting" -> R.drawable.ic_status_meeting
            "on_bus" -> R.drawable.ic_status_bus
            "on_trip" -> R.drawable.ic_status_trip
            "child_vacation" -> R.drawable.ic_status_vacation_active
            "child_sick" -> R.drawable.ic_status_sick_active
            "has_child_sick" -> R.drawable.ic_status_has_child_sick_active
            "meal" -> R.drawable.ic_status_meal
            "child_sleep" -> R.drawable.ic_status_sleep
            "check_out" -> R.drawable.ic_overview_check_out
            "diaper_change" -> R.drawable.ic_status_toilet
            "birthday" -> R.drawable.ic_status_birthday_active
            else -> -1
        }
    }

    /**
     * Returns a color resource used as the icon tint. Every unlisted key falls back to
     * R.color.tab_colors, so this lookup never returns a sentinel.
     */
    fun getStatusIconTint(type: String): Int {
        return when (type) {
            "birthday" -> R.color.status_birthday_colors
            "child_sick",
            "has_child_sick" -> R.color.status_sick_colors
            "child_vacation" -> R.color.status_vacation_colors
            else -> R.color.tab_colors
        }
    }

    /**
     * Only six keys have an active drawable here. A null type falls through to else like any
     * unlisted key, such as "check_in", and yields 0 rather than the -1 of the icon lookups above.
     */
    fun getActiveStatus(type: String?): Int {
        return when(type) {
            "has_child_sick" -> R.drawable.ic_status_has_child_sick_active
            "child_vacation" -> R.drawable.ic_status_vacation_active
            "child_sick" -> R.drawable.ic_status_sick_active
            "on_trip" -> R.drawable.ic_status_trip_active
            "on_bus" -> R.drawable.ic_status_bus_active
            "on_meeting" -> R.drawable.ic_status_meeting_active
            else -> 0
        }
    }

    /**
     * Returns the badge background per status. "has_child_sick" and "child_sick" share the sick
     * badge, and every other key gets the class tab badge.
     */
    fun getStatusBadgeBackground(type: String): Int {
        return when (type) {
            "birthday" ->  R.drawable.status_birthday_badge_background
            "has_child_sick",
            "child_sick" -> R.drawable.status_sick_badge_background
            "child_vacation" -> R.drawable.status_vacation_badge_background
            else -> R.drawable.class_tab_badge_background
        }
    }

    /**
     * The "check_in"/"check_out" branch and the fallback both give grayBackgroundDark, so only the
     * sick and vacation keys change the text color.
     */
    fun getStatusTextColor(type: String): Int {
        return when (type) {
            "check_in",
            "check_out" -> R.color.grayBackgroundDark
            "child_sick" -> R.color.statusSickColor
            "has_child_sick" -> R.color.statusSickColor
            "child_vacation" -> R.color.statusVacationColor
            else -> R.color.grayBackgroundDark
        }
    }


    /**
     * Uses a different key set from the icon lookups above. It adds "mood", "ouch" and a
     * "vacation" alias, maps check-in and check-out to one check icon, and has no "diaper_change"
     * entry. Unknown keys give 0.
     */
    fun getStatusIconWhite(key: String): Int {
        return when(key) {
            "check_in",
            "check_out" -> R.drawable.ic_status_check_white_new
            "toilet_visit" -> R.drawable.ic_status_toilet_white_new
            "mood" -> R.drawable.ic_status_mood_white_new
            "ouch" -> R.drawable.ic_status_ouch_white_new
            "on_meeting" -> R.drawable.ic_status_meeting_white_new
            "on_bus" -> R.drawable.ic_status_bus_white_new
            "on_trip" -> R.drawable.ic_status_trip_white_new
            "child_vacation" -> R.drawable.ic_status_vacation_white_new
            "vacation" -> R.drawable.ic_status_vacation_white_new
            "child_sick" -> R.drawable.ic_status_sick_white_new
            "has_child_sick" -> R.drawable.ic_status_has_child_sick_white_new
            "birthday" -> R.drawable.ic_status_birthday_white_new
            "meal" -> R.drawable.ic_status_meal_white_new
            "child_sleep" -> R.drawable.ic_status_sleep_white_new
            else -> 0
        }
    }

    /**
     * Covers the same fifteen keys as getStatusIconWhite, so every key with a white icon also has
     * a color. "vacation" and "child_vacation" share one color, as do the two sick keys. Unknown
     * keys give 0.
     */
    fun getStatusColor(key: String): Int {
        return when(key) {
            "check_in" -> R.color.status_check_in
            "check_out" -> R.color.status_check_out
            "toilet_visit" -> R.color.status_toilet
            "mood" -> R.color.status_mood
            "ouch" -> R.color.status_ouch
            "on_meeting" -> R.color.status_meeting
            "on_bus" -> R.color.status_bus
            "on_trip" -> R.color.status_trip
            "child_vacation" -> R.color.status_vacation
            "vacation" -> R.color.status_vacation
            "child_sick" -> R.color.status_sick
            "has_child_sick" -> R.color.status_sick
            "birthday" -> R.color.status_birthday
            "meal" -> R.color.status_meal
            "child_sleep" -> R.color.status_sleep
            else -> 0
        }
    }
}
