package eu.soldebex.data.entities

class GroupsDetailsRemote
