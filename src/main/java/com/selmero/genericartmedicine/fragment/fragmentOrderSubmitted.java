/*
 * Confirmation screen shown after a request is submitted. It reads the order number from the
 * fragment arguments and the mobile number and M_KEY from the "ServiceUser" preferences. It shows
 * the number with a "#" prefix next to a success image and offers a link to the order list. The
 * "my order" row replaces the container's fragment with Order_Fragment and adds the change to the
 * back stack. The toolbar home icon and the hardware back key start MainFragment and finish the
 * activity, while the toolbar back arrow calls the activity's onBackPressed.
 */
package com.selmero.genericartmedicine.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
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

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.config.SessionManager;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.text.SimpleDateFormat;

import pl.droidsonroids.gif.GifImageView;

public class fragmentOrderSubmitted extends Fragment {
    Context mContext;

    private View mView;
    View view1,view2,view3,view4;

    int rank = 0;
    String mobile_no,M_key;
    Button btnSubmit,skip;
    TextView order_no, titleBar,details, deliveryDate,num;
    GifImageView img;
    ImageView back_arrow, home_id,feedback1,feedback2,feedback3,feedback4,feedback5;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    LinearLayout my_order;

    SessionManager sessionManager;
    ProgressDialog customProgressDialogue;

    private String mParam1;
    private String mParam2;
    /**
     * order_id comes from the "order_no" argument and stays null when there are no arguments.
     */
    String order_id1,contact,order_id;
    private Fragment selectedFragmentNav;
    String Status, Messages;
    EditText etFeedback;
    public fragmentOrderSubmitted() {
        // Required empty public constructor
    }

    public static fragmentOrderSubmitted newInstance(String param1, String param2) {
        fragmentOrderSubmitted fragment = new fragmentOrderSubmitted();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_fragment_order_done, container, false);
        mContext=getActivity();
        sessionManager = new SessionManager(mContext);
        customProgressDialogue = new ProgressDialog(mContext, R.style.TransparentProgressDialog);

        deliveryDate=mView.findViewById(R.id.delivery_data);
        details=mView.findViewById(R.id.detail);
        my_order=mView.findViewById(R.id.my_order);
        // This assigns the field declared further down the class. The view is looked up, but its
        // visibility is not changed here.
        bottomNavigation = getActivity().findViewById(R.id.bottom_navigation);
        order_no=mView.findViewById(R.id.Order_no);
        num=mView.findViewById(R.id.num);

        SharedPreferences sharedPreferences1 = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        // The try catches the NullPointerException thrown when the fragment has no argument
        // bundle. order_id then stays null, and the label below reads "#null" because string
        // concatenation turns null into "null".
        try {
            mobile_no=sharedPreferences1.getString("CustomerMobile", "");
            order_id=getArguments().getString("order_no");
        }catch (NullPointerException e){
            e.printStackTrace();
        }

        img=mView.findViewById(R.id.img);
        // Glide loads the success drawable into the GIF view, and the load is tied to mContext's
        // lifecycle.
        Glide.with(mContext).load(R.drawable.success).into(img);

        RotateAnimation rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setInterpolator(new LinearInterpolator());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd MMM yyyy");
        // Shows the order number with a "#" prefix, so "1042" is displayed as "#1042".
        order_no.setText("#"+order_id);
        details.setText("Request Id");

        // Read from the same preferences file as the mobile number, with an empty string when
        // missing.
        M_key = sharedPreferences1.getString("M_KEY","");

        my_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedFragmentNav = new Order_Fragment();
                CallFragment(selectedFragmentNav);
            }

        });

        CustomToolbarTitle();
        return mView;
    }



    private void dialContactPhone(String phoneNumber) {
        startActivity(new Intent(Intent.ACTION_DIAL,
                Uri.fromParts("tel", phoneNumber, null)));

    }
    BottomNavigationView bottomNavigation;

    /**
     * addToBackStack is called before commit, so back returns to this confirmation screen after
     * leaving Order_Fragment.
     */
    private void CallFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.fragment_container, fragment).commit();
    }

    private void CustomToolbarTitle() {
        // The host activity must be MainFragment, otherwise the cast throws ClassCastException.
        ActionBar actionBar = ((MainFragment) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view1 = inflater.inflate(R.layout.custom_toolbar_home, null);
        back_arrow = view1.findViewById(R.id.back);
        home_id = view1.findViewById(R.id.id_Home);

        titleBar = view1.findViewById(R.id.titleBar);
        titleBar.setText(mContext.getString(R.string.request_submitted));
        home_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MainFragment.class);
                startActivity(intent);
                getActivity().finish();

            }
        });
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The toolbar arrow uses the activity's normal back handling. The hardware back key
              // instead goes through the key listener set in onResume.
              getActivity().onBackPressed();
            }
        });
        ((MainFragment) getActivity()).getSupportActionBar().setCustomView(view1);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set listener to watch for back button pressed:
        if (getView() == null) return;
        // Key events reach only the focused view, so the root view is made focusable in touch mode
        // and given focus. If another view takes focus, this listener no longer sees the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acting on ACTION_UP and returning true consumes the release, so the activity's
                // own back handling does not also run. The key-down event passes through
                // unhandled.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                     Intent intent = new Intent(mContext, MainFragment.class);
                     startActivity(intent);
                     getActivity().finish();
                    return true;
                }

                return false;
            }
        });
    }

}
