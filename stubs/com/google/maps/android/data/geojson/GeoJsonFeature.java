// Stand-in for the GeoJSON layer of the Maps SDK utilities (it draws on the Google Maps SDK, which
// needs Google Play services): one feature with its geometry type and properties.
package com.google.maps.android.data.geojson;

import java.util.Map;

public final class GeoJsonFeature {
    private final String geometryType;
    private final Map<String, String> properties;

    GeoJsonFeature(String geometryType, Map<String, String> properties) {
        this.geometryType = geometryType;
        this.properties = properties;
    }

    public String getGeometryType() {
        return geometryType;
    }

    public String getProperty(String property) {
        return properties.get(property);
    }
}
