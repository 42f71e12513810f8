package eu.soldebex.data.entities

class InstitutionPaymentStatusRemote
