/*
 * Stores the app's settings, session tokens, language choice, sync flags and cached news feed
 * responses in one private SharedPreferences file, implementing Prefs. Getters read a key and fall
 * back to a default such as an empty string, "en", 1, false or true. Setters write one key through
 * apply(), so the in-memory value changes at once and the disk write happens later. News feed
 * entries use keys built from a type number, an institute ID and an optional user ID. A
 * "checkTime_"-prefixed twin of each feed key holds the last check time for that feed.
 */
package eu.soldebex.data.common.prefs

import android.content.Context
import android.content.SharedPreferences

import eu.soldebex.core.domain.lang.isNotNull
import eu.soldebex.core.domain.prefs.Prefs

open class PrefsManager(context: Context) : Prefs {

    /**
     * These are the stored key names; changing a value here orphans any data already saved under
     * the old key.
     */
    private companion object {
        const val PREFS_KEY_SELECT_LANG_ID = "select_language_code"
        const val PREFS_KEY_LANGUAGE = "language"
        const val PREFS_KEY_LANGUAGE_DISPLAY = "language_name"
        const val PREFS_KEY_LANGUAGE_ID = "language_code"
        const val PREFS_KEY_CURRENT_USER_ID = "current_user_id"
        const val PREFS_KEY_CURRENT_INSTITUTION_ID = "current_institution_id"
        const val PREFS_KEY_INSTITUTION_SELECTED = "current_institution_selected"
        const val PREFS_KEY_ACCESS_TOKEN = "access_token"
        const val PREFS_KEY_LAST_USER_EMAIL = "last_user_email"
        const val PREFS_KEY_REFRESH_TOKEN = "refresh_token"
        const val PREFS_KEY_NOTIFICATION_TOKEN = "notification_token"
        const val PREFS_KEY_COEL_LAST_UPDATE_DATE = "programs_last_update_date"
        const val PREFS_KEY_EYO_UP_TO_DATE = "eyo_program_up_to_date"
        const val PREFS_KEY_COEL_UP_TO_DATE = "coel_program_up_to_date"
    }

    /**
     * Every accessor shares this one file, and getSharedPreferences returns the same instance for
     * the same name in a process, so reads see apply() writes right away.
     */
    private val sharedPrefs: SharedPreferences =
        context.getSharedPreferences("eu.soldebex.android.app.prefs.DEFAULT_PREFS", Context.MODE_PRIVATE)

    /**
     * The fallback is languageID, not a constant: with no explicit selection and a stored language
     * ID of 3 this returns 3, and it returns 1 if neither key is set.
     */
    override val selectedLanguageId: Int get() {
        val default = languageID
        return sharedPrefs.getInt(PREFS_KEY_SELECT_LANG_ID, default)
    }
    override fun setSelectedLanguageId(value: Int) {
        sharedPrefs.edit().putInt(PREFS_KEY_SELECT_LANG_ID, value).apply()
    }

    override val language: String get() = sharedPrefs.getString(PREFS_KEY_LANGUAGE,  null) ?: "en"
    override fun setLanguage(value: String) {
        sharedPrefs.edit().putString(PREFS_KEY_LANGUAGE, value).apply()
    }

    override val languageDisplay: String get() = sharedPrefs.getString(PREFS_KEY_LANGUAGE_DISPLAY,  null) ?: "English"
    override fun setLanguageDisplay(value: String) {
        sharedPrefs.edit().putString(PREFS_KEY_LANGUAGE_DISPLAY, value).apply()
    }

    override val languageID: Int get() = sharedPrefs.getInt(PREFS_KEY_LANGUAGE_ID, 1)
    override fun setLanguageID(value: Int) {
        sharedPrefs.edit().putInt(PREFS_KEY_LANGUAGE_ID, value).apply()
    }

    /**
     * An empty string stands in for "unset" here and in the other string getters, so callers
     * cannot tell a missing key from a stored empty value.
     */
    override val currentUserId: String get() = sharedPrefs.getString(PREFS_KEY_CURRENT_USER_ID,  null) ?: ""
    override fun setCurrentUserId(value: String) {
        sharedPrefs.edit().putString(PREFS_KEY_CURRENT_USER_ID, value).apply()
    }

    override val currentInstitutionId: String get() = sharedPrefs.getString(PREFS_KEY_CURRENT_INSTITUTION_ID,  null) ?: ""
    override fun setCurrentInstitutionId(value: String) {
        sharedPrefs.edit().putString(PREFS_KEY_CURRENT_INSTITUTION_ID, value).apply()
    }

    override val isCurrentInstituteSelected: Boolean get() = sharedPrefs.getBoolean(PREFS_KEY_INSTITUTION_SELECTED, false)
    override fun setCurrentInstituteSelected(value: Boolean) {
        sharedPrefs.edit().putBoolean(PREFS_KEY_INSTITUTION_SELECTED, value).apply()
    }

    override val accessToken: String get() = sharedPrefs.getString(PREFS_KEY_ACCESS_TOKEN, null) ?: ""

    override fun setAccessToken(value: String) {
        sharedPrefs.edit().putString(PREFS_KEY_ACCESS_TOKEN, value).apply()
    }

    override val lastUserEmail: String get() = sharedPrefs.getString(PREFS_KEY_LAST_USER_EMAIL, null) ?: ""
    override fun setLastUserEmail(value: String) {
        sharedPrefs.edit().putString(PREFS_KEY_LAST_USER_EMAIL, value).apply()
    }

    /**
     * This checks only that the key is present, so any setAccessToken call makes it true, even one
     * with an empty string.
     */
    override val hasAccessToken: Boolean get() = this.contains(PREFS_KEY_ACCESS_TOKEN)

