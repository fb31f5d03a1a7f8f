/*
 * Shows the terms and conditions screen. onCreateView inflates the layout and hides the activity's
 * bottom navigation. It then swaps the action bar for a custom toolbar titled with the terms
 * string: its home button restarts the MainFragment activity and its back button defers to the
 * activity's back handling. It also reads customerId from the ServiceUser preferences.
 */
package com.selmero.genericartmedicine.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.config.SessionManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class TermsAndCondition_Fragment extends Fragment {


    Context mContext;
    View mView;
    SharedPreferences pref;
    ImageView back_arrow;
    ImageView home_id;
    SessionManager sessionManager;
    TextView titleBar;
    String customerId;
    private Fragment selectedFragmentNav;

    public TermsAndCondition_Fragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters on the layout's root are not resolved
        // against the container.
        mView = inflater.inflate(R.layout.fragment_fragment_terms_of_condition, null);
        mContext = getActivity();
        findViewById();
        // If the host has no bottom_navigation view or is not a MainFragment, the exception is
        // printed and the screen still returns its view, just without those changes.
        try {
            BottomNavigationView bottomNavigationView = (BottomNavigationView) getActivity().findViewById(R.id.bottom_navigation);
            bottomNavigationView.setVisibility(View.GONE);
            CustomToolbarTitle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        pref = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        sessionManager = new SessionManager(mContext);
        customerId = pref.getString("customerId", "");
        return mView;
    }

    private void findViewById() {
    }

    /**
     * Adds the replacement to the back stack, so pressing back returns to this screen.
     */
    private void CallFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.fragment_container, fragment).commit();
    }

    private void CustomToolbarTitle() {
        ActionBar actionBar = ((MainFragment) getActivity()).getSupportActionBar();
        // Hides the standard title and up arrow and turns on the custom view set at the end of
        // this method.
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewActionBar = inflater.inflate(R.layout.custom_toolbar_home, null);
        back_arrow = (ImageView) viewActionBar.findViewById(R.id.back);
        home_id = (ImageView) viewActionBar.findViewById(R.id.id_Home);
        titleBar = viewActionBar.findViewById(R.id.titleBar);
        titleBar.setText(mContext.getString(R.string.terms_n_conditions));
        home_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a fresh MainFragment activity and finishes the current one so that it
                // does not stay underneath.
                Intent intent = new Intent(mContext, MainFragment.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Defers to the activity's back handling, the same path the system back key takes.
                getActivity().onBackPressed();
            }
        });
        ((MainFragment) getActivity()).getSupportActionBar().setCustomView(viewActionBar);
    }
}
