package eu.soldebex.data.entities

class RepliedByRemote
