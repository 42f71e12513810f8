/*
 * Resolves user-facing text from Android string resources for shared code that depends only on
 * IStringProvider. One Context, stored by init, backs every lookup. Each plain getter and property
 * delegates to getString(Int), which returns an empty string while no context is set. Composite
 * messages take a template resource and pass it to replacePlaceHolderWithText with a token from
 * StringsPlaceHolders, choosing a singular or plural template by count. Role and relation codes
 * become resource names through getStringKey and are resolved by name at run time, falling back to
 * the raw code when no such resource exists.
 */
package eu.soldebex.android.app.common.presentation.language

import android.content.Context

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.language.StringsPlaceHolders.FILE_SIZE_PLACE_HOLDER
import eu.soldebex.android.app.common.presentation.language.StringsPlaceHolders.NUMBER_PLACE_HOLDER
import eu.soldebex.core.domain.log.logDebug
import eu.soldebex.core.domain.presentation.language.IStringProvider

object StringProvider : IStringProvider {

   /**
    * Stays null until init runs, and each init call replaces it. Before that, the getters return
    * empty strings or empty lists, except getToolsMenu.
    */
   private var context: Context? = null
    /**
     * Each property getter reads the resource again on every access, so its value follows the
     * current context and is never cached.
     */
    override val inspirationsString: String
        get() = getString(R.string.inspirations_library)

    /**
     * Returns an empty list instead of failing when no context is set.
     */
    override fun getGenderList(): List<String> {
        return context?.resources?.getStringArray(R.array.gender_list)?.toList() ?: emptyList()
    }

    override fun getBothChildrenAndAdultsString(): String = getString(R.string.both_children_adults_input)

    override val childrenOnlyString: String
        get() = getString(R.string.children_only_input)

    override val adultsOnlyString: String
        get() = getString(R.string.adults_only_input)

    override val childDevelopmentString: String
        get() = getString(R.string.child_development)

    override val holidayFeedBackString: String
        get() = getString(R.string.holiday_feedback)

    override val documentsString: String
        get() = getString(R.string.documents)

    /**
     * Must be called before any real text is requested; a later call swaps the context for all
     * lookups that follow.
     */
    fun init(context: Context) {
        this.context = context
    }

    /**
     * getStringKey turns a code into a resource name, for example "Mother" into "mother_relation",
     * and getIdentifier searches this package's string resources for that name. getIdentifier
     * returns 0 when nothing matches, so getString(0) throws and the catch returns the code
     * itself; an unmapped "chef" comes back as "chef". A null code is treated as an empty string.
     * With no context, resId is null and the lookup falls to R.string.empty_string, which
     * getString turns into an empty string without throwing.
     */
    override fun getRoleString(roleCode: String?): String {
        val stringKey = getStringKey(roleCode.orEmpty())
        logDebug(this, roleCode.orEmpty())
        val resId: Int? = context?.resources?.getIdentifier(
            stringKey,
            "string",
            context?.packageName
        )
        // Falls back to the raw code when no matching string resource exists
        return try {
            getString(resId ?: R.string.empty_string)
        } catch (e: Exception) {
            roleCode.orEmpty()
        }
    }

    override fun getMenuItemLogoutString(): String = getString(R.string.logout)

    override fun getMenuItemSettingsString(): String = getString(R.string.account_settings)

    override fun getMenuItemSignInPinCodeString(): String = getString(R.string.pin)

    override fun getMenuItemInstituteShowMoreString(): String = getString(R.string.show_more)

    override fun getMenuItemWhatsNewString(): String = getString(R.string.whats_new)

    override fun getMenuItemHelpSupportString(): String = getString(R.string.help_support)

    override fun getMenuItemMyProfileString(): String = getString(R.string.my_profile)

    override fun getMenuItemSwitchAccountString(): String = getString(R.string.switch_account)

    /**
     * Every single-resource getter goes through here. A null context gives an empty string instead
     * of an exception.
     */
    override fun getString(stringResId: Int): String {
        return context?.getString(stringResId).orEmpty()
    }

    /**
     * formatArgs are spread into Context.getString as format arguments, so the resource needs
     * matching format specifiers.
     */
    override fun getString(stringResId: Int, vararg formatArgs: String?): String {
        return context?.getString(stringResId, *formatArgs).orEmpty()
    }

    override val childrenTitle: String
        get() = getString(R.string.children)

    override val sickLeaveName: String
        get() = getString(R.string.sick)

