package eu.soldebex.data.entities

class UserReplyRequest
