// Stand-in for the GeoJSON layer of the Maps SDK utilities (it draws on the Google Maps SDK, which
// needs Google Play services): it parses a FeatureCollection into features with their properties
// and, when added, puts itself on the stand-in GoogleMap; it draws nothing.
package com.google.maps.android.data.geojson;

import com.google.android.gms.maps.GoogleMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GeoJsonLayer {
    public interface OnFeatureClickListener {
        void onFeatureClick(GeoJsonFeature feature);
    }

    private final GoogleMap map;
    private final List<GeoJsonFeature> features = new ArrayList<>();
    private final GeoJsonLineStringStyle defaultLineStringStyle = new GeoJsonLineStringStyle();
    private OnFeatureClickListener featureClickListener;

    public GeoJsonLayer(GoogleMap map, JSONObject geoJsonFile) throws JSONException {
        this.map = map;
        JSONArray list = geoJsonFile.getJSONArray("features");
        for (int i = 0; i < list.length(); i++) {
            JSONObject feature = list.getJSONObject(i);
            Map<String, String> properties = new HashMap<>();
            JSONObject props = feature.optJSONObject("properties");
            if (props != null) {
                for (Iterator<String> keys = props.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    properties.put(key, props.optString(key));
                }
            }
            features.add(new GeoJsonFeature(feature.getJSONObject("geometry").getString("type"), properties));
        }
    }

    public GeoJsonLineStringStyle getDefaultLineStringStyle() {
        return defaultLineStringStyle;
    }

    public List<GeoJsonFeature> getFeatures() {
        return features;
    }

    public void addLayerToMap() {
        map.addLayer(this);
    }

    public void setOnFeatureClickListener(OnFeatureClickListener listener) {
        featureClickListener = listener;
    }
}
