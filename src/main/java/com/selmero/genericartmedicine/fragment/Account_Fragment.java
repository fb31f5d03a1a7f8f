/*
 * Builds the Account tab from the "ServiceUser" preferences and sends every row click through one
 * onClick. That method either swaps a screen into fragment_container through CallFragment, starts
 * the video player, or asks for confirmation before signing out. The toolbar back arrow and the
 * back key both return to the Home tab by selecting it on the host's bottom navigation, so
 * bottomNavigation must be looked up in onCreateView before those listeners can fire. The host
 * must be MainFragment, since the toolbar is taken from it by a cast. The binding created in
 * onCreateView is released in onDestroyView.
 */
package com.selmero.genericartmedicine.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.Unbinder;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.activity.VideoPlayerActivity;
import com.selmero.genericartmedicine.config.DbHandler;
import com.selmero.genericartmedicine.config.SessionManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.shashank.sony.fancytoastlib.FancyToast;

/**
 * The Account tab: the signed-in customer's name and number, a row for each account screen, and
 * sign out. Rows open their screen over this tab with a back stack entry; the help videos are an
 * activity of their own.
 */
public class Account_Fragment extends Fragment implements View.OnClickListener {

    // The "My Profile" row; Account_Fragment_ViewBinding binds it and routes its click to
    // onProfileImageClick.
    TextView changeProfile;

    View mView;
    Context mContext;
    /**
     * Held only so onDestroyView can undo what the binding attached to this view.
     */
    Unbinder unbinder;
    BottomNavigationView bottomNavigation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_account, container, false);
        mContext = getActivity();
        // The binding is created before the row listeners below, and its result is kept for
        // onDestroyView.
        unbinder = new Account_Fragment_ViewBinding(this, mView);
        // Screens opened from here hide the bottom bar; the tab shows it again.
        bottomNavigation = getActivity().findViewById(R.id.bottom_navigation);
        bottomNavigation.setVisibility(View.VISIBLE);
        CustomToolbarTitle();

        // Both keys default to empty, so with no stored customer the screen shows a blank name and
        // just "+91 ".
        SharedPreferences pref = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        ((TextView) mView.findViewById(R.id.account_name)).setText(pref.getString("CustomerName", ""));
        ((TextView) mView.findViewById(R.id.account_mobile)).setText("+91 " + pref.getString("CustomerMobile", ""));

        // Every id listed here must also have a branch in onClick. An id left out of this array
        // gets no listener, and an id with no branch is ignored. The profile row is not listed
        // because the binding routes its click.
        int[] rows = {R.id.ac_address, R.id.ac_monthly, R.id.ac_reminder, R.id.ac_consult,
                R.id.ac_videos, R.id.ac_about, R.id.ac_privacy, R.id.ac_terms, R.id.ac_sign_out};
        for (int row : rows) {
            mView.findViewById(row).setOnClickListener(this);
        }
        return mView;
    }

    void onProfileImageClick() {
        CallFragment(new Basic_Info_Fragment());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each screen row creates a fresh fragment that replaces this tab with a back stack entry,
        // so back returns here.
        if (id == R.id.ac_address) {
            CallFragment(new AddressFragment());
        } else if (id == R.id.ac_monthly) {
            CallFragment(new fragmentActivityMonthlySubscription());
        } else if (id == R.id.ac_reminder) {
            CallFragment(new Reminder_Fragment());
        } else if (id == R.id.ac_consult) {
            CallFragment(new fragmentConsultPharmalist());
        } else if (id == R.id.ac_about) {
            CallFragment(new AboutUs_Fragment());
        } else if (id == R.id.ac_privacy) {
            CallFragment(new PrivacyAndPolicy_Fragment());
        } else if (id == R.id.ac_terms) {
            CallFragment(new TermsAndCondition_Fragment());
        } else if (id == R.id.ac_videos) {
            // The video list is stored once the dashboard has loaded; the player needs it.
            if (PreferenceManager.getDefaultSharedPreferences(mContext).contains("list")) {
                startActivity(new Intent(mContext, VideoPlayerActivity.class));
            } else {
                FancyToast.makeText(mContext, mContext.getString(R.string.please_wait), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            }
        } else if (id == R.id.ac_sign_out) {
            // The negative button only closes the dialog; only the positive button signs out.
            new AlertDialog.Builder(mContext)
                    .setMessage(R.string.ac_sign_out_confirm)
                    .setNegativeButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            signOut();
                        }
                    })
                    .show();
        }
    }

    /**
     * Forgets the customer, the chosen address and the cart, then starts MainFragment afresh,
     * which reads the signed-in state only when it is created. Language and the settings the
     * dashboard stores stay.
     */
    private void signOut() {
        SessionManager sessionManager = new SessionManager(mContext);
        // Blanks the six customer fields and the chosen address instead of removing the keys, and
        // sets the app status to false.
        sessionManager.setCustInfo("", "", "", "", "", "");
        sessionManager.appSatatus(false);
        sessionManager.selectedAddress("", "", "", "");
        sessionManager.putData("referral code", "");
        DbHandler dbHandler = new DbHandler(mContext);
        // Empties the cart table in the local database; the handler is closed straight after.
        dbHandler.getWritableDatabase().execSQL("delete from product;");
        dbHandler.close();

        Intent intent = new Intent(mContext, MainFragment.class);
        // NEW_TASK together with CLEAR_TASK drops every activity in the task, so back cannot reach
        // the signed-in screens. The finish call ends this host as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    private void CallFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // Because the transaction is added to the back stack, the replaced tab comes back when the
        // entry is popped.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.fragment_container, fragment).commit();
    }

    /**
     * Swaps the action bar title for custom_toolbar_home with the Account title; the host must be
     * MainFragment.
     */
    private void CustomToolbarTitle() {
        ActionBar actionBar = ((MainFragment) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        View customView = LayoutInflater.from(mContext).inflate(R.layout.custom_toolbar_home, null);
        ((TextView) customView.findViewById(R.id.titleBar)).setText(mContext.getString(R.string.account));

        // Home starts MainFragment as a new activity and finishes the current one, rather than
        // popping fragments.
        customView.findViewById(R.id.id_Home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, MainFragment.class));
                getActivity().finish();
            }
        });
        customView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomNavigation.setSelectedItemId(R.id.home);
            }
        });
        actionBar.setCustomView(customView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards the view calls below against a fragment that has no view.
        if (getView() == null) {
            return;
        }
        // Back on this tab goes to the Home tab, as on the other tabs.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    bottomNavigation.setSelectedItemId(R.id.home);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds what the binding attached, so its references do not outlive this view.
        unbinder.unbind();
    }
}
