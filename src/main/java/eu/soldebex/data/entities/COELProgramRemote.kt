package eu.soldebex.data.entities

class COELProgramRemote
