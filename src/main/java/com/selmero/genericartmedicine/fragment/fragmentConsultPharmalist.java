/*
 * Builds a pharmacist-contact screen whose two actions hand off to other apps through intents, and
 * puts its own view into the host activity's action bar. All setup runs in onCreateView. The
 * preferences object is opened once there, but the click listeners read the phone numbers only
 * when clicked, so a number saved after the view was built is still used. The toolbar step casts
 * the host activity to MainFragment, so any other host type fails with a ClassCastException.
 */
package com.selmero.genericartmedicine.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.config.SessionManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import pl.droidsonroids.gif.GifImageView;

/**
 * Screen for consulting a pharmacist. It hides the bottom navigation, installs its own toolbar,
 * and its buttons open a WhatsApp chat with the number stored under "whatsapp" in the
 * "ServiceUser" preferences, or the dialler with the one stored under "calling".
 */
public class fragmentConsultPharmalist extends Fragment {
    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    ImageView back_arrow, home_id;
    TextView titleBar,details,num,deliveryDate,order_no,bgButton;
    private String mParam1;
    private String mParam2;
    String Status, Messages,M_key;
    private View mView;
    Context mContext;
    View view1, view2, view3, view4;
    ImageView feedback1, feedback2,feedback3,feedback4,feedback5;
    Button btnSubmit,skip;
    EditText etFeedback;
    int rank=0;
    String mobile_no,order_id,order_id1,contact;
    GifImageView img;
    LinearLayout my_order;
    SharedPreferences pref;
    SessionManager sessionManager;
    private Fragment selectedFragmentNav;
    ProgressDialog customProgressDialogue;

    BottomNavigationView bottomNavigation;

    public fragmentConsultPharmalist() {
    }
    /**
     * Stores both strings in the argument bundle rather than in fields, because Android keeps a
     * fragment's arguments when it recreates the fragment.
     */
    public static fragmentConsultPharmalist newInstance(String param1, String param2) {
        fragmentConsultPharmalist fragment = new fragmentConsultPharmalist();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is made with the bare constructor, and then both
        // fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_consult_pharmaciast, container, false);
        mContext = getActivity();
        sessionManager = new SessionManager((FragmentActivity) mContext);
        customProgressDialogue = new ProgressDialog(mContext,R.style.TransparentProgressDialog);
        // Looked up in the activity's layout, not in mView, because the bottom bar belongs to the
        // host. If the id is missing the result is null and the next visibility call throws.
        bottomNavigation = getActivity().findViewById(R.id.bottom_navigation);
        pref = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        bgButton = mView.findViewById(R.id.shareWhatsapp);
        bottomNavigation.setVisibility(View.GONE);

        bgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Falls back to an empty string when the key is absent, which leaves the phone
                // parameter of the link empty.
                String contactNumber = pref.getString("whatsapp", "");
                openWhatsAppConversationUsingUri(mContext, contactNumber, "");
            }
        });
        mView.findViewById(R.id.callPharmacist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An absent "calling" key passes an empty number to the dialler.
                dialContactPhone(pref.getString("calling", ""));
            }
        });
        M_key = pref.getString("M_KEY", "");
        CustomToolbarTitle();
        return mView;
    }

    public static void openWhatsAppConversationUsingUri(Context context, String numberWithCountryCode, String message) {
        Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=" + numberWithCountryCode + "&text=" + message);
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(sendIntent);
    }


    /**
     * ACTION_DIAL only opens the dialler with the number filled in and does not place the call, so
     * no call permission is needed.
     */
    private void dialContactPhone(final String phoneNumber) {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null)));
    }

    /**
     * Replaces whatever is in fragment_container and adds the change to the back stack, so Back
     * returns to the previous fragment.
     */
    private void CallFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        transaction.replace(R.id.fragment_container, fragment).commit();
    }

    /**
     * Hides the title and home-up affordance and shows a custom view instead, so the back and home
     * icons come from custom_toolbar_home.
     */
    private void CustomToolbarTitle() {
        androidx.appcompat.app.ActionBar bar = ((MainFragment) getActivity()).getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(false);
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the action bar attaches it later in setCustomView. The
        // lint warning about the null root is suppressed for that reason.
        @SuppressLint("InflateParams") View cView = inflater.inflate(R.layout.custom_toolbar_home, null);
        back_arrow = cView.findViewById(R.id.back);
        home_id = cView.findViewById(R.id.id_Home);
        titleBar = cView.findViewById(R.id.titleBar);
        titleBar.setText(mContext.getString(R.string.consult_pharmacist));
        home_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a new MainFragment and finishes the current one, which drops this
                // activity along with its fragment back stack.
                Intent i = new Intent(mContext, MainFragment.class);
                // Bring user to the 1st Screen
                startActivity(i);
                getActivity().finish();
            }
        });
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands off to the activity's normal back handling, which pops this fragment if it
                // was added to the back stack.
                getActivity().onBackPressed();
            }
        });
        ((MainFragment) getActivity()).getSupportActionBar().setCustomView(cView);
    }


}
