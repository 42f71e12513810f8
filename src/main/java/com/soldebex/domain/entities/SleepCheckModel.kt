/*
 * A sleep check's time text and creator, both null by default.
 */
package com.soldebex.domain.entities

data class SleepCheckModel(
    val time: String? = null,
    val creator: AuthorModel? = null
)
