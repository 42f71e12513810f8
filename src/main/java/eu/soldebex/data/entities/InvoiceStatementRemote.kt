package eu.soldebex.data.entities

class InvoiceStatementRemote
