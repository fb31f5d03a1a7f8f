package com.selmero.genericartmedicine;

/**
 * Implemented by the saving calculator; the saved-medicine adapters call it to delete a row.
 */
public interface ImageClickListner {

    void delClick(String calcItemId);
}
