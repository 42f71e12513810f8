package eu.soldebex.data.entities

class InstitutionListsRemote
