/*
 * Declares one no-argument callback that implementers carry out when it is invoked.
 */
package com.selmero.genericartmedicine.config;

public interface CallApi {
    void callApiFromRecycler();
}
