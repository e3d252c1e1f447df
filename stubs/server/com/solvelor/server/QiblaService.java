// Stand-in for the qibla service (muslimsalat.com, which can't be had here): GET {CITY}.json finds
// the city in places.tsv, ignoring case, and answers the great-circle bearing from it to the Kaaba.
package com.solvelor.server;

import static com.solvelor.server.StandInServer.obj;

import java.util.List;
import java.util.Locale;
import java.util.Map;

final class QiblaService implements StandInServer.Service {

	private static final double KAABA_LAT = 21.4225;
	private static final double KAABA_LNG = 39.8262;

	private final List<String[]> places = StandInServer.table("places.tsv");

	@Override
	public Object answer(String name, Map<String, String> params) {
		if (!name.endsWith(".json")) {
			return null;
		}
		String city = name.substring(0, name.length() - ".json".length()).trim();
		for (String[] place : places) {
			if (place[0].equalsIgnoreCase(city)) {
				double lat = Double.parseDouble(place[2]);
				double lng = Double.parseDouble(place[3]);
				return obj("title", place[0], "query", city, "city", place[0], "country", place[1], "latitude", place[2], "longitude", place[3],
						"timezone", place[4], "qibla_direction", String.format(Locale.ENGLISH, "%.2f", bearing(lat, lng)),
						"status_code", "1", "status_description", "Success.");
			}
		}
		return obj("query", city, "status_code", "0", "status_description", "Failed.", "status_error", obj("invalid", "Unknown city: " + city));
	}

	/** Initial great-circle bearing from the point to the Kaaba, in degrees clockwise from north (0 to 360). */
	static double bearing(double lat, double lng) {
		double phi1 = Math.toRadians(lat);
		double phi2 = Math.toRadians(KAABA_LAT);
		double dLambda = Math.toRadians(KAABA_LNG - lng);
		double y = Math.sin(dLambda) * Math.cos(phi2);
		double x = Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(dLambda);
		return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
	}
}
