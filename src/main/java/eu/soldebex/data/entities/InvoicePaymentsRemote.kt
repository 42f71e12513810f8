package eu.soldebex.data.entities

class InvoicePaymentsRemote
