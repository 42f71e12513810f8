package eu.soldebex.data.entities

class ChildLeavesReportRemote
