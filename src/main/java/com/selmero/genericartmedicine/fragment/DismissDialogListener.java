/*
 * Click handler for a SweetAlert button that just closes the dialog it was pressed on and does
 * nothing else.
 */
package com.selmero.genericartmedicine.fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

class DismissDialogListener implements SweetAlertDialog.OnSweetClickListener {
    final SearchFragmentNew fragment;

    DismissDialogListener(SearchFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismiss();
    }
}
