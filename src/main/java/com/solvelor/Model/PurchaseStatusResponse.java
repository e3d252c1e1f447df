/*
 * Holds code, message, purchase flag and status strings of a reply.
 */
package com.solvelor.Model;

public class PurchaseStatusResponse {

    public String code,message,isPurchase,status;
}
