/*
 * Nests a status and a list of places, each with name, vicinity and a geometry whose location
 * holds lat and lng as strings.
 */
package com.solvelor.Model;

import java.util.ArrayList;

public class NearByMosques {

    public String status;
    public ArrayList<MosquesList> results;

    public class MosquesList {
        public String name, vicinity;
        public MosqueLocation geometry;

        public class MosqueLocation {
            public LatLong location;

            public class LatLong {
                public String lat, lng;
            }
        }
    }
}
