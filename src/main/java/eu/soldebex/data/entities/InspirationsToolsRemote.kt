package eu.soldebex.data.entities

class InspirationsToolsRemote
