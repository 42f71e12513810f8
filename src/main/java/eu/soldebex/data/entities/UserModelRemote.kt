package eu.soldebex.data.entities

class UserModelRemote
