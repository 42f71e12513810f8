/*
 * Identifies the child and credit note whose document is to be loaded.
 */
package com.soldebex.domain.billing.invoices

import com.soldebex.domain.base.v2.Params

data class LoadCreditNoteDocumentParams(val childId: String, val creditNoteID: String) : Params
