package eu.soldebex.data.entities

class AgeRangeRemote
