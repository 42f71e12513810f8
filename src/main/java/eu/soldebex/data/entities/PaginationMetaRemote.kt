package eu.soldebex.data.entities

class PaginationMetaRemote
