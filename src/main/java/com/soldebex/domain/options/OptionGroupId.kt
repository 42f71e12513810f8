/*
 * Names the option groups; FINANCE_SETUP is the only group, and both OptionId entries use it.
 */
package com.soldebex.domain.options

enum class OptionGroupId {
    FINANCE_SETUP
}
