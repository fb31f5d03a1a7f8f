// Stand-in for the Places SDK's AutocompleteSessionToken (the served Places SDK can't be used
// here).
package com.google.android.libraries.places.api.model;

public final class AutocompleteSessionToken {

    private AutocompleteSessionToken() {
    }

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken();
    }
}
