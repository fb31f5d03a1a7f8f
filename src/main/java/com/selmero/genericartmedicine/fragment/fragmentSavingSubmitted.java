/*
 * Shows the confirmation screen after an enquiry is submitted. onCreateView inflates the layout
 * and reads the customer's mobile number and the stored calculation id from the "ServiceUser"
 * preferences. It shows that id as the order number, with a fixed thank-you text and a success
 * image loaded by Glide. Tapping the order panel starts MainFragment through an Intent and
 * finishes the hosting activity. newInstance packs two strings into the arguments, and onCreate
 * unpacks them into mParam1 and mParam2.
 */
package com.selmero.genericartmedicine.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.config.SessionManager;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;

import pl.droidsonroids.gif.GifImageView;

public class fragmentSavingSubmitted extends Fragment {


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    String Status, Messages, M_key, mobile_no, contact, order_id,order_id1;
    Context mContext;
    private String mParam1;
    private String mParam2;
    android.app.ProgressDialog customProgressDialogue;
    SessionManager sessionManager;
    Button btnSubmit;
    Button skip;
    TextView deliveryDate;
    TextView details;
    TextView order_no;
    LinearLayout my_order;
    TextView titleBar, num;
    ImageView back_arrow;
    ImageView home_id;
    ImageView feedback1, feedback2, feedback3, feedback4, feedback5;
    EditText etFeedback;
    View view1, view2, view3, view4;
    int rank = 0;
    GifImageView img;

    private Fragment selectedFragmentNav;
    private View mView;

    public fragmentSavingSubmitted() {
        // Required empty public constructor
    }


    /**
     * Storing the values in the arguments Bundle, rather than in fields, lets them survive when
     * the framework recreates the fragment through the empty constructor.
     */
    public static fragmentSavingSubmitted newInstance(String param1, String param2) {
        fragmentSavingSubmitted fragment = new fragmentSavingSubmitted();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the plain constructor instead of
        // newInstance, and then both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_fragment_saving_done, container, false);
        // mContext must be set before the SessionManager, the progress dialog and the preference
        // reads below, since they all depend on it.
        mContext = getActivity();
        sessionManager = new SessionManager(getActivity());
        customProgressDialogue = new android.app.ProgressDialog(mContext,R.style.TransparentProgressDialog);

        deliveryDate = (TextView) mView.findViewById(R.id.delivery_data);
        details = (TextView) mView.findViewById(R.id.detail);
        my_order = (LinearLayout) mView.findViewById(R.id.my_order);
        order_no = (TextView) mView.findViewById(R.id.Order_no);
        num = (TextView) mView.findViewById(R.id.num);


        // Both reads default to an empty string, so a missing calcID makes the order number show a
        // lone "#".
        SharedPreferences prefServiceUser = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        try {
            mobile_no = prefServiceUser.getString("CustomerMobile", "");
            // The enquiry's number is the submitted calculation's id.
            order_id = prefServiceUser.getString("calcID", "");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        img = (GifImageView) mView.findViewById(R.id.img);
        // Glide loads the drawable resource into the GifImageView asynchronously, tied to the
        // context's lifecycle.
        Glide.with(mContext).load(R.drawable.success).into(img);



        // The rotation is configured as a half turn, from 0 to 180 degrees, around the view's
        // centre (0.5 of its width and height), at constant speed for 1000 ms.
        RotateAnimation rotate = new RotateAnimation(0, 180f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setInterpolator(new LinearInterpolator());
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM yyyy");
        // For example, a calcID of "1234" is shown as "#1234".
        order_no.setText("#"+order_id);
        details.setText("Thank you for your enquiry !!\n"+"\n" +"" +
                "Medora shop coordinator will be in touch with you shortly.\n"+"\n" +
                "Medora Medicine Store\n"+"Toll Free No. 1800555010101");

        SharedPreferences prefsUserProfile = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        // Reads the same "ServiceUser" preferences file as above, under the key "M_KEY", with an
        // empty string when it is absent.
        M_key = prefsUserProfile.getString("M_KEY", "");
        my_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, MainFragment.class);
                startActivity(i);
                // Finishing the current activity keeps Back from returning to this confirmation
                // screen.
                getActivity().finish();
            }
        });


        return mView;
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call, so it
     * needs no call permission.
     */
    private void dialContactPhone(final String phoneNumber) {
        startActivity(new Intent(Intent.ACTION_DIAL,
                Uri.fromParts("tel", phoneNumber, null)));
    }




    /**
     * Swaps the given fragment into fragment_container and adds the change to the back stack
     * without a name, so Back restores the previous fragment.
     */
    private void CallFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.fragment_container, fragment).commit();
    }

}
