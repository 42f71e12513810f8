package eu.soldebex.data.entities

class SleepCheckRemote
