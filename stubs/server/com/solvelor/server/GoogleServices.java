// Stand-in for Google's web services (maps.googleapis.com, which can't be had here): the time zone
// service answers the zone of the nearest place in places.tsv, and the nearby search lists the
// mosques of mosques.tsv within the radius, nearest first.
package com.solvelor.server;

import static com.solvelor.server.StandInServer.obj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class GoogleServices implements StandInServer.Service {

	private final List<String[]> places = StandInServer.table("places.tsv");
	private final List<String[]> mosques = StandInServer.table("mosques.tsv");

	@Override
	public synchronized Object answer(String name, Map<String, String> params) {
		switch (name) {
			case "timezone/json":
				return timeZone(params);
			case "place/nearbysearch/json":
				return nearbySearch(params);
			default:
				return null;
		}
	}

	/** GET timezone/json (location "lat,lng", timestamp in seconds, key). */
	private Object timeZone(Map<String, String> params) {
		double[] at = StandInServer.location(params.get("location"));
		if (at == null) {
			return obj("status", "INVALID_REQUEST", "errorMessage", "Invalid request. Missing the 'location' parameter.");
		}
		String[] nearest = null;
		for (String[] place : places) {
			if (nearest == null || distance(at, place) < distance(at, nearest)) {
				nearest = place;
			}
		}
		TimeZone zone = TimeZone.getTimeZone(nearest[4]);
		long millis = params.containsKey("timestamp") ? Long.parseLong(params.get("timestamp")) * 1000 : System.currentTimeMillis();
		int offset = zone.getOffset(millis);
		return obj("dstOffset", (offset - zone.getRawOffset()) / 1000, "rawOffset", zone.getRawOffset() / 1000, "status", "OK",
				"timeZoneId", zone.getID(), "timeZoneName", zone.getDisplayName(offset != zone.getRawOffset(), TimeZone.LONG, Locale.ENGLISH));
	}

	/** GET place/nearbysearch/json (location, radius in metres, types, name, key). */
	private Object nearbySearch(Map<String, String> params) {
		final double[] at = StandInServer.location(params.get("location"));
		if (at == null || params.get("radius") == null) {
			return obj("status", "INVALID_REQUEST", "results", new ArrayList<>());
		}
		double radius = Double.parseDouble(params.get("radius"));
		String types = params.containsKey("types") ? params.get("types").toLowerCase(Locale.ENGLISH) : "";
		String name = params.containsKey("name") ? params.get("name").toLowerCase(Locale.ENGLISH) : "";
		List<String[]> found = new ArrayList<>();
		for (String[] mosque : mosques) {
			if ((types.isEmpty() || types.contains("mosque")) && mosque[0].toLowerCase(Locale.ENGLISH).contains(name) && distance(at, mosque) <= radius) {
				found.add(mosque);
			}
		}
		Collections.sort(found, new Comparator<String[]>() {
			@Override
			public int compare(String[] a, String[] b) {
				return Double.compare(distance(at, a), distance(at, b));
			}
		});
		List<Object> results = new ArrayList<>();
		for (String[] mosque : found) {
			results.add(obj("name", mosque[0], "vicinity", mosque[1], "types", new String[]{"mosque", "place_of_worship", "establishment"},
					"geometry", obj("location", obj("lat", Double.parseDouble(mosque[2]), "lng", Double.parseDouble(mosque[3])))));
		}
		return obj("status", results.isEmpty() ? "ZERO_RESULTS" : "OK", "results", results);
	}

	/** Metres from a point to a row whose latitude and longitude are in columns 2 and 3. */
	private static double distance(double[] at, String[] row) {
		return StandInServer.metres(at[0], at[1], Double.parseDouble(row[2]), Double.parseDouble(row[3]));
	}
}
