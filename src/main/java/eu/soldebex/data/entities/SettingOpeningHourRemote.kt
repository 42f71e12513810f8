package eu.soldebex.data.entities

class SettingOpeningHourRemote