    override val vacationLeaveName: String
        get() = getString(R.string.vacation)

    override fun getConnectionErrorMessage(): String {
        return getString(R.string.oops_no_signal_check_your_internet_connection)
    }

    /**
     * Example: maxFileSize 10 gives "10 " followed by the mega_bytes_short text, and that replaces
     * FILE_SIZE_PLACE_HOLDER in the exceeded-file-size template. The number is not converted, so
     * the caller passes it already in the unit the suffix names.
     */
    override fun getFileSizeErrorMessage(maxFileSize: Int): String {
        return replacePlaceHolderWithText(
            getString(R.string.exceeded_file_size_error_msg),
            FILE_SIZE_PLACE_HOLDER,
            "$maxFileSize ${getString(R.string.mega_bytes_short)}"
        )
    }

    /**
     * Built by concatenation rather than a template. With allowedFormats "pdf, png" the result is
     * the extension_only text, a space, "pdf, png", a space, then the extension_allowed text.
     */
    override fun getInvalidFormatMessage(allowedFormats: String): String {
        return getString(R.string.extension_only) + " " + allowedFormats + " " + getString(R.string.extension_allowed)
    }

    /**
     * Unlike getGenderList, this throws NullPointerException through !! when no context has been
     * set.
     */
    override fun getToolsMenu(): Array<String> {
        return context?.resources?.getStringArray(R.array.tools_menu)!!
    }

    override val lastActive: String
        get() {
        return getString(R.string.last_active)
    }

    /**
     * The plural template is used only when number is greater than 1. For example, 2 uses
     * number_years_ago, while 1, 0 and negative values all use number_year_ago. In both branches
     * the number's decimal form replaces NUMBER_PLACE_HOLDER.
     */
    override fun numberYearsAgo(number: Int): String {
        return if (number > 1) {
            replacePlaceHolderWithText(
                getString(R.string.number_years_ago),
                NUMBER_PLACE_HOLDER,
                number.toString()
            )
        } else {
            replacePlaceHolderWithText(
                getString(R.string.number_year_ago),
                NUMBER_PLACE_HOLDER,
                number.toString()
            )
        }
    }

    /**
     * The same greater-than-one rule and the same NUMBER_PLACE_HOLDER substitution apply here and
     * in the week, day, hour and minute variants below.
     */
    override fun numberMonthsAgo(number: Int): String {
        return if (number > 1) {
            replacePlaceHolderWithText(
                getString(R.string.number_months_ago),
                NUMBER_PLACE_HOLDER,
                number.toString()
            )
        } else {
            replacePlaceHolderWithText(
                getString(R.string.number_month_ago),
                NUMBER_PLACE_HOLDER,
                number.toString()
            )
        }
    }

    override fun numberWeeksAgo(number: Int): String {
        return if (number > 1) {
            replacePlaceHolderWithText(
                getString(R.string.number_weeks_ago),
                NUMBER_PLACE_HOLDER,
                number.toString()
            )
        } else {
            replacePlaceHolderWithText(
                getString(R.string.number_week_ago),
                NUMBER_PLACE_HOLDER,
                number.toString()
            )
        }
    }

    override fun numberDaysAgo(number: Int): String {
        return if (number > 1) {
            replacePlaceHolderWithText(
                getString(R.string.number_days_ago),
                NUMBER_PLACE_HOLDER,
                number.toString()
            )
        } else {
            replacePlaceHolderWithText(
                getString(R.string.number_day_ago),
                NUMBER_PLACE_HOLDER,
                number.toString()
            )
        }
    }

    override fun numberHoursAgo(number: Int): String {
        return if (number > 1) {
            replacePlaceHolderWithText(
                getString(R.string.number_hours_ago),
                NUMBER_PLACE_HOLDER,
                number.toString()
            )
        } else {
            replacePlaceHolderWithText(
                getString(R.string.number_hour_ago),
                NUMBER_PLACE_HOLDER,
                number.toString()
            )
        }
    }

    override fun numberMinutesAgo(number: Int): String {
        return if (number > 1) {
            replacePlaceHolderWithText(
                getString(R.string.number_minutes_ago),
                NUMBER_PLACE_HOLDER,
                number.toString()
            )
        } else {
            replacePlaceHolderWithText(
                getString(R.string.number_minute_ago),
                NUMBER_PLACE_HOLDER,
                number.toString()
            )
        }
    }

