package eu.soldebex.data.entities

class AdHocRemoteResponse
