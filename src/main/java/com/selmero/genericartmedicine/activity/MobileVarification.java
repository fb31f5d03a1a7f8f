/*
 * Runs the mobile OTP check screen. The expected code and mobile number come from the launching
 * Intent, a 30-second countdown runs, and tapping Next compares the typed code with the stored
 * one. onCreate also posts customer_info with the customerId kept in the "ServiceUser" preferences
 * and copies the returned profile, wallet and coin values into SessionManager. An SMSReceiver
 * registered for SMS Retriever broadcasts fills the input when a message arrives. Resend asks for
 * confirmation and checks connectivity; SignIn then restarts the listener and timer and posts
 * OTP_registration, whose reply replaces sessionOtp.
 */
package com.selmero.genericartmedicine.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.config.SMSReceiver;
import com.selmero.genericartmedicine.config.SessionManager;
import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Implements SMSReceiver.OTPReceiveListener so the registered receiver can call onOTPReceived,
 * onOTPTimeOut and onOTPReceivedError on this activity.
 */
public class MobileVarification extends AppCompatActivity implements SMSReceiver.OTPReceiveListener
{
    EditText Otp_1;
    TextView timer,otp_text,showMobile;
    /**
     * sessionOtp is the value the typed code must equal. It starts as the "OTP" extra and is
     * overwritten by each OTP_registration reply.
     */
    String sessionOtp,Mobile_number;
    /**
     * Status and Messages are written by both network callbacks. SignIn clears Messages before
     * parsing so its error toast can fall back to the network_issue string.
     */
    String firebase_token,Status,Messages;
    RelativeLayout custom_layout,main_layout;
    ImageView resendOtp;
    Button next;
    String customerId;
    public ProgressDialog dialog;
    ProgressDialog customProgressDialogue;
    GifImageView img;
    SessionManager sessionManager;
    /**
     * Set to null after onOTPReceived unregisters it, so onDestroy does not unregister the same
     * receiver a second time.
     */
    private SMSReceiver smsReceiver;
    /**
     * Created once in onCreate. SignIn calls start() again on the same object, so each resend
     * begins another 30-second run.
     */
    CountDownTimer countDownTimer;
    /**
     * Built on the first SignIn and reused on later resends, whereas setUserData builds a new
     * queue on every call.
     */
    RequestQueue otpQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_varification);
        // Must follow setContentView, because the lookups search that layout, and must come before
        // Glide loads into img.
        findViewById();
        customProgressDialogue = new ProgressDialog(this);
        // If the "OTP" extra is missing, sessionOtp is null, so equals in onNext is false for any
        // input until a resend reply sets it.
        sessionOtp=getIntent().getStringExtra("OTP");
        Mobile_number=getIntent().getStringExtra("Mobile_Number");
        sessionManager=new SessionManager(this);
        Glide.with(this).load(R.drawable.timer_otp).into(img);
        try
        {
            SharedPreferences mPref1 = getSharedPreferences("ServiceUser", MODE_PRIVATE);
            // Both values default to the empty string when absent, and both are later sent as POST
            // fields.
            firebase_token = mPref1.getString("token", "");
            customerId = mPref1.getString("customerId", "");
            showMobile.setText("Verify +91 "+Mobile_number);
            otp_text.setText(getResources().getString(R.string.luo_otp_text)+Mobile_number);
        }
        catch(NullPointerException  e )
        {
            e.printStackTrace();
        }
        // Runs after customerId has been read, because its getParams sends that field.
        setUserData();
        //It will fetch OTP message from phone and autopopulate into edit text
        startSMSListener();

            // Runs 30000 ms in total and calls onTick about once per 1000 ms.
            countDownTimer = new CountDownTimer(30000, 1000)
            {
                @Override
                public void onTick(long millisUntilFinished)
                {
                    // Removes whole minutes from the seconds count. For 25400 ms left, toSeconds
                    // gives 25 and toMinutes gives 0, so the label reads "25 sec".
                    timer.setText("Expiry Time : "+ String.format("%d sec",
                                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));

                }

                @Override
                public void onFinish() {
                      // Once the countdown ends, the animated timer is hidden and the resend icon
                      // is shown in its place.
                      img.setVisibility(View.GONE);
                      resendOtp.setVisibility(View.VISIBLE);
                }
            }.start();
    }
    /**
     * Replaces any existing receiver with a new SMSReceiver for SMS_RETRIEVED_ACTION, then asks
     * SmsRetriever to start listening. Any exception is only printed.
     */
    private void startSMSListener()
    {
        try
        {
            // Unregistering first matters because SignIn calls this again on every resend;
            // otherwise several receivers would stay registered.
            if (smsReceiver != null) {
                this.unregisterReceiver(smsReceiver);
            }
            smsReceiver = new SMSReceiver();
            smsReceiver.setOTPListener(this);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
            this.registerReceiver(smsReceiver, intentFilter);

            Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();

            // Both task listeners are empty, so results reach this activity only through the
            // SMSReceiver callbacks.
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                }
            });

            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                }
            });

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * A no-argument overload of the Activity lookup. It binds every view and sets the start state:
     * animation visible, resend icon hidden.
     */
    public void findViewById()
    {
        Otp_1 = (EditText)findViewById(R.id.otp_1);
        next=findViewById(R.id.btnNext);
        otp_text=findViewById(R.id.otp_text);
        showMobile=findViewById(R.id.show_mobile);
        resendOtp = (ImageView)findViewById(R.id.resend_otp);
        main_layout = (RelativeLayout)findViewById(R.id.main_layout);
        custom_layout = (RelativeLayout)findViewById(R.id.custom_toast_layout);
        timer = (TextView)findViewById(R.id.timer);
        img = (GifImageView)findViewById(R.id.img);

        img.setVisibility(View.VISIBLE);
        resendOtp.setVisibility(View.GONE);
    }
    /**
     * Takes a View so it fits the layout onClick handler signature. The match is an exact string
     * comparison against sessionOtp.
     */
    public void onNext(View view)
    {
        if(Otp_1.getText().toString().equals(sessionOtp))
        {
            sessionManager.appSatatus(true);
            Intent i = new Intent(this,PersonalInfo.class);
            startActivity(i);
            // Finishing removes this screen from the back stack once PersonalInfo is opened.
            finish();

        }
        else{

            sessionManager.appSatatus(false);
            // A wrong code clears the field and leaves sessionOtp unchanged, so the user can try
            // again within the same code.
            Otp_1.setText("");
            FancyToast.makeText(MobileVarification.this,"Invalid OTP",Toast.LENGTH_SHORT,FancyToast.ERROR,false).show();
        }

    }

    public void onResendOtp(View view)
    {
        // The content root is passed only as the inflation parent; attachToRoot is false because
        // the dialog itself hosts the view.
        ViewGroup viewGroup  =(ViewGroup) findViewById(android.R.id.content);
        //then we will inflate the custom alert dialog xml that we created
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.my_otp_dialog, viewGroup, false);
        builder.setView(dialogView);
        final  AlertDialog alertDialog =builder.create();
        TextView phoneNumber=(TextView)dialogView.findViewById(R.id.phone_number);
        TextView editNumber=(TextView)dialogView.findViewById(R.id.edit_number);
        TextView okNumber=(TextView)dialogView.findViewById(R.id.ok_number);
        phoneNumber.setText("+91 "+Mobile_number);
        editNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Choosing to edit the number returns to LoginActivity and closes this screen,
                // discarding the current code.
                Intent intent =new Intent(getApplicationContext(),LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        okNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Otp_1.setText("");
                alertDialog.dismiss();
                // Requests a new code only after the field is cleared and the dialog is dismissed.
                internetCall();
            }
        });

        alertDialog.show();


    }

    public void internetCall()
    {
        // A nonzero value from NetworkUtil.getConnectivityStatus counts as connected; zero
        // switches to the offline panel.
        if (NetworkUtil.getConnectivityStatus(this) != 0)
        {
            custom_layout.setVisibility(View.GONE);
            main_layout.setVisibility(View.VISIBLE);
            SignIn();
        }
        else
        {
            // Called from click handlers that already run on the UI thread, so the Runnable runs
            // at once.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {

                    final ImageView img1 = (ImageView) findViewById(R.id.img1);
                    // Half-turns the retry icon about its own centre, from 0 to 180 degrees, over
                    // 1000 ms at a constant rate.
                    final RotateAnimation rotate = new RotateAnimation(0, 180,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
// How long the animation should last in ms
                    rotate.setDuration(1000);
                    rotate.setInterpolator(new LinearInterpolator());

                    custom_layout.setVisibility(View.VISIBLE);
                    main_layout.setVisibility(View.GONE);
                    // Each tap animates the icon and calls internetCall again. This repeats until
                    // a connection is found and SignIn runs.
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

        // Resets the SMS listener, animation and resend icon as onCreate does, so the new code is
        // captured and timed the same way.
        startSMSListener();
        Glide.with(this).load(R.drawable.timer_otp).into(img);
        img.setVisibility(View.VISIBLE);
        resendOtp.setVisibility(View.GONE);
        countDownTimer.start();


        if (otpQueue == null)
            otpQueue = Volley.newRequestQueue(MobileVarification.this);
        //Request a new OTP for the mobile number
        StringRequest strREq = new StringRequest(Request.Method.POST, "https://shop-backend.example/api_ecom/OTP_registration",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try
                        {
                            // Cleared so a stale message from an earlier reply is never shown for
                            // this one.
                            Messages = null;
                            JSONObject res = new JSONObject(response);

                            Status = res.getString("status");
                            Messages = res.getString("messages");

                            // A missing "CustomrtID" or "OTP" key throws JSONException. The toast
                            // then shows the server's messages text if that key was already
                            // parsed, or the network_issue string if not.
                            sessionManager.setCustomerId(res.getString("CustomrtID"));
                              // Replacing sessionOtp makes onNext compare against the newest code
                              // only.
                              sessionOtp = res.getString("OTP");

                        }catch (JSONException e)
                        {
                            e.printStackTrace();
                            FancyToast.makeText(MobileVarification.this,Messages != null ? Messages : getString(R.string.network_issue),Toast.LENGTH_LONG,FancyToast.ERROR,false).show();

                        }catch(NullPointerException e)
                        {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        FancyToast.makeText(MobileVarification.this,"Network Issue ",Toast.LENGTH_LONG,FancyToast.ERROR,false).show();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> map = new HashMap<>();
                // Sent as form fields mob_no and token.
                map.put("mob_no",Mobile_number);
                map.put("token",firebase_token);
                return map;
            }
        };
        // Sets an initial timeout argument of 0, one retry and a backoff multiplier of 1.0.
        strREq.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        otpQueue.add(strREq);
    }
    /**
     * Fetches the customer profile for customerId and stores it through SessionManager. Failures
     * produce only a toast or a printed trace.
     */
    private void setUserData()
    {
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest strREq = new StringRequest(Request.Method.POST, "https://shop-backend.example/api_ecom/customer_info",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try
                        {
                            JSONObject res = new JSONObject(response);
                            Log.e("person",String.valueOf(res));

                            Status = res.getString("status");
                            Messages = res.getString("messages");
                            // Every value comes from the "data" object. A missing key throws
                            // JSONException, and anything stored before that key stays stored.
                            sessionManager.setCustomerId(res.getJSONObject("data").getString("CustomrtID"));
                            sessionManager.setCustInfo(res.getJSONObject("data").getString("CustomrtID"),res.getJSONObject("data").getString("CustomerName"),
                                    res.getJSONObject("data").getString("CustomerMobile"),res.getJSONObject("data").getString("CustomerEmail"),
                                    res.getJSONObject("data").getString("CustomerPhoto"),res.getJSONObject("data").getString("CustomerDOB"));
                            sessionManager.putData("referral code",res.getJSONObject("data").getString("Customer_referal_code"));

                            // to check wallet amount null condition
                            if(res.getJSONObject("data").getString("Wallet").equalsIgnoreCase(".00") || res.getJSONObject("data").getString("Wallet").equalsIgnoreCase("null"))
                                sessionManager.putData("wallet amt","0.00");
                            else
                                sessionManager.putData("wallet amt",res.getJSONObject("data").getString("Wallet"));

                            // getString returns a JSON null as the text "null". Such Coins are
                            // stored as "0", just as a Wallet of ".00" or "null" is stored as
                            // "0.00".
                            if(res.getJSONObject("data").getString("Coins").equalsIgnoreCase("null"))
                                sessionManager.putData("coin balance","0");
                            else
                                sessionManager.putData("coin balance",res.getJSONObject("data").getString("Coins"));

                        }catch (JSONException e)
                        {
                            e.printStackTrace();

                        }catch(NullPointerException e)
                        {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                    FancyToast.makeText(MobileVarification.this,"Network Issue ",Toast.LENGTH_LONG,FancyToast.ERROR,false).show();

                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> map = new HashMap<>();
                map.put("CustomrtID",customerId);
                return map;
            }
        };
        // A 10000 ms timeout with one retry, unlike the OTP request.
        strREq.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        queue.add(strREq);
    }
    // implementing onOtpReceived is compulsory
    @Override
    public void onOTPReceived(String otp)
    {
        // the OTP is the first word after the first quote in the message
        String[] arr = otp.split("'");
        // The message must contain a quote before the code. For "code '4821 valid'", arr[1] is
        // "4821 valid" and OTP[0] is "4821".
        String str = arr[1];
        final String[] OTP = str.split(" ");
        Log.d("TAG", "onOTPReceived");

        // This only fills the field; the user still taps Next to run the comparison in onNext.
        Otp_1.setText(OTP[0]);


        
        // After the first code arrives, the receiver is unregistered so later broadcasts are
        // ignored until SignIn registers a new one.
        if (smsReceiver != null) {
            this.unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    @Override
    public void onOTPTimeOut() {
        showToast("OTP Time out");
    }

    @Override
    public void onOTPReceivedError(String error) {
        showToast(error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers the case where no code arrived before the activity closed.
        if (smsReceiver != null) {
            this.unregisterReceiver(smsReceiver);
        }
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
