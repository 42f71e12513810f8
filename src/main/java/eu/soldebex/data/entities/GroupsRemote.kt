package eu.soldebex.data.entities

class GroupsRemote
