/*
 * Holds a billing document's URL together with header name/value pairs as one value. Its Builder
 * defaults to an empty URL and no headers.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class BillingDocument(val url: String, val headers: Map<String, String>) {
    class Builder : IBuilder<BillingDocument> {
        private var url: String = ""
        private var headers: Map<String, String> = emptyMap()

        fun url(url: String) = apply { this.url = url }
        fun headers(headers: Map<String, String>) = apply { this.headers = headers }

        override fun build() = BillingDocument(url, headers)
    }

    /**
     * Integer codes 0 to 3 for kinds of billing document; nothing in this type reads them.
     */
    companion object {
        const val INVOICE_TYPE = 0
        const val CREDIT_NOTE_TYPE = 1
        const val PAYMENT_RECIEPT_TYPE = 2
        const val REPORT_TYPE = 3
    }
}
