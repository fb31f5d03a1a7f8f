/*
 * Shows the about page in a WebView with a blocking progress dialog while pages load, and sets the
 * host activity's toolbar to a custom view. onCreateView inflates the layout and binds the
 * WebView. It then hides the host's bottom navigation, reads customerId from the "ServiceUser"
 * preferences, builds the toolbar and shows the dialog, and only after that starts the load.
 * MyWebViewClient keeps link clicks inside the same WebView, shows the dialog again for each one,
 * and dismisses it in onPageFinished. The host activity must be a MainFragment with a
 * bottom_navigation view.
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

public class AboutUs_Fragment extends Fragment {
    View mView;
    Context mContext;
    private Fragment selectedFragmentNav;
    ProgressDialog progressDialog;
    WebView webView;
    String customerId;
    SharedPreferences pref;
    SessionManager sessionManager;

    ImageView back_arrow, home_id;
    TextView titleBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with a null parent, so the layout_* attributes on the layout's root element are
        // not applied against the container.
        mView = inflater.inflate(R.layout.fragment_fragment_about_us, null);
        mContext = getActivity();
        // The fragment and MyWebViewClient share this one dialog: it is shown before each load and
        // dismissed only in onPageFinished.
        progressDialog = new ProgressDialog(mContext);

        // Has to run after mView is inflated and before webView is configured below, because it
        // reads the WebView out of mView.
        findViewById();

        BottomNavigationView navigation =((MainFragment) getActivity()).findViewById(R.id.bottom_navigation);
        navigation.setVisibility(View.GONE);

        // Same preference file and key that ActionBottomDialogFragment reads; when the key is
        // absent, customerId is the empty string.
        pref = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE); // 0 - for private mode
        sessionManager = new SessionManager(mContext);
        customerId = pref.getString("customerId", "");

        CustomToolbarTitle();

        // The guard skips show when the dialog is already visible. The dialog is made
        // non-cancelable, so the user cannot close it before a page finishes.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }


        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Routes link clicks and page-finished events through MyWebViewClient, so the progress
        // dialog follows every load, not just the first one.
        webView.setWebViewClient(new MyWebViewClient());
        webView.loadUrl("https://www.pharmashop.example/about");

        return mView;
    }

    /**
     * Replaces whatever is in fragment_container and adds a back stack entry, so the back button
     * returns to this page.
     */
    private void CallFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        transaction.replace(R.id.fragment_container, fragment).commit();
    }

    private void CustomToolbarTitle(){

        ActionBar actionBar = ((MainFragment)getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.custom_toolbar_home, null);
        back_arrow = v.findViewById(R.id.back);
        home_id = v.findViewById(R.id.id_Home);
        titleBar = v.findViewById(R.id.titleBar);
        // Title taken from a string resource, where AboutPageFragment uses a literal.
        titleBar.setText(mContext.getString(R.string.about_us));

        home_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a fresh MainFragment activity and finishes this one, so it leaves the
                // activity back stack.
                Intent intent=new Intent(mContext, MainFragment.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back goes through the activity, which pops the fragment back stack first.
                getActivity().onBackPressed();
            }
        });

        ((MainFragment)getActivity()).getSupportActionBar().setCustomView(v);
    }

    private void findViewById() {
        webView = mView.findViewById(R.id.web_view);
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the clicked URL in this same WebView. Returning true tells the WebView the
            // navigation is handled, so it does not load the URL a second time.
            view.loadUrl(url);
            // A new navigation shows the dialog again unless it is already up.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);

            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            System.out.println("on finish");
            // The isShowing check makes a call that arrives after the dialog is gone harmless.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

    }
}
