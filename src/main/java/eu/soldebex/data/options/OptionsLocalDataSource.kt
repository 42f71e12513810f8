/*
 * Builds the options menu locally, with no remote call. On subscription it fills three lookup maps
 * for titles, permissions and settings. It then turns every OptionId in the FINANCE_SETUP group
 * into an Option using those maps, and wraps the options in a single OptionGroup. Titles come from
 * the string provider, while permissions and settings are read from the OptionId entries
 * themselves.
 */
package eu.soldebex.data.options

import com.soldebex.domain.entities.Option
import com.soldebex.domain.entities.OptionGroup
import com.soldebex.domain.options.OptionGroupId
import com.soldebex.domain.options.OptionId
import com.soldebex.domain.options.OptionsDataSource

import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.Single

class OptionsLocalDataSource(private val stringProvider: IStringProvider) : OptionsDataSource {

    /**
     * These maps are reassigned on each subscription before they are read, so they hold the most
     * recent load. They are written only inside loadOptions.
     */
    private var toolsMenuItemsTitlesMap: Map<OptionId, String> = mutableMapOf()
    private var toolsMenuItemsPermissionsMap: Map<OptionId, List<String>> = mutableMapOf()
    private var toolsMenuItemsSettingsMap: Map<OptionId, List<String>> = mutableMapOf()

    override fun loadOptions(): Single<List<OptionGroup>> {
        // fromCallable waits until subscription to do the work and runs it again for every
        // subscriber, so the provider strings are fetched anew each time.
        return Single.fromCallable {
            toolsMenuItemsTitlesMap = loadTitles()
            toolsMenuItemsPermissionsMap = loadPermissions()
            toolsMenuItemsSettingsMap = loadSettings()

            // Options in this group that have no map entry get an empty name and empty permission
            // and settings lists. Only BILLING_TRANSACTIONS and INSTITUTE_OPTIONS have entries.
            val optionsList = OptionId.values()
                .filter { option -> option.groupId == OptionGroupId.FINANCE_SETUP }
                .map { option ->
                    Option.Builder()
                        .id(option)
                        .name(toolsMenuItemsTitlesMap[option] ?: "")
                        .permissions(toolsMenuItemsPermissionsMap[option] ?: emptyList())
                        .settings(toolsMenuItemsSettingsMap[option] ?: emptyList())
                        .build()
                }
            listOf(
                OptionGroup.Builder()
                    .id(OptionGroupId.FINANCE_SETUP)
                    .title(stringProvider.getFinanceSetupString())
                    .items(optionsList)
                    .build()
            )
        }
    }

    private fun loadTitles() = mutableMapOf(
        OptionId.BILLING_TRANSACTIONS to stringProvider.getBillingTransactionString(),
        OptionId.INSTITUTE_OPTIONS to stringProvider.getInstituteOptionsString()
    )

    private fun loadPermissions() = mutableMapOf(
        OptionId.BILLING_TRANSACTIONS to OptionId.BILLING_TRANSACTIONS.permissions,
        OptionId.INSTITUTE_OPTIONS to OptionId.INSTITUTE_OPTIONS.permissions
    )

    private fun loadSettings() = mutableMapOf(
        OptionId.BILLING_TRANSACTIONS to OptionId.BILLING_TRANSACTIONS.settings,
        OptionId.INSTITUTE_OPTIONS to OptionId.INSTITUTE_OPTIONS.settings
    )
}
