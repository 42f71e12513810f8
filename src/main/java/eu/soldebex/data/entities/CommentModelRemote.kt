package eu.soldebex.data.entities

class CommentModelRemote
