package eu.soldebex.data.entities

class ChargesRemoteResponse
