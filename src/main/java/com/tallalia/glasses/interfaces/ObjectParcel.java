/*
 * Callback contract that hands any object to a receiver under a string identifier.
 */
package com.tallalia.glasses.interfaces;

public interface ObjectParcel {

    void parcel(String id, Object object);
}
