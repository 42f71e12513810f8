package eu.soldebex.data.entities

class COELCategoryRemote
