package eu.soldebex.data.entities

class NextStepModelRemote
