/*
 * Hosts the monthly prescription screen: a ViewPager with a TabLayout whose pages come from the
 * adapter package's TabsAdapter, built on this fragment's child fragment manager. onCreateView
 * hides the activity's bottom navigation and installs a custom toolbar titled with the monthly
 * prescription string. It also reads customerId from the ServiceUser preferences and opens a
 * database through DbHandler, which onDestroyView closes. The toolbar's back button defers to the
 * activity, and its home button selects the home item of the bottom navigation.
 */
package com.selmero.genericartmedicine.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.config.DbHandler;
import com.selmero.genericartmedicine.config.SessionManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

public class fragmentActivityMonthlySubscription extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private Fragment selectedFragmentNav;
    private String mParam1;
    private String mParam2;

    private ProgressDialog dialog;
    Context mContext;
    private View mView;

    String Status, Messages;
    TextView titleBar;
    ImageView back_arrow;
    ImageView home_id;
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * The adapter package's TabsAdapter, written with its full name because this package also has
     * a class named TabsAdapter.
     */
    com.selmero.genericartmedicine.adapter.TabsAdapter tabsAdapter;
    BottomNavigationView bottomNavigation;
    ProgressDialog customProgressDialogue;
    DbHandler dbHandler;
    SQLiteDatabase database;
    String customerId;
    SessionManager sessionManager;
    private static final String TAG = "fragmentCartData";


    public fragmentActivityMonthlySubscription() {
        // Required empty public constructor
    }

    /**
     * Puts both strings in the arguments bundle; onCreate copies them into mParam1 and mParam2.
     */
    public static fragmentActivityMonthlySubscription newInstance(String param1, String param2) {
        fragmentActivityMonthlySubscription fragment = new fragmentActivityMonthlySubscription();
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

        mView = inflater.inflate(R.layout.activity_monthly_subscription, container, false);
        mContext = getActivity();
        // Must run first, because the next line uses bottomNavigation, which it looks up in the
        // activity's layout.
        findViewById();
        // The bar stays hidden after this screen; nothing here makes it visible again.
        bottomNavigation.setVisibility(View.GONE);
        dialog = new ProgressDialog(mContext);
        sessionManager = new SessionManager(mContext);
        SharedPreferences preftwo = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        customerId = preftwo.getString("customerId", "");
        customProgressDialogue = new ProgressDialog(mContext, R.style.TransparentProgressDialog);
        // Two calls on the helper; only the second result is kept in database, and that is the
        // handle onDestroyView closes.
        dbHandler = new DbHandler(mContext);
        database = dbHandler.getWritableDatabase();
        database = dbHandler.getReadableDatabase();
        CustomToolbarTitle();
        // The pages are children of this fragment, so they are saved and destroyed along with it
        // rather than with the activity.
        tabsAdapter = new com.selmero.genericartmedicine.adapter.TabsAdapter(getChildFragmentManager(), mContext);
        viewPager.setAdapter(tabsAdapter);
        // Builds one tab per adapter page, titled from the adapter's page titles, and keeps tab
        // and page selection in step in both directions.
        tabLayout.setupWithViewPager(viewPager);
        return mView;
    }

    @Override
    public void onDestroyView() {
        // Set to null after closing, so a repeated call finds nothing to close.
        if (database != null) {
            database.close();
            database = null;
        }
        super.onDestroyView();
    }

    /**
     * Replaces the action bar's content with the custom toolbar layout; the host must be a
     * MainFragment, or the cast throws.
     */
    private void CustomToolbarTitle() {
        ActionBar actionBar = ((MainFragment) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewActionBar = inflater.inflate(R.layout.custom_toolbar_home, null);
        ImageView backArrow = (ImageView) viewActionBar.findViewById(R.id.back);
        ImageView homeIcon = (ImageView) viewActionBar.findViewById(R.id.id_Home);
        titleBar = viewActionBar.findViewById(R.id.titleBar);
        titleBar.setText(mContext.getResources().getString(R.string.monthly_prescription));
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bottom bar is hidden on this screen, but selecting its home item still goes
                // through the bar's item-selection handling.
                bottomNavigation.setSelectedItemId(R.id.home);
            }
        });
        ((MainFragment) getActivity()).getSupportActionBar().setCustomView(viewActionBar);
    }

    private void findViewById() {

        tabLayout = (TabLayout) mView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) mView.findViewById(R.id.view_pager);
        bottomNavigation = (BottomNavigationView) getActivity().findViewById(R.id.bottom_navigation);
    }


    /**
     * Adds the transaction to the back stack, so pressing back returns to this screen.
     */
    private void CallFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.fragment_container, fragment).commit();
    }

}
