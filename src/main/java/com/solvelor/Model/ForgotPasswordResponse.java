/*
 * Holds only the code, status and message strings of a reply.
 */
package com.solvelor.Model;

public class ForgotPasswordResponse {

    public String code, status, message;

}
