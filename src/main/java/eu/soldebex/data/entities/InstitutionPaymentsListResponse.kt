package eu.soldebex.data.entities

class InstitutionPaymentsListResponse
