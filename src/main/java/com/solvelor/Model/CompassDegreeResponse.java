/*
 * Holds qibla direction, place, coordinates, time zone and status fields, all as strings.
 */
package com.solvelor.Model;

public class CompassDegreeResponse {
    public String qibla_direction, country, city, state, latitude, longitude, timezone, status_code, status_description;
}
