// Part of the stand-in for the Baidu map and location SDKs (not served): where the device is and
// which places are known. Both come from settings (Java system properties), read on each use:
//   zenvono.location  "lng,lat[,radius]"            the device position (radius in metres, 30 if
//                                                    left out); unset means no position fix
//   zenvono.places    "address|lng|lat;address|..."  the known places that reverse geocoding and
//                                                    the location's address are looked up in
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class StandInPlaces {
    public static final String LOCATION_PROPERTY = "zenvono.location";
    public static final String PLACES_PROPERTY = "zenvono.places";
    /** Places farther than this from a point are not "near" it. */
    public static final int NEAR_METRES = 1000;

    /** One known place. */
    public static final class Place {
        public final String address;
        public final double latitude;
        public final double longitude;

        Place(String address, double latitude, double longitude) {
            this.address = address;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    private StandInPlaces() {
    }

    /** {latitude, longitude, radius} of the device, or null when no position is set. */
    public static double[] devicePosition() {
        String value = System.getProperty(LOCATION_PROPERTY);
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        String[] parts = value.split(",");
        try {
            double lng = Double.parseDouble(parts[0].trim());
            double lat = Double.parseDouble(parts[1].trim());
            double radius = parts.length > 2 ? Double.parseDouble(parts[2].trim()) : 30;
            return new double[] { lat, lng, radius };
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The known places within NEAR_METRES of the point, nearest first. */
    public static List<Place> near(final double latitude, final double longitude) {
        List<Place> out = new ArrayList<Place>();
        String value = System.getProperty(PLACES_PROPERTY);
        if (value != null) {
            for (String entry : value.split(";")) {
                String[] parts = entry.split("\\|");
                if (parts.length < 3) {
                    continue;
                }
                try {
                    Place p = new Place(parts[0].trim(), Double.parseDouble(parts[2].trim()),
                            Double.parseDouble(parts[1].trim()));
                    if (distance(latitude, longitude, p.latitude, p.longitude) <= NEAR_METRES) {
                        out.add(p);
                    }
                } catch (NumberFormatException ignored) {
                    // an entry without numbers is no place
                }
            }
        }
        Collections.sort(out, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(distance(latitude, longitude, a.latitude, a.longitude),
                        distance(latitude, longitude, b.latitude, b.longitude));
            }
        });
        return out;
    }

    /** Metres between two points on the earth. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
