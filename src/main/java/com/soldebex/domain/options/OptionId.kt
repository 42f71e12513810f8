package com.soldebex.domain.options

/**
 * Each option names its group and the permissions and settings that decide whether it is shown.
 */
enum class OptionId(val groupId: OptionGroupId, val permissions: List<String>, val settings: List<String>) {
    BILLING_TRANSACTIONS(OptionGroupId.FINANCE_SETUP, listOf("view_plan", "view_invoice"), listOf("billing")),
    INSTITUTE_OPTIONS(OptionGroupId.FINANCE_SETUP, emptyList(), emptyList())
}
