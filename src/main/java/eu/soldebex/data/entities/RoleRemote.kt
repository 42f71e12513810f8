package eu.soldebex.data.entities

class RoleRemote
