/*
 * Shows an about-us web page inside the app. onCreateView inflates the layout, binds the WebView,
 * hides the host activity's bottom navigation and swaps the action bar for a custom toolbar with
 * home and back icons. It then shows a progress dialog that cannot be cancelled and loads a fixed
 * page with JavaScript on. MyWebViewClient keeps every followed link inside the same WebView,
 * shows the shared dialog again for each one and dismisses it when a page finishes. The host
 * activity must be a MainFragment, because both the navigation lookup and the toolbar setup cast
 * getActivity() to it.
 */
package com.selmero.genericartmedicine.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.config.SessionManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class PDF_Fragment extends Fragment {

    View mView;

    Context mContext;

    SessionManager sessionManager;

    private Fragment selectedFragmentNav;

    TextView titleBar;
    SharedPreferences pref;
    String customerId;
    ImageView home_id, back_arrow;

    WebView webView;

    ProgressDialog progressDialog;

    public PDF_Fragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout root's layout_ attributes have no parent to resolve
        // against when the view is inflated.
        mView = inflater.inflate(R.layout.fragment_fragment_about_us, null);
        mContext = getActivity();
        // This one dialog is shared by onCreateView and MyWebViewClient, and their isShowing
        // checks keep it from being shown twice.
        progressDialog = new ProgressDialog(mContext);

        // Must run after mView is inflated and before the webView settings below, because it reads
        // web_view from mView.
        findViewById();

        // The cast requires the object from getActivity() to be a MainFragment, or a
        // ClassCastException is thrown here.
        BottomNavigationView navigation = (BottomNavigationView) ((MainFragment) getActivity()).findViewById(R.id.bottom_navigation);

        // This fragment does not make the navigation visible again.
        navigation.setVisibility(View.GONE);

        pref = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        sessionManager = new SessionManager(mContext);
        // Gives an empty string when no customerId has been stored.
        customerId = pref.getString("customerId", "");
        CustomToolbarTitle();
        // The dialog cannot be cancelled by back or by a tap outside it, so only onPageFinished
        // removes it.
        if(!progressDialog.isShowing()) {
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // With this client set, link taps are handled by MyWebViewClient and stay in this WebView
        // instead of going to another app.
        webView.setWebViewClient(new MyWebViewClient());
        webView.loadUrl("http://www.medstore.example/about-us");

        return mView;
    }

    /**
     * Keeps navigation inside the WebView and drives progressDialog: it is shown when a link is
     * followed and hidden when a page finishes.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The URL is loaded here and true is returned, which tells the WebView the app has
            // handled it, so the WebView does not load it a second time.
            view.loadUrl(url);
            if(!progressDialog.isShowing()) {
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            System.out.println("on finish");
            // The check means a finish callback that arrives when the dialog is already gone does
            // nothing.
            if(progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Puts the given fragment into fragment_container and records the transaction on the back
     * stack, so back returns to this screen.
     */
    private void CallFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        transaction.replace(R.id.fragment_container, fragment).commit();
    }

    /**
     * Turns off the default title and up arrow, then installs custom_toolbar_home as the action
     * bar's custom view, with the about_us string as its title. The home icon starts MainFragment
     * fresh and finishes the current activity. The back arrow hands off to the activity's own back
     * handling.
     */
    private void CustomToolbarTitle() {
        ActionBar actionBar = ((MainFragment) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.custom_toolbar_home, null);
        back_arrow = v.findViewById(R.id.back);
        home_id = v.findViewById(R.id.id_Home);
        titleBar = v.findViewById(R.id.titleBar);
        titleBar.setText(mContext.getString(R.string.about_us));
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
                getActivity().onBackPressed();
            }
        });
        ((MainFragment) getActivity()).getSupportActionBar().setCustomView(v);
    }

    /**
     * A private helper, not View's method of the same name; it binds webView from the inflated
     * mView.
     */
    private void findViewById() {
        webView = mView.findViewById(R.id.web_view);
    }
}
