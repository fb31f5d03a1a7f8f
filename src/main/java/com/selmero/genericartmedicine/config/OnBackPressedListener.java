/*
 * One-method callback type through which an implementer receives back-press events.
 */
package com.selmero.genericartmedicine.config;

public interface OnBackPressedListener {
    void onBackPressed();
}
