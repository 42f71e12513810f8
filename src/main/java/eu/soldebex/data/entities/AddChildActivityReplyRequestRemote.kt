package eu.soldebex.data.entities

class AddChildActivityReplyRequestRemote