    override val refreshToken: String get() = sharedPrefs.getString(PREFS_KEY_REFRESH_TOKEN,  null) ?: ""
    override fun setRefreshToken(value: String) {
        sharedPrefs.edit().putString(PREFS_KEY_REFRESH_TOKEN, value).apply()
    }

    override val notificationToken: String get() = sharedPrefs.getString(PREFS_KEY_NOTIFICATION_TOKEN, "") ?: ""
    override fun setNotificationToken(value: String) {
        sharedPrefs.edit().putString(PREFS_KEY_NOTIFICATION_TOKEN, value).apply()
    }

    override val programsLastUpdateDate: String get() = sharedPrefs.getString(PREFS_KEY_COEL_LAST_UPDATE_DATE, "") ?: ""
    override fun setProgramsLastUpdateDate(value: String) {
        sharedPrefs.edit().putString(PREFS_KEY_COEL_LAST_UPDATE_DATE, value).apply()
    }

    /**
     * Both up-to-date flags default to true, so they read as up to date until a setter stores
     * false.
     */
    override val eyoUpToDate: Boolean get() = sharedPrefs.getBoolean(PREFS_KEY_EYO_UP_TO_DATE, true)
    override fun setEyoUpToDate(value: Boolean) {
        sharedPrefs.edit().putBoolean(PREFS_KEY_EYO_UP_TO_DATE, value).apply()
    }

    override val coelUpToDate: Boolean get() = sharedPrefs.getBoolean(PREFS_KEY_COEL_UP_TO_DATE, true)
    override fun setCoelUpToDate(value: Boolean) {
        sharedPrefs.edit().putBoolean(PREFS_KEY_COEL_UP_TO_DATE, value).apply()
    }

    override val appVersionName: String get() = sharedPrefs.getString("app_version_name", "") ?: ""
    override fun setAppVersionName(value: String) {
        sharedPrefs.edit().putString("app_version_name", value).apply()
    }

    override val zendeskToken: String get() = sharedPrefs.getString("zendesk_token", "") ?: ""
    override fun setZendeskToken(value: String) {
        sharedPrefs.edit().putString("zendesk_token", value).apply()
    }

    /**
     * The template "${0}" renders as "0", so institute "42" reads key "0_42", which is the key
     * saveNewsFeed(0, "42", ..., null) writes.
     */
    override fun getInstitutionNewsFeed(instituteID: String): String =
        sharedPrefs.getString("${0}_$instituteID", "") ?: ""

    override fun getUserNewsFeed(instituteID: String, userID: String, isActivity: Boolean): String {
        // Activity maps to type 2 and communication to type 1; institute "42" with user "7" gives
        // "2_42_7" or "1_42_7", matching saveNewsFeed with the same type and user.
        val communicationOrActivity: Int = if (isActivity) { 2 } else { 1 }

        return sharedPrefs.getString("${communicationOrActivity}_${instituteID}_$userID", "") ?: ""
    }

    /**
     * The key scheme is shared by the feed methods below: type_institute_user when userID passes
     * isNotNull(), otherwise type_institute; every method must build it the same way or reads will
     * miss writes.
     */
    override fun saveNewsFeed(type: Int, instituteID: String, newsFeedResponse: String, userID: String?) {
        val newsFeedKey = when {
            userID.isNotNull() -> "${type}_${instituteID}_$userID"
            else -> "${type}_$instituteID"
        }

        sharedPrefs.edit().putString(newsFeedKey, newsFeedResponse).apply()
    }

    /**
     * This is true only for a stored non-empty string, so a feed blanked by clearNewsFeed counts
     * as absent.
     */
    override fun hasNewsFeed(type: Int, instituteID: String, userID: String?): Boolean {
        val newsFeedKey = when {
            userID.isNotNull() -> "${type}_${instituteID}_$userID"
            else -> "${type}_$instituteID"
        }

        return containsAndHasValue(newsFeedKey)
    }

    /**
     * Reads the "checkTime_" twin of the feed key and yields -1 when no time was saved.
     */
    override fun lastCheckTime(type: Int, instituteID: String, userID: String?): Long? {
        val newsFeedKey = when {
            userID.isNotNull() -> "${type}_${instituteID}_$userID"
            else -> "${type}_$instituteID"
        }

        return sharedPrefs.getLong("checkTime_$newsFeedKey", -1)
    }

    override fun saveLastCheckTime(type: Int, instituteID: String, time: Long, userID: String?) {
        // Here the prefix sits inside each branch, which produces the same "checkTime_1_42_7" that
        // lastCheckTime builds from "1_42_7".
        val newsFeedKey = when {
            userID.isNotNull() -> "checkTime_${type}_${instituteID}_$userID"
            else -> "checkTime_${type}_$instituteID"
        }

        sharedPrefs.edit().putLong(newsFeedKey, time).apply()
    }

    override fun clearNewsFeed(type: Int, instituteID: String, userID: String?) {
        val newsFeedKey = when {
            userID.isNotNull() -> "${type}_${instituteID}_$userID"
            else -> "${type}_$instituteID"
        }

        // The feed is overwritten with an empty string rather than removed, which hasNewsFeed and
        // the getters treat as no data. The check time is removed, so lastCheckTime falls back to
        // -1.
        sharedPrefs.edit().putString(newsFeedKey, "").apply()
        sharedPrefs.edit().remove("checkTime_$newsFeedKey").apply()
    }

    private operator fun contains(key: String): Boolean = sharedPrefs.contains(key)

    /**
     * Reading with an empty default makes a missing key and a stored empty string both return
     * false.
     */
    private fun containsAndHasValue(key: String): Boolean {
        val containsAndHasValue = sharedPrefs.getString(key, "")

        return containsAndHasValue?.isNotEmpty() ?: false
    }
}
