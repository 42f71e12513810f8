/*
 * Checks how LoadOptions filters option groups. An option with no permissions or settings always
 * shows. A setting-gated option needs its setting on and at least one of its permissions granted.
 * A permission-only option follows its permissions. A group left with no options is dropped. The
 * groups come from an in-memory data source, and permissions come from a stub that answers the
 * list passed under "permissions".
 */
package com.soldebex.domain.options

import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.Option
import com.soldebex.domain.entities.OptionGroup
import com.soldebex.domain.fakes.FakeSettingsCheck
import com.soldebex.domain.fakes.Trampoline
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Test

class LoadOptionsTest {

    /**
     * Returns the given groups unchanged on every load.
     */
    private class FakeOptions(private val groups: List<OptionGroup>) : OptionsDataSource {
        override fun loadOptions(): Single<List<OptionGroup>> = Single.just(groups)
    }

    /** Answers the permissions the use case asks for: true when in [granted]. */
    private class FakePermissionsCheck(private val granted: Set<String>) : SingleUseCase<Map<String, Boolean>> {
        /**
         * Reads the code list under the "permissions" key. Each code is true only if it is in
         * granted.
         */
        override fun getSingle(params: Params): Single<Map<String, Boolean>> =
            Single.just(params.get<List<String>>("permissions").associateWith { it in granted })
    }

    private val free = option("free")
    /**
     * This option needs the "billing" setting and, per the tests, either view_plan or
     * view_invoice.
     */
    private val billing = option("billing", permissions = listOf("view_plan", "view_invoice"), settings = listOf("billing"))

    /**
     * Every option shares the same OptionId, so the tests tell options apart only by name.
     */
    private fun option(name: String, permissions: List<String> = listOf(), settings: List<String> = listOf()) =
        Option(OptionId.BILLING_TRANSACTIONS, name, permissions, settings)

    /**
     * Every group shares one group id and is identified by its title.
     */
    private fun group(title: String, vararg items: Option) =
        OptionGroup(OptionGroupId.FINANCE_SETUP, title, items.toList())

    /**
     * The result is reduced to pairs of title and option names, which keeps both order and
     * membership comparable.
     */
    private fun load(groups: List<OptionGroup>, granted: Set<String> = emptySet(), enabled: Set<String> = emptySet()) =
        LoadOptions(Trampoline, Trampoline, FakeOptions(groups), FakePermissionsCheck(granted), FakeSettingsCheck(enabled))
            .getSingle().blockingGet()
            .map { it.title to it.items.map { option -> option.name } }

    @Test
    fun optionWithoutRulesIsAlwaysShownAndGroupsLeftEmptyAreDropped() {
        // The "finance" group holds only the hidden billing option, so it is dropped rather than
        // returned empty.
        val result = load(
            listOf(group("general", free, billing), group("finance", billing)),
            granted = setOf("view_plan", "view_invoice")
        )

        // Billing is off, so its option goes even though both permissions are granted.
        assertEquals(listOf("general" to listOf("free")), result)
    }

    @Test
    fun settingGatedOptionShowsWhenEnabledAndEitherOfItsPermissionsIsGranted() {
        // With billing on, granting view_invoice alone is enough to show the option.
        val shown = load(listOf(group("finance", billing)), granted = setOf("view_invoice"), enabled = setOf("billing"))
        // Billing is on but no permission is granted, so the option hides and its group goes with
        // it.
        val hidden = load(listOf(group("finance", billing)), enabled = setOf("billing"))

        assertEquals(listOf("finance" to listOf("billing")), shown)
        assertEquals(emptyList<Pair<String, List<String>>>(), hidden)
    }

    @Test
    fun permissionOnlyOptionFollowsItsPermission() {
        val plans = option("plans", permissions = listOf("view_plan"))
        val invoices = option("invoices", permissions = listOf("view_invoice"))

        // view_plan is granted and view_invoice is not, so only "plans" is kept, in its original
        // position.
        val result = load(listOf(group("finance", plans, invoices)), granted = setOf("view_plan"))

        assertEquals(listOf("finance" to listOf("plans")), result)
    }
}
