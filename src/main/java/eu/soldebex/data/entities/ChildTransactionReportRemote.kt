package eu.soldebex.data.entities

class ChildTransactionReportRemote
