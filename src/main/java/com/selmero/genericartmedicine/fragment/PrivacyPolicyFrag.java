/*
 * Inflates fragment_privacy_policy into the given container without attaching it, keeps the result
 * in view and returns it; nothing else is set up, so the screen shows whatever the layout defines.
 */
package com.selmero.genericartmedicine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selmero.genericartmedicine.R;

public class PrivacyPolicyFrag extends Fragment {
    View view;
    public PrivacyPolicyFrag() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_privacy_policy, container, false);




        return view;
    }

}
