package eu.soldebex.data.entities

class UserSettingRemote
