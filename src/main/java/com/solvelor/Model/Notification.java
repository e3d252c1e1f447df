/*
 * Holds a single public name string, set by the constructor.
 */
package com.solvelor.Model;

public class Notification {
     public String name;

    public Notification(String name) {
        this.name = name;
    }
}
