// Part of the stand-in for the app's backend: Google Places nearby search answered from a place list by real distance.
package com.welraro.zaplife.server

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/** Great-circle distance in metres. */
fun haversine(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val r = Math.toRadians(1.0)
    val a = sin((lat2 - lat1) * r / 2).pow(2) + cos(lat1 * r) * cos(lat2 * r) * sin((lng2 - lng1) * r / 2).pow(2)
    return 2 * 6_371_000 * asin(sqrt(a))
}

fun placesArea(s: ZaplifeServer) {
    s.get("/maps/api/place/nearbysearch/json", auth = false) { c ->
        val location = c.q("location")?.split(',')?.mapNotNull { it.trim().toDoubleOrNull() }
        val radius = c.q("radius")?.toDoubleOrNull()
        val answer = when {
            c.q("key") == null -> json("results" to emptyList<Any>(), "status" to "REQUEST_DENIED", "error_message" to "You must use an API key")
            location?.size != 2 || radius == null || radius <= 0 || radius > 50_000 -> json("results" to emptyList<Any>(), "status" to "INVALID_REQUEST")
            else -> {
                val found = s.db.places.map { it to haversine(location[0], location[1], it.get("lat").asDouble, it.get("lng").asDouble) }
                    .filter { it.second <= radius }.sortedBy { it.second }.map { (p, _) ->
                        json("name" to p.get("name").asString, "vicinity" to p.get("vicinity").asString,
                            "geometry" to json("location" to json("lat" to p.get("lat").asDouble, "lng" to p.get("lng").asDouble)))
                    }
                json("results" to found, "status" to if (found.isEmpty()) "ZERO_RESULTS" else "OK")
            }
        }
        c.resp.contentType = "application/json; charset=utf-8"
        c.resp.writer.write(gson.toJson(answer))
        null
    }
}
