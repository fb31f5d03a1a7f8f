// Stand-in for the multiselector library's ModalMultiSelectorCallback on AndroidX (the served
// build is tied to the old support library): ending the action mode clears the selection.
package com.bignerdranch.android.multiselector;

import android.view.Menu;

import androidx.appcompat.view.ActionMode;

public abstract class ModalMultiSelectorCallback implements ActionMode.Callback {

    private final MultiSelector multiSelector;

    public ModalMultiSelectorCallback(MultiSelector multiSelector) {
        this.multiSelector = multiSelector;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        multiSelector.clearSelections();
    }
}
