// Stand-in for the GeoJSON layer of the Maps SDK utilities (it draws on the Google Maps SDK, which
// needs Google Play services): the line colour is kept, nothing is drawn.
package com.google.maps.android.data.geojson;

public final class GeoJsonLineStringStyle {
    private int color = 0xFF000000;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
