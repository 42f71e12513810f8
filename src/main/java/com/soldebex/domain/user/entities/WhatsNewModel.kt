/*
 * hasWhatsNew defaults to true only when count is positive.
 */
package com.soldebex.domain.user.entities

data class WhatsNewModel(val count: Int, val url: String, val hasWhatsNew: Boolean = count > 0)
