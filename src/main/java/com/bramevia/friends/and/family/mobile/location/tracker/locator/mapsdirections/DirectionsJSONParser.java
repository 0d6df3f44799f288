/*
 * parse walks routes, then legs, then steps, decodes each step's polyline with decodePoly and
 * appends the points, so the points of all legs join into one list per route. Any exception stops
 * parsing. Routes finished before it are returned, and the route being built is dropped.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator.mapsdirections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a Directions answer. Each route becomes a list whose entry 0 is {"distance"}, entry 1
 * {"duration"} (both from the route's first leg) and every later entry a point {"lat","lng"}.
 */
public class DirectionsJSONParser {

    /**
     * Gives an empty list when "routes" is missing or the first route fails.
     */
    public List<List<HashMap<String, String>>> parse(JSONObject jObject) {

        List<List<HashMap<String, String>>> routes = new ArrayList<List<HashMap<String, String>>>();
        JSONArray jRoutes;
        JSONArray jLegs;
        JSONArray jSteps;
        JSONObject jDistance;
        JSONObject jDuration;

        try {
            jRoutes = jObject.getJSONArray("routes");

            for (int i = 0; i < jRoutes.length(); i++) {
                jLegs = ((JSONObject) jRoutes.get(i)).getJSONArray("legs");
                List<HashMap<String, String>> path = new ArrayList<HashMap<String, String>>();

                for (int j = 0; j < jLegs.length(); j++) {
                    // Distance and duration come from the first leg only, so a route with several
                    // legs reports only the first leg's values.
                    if (j == 0) {
                        jDistance = ((JSONObject) jLegs.get(j)).getJSONObject("distance");
                        HashMap<String, String> hmDistance = new HashMap<String, String>();
                        hmDistance.put("distance", jDistance.getString("text"));

                        jDuration = ((JSONObject) jLegs.get(j)).getJSONObject("duration");
                        HashMap<String, String> hmDuration = new HashMap<String, String>();
                        hmDuration.put("duration", jDuration.getString("text"));

                        path.add(hmDistance);
                        path.add(hmDuration);
                    }

                    jSteps = ((JSONObject) jLegs.get(j)).getJSONArray("steps");

                    for (int k = 0; k < jSteps.length(); k++) {
                        // Each step needs polyline.points, or the whole parse stops there.
                        String polyline = ((JSONObject) ((JSONObject) jSteps.get(k)).get("polyline")).getString("points");
                        List<double[]> list = decodePoly(polyline);

                        for (int l = 0; l < list.size(); l++) {
                            HashMap<String, String> hm = new HashMap<String, String>();
                            // Coordinates are stored as Double.toString text, so callers parse
                            // them back into numbers.
                            hm.put("lat", Double.toString(list.get(l)[0]));
                            hm.put("lng", Double.toString(list.get(l)[1]));
                            path.add(hm);
                        }
                    }
                }
                routes.add(path);
            }

        } catch (JSONException e) {
            // Errors are printed and not thrown. The caller cannot tell a failed parse from a
            // short answer, except by the route count.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return routes;
    }

    /**
     * Decodes an encoded polyline: each value is a zigzag-signed delta in 1e-5 degrees, written in
     * 5-bit chunks (low first) offset by 63, with 0x20 marking that another chunk follows.
     */
    private List<double[]> decodePoly(String encoded) {

        List<double[]> poly = new ArrayList<double[]>();
        int index = 0, len = encoded.length();
        // Running sums, because each encoded pair is a change from the previous point.
        int lat = 0, lng = 0;

        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                // For example, 'A' (65) gives b=2, which is below 0x20, so the value ends with
                // result 2. That is even, so the change is +1, that is 0.00001°. A string cut off
                // mid-value makes charAt throw, and parse catches it.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // Zigzag sign: an odd result is negative. For example, '@' gives result 1, and ~(1>>1)
            // is -1.
            int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            // Divides by 1E5 to turn the integer sums back into degrees.
            poly.add(new double[]{lat / 1E5, lng / 1E5});
        }

        return poly;
    }
}
