/*
 * Holds code, message and status strings with one nested user record of profile and location
 * fields.
 */
package com.solvelor.Model;

public class UpdateProfileResponse {

    public String code, message, status;
    public UserDetails userArray;

    public class UserDetails {
        public String gender, password, email, lng, lat, userName, city, userId, photo;
    }
}
