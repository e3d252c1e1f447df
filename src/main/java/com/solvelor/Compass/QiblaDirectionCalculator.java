package com.solvelor.Compass;

public class QiblaDirectionCalculator {


    /* Latitude and longitude of the Ka'ba, in radians */
    public static final double QIBLA_LATITUDE = Math.toRadians(21.423333);
    public static final double QIBLA_LONGITUDE = Math.toRadians(39.823333);

    /**
     * Gives the Direction to Qibla from north at a particular location
     *
     * @param latitude  - Latitude of location
     * @param longitude - Longitude of location
     * @return - Qibla direction as angle from North
     */
    public static double getQiblaDirectionFromNorth(double latitude, double longitude) {


        double qiblaDirection;
        /* Convert the current location to radians */
        latitude = Math.toRadians(latitude);
        longitude = Math.toRadians(longitude);
        // atan only returns values between -90 and 90. The branches below add 180 where the
        // bearing lies in the opposite half-plane.
        qiblaDirection = Math.toDegrees(Math.atan(Math.sin(QIBLA_LONGITUDE - longitude) / (Math.cos(latitude) * Math.tan(QIBLA_LATITUDE) - Math.sin(latitude) * Math.cos(QIBLA_LONGITUDE - longitude))));

        // At exactly the Ka'ba latitude neither block runs, so the raw atan value is kept.
        if (latitude > QIBLA_LATITUDE) {
            if ((longitude > QIBLA_LONGITUDE || longitude < Math.toRadians(-180) + QIBLA_LONGITUDE) && (qiblaDirection > 0 && qiblaDirection <= 90)) {
                qiblaDirection = qiblaDirection + 180;
            } else if (!(longitude > QIBLA_LONGITUDE || longitude < Math.toRadians(-180) + QIBLA_LONGITUDE) && (qiblaDirection > -90 && qiblaDirection < 0)) {
                qiblaDirection = qiblaDirection + 180;
            }
        }

        if (latitude < QIBLA_LATITUDE) {
            if ((longitude > QIBLA_LONGITUDE || longitude < Math.toRadians(-180) + QIBLA_LONGITUDE) && (qiblaDirection > 0 && qiblaDirection < 90)) {
                qiblaDirection = qiblaDirection + 180;
            }
            if (!(longitude > QIBLA_LONGITUDE || longitude < Math.toRadians(-180) + QIBLA_LONGITUDE) && (qiblaDirection > -90 && qiblaDirection <= 0)) {
                qiblaDirection = qiblaDirection + 180;
            }
        }

        return qiblaDirection;
    }

}
