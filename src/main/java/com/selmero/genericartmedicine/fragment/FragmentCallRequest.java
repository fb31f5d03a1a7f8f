package com.selmero.genericartmedicine.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.activity.SavingCalculator;
import com.shashank.sony.fancytoastlib.FancyToast;

/**
 * "Call me" form of the saving calculator, shown in its compare_container when a searched medicine
 * is not found. It asks for a call back about the searched text ("auto cmplt txt") and the picked
 * medicine row ("row id", "0" for none) on the given mobile number ("str mobile").
 */
public class FragmentCallRequest extends Fragment {

    Context mContext;
    EditText et_mobile, et_medicine;
    String str_medicineRowID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_call_request, container, false);
        mContext = getActivity();
        et_mobile = mView.findViewById(R.id.et_call_mobile);
        et_medicine = mView.findViewById(R.id.et_call_medicine);

        Bundle bundle = getArguments();
        et_mobile.setText(bundle.getString("str mobile", ""));
        et_medicine.setText(bundle.getString("auto cmplt txt", ""));
        str_medicineRowID = bundle.getString("row id", "0");

        mView.findViewById(R.id.btn_call_me).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = et_mobile.getText().toString().trim();
                if (mobile.length() != 10) {
                    FancyToast.makeText(mContext, mContext.getString(R.string.luo_notvalid_no), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                } else {
                    ((SavingCalculator) getActivity()).SURVEY_CALL_ME(mobile, str_medicineRowID, et_medicine.getText().toString().trim());
                }
            }
        });
        // The saving calculator's back key leaves the whole screen, so the form closes itself.
        mView.findViewById(R.id.btn_call_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        return mView;
    }
}
