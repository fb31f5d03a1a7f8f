/*
 * Click handler for a SweetAlert confirm button: it dismisses the dialog and then starts
 * LoginActivity from the owning SearchFragmentNew.
 */
package com.selmero.genericartmedicine.fragment;

import android.content.Intent;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.selmero.genericartmedicine.activity.LoginActivity;

class OpenLoginListener implements SweetAlertDialog.OnSweetClickListener {
    final SearchFragmentNew fragment;

    OpenLoginListener(SearchFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismiss();
        // mContext is only set in the fragment's onCreateView, so this handler relies on that view
        // having been created first.
        Intent i = new Intent(this.fragment.mContext, LoginActivity.class);
        this.fragment.startActivity(i);
    }
}
