/*
 * Shows the offers screen inside a host activity that must be MainFragment, since its action bar
 * is reached through that cast. onCreateView inflates the layout, stores the activity as mContext,
 * then calls CustomToolbarTitle, which depends on mContext and must come after it.
 * CustomToolbarTitle hides the bottom navigation and replaces the action bar contents with a
 * custom toolbar titled from the offers string. A background thread then waits about 500 ms and
 * shows a long Snackbar saying that no coupon is available.
 */
package com.selmero.genericartmedicine.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.config.SessionManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;

import pl.droidsonroids.gif.GifImageView;

public class fragmentBestOffer extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private View mView;
    private Fragment selectedFragmentNav;
    Context mContext;
    String Status,M_key,mobile_no,order_id,order_id1,contact,Messages;
    Button btnSubmit;
    TextView bgButton,order_no,deliveryDate,details,num,titleBar;
    Button skip;
    ProgressDialog customProgressDialogue;
    SessionManager sessionManager;
    ImageView back_arrow,home_id,feedback1,feedback2,feedback3,feedback4,feedback5;
    int rank = 0;
    LinearLayout my_order,relativeLayout;
    View view1,view2,view3,view4;
    EditText etFeedback;
    GifImageView img;

    public fragmentBestOffer() {
        // Required empty public constructor
    }

    /**
     * Packs both strings into the arguments Bundle under "param1" and "param2"; onCreate reads
     * them back from there.
     */
    public static fragmentBestOffer newInstance(String param1, String param2) {
        fragmentBestOffer fragment = new fragmentBestOffer();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the bare constructor instead of
        // newInstance, so mParam1 and mParam2 stay null in that case.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_best_offer, container, false);
        FragmentActivity activity = getActivity();
        // CustomToolbarTitle reads mContext for its inflater and title string, so this assignment
        // has to happen before that call.
        mContext = activity;
        sessionManager = new SessionManager(activity);
        relativeLayout = (LinearLayout) mView.findViewById(R.id.relative);
        CustomToolbarTitle();
        Thread thread = new Thread(){
            @Override
            public void run(){
                try {
                    sleep(500);
                } catch (InterruptedException e){
                    e.printStackTrace();
                } finally {
                    // Because this sits in finally, the Snackbar is shown whether the sleep
                    // finishes or is interrupted, anchored to the R.id.relative view of this
                    // fragment's layout.
                    Snackbar.make(mView.findViewById(R.id.relative) , "Sorry, No coupon available for this time", Snackbar.LENGTH_LONG).show();
                }

            }
        };
        thread.start();
        return mView;
    }

    private void CustomToolbarTitle() {
        BottomNavigationView navigation = getActivity().findViewById(R.id.bottom_navigation);
        navigation.setVisibility(View.GONE);
        // If the host activity is not MainFragment, this cast throws ClassCastException.
        ActionBar actionBar = ((MainFragment) getActivity()).getSupportActionBar();
        // Turning off the up arrow and the default title while enabling custom views lets the
        // inflated toolbar layout take the whole action bar.
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View CustomActionBarViewOne = inflater.inflate(R.layout.custom_toolbar_home, null);
        back_arrow = CustomActionBarViewOne.findViewById(R.id.back);
        home_id = CustomActionBarViewOne.findViewById(R.id.id_Home);
        titleBar = CustomActionBarViewOne.findViewById(R.id.titleBar);
        titleBar.setText(mContext.getString(R.string.offers));
        home_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a fresh MainFragment activity and finishes the current one, so this
                // screen's activity is not kept behind the new one.
                Intent myintent = new Intent(mContext, MainFragment.class);
                startActivity(myintent);
                getActivity().finish();
            }
        });
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gives the back arrow the same effect as the system back button in the host
                // activity.
                getActivity().onBackPressed();
            }
        });

        ((MainFragment) getActivity()).getSupportActionBar().setCustomView(CustomActionBarViewOne);
    }

}
