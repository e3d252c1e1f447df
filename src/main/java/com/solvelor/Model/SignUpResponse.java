/*
 * Like the login reply: code, message, purchase flag, status and a nested user record, here
 * without a password field.
 */
package com.solvelor.Model;

public class SignUpResponse {

    public String code, message, isPurchase, status;
    public SignUpDetails userArray;

    public class SignUpDetails {
        public String gender, email, lng, lat, userName, city, userId, sickMode,photo;
    }
}
