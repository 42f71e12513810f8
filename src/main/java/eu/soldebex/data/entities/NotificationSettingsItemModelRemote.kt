package eu.soldebex.data.entities

class NotificationSettingsItemModelRemote
