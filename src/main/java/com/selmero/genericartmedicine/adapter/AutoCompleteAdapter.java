/*
 * Feeds Google Places autocomplete predictions to an AutoCompleteTextView. The adapter's Filter
 * runs getAutocomplete in performFiltering, off the main thread as Android's Filter does.
 * getAutocomplete blocks for up to 60 seconds on a Places request limited to country "IN".
 * publishResults swaps the new predictions into mResultList, which getCount, getItem and getView
 * all read. convertResultToString turns a chosen prediction into its full text for the input
 * field.
 */
package com.selmero.genericartmedicine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AutoCompleteAdapter extends ArrayAdapter<AutocompletePrediction> implements Filterable{


    /**
     * Null until the first non-empty result arrives. Empty results leave the previous list in
     * place.
     */
    private List<AutocompletePrediction> mResultList;
    private PlacesClient placesClient;


    public AutoCompleteAdapter(Context context, PlacesClient placesClient) {
        // This built-in layout has both text1 and text2, which getView fills with primary and
        // secondary text.
        super(context, android.R.layout.simple_expandable_list_item_2, android.R.id.text1);
        this.placesClient = placesClient;
    }

    @Override
    public int getCount() {
        // Treats the null initial list as zero items, so the dropdown stays empty before any query
        // returns.
        return mResultList == null ? 0 : mResultList.size();
    }

    @Override
    public AutocompletePrediction getItem(int position) {
        // Has no null check. It relies on callers staying below getCount, which is 0 while the
        // list is null.
        return mResultList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        AutocompletePrediction item = getItem(position);
        TextView textView1 = row.findViewById(android.R.id.text1);
        TextView textView2 = row.findViewById(android.R.id.text2);
        if (item != null) {
            // Passing null as the style returns plain text, without spans highlighting the matched
            // part.
            textView1.setText(item.getPrimaryText(null));
            textView2.setText(item.getSecondaryText(null));
        }
        return row;
    }

    @Override
    public android.widget.Filter getFilter() {
        android.widget.Filter filter = new android.widget.Filter() {
            @Override
            protected android.widget.Filter.FilterResults performFiltering (CharSequence constraint) {
                android.widget.Filter.FilterResults filterResults = new android.widget.Filter.FilterResults();
                List<AutocompletePrediction> autocompletePredictions = new ArrayList<>();
                // A null constraint skips the network call and produces an empty list with count
                // 0.
                if (constraint != null) {
                    autocompletePredictions = getAutocomplete(constraint);
                }

                filterResults.values = autocompletePredictions;
                // getAutocomplete returns null on failure or timeout, so the count falls back to
                // 0.
                if (autocompletePredictions != null)
                    filterResults.count = autocompletePredictions.size();
                else
                    filterResults.count = 0;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, android.widget.Filter.FilterResults results) {
                try {
                    // Only a non-empty result replaces the list. Otherwise the view is told its
                    // data is invalid.
                    if (results != null && results.count > 0) {
                        mResultList = (List<AutocompletePrediction>) results.values;
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Override this method to display a readable result in the AutocompleteTextView
                // when clicked
                if (resultValue instanceof AutocompletePrediction) {
                    return ((AutocompletePrediction) resultValue).getFullText(null);
                } else {
                    return super.convertResultToString(resultValue);
                }
            }
        };
        return filter;
    }

    private List<AutocompletePrediction> getAutocomplete(CharSequence constraint) {
        RectangularBounds.newInstance(
                new LatLng(-33.880490, 151.184363),
                new LatLng(-33.858754, 151.229596));

        FindAutocompletePredictionsRequest.Builder builder = FindAutocompletePredictionsRequest.builder()
                .setQuery(constraint.toString())
                .setCountry("IN")
                .setSessionToken(AutocompleteSessionToken.newInstance());

        FindAutocompletePredictionsRequest request = builder.build();

        Task<FindAutocompletePredictionsResponse> autocompletePredictions = placesClient.findAutocompletePredictions(request);
        try {
            // Blocks the calling thread until the request completes or 60 seconds pass. This is
            // acceptable only because performFiltering runs off the main thread.
            Tasks.await(autocompletePredictions, 60, TimeUnit.SECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            e.printStackTrace();
        }
        // After a timeout or error the task is not successful, so control falls through to return
        // null.
        if (autocompletePredictions.isSuccessful()) {
            FindAutocompletePredictionsResponse result = autocompletePredictions.getResult();
            if (result != null) {
                return result.getAutocompletePredictions();
            }
        }
        return null;
    }

}
