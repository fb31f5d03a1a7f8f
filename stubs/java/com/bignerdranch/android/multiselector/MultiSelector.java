// Stand-in for the multiselector library's MultiSelector on AndroidX (the served build is tied to
// the old support library): remembers the selected rows by adapter position.
package com.bignerdranch.android.multiselector;

import java.util.HashMap;
import java.util.Map;

public class MultiSelector {

    private final Map<Integer, SelectableHolder> selected = new HashMap<>();

    public boolean isSelected(int position, long id) {
        return selected.containsKey(position);
    }

    public void setSelected(SelectableHolder holder, boolean isSelected) {
        if (isSelected) {
            selected.put(holder.getAdapterPosition(), holder);
        } else {
            selected.remove(holder.getAdapterPosition());
        }
        holder.setActivated(isSelected);
    }

    public void clearSelections() {
        for (SelectableHolder holder : selected.values()) {
            holder.setActivated(false);
        }
        selected.clear();
    }
}
