/*
 * Shows one category's products in a horizontal list and offers four shortcut cards: content
 * search, the saving calculator, talking to an expert, and calling for orders. onCreateView binds
 * the views, installs the custom toolbar, and reads the category from the arguments. It reads the
 * contact numbers, customer id and app status from the "ServiceUser" preferences, then wires the
 * cards. The expert card requires sign-in: it either shows a sign-in dialog whose buttons use
 * OpenLoginListener and DismissDialogListener, or swaps in the appointment list through
 * CallFragment.
 */
package com.selmero.genericartmedicine.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.activity.SavingCalculator;
import com.selmero.genericartmedicine.adapter.OTCProductAdapter;
import com.selmero.genericartmedicine.model.DashboardCategoryData;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.card.MaterialCardView;

public class SearchFragmentNew extends Fragment  {
    View view;
    ImageView back_arrow, home_id;
    TextView titleBar, tv_catName;
    Context mContext;
    Fragment selectedFragmentNav;
    RecyclerView recycler_view;
    DashboardCategoryData dataObject;
    LinearLayoutManager HorizontalLayout;
    SharedPreferences pref;
    MaterialCardView iv_searchBrandName, iv_searchContentName, iv_talkToExpert, iv_callForOrders;
    String whatsappNumber, callingNumber;
    /**
     * Read once in onCreateView. When the key is absent it is false, which makes the expert card
     * ask for sign-in.
     */
    Boolean AppStatus;
    String customerId;

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public SearchFragmentNew() {

    }

    /**
     * Builds the fragment with two strings in its arguments. onCreate later copies them into
     * mParam1 and mParam2.
     */
    public static SearchFragmentNew newInstance(String param1, String param2) {
        SearchFragmentNew fragment = new SearchFragmentNew();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional at this point; without them both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against the container without attaching, because the FragmentManager attaches
        // the view itself.
        view = inflater.inflate(R.layout.fragment_search_new, container, false);
        mContext = getActivity();
        //Link to resource files.
        findViewById();

        //customised title bar
        customiseToolbar();
        // The arguments bundle must hold a DashboardCategoryData under "most demanding". Without
        // the bundle or the entry, this line or the uses below throw NullPointerException.
        dataObject = (DashboardCategoryData) getArguments().getSerializable("most demanding");
        pref = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        whatsappNumber = pref.getString("whatsapp", "");
        callingNumber = pref.getString("calling", "");
        customerId = pref.getString("customerId", "");
        // Preferences are read once for each view creation, so a sign-in made on another screen
        // only shows here after this view is recreated.
        AppStatus = pref.getBoolean("AppStatus", false);


        tv_catName.setText(dataObject.getName());
        // The adapter gets the category's item list, and the horizontal layout manager makes the
        // list scroll sideways.
        OTCProductAdapter otcProductAdapter = new OTCProductAdapter(mContext, dataObject.getData());
        HorizontalLayout = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recycler_view.setLayoutManager(HorizontalLayout);
        recycler_view.setHasFixedSize(true);
        recycler_view.setAdapter(otcProductAdapter);
        recycler_view.setAdapter(otcProductAdapter);


        iv_searchContentName.setOnClickListener(view -> {
            // Opens the search screen in place of this one; back returns here.
            selectedFragmentNav = new Search_Fragment();
            CallFragment(selectedFragmentNav);

        });

        iv_searchBrandName.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), SavingCalculator.class);
            startActivity(intent);
        });
        iv_talkToExpert.setOnClickListener(view -> {
            // Sign-in is needed when the saved customer id is empty or AppStatus is false. For
            // example, a saved id with AppStatus false still shows the dialog.
            if (customerId.equalsIgnoreCase("") || !AppStatus) {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext);
                sweetAlertDialog.setCanceledOnTouchOutside(false);
                sweetAlertDialog.setTitle(getResources().getString(R.string.sign_in_alert_title));
                sweetAlertDialog.setContentText(getResources().getString(R.string.sign_in_alert_text));
                sweetAlertDialog.setCancelable(false);
                // Confirm opens LoginActivity through OpenLoginListener, and Later only dismisses.
                // Back and outside taps are turned off, so one of the two buttons must be chosen.
                sweetAlertDialog.setConfirmButton(getString(R.string.ok), new OpenLoginListener(SearchFragmentNew.this));
                sweetAlertDialog.setCancelButton(getString(R.string.later), new DismissDialogListener(SearchFragmentNew.this));
                sweetAlertDialog.show();
            } else {
                selectedFragmentNav = new DoctorAppointmentListFragment();
                CallFragment(selectedFragmentNav);
            }
        });
        iv_callForOrders.setOnClickListener(view -> {
            // Tries to place the call straight away to the number saved under "calling". The catch
            // below handles a refused direct call.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + callingNumber));
            try {
                startActivity(intent);
            } catch (SecurityException e) {
                // CALL_PHONE was denied: the dialer opens with the number instead.
                intent.setAction(Intent.ACTION_DIAL);
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Replaces whatever is in fragment_container with the given fragment and records the
     * transaction on the back stack, so back brings this fragment back.
     */
    private void CallFragment(Fragment selectedFragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        transaction.replace(R.id.fragment_container, selectedFragment).commit();
    }

    //customized toolbar
    private void customiseToolbar() {
        // Hides the bottom navigation and installs custom_toolbar_home titled "Genericart". The
        // host must be the MainFragment activity, or the cast throws.
        @SuppressLint({"NewApi", "LocalSuppress"}) BottomNavigationView bottomNavigation = getActivity().findViewById(R.id.bottom_navigation);
        bottomNavigation.setVisibility(View.GONE);
        ActionBar actionBar = ((MainFragment) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint({"InflateParams", "LocalSuppress"}) View customView = inflater.inflate(R.layout.custom_toolbar_home, null);
        back_arrow = customView.findViewById(R.id.back);
        home_id = customView.findViewById(R.id.id_Home);
        titleBar = customView.findViewById(R.id.titleBar);
        titleBar.setText("Genericart");
        home_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home starts a new MainFragment and finishes the current activity.
                Intent i = new Intent(mContext, MainFragment.class);
                startActivity(i);
                getActivity().finish();
            }
        });

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().onBackPressed();
            }
        });

        ((MainFragment) getActivity()).getSupportActionBar().setCustomView(customView);
    }

    /**
     * Reads from the view field, so it must run after the inflation in onCreateView.
     */
    private void findViewById() {
        iv_searchBrandName = view.findViewById(R.id.iv_searchBrandName);
        iv_searchContentName = view.findViewById(R.id.iv_searchContentName);
        iv_talkToExpert = view.findViewById(R.id.iv_talkToExpert);
        iv_callForOrders = view.findViewById(R.id.iv_callForOrders);
        tv_catName = view.findViewById(R.id.tv_catName);
        recycler_view = view.findViewById(R.id.recycler_view);
    }


}
