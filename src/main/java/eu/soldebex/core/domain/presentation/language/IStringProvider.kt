package eu.soldebex.core.domain.presentation.language

/**
 * Gives presentation code localized text without touching Android resources directly, so it can be
 * faked in tests.
 */
interface IStringProvider {

    /**
     * A null or unknown role code still has to yield a displayable string, since the return type
     * is non-null.
     */
    fun getRoleString(roleCode: String?): String

    val oneTimeInvoice: String

    val recurringInvoice: String

    val hourlyString: String

    val weeklyString: String

    val monthlyString: String

    val adHocString: String

    /**
     * The relative-time helpers take the count already computed; implementations only format it,
     * for example 3 giving the text for three weeks ago.
     */
    fun numberWeeksAgo(number: Int): String

    fun numberMonthsAgo(number: Int): String

    fun numberYearsAgo(number: Int): String

    val genderList: List<String>


    fun numberSecondsAgo(number: Int): String


    fun numberMinutesAgo(number: Int): String

    fun numberHoursAgo(number: Int): String

    val sickLeaveName: String

    val inspirationsString: String

    val connectionErrorMessage: String

    val childrenTitle: String

    val emergingString: String

    val developingString: String

    val aheadOfExpectedString: String

    val behindExpectedProgressString: String

    val actualString: String

    val childDevelopmentString: String

    val healthInfoString: String

    val childrenOnlyString: String

    val adultsOnlyString: String

    val bothChildrenAndAdultsString: String


    fun numberDaysAgo(number: Int): String

    val lastActive: String

    val programString: String

    val surveysString: String

    val secureString: String

    val listsString: String


    /**
     * The only nullable string here, so callers must handle an absent value.
     */
    val returnedString: String?

    fun getFileSizeErrorMessage(maxFileSize: Int): String

    val invoicedString: String

    fun getInvalidFormatMessage(allowedFormats: String): String

    val paidExternallyString: String

    val activitiesString: String

    val vacationLeaveName: String

    val documentsString: String

    val permissionsString: String

    val pendingString: String

    val totalString: String

    val monthString: String

    val weekString: String

    val holidayFeedBackString: String

    val nurseryInfoString: String

    val leavesGraphString: String


    val registrationInfoString: String

    val personalInfoString: String


    val payersString: String


    val charges: String

    val discounts: String

    val financeSetupString: String


    val billingTransactionString: String

    val depositsString: String

    val paymentsString: String

    val invoicesString: String

    val plansString: String

    fun getString(stringResId: Int): String

    /**
     * Format arguments are strings and may be null, so each argument is passed through as given
     * for the resource's placeholders.
     */
    fun getString(stringResId: Int, vararg formatArgs: String?): String

    val toolsMenu: Array<String>


    val menuItemMyProfileString: String

    val menuItemSwitchAccountString: String

    val menuItemInstituteShowMoreString: String

    val menuItemSettingsString: String

    val menuItemWhatsNewString: String

    val menuItemHelpSupportString: String

    val menuItemSignInPinCodeString: String

    val menuItemLogoutString: String


}
