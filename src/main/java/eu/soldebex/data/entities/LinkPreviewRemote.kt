package eu.soldebex.data.entities

class LinkPreviewRemote
