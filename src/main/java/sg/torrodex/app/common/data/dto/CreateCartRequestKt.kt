@file:JvmName("CreateCartRequestKt")

package sg.torrodex.app.common.data.dto

import app.util.appCountryCode

import sg.torrodex.app.App

fun createLocationContextRequest(reqLat: String?, reqLong: String?, postalCode: String? = null): LocationContext =
    LocationContext().apply {
        country = appCountryCode()
        radius = App.radius.toLong()
        coordinates = Coordinates().apply {
            lat = (reqLat ?: App.lastLocation?.latitude?.toString() ?: "0.0").toDouble()
            lng = (reqLong ?: App.lastLocation?.longitude?.toString() ?: "0.0").toDouble()
        }
        this.postalCode = postalCode
    }
