package eu.soldebex.data.entities

class GroupMembersRemote
