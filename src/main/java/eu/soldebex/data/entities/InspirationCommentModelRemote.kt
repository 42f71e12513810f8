package eu.soldebex.data.entities

class InspirationCommentModelRemote
