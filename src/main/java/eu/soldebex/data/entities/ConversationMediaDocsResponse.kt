package eu.soldebex.data.entities

class ConversationMediaDocsResponse
