/*
 * Holds reply code, message, purchase flag and status, plus one nested user record with profile,
 * location and password strings.
 */
package com.solvelor.Model;

public class LoginResponse {
    public String code, message, isPurchase, status;
    public LoginDetails userArray;

    public class LoginDetails {
        public String gender, password, email, lng, lat, userName, city, userId, sickMode,photo;
    }
}
