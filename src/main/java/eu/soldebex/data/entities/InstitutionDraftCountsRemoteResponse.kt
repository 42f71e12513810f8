package eu.soldebex.data.entities

class InstitutionDraftCountsRemoteResponse
