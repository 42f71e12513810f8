package eu.soldebex.data.entities

class ConversationUserRemote
