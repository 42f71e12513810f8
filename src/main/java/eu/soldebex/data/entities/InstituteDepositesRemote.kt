package eu.soldebex.data.entities

class InstituteDepositesRemote
