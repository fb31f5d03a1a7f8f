// Stand-in for the multiselector library's holder interface (the served build is tied to the
// old support library): what MultiSelector needs from a row.
package com.bignerdranch.android.multiselector;

public interface SelectableHolder {
    void setActivated(boolean activated);

    int getAdapterPosition();
}
