package eu.soldebex.data.entities

class ActivityDetailsRemoteModel
