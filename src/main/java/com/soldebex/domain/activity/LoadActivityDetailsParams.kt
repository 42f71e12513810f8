package com.soldebex.domain.activity

import com.soldebex.domain.base.v2.Params

/**
 *  Parametros necesarios para cargar los detalles de una actividad.
 *
 *  activityID -> el ID de la actividad que se necesita cargar
 */
data class LoadActivityDetailsParams(val activityID:String):Params{

}
