package eu.soldebex.data.entities

class InvoiceRemote
