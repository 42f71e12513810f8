/*
 * Declares the stored settings contract: session tokens, current user and institution, language
 * choice, content sync flags and the app version name. It also covers cached news feed responses,
 * keyed by type, institution and an optional user, together with their last check times.
 */
package eu.soldebex.core.domain.prefs

/**
 * App-wide stored settings. Each value is read as a property and written with its setter function.
 */
interface Prefs {

    val selectedLanguageId: Int
    fun setSelectedLanguageId(value: Int)

    val language: String
    fun setLanguage(value: String)

    val languageDisplay: String
    fun setLanguageDisplay(value: String)

    val languageID: Int
    fun setLanguageID(value: Int)

    val currentUserId: String
    fun setCurrentUserId(value: String)

    val currentInstitutionId: String
    fun setCurrentInstitutionId(value: String)

    val isCurrentInstituteSelected: Boolean
    fun setCurrentInstituteSelected(value: Boolean)

    val accessToken: String
    fun setAccessToken(value: String)

    val lastUserEmail: String
    fun setLastUserEmail(value: String)

    /**
     * hasAccessToken has no setter of its own, unlike the other values.
     */
    val hasAccessToken: Boolean

    val refreshToken: String
    fun setRefreshToken(value: String)

    val notificationToken: String
    fun setNotificationToken(value: String)

    val programsLastUpdateDate: String
    fun setProgramsLastUpdateDate(value: String)

    val eyoUpToDate: Boolean
    fun setEyoUpToDate(value: Boolean)

    val coelUpToDate: Boolean
    fun setCoelUpToDate(value: Boolean)

    val appVersionName: String
    fun setAppVersionName(value: String)

    val zendeskToken: String
    fun setZendeskToken(value: String)

    fun getInstitutionNewsFeed(instituteID: String): String

    /**
     * Takes isActivity where the other feed methods take a numeric type.
     */
    fun getUserNewsFeed(instituteID: String, userID: String, isActivity: Boolean): String

    /**
     * userID is nullable in the feed methods, so a key may carry no user.
     */
    fun saveNewsFeed(type: Int, instituteID: String, newsFeedResponse: String, userID: String?)

    fun hasNewsFeed(type: Int, instituteID: String, userID: String?): Boolean

    /**
     * Nullable, so callers must handle a key with no stored time.
     */
    fun lastCheckTime(type: Int, instituteID: String, userID: String?): Long?

    fun saveLastCheckTime(type: Int, instituteID: String, time: Long, userID: String?)

    fun clearNewsFeed(type: Int, instituteID: String, userID: String?)
}
