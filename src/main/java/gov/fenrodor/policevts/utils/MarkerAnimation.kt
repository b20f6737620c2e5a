/*
 * Moves a map marker toward a target by posting a single Runnable on the main looper and
 * re-posting it about every 16 ms. Each frame sets the marker to the interpolator's point for the
 * eased fraction of elapsed time.
 */
package gov.fenrodor.policevts.utils

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.animation.AccelerateDecelerateInterpolator
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

object MarkerAnimation {
    private const val DURATION_MS = 1000f

    /**
     * Moves the marker from where it is to finalPosition over one second, frame by frame on the
     * main looper.
     */
    fun animateMarkerToGB(
        marker: Marker,
        finalPosition: LatLng,
        latLngInterpolator: LatLngInterpolator
    ) {
        // The start point is captured once, so every frame interpolates from the same origin even
        // though the marker itself moves.
        val startPosition = marker.position
        val handler = Handler(Looper.getMainLooper())
        val start = SystemClock.uptimeMillis()
        val interpolator = AccelerateDecelerateInterpolator()
        handler.post(object : Runnable {
            override fun run() {
                // Fraction of the 1000 ms run, capped at 1. For example, 250 ms elapsed gives
                // 0.25, which the accelerate-decelerate curve eases to about 0.15.
                val elapsed = ((SystemClock.uptimeMillis() - start) / DURATION_MS).coerceAtMost(1f)
                marker.position = latLngInterpolator.interpolate(
                    interpolator.getInterpolation(elapsed), startPosition, finalPosition
                )
                // Re-posting stops after the frame computed at fraction 1, which is the frame that
                // places the marker at finalPosition.
                if (elapsed < 1f) {
                    handler.postDelayed(this, 16)
                }
            }
        })
    }
}
