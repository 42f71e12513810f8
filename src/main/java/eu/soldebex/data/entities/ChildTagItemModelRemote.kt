package eu.soldebex.data.entities

class ChildTagItemModelRemote
