/*
 * Declares the text that presentation code reads through one interface. Fixed labels come as
 * properties or no-argument getters, and relative-time phrases are built from a count. Some
 * messages embed a limit or a format list, and raw lookups go by resource id. Implementations
 * decide the wording; callers depend only on these signatures.
 */
package eu.soldebex.core.domain.presentation.language

interface IStringProvider {

    /**
     * roleCode may be null, so an implementation must still return a non-null String when the code
     * is missing.
     */
    fun getRoleString(roleCode: String?): String

    fun getOneTimeInvoice(): String

    fun getRecurringInvoice(): String

    val hourlyString: String

    val weeklyString: String

    val monthlyString: String

    fun getAdHocString(): String

    /**
     * The numberXAgo family takes the elapsed count in one unit, for example 3 for three weeks,
     * and returns the finished phrase, so the caller picks the unit before calling.
     */
    fun numberWeeksAgo(number: Int): String

    fun numberMonthsAgo(number: Int): String

    fun numberYearsAgo(number: Int): String

    fun getGenderList(): List<String>


    fun numberSecondsAgo(number: Int): String


    fun numberMinutesAgo(number: Int): String

    fun numberHoursAgo(number: Int): String

    val sickLeaveName: String

    val inspirationsString: String

    fun getConnectionErrorMessage(): String

    val childrenTitle: String

    val emergingString: String

    val developingString: String

    val aheadOfExpectedString: String

    val behindExpectedProgressString: String

    fun getActualString(): String

    val childDevelopmentString: String

    val healthInfoString: String

    val childrenOnlyString: String

    val adultsOnlyString: String

    fun getBothChildrenAndAdultsString(): String


    fun numberDaysAgo(number: Int): String

    val lastActive: String

    val programString: String

    val surveysString: String

    val secureString: String

    val listsString: String

    val rolesString: String


    /**
     * Unlike the other labels this one is nullable, so callers must handle a null value.
     */
    val returnedString: String?

    fun getFileSizeErrorMessage(maxFileSize: Int): String

    val invoicedString: String

    /**
     * allowedFormats arrives as one already-joined String rather than as a list.
     */
    fun getInvalidFormatMessage(allowedFormats: String): String

    val paidExternallyString: String

    val activitiesString: String

    val vacationLeaveName: String

    val documentsString: String

    val permissionsString: String

    val pendingString: String

    fun getTotalString(): String

    fun getMonthString(): String

    fun getWeekString(): String

    val holidayFeedBackString: String

    fun getNurseryInfoString(): String

    fun getLeavesGraphString(): String

    fun getLeavesReportString(): String

    fun getDailyReportString(): String


    val registrationInfoString: String

    val personalInfoString: String


    fun getPayersString(): String


    fun getCharges(): String

    fun getDiscounts(): String

    fun getFinanceSetupString(): String


    fun getBillingTransactionString(): String

    fun getInstituteOptionsString(): String

    fun getDepositsString(): String

    fun getPaymentsString(): String

    fun getInvoicesString(): String

    fun getPlansString(): String

    /**
     * Both overloads look text up by an Int resource id; the second fills placeholders from
     * formatArgs, whose entries may be null.
     */
    fun getString(stringResId: Int): String

    fun getString(stringResId: Int, vararg formatArgs: String?): String

    fun getToolsMenu(): Array<String>


    fun getMenuItemMyProfileString(): String

    fun getMenuItemSwitchAccountString(): String

    fun getMenuItemInstituteShowMoreString(): String

    fun getMenuItemSettingsString(): String

    fun getMenuItemWhatsNewString(): String

    fun getMenuItemHelpSupportString(): String

    fun getMenuItemSignInPinCodeString(): String

    fun getMenuItemLogoutString(): String


}
