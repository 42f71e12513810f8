package eu.soldebex.data.entities

class ChildChargesRemoteResponse
