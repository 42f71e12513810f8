package eu.soldebex.data.entities

class ChildDevelopmentSettingRemote
