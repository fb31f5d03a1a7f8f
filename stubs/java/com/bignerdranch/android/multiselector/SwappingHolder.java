// Stand-in for the multiselector library's SwappingHolder on AndroidX (the served build is tied
// to the old support library): a selected row shows as its item view's activated state.
package com.bignerdranch.android.multiselector;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SwappingHolder extends RecyclerView.ViewHolder implements SelectableHolder {

    public SwappingHolder(View itemView, MultiSelector multiSelector) {
        super(itemView);
    }

    @Override
    public void setActivated(boolean activated) {
        itemView.setActivated(activated);
    }
}
