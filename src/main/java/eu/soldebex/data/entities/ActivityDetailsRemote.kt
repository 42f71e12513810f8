package eu.soldebex.data.entities

class ActivityDetailsRemote
