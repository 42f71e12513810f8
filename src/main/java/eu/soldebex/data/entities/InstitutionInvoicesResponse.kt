package eu.soldebex.data.entities

class InstitutionInvoicesResponse
