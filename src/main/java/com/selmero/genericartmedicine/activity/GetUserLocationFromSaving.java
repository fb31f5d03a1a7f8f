package com.selmero.genericartmedicine.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.fragment.MainFragment;
import com.selmero.genericartmedicine.fragment.fragmentAddAddressFromCart;
import com.selmero.genericartmedicine.fragment.fragmentSavingSubmitted;

/**
 * Host of the saving calculator's follow-up screens in R.id.container, chosen by the "status"
 * extra: "1" (enter the address by hand) and "2" (from the current location) open the add-address
 * form for page "saving", which closes this screen once the address is saved; "success" shows the
 * enquiry confirmation, which leaves for MainFragment.
 */
public class GetUserLocationFromSaving extends AppCompatActivity {

    String status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_user_location_from_saving);
        status = getIntent().getStringExtra("status");
        boolean submitted = "success".equals(status);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(submitted ? R.string.request_submitted : R.string.aad_title));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (savedInstanceState == null) {
            Fragment fragment;
            if (submitted) {
                fragment = new fragmentSavingSubmitted();
            } else {
                fragment = new fragmentAddAddressFromCart();
                Bundle args = new Bundle();
                args.putString("status", status);
                args.putString("page_name", "saving");
                fragment.setArguments(args);
            }
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * After a submission Back leads home, as the confirmation's own button does.
     */
    @Override
    public void onBackPressed() {
        if ("success".equals(status)) {
            startActivity(new Intent(this, MainFragment.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
