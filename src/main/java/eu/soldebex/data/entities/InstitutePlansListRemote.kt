package eu.soldebex.data.entities

class InstitutePlansListRemote
