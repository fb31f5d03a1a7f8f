/*
 * First login step: the user accepts the terms and enters a 10-digit mobile number, onNext checks
 * both, internetCall tests connectivity and SignIn posts the number with the Firebase token. A
 * "True" status stores the customer id from the reply, hands the OTP and the number to
 * MobileVarification and closes this screen; any other reply shows the server's message. The token
 * arrives asynchronously from onCreate, the request queue is made once and stopped in onDestroy,
 * and a Credentials API hint picker can fill the number field.
 */
package com.selmero.genericartmedicine.activity;

import android.Manifest;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.config.SessionManager;
import com.selmero.genericartmedicine.fragment.PrivacyPolicyFrag;
import com.selmero.genericartmedicine.fragment.TermsAndCondition_Fragment;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Google API client callbacks take no action; the client serves only the phone-number hint
 * picker.
 */
public class LoginActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks
        , GoogleApiClient.OnConnectionFailedListener{
    /**
     * Customer id and OTP from the last successful reply.
     */
    String strCustId,strOtp;
    TextView termsAndConditions,privacy_policy;
    EditText ETmobile_number;
    /**
     * Status and message of the last reply; Messages is cleared before each parse so an older
     * message is never shown for a new failure.
     */
    String Status,Messages;
    public ProgressDialog dialog;
    /**
     * custom_layout is the no-connection view with a retry image, main_layout the login form; only
     * one is visible at a time.
     */
    RelativeLayout custom_layout,main_layout;
    CheckBox accept_terms;

    /**
     * The request code that ties the hint picker to its result in onActivityResult.
     */
    private int RESOLVE_HINT=2;
    GoogleApiClient mGoogleApiClient;
    /**
     * Null until the instance-id task succeeds; getParams sends "" in that case.
     */
    String firebase_token;
    SessionManager sessionManager;
    /**
     * Created on the first SignIn and reused for later retries.
     */
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        // Must run right after setContentView so the fields are bound before the listeners below
        // use them.
        findViewById();

        dialog = new ProgressDialog(this);

        sessionManager = new SessionManager(this);
        sessionManager.loginStatus("false");
        //firebase token generation
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String refreshToken = instanceIdResult.getToken();
                //saving token in preference
                sessionManager.firebasseToken(refreshToken);
                // The listener runs later and only on success, so a quick request can go out
                // without the token.
                firebase_token=refreshToken;
            }
        });


        // Asks for SMS receipt with request code 1 when it is not granted; sign-in does not wait
        // for the answer.
        checkPermission();
        // enableAutoManage ties connecting and disconnecting to this activity's lifecycle; the
        // credentials API is what the hint picker needs.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .enableAutoManage(this, this)
                .addApi(Auth.CREDENTIALS_API)
                .build();


        termsAndConditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                TermsAndCondition_Fragment termsAndCondition_fragment = new TermsAndCondition_Fragment();
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction =manager .beginTransaction();
                transaction.replace(R.id.frag_container, termsAndCondition_fragment);
                // Put on the back stack, so Back closes the terms page and shows the form again.
                transaction.addToBackStack(null);
                transaction.commit();
            }

        });
        privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                PrivacyPolicyFrag privacyPolicyFrag = new PrivacyPolicyFrag();
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction =manager .beginTransaction();
                transaction.replace(R.id.frag_container, privacyPolicyFrag);
                transaction.addToBackStack(null);
                transaction.commit();
            }

        });
    }

    private void checkPermission()
    {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECEIVE_SMS}, 1);
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle)
    {

    }

    @Override
    public void onConnectionSuspended(int i)
    {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
    {

    }
    //It will check validation if it true then call internetCall() function
    public void onNext(View view)
    {
        // The terms are checked first; an invalid number is reported by the field error set in
        // isValidMobile, not by a toast.
        if (accept_terms.isChecked())
        {
            if (isValidMobile(ETmobile_number.getText().toString()))
            {
                internetCall();
            }
        }
        else
        {
            Toast.makeText(this, getString(R.string.luo_accept_tnc), Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Returns true only for a 10-character string that also matches Patterns.PHONE. Text made only
     * of letters returns false with no error shown; any other length, e.g. 9 digits, sets the
     * field error.
     */
    public boolean isValidMobile(String phone)
    {
        boolean check=false;
        Pattern alphap = Pattern.compile("[a-zA-Z]+");
        Matcher alpham = alphap.matcher(phone);
        // True if alpha character match found.
        boolean alphab = alpham.matches();

        if(!alphab)
        {
            if(phone.length()!=10)
            {
                ETmobile_number.setError(getString(R.string.luo_notvalid_no));
            }
            else
            {

                check= Patterns.PHONE.matcher(phone).matches();
            }
        }

        return check;
    }
    //It will check internet connection if connected then it will called sign in function
    public void internetCall()
    {
        // Any status other than 0 counts as connected; the form is shown again first in case the
        // offline view was up.
        if (NetworkUtil.getConnectivityStatus(this) != 0)
        {
            custom_layout.setVisibility(View.GONE);
            main_layout.setVisibility(View.VISIBLE);
            SignIn();
        }
        else
        {
            // Swaps to the offline view; tapping its image spins it half a turn and tries again,
            // so each failed retry comes back here and attaches a new listener.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {

                    ImageView img1 = (ImageView) findViewById(R.id.img1);
                    final RotateAnimation rotate = new RotateAnimation(0, 180,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
// How long the animation should last in ms
                    rotate.setDuration(1000);
                    rotate.setInterpolator(new LinearInterpolator());

                    custom_layout.setVisibility(View.VISIBLE);
                    main_layout.setVisibility(View.GONE);
                    img1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            img1.startAnimation(rotate);
                            internetCall();
                        }
                    });
                }
            });

        }
    }
    private void SignIn()
    {
        // Not cancellable, so a second request can't be sent while one is pending; both the reply
        // and the error path dismiss it.
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (queue == null)
        {
            queue = Volley.newRequestQueue(this);
        }
        //Request OTP for the mobile number
        StringRequest strREq = new StringRequest(Request.Method.POST, "https://shop-backend.example/api_ecom/OTP_registration",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try
                        {
                            dialog.dismiss();
                            // Cleared so that the JSON error toast falls back to
                            // R.string.network_issue when no message was read, e.g. a reply with
                            // "status" but no "messages" key.
                            Messages = null;
                            JSONObject res = new JSONObject(response);

                            Status = res.getString("status");
                            Messages = res.getString("messages");
                            // Compared ignoring case, so "true" also succeeds; anything else keeps
                            // the user here with the server's message.
                            if (!Status.equalsIgnoreCase("True"))
                            {
                                FancyToast.makeText(LoginActivity.this,Messages,Toast.LENGTH_LONG,FancyToast.ERROR,false).show();
                                return;
                            }

                            // A missing "CustomrtID" or "OTP" key throws JSONException and lands
                            // in the catch below, before anything is stored.
                            strCustId = res.getString("CustomrtID");
                            strOtp = res.getString("OTP");
                            sessionManager.setCustomerId(strCustId);
                            sessionManager.appSatatus(false);
                            Intent i = new Intent (getApplicationContext(), MobileVarification.class);
                            i.putExtra("OTP",strOtp);
                            i.putExtra("Mobile_Number",ETmobile_number.getText().toString());
                            startActivity(i);
                            // Finishing takes login off the back stack, so Back from the
                            // verification screen does not return here.
                            finish();
                        }catch (JSONException e)
                        {
                            e.printStackTrace();
                            FancyToast.makeText(LoginActivity.this,Messages != null ? Messages : getString(R.string.network_issue),Toast.LENGTH_LONG,FancyToast.ERROR,false).show();

                        }catch(NullPointerException e)
                        {
                            // Only logged; the dialog is already dismissed and the screen stays as
                            // it is.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Network or server errors close the dialog and show the generic network
                        // message.
                        dialog.dismiss();
                        FancyToast.makeText(LoginActivity.this,getString(R.string.network_issue),Toast.LENGTH_LONG,FancyToast.ERROR,false).show();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                // Sent as the form fields mob_no and token; the number is read from the field when
                // the request is sent.
                Map<String, String> map = new HashMap<>();
                map.put("mob_no",ETmobile_number.getText().toString());
                map.put("token",firebase_token != null ? firebase_token : "");
                return map;
            }
        };
        // Allows one retry with a backoff multiplier of 1; the initial timeout passed is 0 ms.
        strREq.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        queue.add(strREq);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (queue != null)
        {
            // Stops the queue's dispatcher threads together with the activity.
            queue.stop();
        }
    }
    /**
     * Same name as Activity.findViewById but with no parameters, so it overloads that method
     * rather than overriding it.
     */
    public void findViewById()
    {
        ETmobile_number =findViewById(R.id.ETmobile_number);
        custom_layout = (RelativeLayout)findViewById(R.id.custom_toast_layout);
        main_layout = (RelativeLayout)findViewById(R.id.main_layout);
        privacy_policy = findViewById(R.id.privacy_policy);
        termsAndConditions = findViewById(R.id.tearms_conditions);
        accept_terms = findViewById(R.id.accept_terms);

    }

    /**
     * Opens the Credentials API phone-number hint picker; the chosen number comes back to
     * onActivityResult under RESOLVE_HINT.
     */
    public void getHintPhoneNumber()
    {
        HintRequest hintRequest = new HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build();

        PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(
                mGoogleApiClient, hintRequest);
        try
        {
            startIntentSenderForResult(intent.getIntentSender(), RESOLVE_HINT, null, 0, 0, 0);
        }
        catch(IntentSender.SendIntentException c)
        {
            c.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Credential credential=null;
        if (requestCode == RESOLVE_HINT)
        {
            if (resultCode == RESULT_OK && data != null)
            {
                credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                // Removes every "+91" in the id, e.g. "+910000000000" becomes "0000000000"; the
                // rest goes into the field unchanged.
                String mobileNUmb= credential.getId().replace("+91","");
                ETmobile_number.setText(mobileNUmb);

            }
        }
    }
}
