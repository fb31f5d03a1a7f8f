/*
 * Feeds an AutoCompleteTextView with Medicine suggestions, showing each item's brand name. It
 * keeps two copies of the given list: mDepartmentsAll holds every item and is never changed, while
 * mDepartments holds the visible matches that getCount, getItem and getView read. Typing runs
 * performFiltering, which collects items whose brand name starts with the typed text ignoring
 * case, and publishResults then swaps those into mDepartments. Picking a suggestion puts its brand
 * name into the text field.
 */
package com.selmero.genericartmedicine.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.model.Medicine;

import java.util.ArrayList;
import java.util.List;

public class getAutoCompleteTextviewAdapter extends ArrayAdapter<Medicine> {

    private final Context mContext;
    private final int mLayoutResourceId;
    private final List<Medicine> mDepartments;
    private final List<Medicine> mDepartmentsAll;

    public getAutoCompleteTextviewAdapter(Context context, int layoutResourceId, List<Medicine> departments) {
        super(context, layoutResourceId, departments);
        this.mContext = context;
        this.mLayoutResourceId = layoutResourceId;
        // Both lists are copies, so filtering never changes the caller's list, and the overrides
        // read these copies rather than the list given to the superclass.
        this.mDepartments = new ArrayList<Medicine>(departments);
        this.mDepartmentsAll = new ArrayList<Medicine>(departments);
    }

    @Override
    public int getCount() {
        return mDepartments.size();
    }

    @Override
    public Medicine getItem(int position) {
        return mDepartments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                // The context must be an Activity; any exception in this block is caught and
                // printed, and convertView is returned as it stands.
                LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
                convertView = inflater.inflate(mLayoutResourceId, parent, false);
            }

            Medicine department = getItem(position);
            ((TextView)convertView.findViewById(R.id.mem_name)).setText(department.getBrandName());
        }catch (Exception e){
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public String convertResultToString(Object resultValue) {
                // Decides the text written into the field when a suggestion is chosen.
                return ((Medicine) (resultValue)).getBrandName();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                List<Medicine> suggestions = new ArrayList<>();

                // A null constraint leaves the results empty, with count 0 and null values.
                if (constraint != null) {
                    for (Medicine product:mDepartmentsAll) {
                        // A prefix match ignoring case: "para" matches "Paracetamol" but not
                        // "Xpara".
                        if (product.getBrandName().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                            suggestions.add(product);
                        }
                    }
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Emptied first, so every branch below starts from no visible items.
                mDepartments.clear();
                if(results != null && results.count > 0) {
                    for (Object object : (List<?>) results.values) {
                        if (object instanceof Medicine) {
                            mDepartments.add((Medicine) object);
                        }
                    }
                    notifyDataSetChanged();
                }else if(constraint == null){
                    // no filter, add entire original list back in
                    mDepartments.addAll(mDepartmentsAll);
                    notifyDataSetInvalidated();
                }else{
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
