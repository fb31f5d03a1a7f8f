// Part of the Places SDK stand-in: a PlacesClient over a short built-in list of Indian
// localities, matched case-insensitively against the query. Its Tasks are already complete.
package com.google.android.libraries.places.api;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class LocalPlacesClient implements PlacesClient {

    private static final String COUNTRY = "IN";

    /**
     * Place id, locality, rest of the address, latitude, longitude.
     */
    private static final Object[][] PLACES = {
            {"in-pune-kothrud", "Kothrud", "Pune, Maharashtra, India", 18.5074, 73.8077},
            {"in-pune-baner", "Baner", "Pune, Maharashtra, India", 18.5590, 73.7868},
            {"in-pune-hinjewadi", "Hinjewadi", "Pune, Maharashtra, India", 18.5913, 73.7389},
            {"in-pune-shivajinagar", "Shivajinagar", "Pune, Maharashtra, India", 18.5308, 73.8475},
            {"in-mumbai-andheri-west", "Andheri West", "Mumbai, Maharashtra, India", 19.1364, 72.8296},
            {"in-mumbai-dadar", "Dadar", "Mumbai, Maharashtra, India", 19.0178, 72.8478},
            {"in-nashik-college-road", "College Road", "Nashik, Maharashtra, India", 20.0059, 73.7629},
            {"in-bengaluru-koramangala", "Koramangala", "Bengaluru, Karnataka, India", 12.9352, 77.6245},
            {"in-bengaluru-indiranagar", "Indiranagar", "Bengaluru, Karnataka, India", 12.9784, 77.6408},
            {"in-delhi-connaught-place", "Connaught Place", "New Delhi, Delhi, India", 28.6315, 77.2167},
            {"in-hyderabad-banjara-hills", "Banjara Hills", "Hyderabad, Telangana, India", 17.4126, 78.4482},
            {"in-chennai-t-nagar", "T. Nagar", "Chennai, Tamil Nadu, India", 13.0418, 80.2341},
            {"in-ahmedabad-navrangpura", "Navrangpura", "Ahmedabad, Gujarat, India", 23.0365, 72.5611},
    };

    @Override
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        List<AutocompletePrediction> predictions = new ArrayList<>();
        String query = request.getQuery() == null ? "" : request.getQuery().trim();
        // Any country filter other than IN gives no predictions, since every built-in place is in
        // India, where the SDK would return places in that country.
        boolean countryMatches = request.getCountry() == null || COUNTRY.equalsIgnoreCase(request.getCountry());
        if (countryMatches && !query.isEmpty()) {
            for (Object[] place : PLACES) {
                String fullText = place[1] + ", " + place[2];
                // The query may match anywhere in the joined text, and results keep list order
                // rather than the SDK's ranking; "pune" gives the four Pune rows.
                if (fullText.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))) {
                    predictions.add(new AutocompletePrediction((String) place[0], (String) place[1], (String) place[2], query));
                }
            }
        }
        return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
    }

    @Override
    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        for (Object[] place : PLACES) {
            if (place[0].equals(request.getPlaceId())) {
                LatLng latLng = request.getPlaceFields().contains(Place.Field.LAT_LNG)
                        ? new LatLng((Double) place[3], (Double) place[4]) : null;
                return Tasks.forResult(new FetchPlaceResponse(new Place(latLng)));
            }
        }
        // An unknown id fails the Task with IllegalArgumentException, where the Places SDK fails
        // it with an ApiException.
        return Tasks.forException(new IllegalArgumentException("Unknown place id: " + request.getPlaceId()));
    }
}
