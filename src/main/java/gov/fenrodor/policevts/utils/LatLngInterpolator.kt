/*
 * Maps a fraction from 0 to 1 onto a point between two coordinates. Spherical follows the great
 * circle: it converts both ends to unit vectors, blends them with slerp weights and converts the
 * result back to degrees. MarkerAnimation calls it once per frame to move a marker smoothly.
 */
package gov.fenrodor.policevts.utils

import com.google.android.gms.maps.model.LatLng
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

interface LatLngInterpolator {
    fun interpolate(fraction: Float, a: LatLng, b: LatLng): LatLng

    /**
     * Moves along the great circle from a to b; fraction 0 is a, 1 is b.
     */
    class Spherical : LatLngInterpolator {
        override fun interpolate(fraction: Float, a: LatLng, b: LatLng): LatLng {
            val fromLat = Math.toRadians(a.latitude)
            val fromLng = Math.toRadians(a.longitude)
            val toLat = Math.toRadians(b.latitude)
            val toLng = Math.toRadians(b.longitude)
            // central angle between the two points (haversine form)
            val sinHalfLat = sin((toLat - fromLat) / 2)
            val sinHalfLng = sin((toLng - fromLng) / 2)
            // Central angle in radians; two points one degree of latitude apart on the same
            // meridian give about 0.01745.
            val angle = 2 * asin(
                sqrt(sinHalfLat * sinHalfLat + cos(fromLat) * cos(toLat) * sinHalfLng * sinHalfLng)
            )
            val sinAngle = sin(angle)
            // For nearly equal or antipodal points sinAngle is close to zero and the weights below
            // would divide by it, so the code falls back to a straight linear blend of the
            // degrees.
            if (sinAngle < 1E-9) {
                return LatLng(
                    a.latitude + fraction * (b.latitude - a.latitude),
                    a.longitude + fraction * (b.longitude - a.longitude)
                )
            }
            // At fraction 0 the weights are 1 and 0, and at fraction 1 they are 0 and 1; at 0.5
            // each weight is sin(angle/2)/sin(angle).
            val weightA = sin((1 - fraction) * angle) / sinAngle
            val weightB = sin(fraction * angle) / sinAngle
            // x, y, z is the weighted sum of the two endpoints' unit vectors; only its direction
            // matters, so its length need not be 1.
            val x = weightA * cos(fromLat) * cos(fromLng) + weightB * cos(toLat) * cos(toLng)
            val y = weightA * cos(fromLat) * sin(fromLng) + weightB * cos(toLat) * sin(toLng)
            val z = weightA * sin(fromLat) + weightB * sin(toLat)
            // Latitude comes from z against the horizontal length, and longitude from atan2(y, x),
            // giving ranges of -90..90 and -180..180 degrees.
            return LatLng(
                Math.toDegrees(atan2(z, sqrt(x * x + y * y))),
                Math.toDegrees(atan2(y, x))
            )
        }
    }
}
