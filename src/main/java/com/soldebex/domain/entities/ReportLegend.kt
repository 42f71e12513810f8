/*
 * Pairs a legend title with a key, built directly or through a chainable Builder whose build
 * passes both fields by name.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class ReportLegend(
  val title: String = "",
  val key: String = ""
) {

  class Builder : IBuilder<ReportLegend> {

    private var title: String = ""

    private var key: String = ""

    fun title(title: String) = apply { this.title = title }

    fun key(key: String) = apply { this.key = key }

    override fun build(): ReportLegend {
      return ReportLegend(title = title, key = key)
    }
  }
}