    /**
     * Has no singular branch, so every count, including 1, uses the number_seconds_ago template.
     */
    override fun numberSecondsAgo(number: Int): String {
        return replacePlaceHolderWithText(
            getString(R.string.number_seconds_ago),
            NUMBER_PLACE_HOLDER,
            number.toString()
        )
    }

    override val aheadOfExpectedString: String
        get() = getString(R.string.ahead_of_expected)

    override val behindExpectedProgressString: String
        get() =
        getString(R.string.behind_expected)

    override val emergingString: String
        get() = getString(R.string.emerging)

    override val developingString: String
        get() = getString(R.string.developing)

    override val secureString: String
        get() = getString(R.string.secure)

    override val personalInfoString: String
        get() = getString(R.string.personal_info)

    override val healthInfoString: String
        get() = getString(R.string.health_information)

    override val registrationInfoString: String
        get() = getString(R.string.registration_info)

    override val permissionsString: String
        get() = getString(R.string.permissions)

    override fun getLeavesGraphString(): String = getString(R.string.leaves_graph)

    override fun getLeavesReportString(): String = getString(R.string.leaves_report)

    override fun getDailyReportString(): String = getString(R.string.daily_report)

    override fun getNurseryInfoString(): String = getString(R.string.nursery_info)

    override fun getPlansString(): String = getString(R.string.plans)

    override fun getInvoicesString(): String = getString(R.string.invoices)

    override val hourlyString: String
        get() = getString(R.string.hourly)

    override val weeklyString: String
        get() = getString(R.string.weekly)

    override val monthlyString: String
        get() = getString(R.string.monthly)

    override val programString: String
        get() = getString(R.string.program)

    override fun getActualString(): String = getString(R.string.actual)

    override fun getRecurringInvoice(): String = getString(R.string.recurred_invoices)

    override fun getOneTimeInvoice(): String = getString(R.string.one_time_invoice)

    override fun getDiscounts(): String = getString(R.string.discounts)

    override fun getCharges(): String = getString(R.string.charges)

    override fun getTotalString(): String = getString(R.string.total)

    override fun getMonthString(): String = getString(R.string.month)

    override fun getWeekString(): String = getString(R.string.week)

    override val pendingString: String
        get() = getString(R.string.pending_invoicing)

    override val invoicedString: String
        get() = getString(R.string.invoiced)

    override val paidExternallyString: String
        get() = getString(R.string.paid_externally)

    override val returnedString: String
        get() = getString(R.string.returned)

    override fun getBillingTransactionString(): String = getString(R.string.billing_transaction)

    override fun getInstituteOptionsString(): String = getString(R.string.institute_options)

    override fun getFinanceSetupString(): String = getString(R.string.finance_setup)

    override fun getPaymentsString(): String = getString(R.string.payments)

    override fun getPayersString(): String = getString(R.string.payers)

    override fun getDepositsString(): String = getString(R.string.deposits)

    override fun getAdHocString(): String = getString(R.string.ad_hocs)

    override val activitiesString: String
        get() = getString(R.string.activities)

    override val surveysString: String
        get() = getString(R.string.surveys)

    override val listsString: String
        get() = getString(R.string.lists)

    override val rolesString: String
        get() = getString(R.string.roles)

    /**
     * Capitalised relation names get a _relation suffix and lower-case role codes a _role suffix,
     * so "cover_staff" becomes "cover_staff_role". Matching is exact and case-sensitive, so
     * "mother" is not mapped. Any unmapped code is returned unchanged and looked up under its own
     * name.
     */
    private fun getStringKey(code: String): String {
        return when (code) {
            "Mother" -> "mother_relation"
            "Sister" -> "sister_relation"
            "Aunt" -> "aunt_relation"
            "institution_admin" -> "institution_admin_role"
            "Uncle" -> "uncle_relation"
            "staff" -> "staff_role"
            "cover_staff" -> "cover_staff_role"
            "room_leader" -> "room_leader_role"
            "manager" -> "manager_role"
            "Partner" -> "partner_relation"
            "Stepfather" -> "stepfather_relation"
            "Grandfather" -> "grandfather_relation"
            "deputy_manager" -> "deputy_manager_role"
            "Stepmother" -> "stepmother_relation"
            "Grandmother" -> "grandmother_relation"
            "company_admin" -> "company_admin_role"
            "Brother" -> "brother_relation"
            "Father" -> "father_relation"
            else -> code
        }
    }
}
