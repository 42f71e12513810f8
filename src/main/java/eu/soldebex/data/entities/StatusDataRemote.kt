package eu.soldebex.data.entities

class StatusDataRemote
