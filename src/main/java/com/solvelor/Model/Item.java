/*
 * One-method interface whose isSection tells whether an implementing object is a section entry.
 */
package com.solvelor.Model;

public interface Item {
    public boolean isSection();
}
