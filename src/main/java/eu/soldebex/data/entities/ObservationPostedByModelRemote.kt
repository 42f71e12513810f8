package eu.soldebex.data.entities

class ObservationPostedByModelRemote
