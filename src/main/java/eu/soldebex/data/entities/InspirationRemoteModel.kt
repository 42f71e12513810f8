package eu.soldebex.data.entities

class InspirationRemoteModel
