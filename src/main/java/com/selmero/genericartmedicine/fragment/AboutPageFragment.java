/*
 * Shows an about page in a WebView and replaces the host activity's toolbar with a custom one.
 * onCreateView inflates the layout, sets mContext, and calls customiseToolbar, which hides the
 * host's bottom navigation and installs a custom action bar view with home and back buttons. It
 * then loads a fixed web address with JavaScript on. newInstance stores two strings in the
 * argument bundle, and onCreate reads them back. The host activity must be a MainFragment that has
 * a support action bar and a bottom_navigation view.
 */
package com.selmero.genericartmedicine.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.selmero.genericartmedicine.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.card.MaterialCardView;

public class AboutPageFragment extends Fragment {

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    MaterialCardView iv_searchBrandName,iv_searchContentName,iv_talkToExpert,iv_callForOrders;
    ImageView back_arrow, home_id;
    TextView titleBar;
    Context mContext;
    Fragment selectedFragmentNav;
    View view;
    WebView webView1;
    SharedPreferences pref;

    /**
     * The framework re-creates fragments through this no-argument constructor, so any input has to
     * travel in the argument bundle instead of constructor parameters.
     */
    public AboutPageFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AboutPageFragment.
     */
    public static AboutPageFragment newInstance(String param1, String param2) {
        AboutPageFragment fragment = new AboutPageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // Arguments set here are restored by the framework when it re-creates the fragment, so
        // mParam1 and mParam2 survive recreation.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is null when the fragment was built with the plain constructor instead of
        // newInstance, and both fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_about_page, container, false);
        // mContext has to be set before customiseToolbar, which uses it to get the layout inflater
        // service.
        mContext = getActivity();

       customiseToolbar();
        webView1 = view.findViewById(R.id.webView1);
        // No WebViewClient is set here, so link navigation inside the page is left to the
        // WebView's default handling.
        webView1.getSettings().setJavaScriptEnabled(true);
        String url = "https://www.pharmashop.example/about";
        webView1.loadUrl(url);

        return view;
    }

    private void customiseToolbar(){
        // Looked up in the activity's layout, not the fragment's, because the bottom navigation
        // belongs to the host activity.
        BottomNavigationView navigation = getActivity().findViewById(R.id.bottom_navigation);
        navigation.setVisibility(View.GONE);
        ActionBar actionBar = ((MainFragment) getActivity()).getSupportActionBar();
        // The up arrow and the default title are turned off, and custom display is turned on, so
        // the view passed to setCustomView is the one shown.
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the action bar takes the view over through setCustomView
        // at the end of this method.
        View v = inflater.inflate(R.layout.custom_toolbar_home, null);
        back_arrow = (ImageView) v.findViewById(R.id.back);
        home_id = (ImageView) v.findViewById(R.id.id_Home);
        titleBar = v.findViewById(R.id.titleBar);
        titleBar.setText("About");
        home_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a new MainFragment activity and finishes the current one, so the current
                // one does not stay underneath the new one.
                Intent intent=new Intent(mContext, MainFragment.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegates to the activity, which pops the fragment back stack if it has an entry
                // and otherwise finishes.
                getActivity().onBackPressed();
            }
        });
        ((MainFragment) getActivity()).getSupportActionBar().setCustomView(v);
    }

}
