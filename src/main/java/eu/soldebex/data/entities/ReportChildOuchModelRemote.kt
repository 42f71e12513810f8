package eu.soldebex.data.entities

class ReportChildOuchModelRemote
