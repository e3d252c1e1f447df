/*
 * Holds only the code, message and status strings of a reply.
 */
package com.solvelor.Model;

public class ChangePasswordResponse {

    public String code, message, status;
}
