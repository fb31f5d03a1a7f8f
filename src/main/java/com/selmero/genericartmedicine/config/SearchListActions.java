/*
 * Callback that hands a chosen address's landmark, street, city and pincode to its implementer.
 */
package com.selmero.genericartmedicine.config;

public interface SearchListActions {
    void selectedAddress(String landmark,String street,String city,String pincode);
}
