package eu.soldebex.data.entities

class ChildModelRemote
