package eu.soldebex.data.entities

class ConversationsListRemoteResponse
