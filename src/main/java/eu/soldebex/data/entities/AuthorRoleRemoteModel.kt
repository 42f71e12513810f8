package eu.soldebex.data.entities

class AuthorRoleRemoteModel
