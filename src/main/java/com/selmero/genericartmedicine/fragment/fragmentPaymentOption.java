/*
 * Shows the checkout screen for the cart held in the local database. It lets the user choose home
 * delivery or self pickup and online payment or cash on delivery, apply wallet balance and reward
 * points, and attach up to four prescription images. The fields subTotal, walletAmtDeducted,
 * coinsAmtDeducted, coinsDeducted, deliveryCharges and final_rate are shared by every path. A
 * handler re-reads the cart total once a second while the fragment is resumed and calls
 * final_value_update, which recomputes the deductions and the payable amount. A delivery method
 * must be chosen before the submit button opens the repeat-cycle dialog. That dialog then either
 * posts the order directly through AddOrder or passes the totals to RazorpayPaymentActivity.
 */
package com.selmero.genericartmedicine.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.activity.RazorpayPaymentActivity;
import com.selmero.genericartmedicine.adapter.ImageAdapter;
import com.selmero.genericartmedicine.config.DbHandler;
import com.selmero.genericartmedicine.config.SessionManager;
import com.selmero.genericartmedicine.model.MedicalProduct;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by MainFragment, because CustomToolbarTitle casts getActivity() to it to reach
 * the support action bar.
 */
public class fragmentPaymentOption extends Fragment{
    RadioButton home_delivery, selfPickup, radioButton_online, radioButton1_cod;
    ProgressDialog customProgressDialogue;
    RecyclerView recyclerview_img_list;
    LinearLayoutManager HorizontalLayout;
    LinearLayout linear_deliveryCharges, couponLayout, lnr_cod, getPrescription;
    ArrayList<MedicalProduct> cart_list;
    private String mParam1;
    private String mParam2;
    private View mView;
    String Status, Messages;
    SQLiteDatabase database;
    /**
     * Holds the delivery charge as text, because final_value_update adds it through
     * Integer.parseInt. It must therefore hold an integer string such as "0" or "40", never a
     * decimal.
     */
    String codStatus, deliveryCharges = "0";
    String stateDeliveryCharges = "0";
    private Fragment selectedFragmentNav;
    TextView sub_total, checkout, total_payble, delivery_charge, item_quantity, item_rate, payment_name, notes_text, titleBar, delivery_note;
    String strDelivery_note;
    ImageView back_arrow,home_id;
    LinearLayout upload_prescription;
    EditText order_note;

    private static final int PERMISSION_REQUEST_CODE = 200;
    /**
     * PresImg is replaced in AddOrder by the Base64 strings from getPrescriptionImage, one per
     * image that decoded, and getParams sends those strings.
     */
    ArrayList<Bitmap> PresBitmap;
    ArrayList<String> PresImg;

    CheckBox cb_wallet, cb_coins;
    TextView tv_availableWalletBalance, tv_availableCoins, tv_walletDeducted, tv_coinsDeducted;
    ImageView img_wallet, img_coins;
    String selected_date,myWalletStr,myCoinsStr;
    /**
     * Wallet and point balances parsed from shared preferences in onCreateView. They are not
     * refreshed while this screen stays open.
     */
    double  myWallet;
    double myCoins;
    /**
     * pointConversionRate is the money value of one point. pointLimit is the percentage of the
     * post-wallet amount that points may cover (see final_value_update).
     */
    double pointConversionRate;
    double pointLimit;
    /**
     * Money taken from the wallet, money covered by points, and the whole number of points used.
     * These are recomputed on every final_value_update call and sent with the order.
     */
    double walletAmtDeducted;
    double coinsAmtDeducted;
    int coinsDeducted;

    LinearLayout onlinePaymentLayout;
    RelativeLayout layoutRelative;
    /**
     * Cart total as an int from DbHandler.getSumValue, copied into subTotal by calendarUpdater.
     */
    int getSumValue = 0;
    Context mContext;
    /**
     * Payable amount after wallet and points, plus delivery charge. Overwritten with the raw cart
     * sum each second, then immediately recomputed by final_value_update.
     */
    double final_rate;
    DbHandler dbHandler;
    /**
     * Cart sum before any deduction or delivery charge. It is the base for the wallet, points and
     * free-delivery threshold checks.
     */
    double subTotal;
    View deliverySeperatr;

    String customerId;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Request code for the image selector. It matches the literal 732 passed to
     * startActivityForResult and is checked in onActivityResult.
     */
    private static final int REQUEST_CODE = 732;
    ImageAdapter imageAdapter;
    Handler handler;
    Dialog dialog;
    /**
     * Created lazily in AddOrder and reused for later orders. It is stopped and cleared in
     * onDestroy.
     */
    RequestQueue requestQueue;

    SessionManager sessionManager;
    /**
     * Delivery address sent with the order. It is read from "address_id", with "AddressID" used as
     * the fallback key when the first is empty.
     */
    String address_id = "";

    /**
     * Packs the two strings into the fragment arguments, so they survive re-creation of the
     * fragment and are read back in onCreate.
     */
    public static fragmentPaymentOption newInstance(String param1, String param2) {
        fragmentPaymentOption fragment = new fragmentPaymentOption();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    public fragmentPaymentOption() {
        // Required empty public constructor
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_fragment_payment_option, container, false);
        mContext = getActivity();
        cart_list = new ArrayList<>();
        // Every session value this screen needs comes from the "ServiceUser" preferences file.
        SharedPreferences pref = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        selected_date = pref.getString("selectedDate", "");
        address_id = pref.getString("address_id", "");
        myWalletStr = pref.getString("wallet amt", "");
        myCoinsStr = pref.getString("coin balance", "");
        codStatus = pref.getString("COD_status", "");

        // Double.parseDouble throws on an empty string, so the wallet and coin balances,
        // conversion rate and limit must already be stored as numbers before this screen opens.
        myWallet = Double.parseDouble(myWalletStr);
        myCoins = Double.parseDouble(myCoinsStr);

        pointConversionRate = Double.parseDouble(pref.getString("coin conversion", ""));
        pointLimit = Double.parseDouble(pref.getString("coin limitation", ""));

        if (address_id.equalsIgnoreCase("")) {
            address_id = pref.getString("AddressID", "");
        }
        customerId = pref.getString("customerId", "");
        findViewById();
        handler = new Handler();
        sessionManager = new SessionManager(mContext);

        customProgressDialogue = new ProgressDialog(mContext, R.style.TransparentProgressDialog);
        dbHandler = new DbHandler(mContext);
        database = dbHandler.getWritableDatabase();
        database = dbHandler.getReadableDatabase();
        CustomToolbarTitle();
        PresImg = new ArrayList<String>();
        PresBitmap = new ArrayList<Bitmap>();

        notes_text.setText(Html.fromHtml("<font color=\"red\">NOTE : </font><br>1.Prescription is Compulsory to Submit your Request!<br>2.Prescription must contain valid date"));

        // The cart item list is loaded once here and later sent with the order. Only the totals
        // are refreshed each second, not this list.
        cart_list = dbHandler.getCartList();
        recyclerview_img_list.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerview_img_list.setHasFixedSize(true);
        recyclerview_img_list.setNestedScrollingEnabled(false);

        strDelivery_note=pref.getString("delivery_note","");

        tv_availableWalletBalance.setText("Available Wallet Balance [ " + myWalletStr + " ]");
        tv_availableCoins.setText("Available Points Balance [ " + myCoinsStr + " ]");

        // Replaces the vertical layout manager set a few lines above, so the selected prescription
        // thumbnails scroll sideways.
        HorizontalLayout = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerview_img_list.setLayoutManager(HorizontalLayout);

        // The cash-on-delivery row is hidden only when the stored COD flag is exactly "0". Any
        // other value, including an empty string, shows it.
        if (codStatus.equals("0")) {
            lnr_cod.setVisibility(View.GONE);
        }
        else {
            lnr_cod.setVisibility(View.VISIBLE);
        }

        // Starts with neither payment option checked. The choice is then made through these radio
        // click listeners, or forced by the delivery-method listeners.
        radioButton_online.setChecked(false);
        radioButton1_cod.setChecked(false);
        payment_name.setText(mContext.getResources().getString(R.string.cp_pay));
        checkType = 101;

        // Online selected: paymentType 1 routes submission to the payment activity, and the button
        // label becomes the pay text.
        radioButton_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paymentType = 1;
                radioButton_online.setChecked(true);
                radioButton1_cod.setChecked(false);
                payment_name.setText(mContext.getResources().getString(R.string.cp_pay));
                checkType = 0;
            }
        });

        // Cash on delivery selected: paymentType 0 routes submission to AddOrder, and the button
        // label becomes the submit text.
        radioButton1_cod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paymentType = 0;
                radioButton1_cod.setChecked(true);
                radioButton_online.setChecked(false);
                payment_name.setText(mContext.getResources().getString(R.string.cp_submit));
                checkType = 1;
            }
        });

        payment_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // deliveryMethod stays empty until one of the delivery radio buttons is clicked.
                // Submitting is blocked until then.
                if (deliveryMethod.isEmpty()) {
                    FancyToast.makeText(mContext, mContext.getResources().getString(R.string.cp_select_delivery_method), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                } else {
                    clickMethod();
                }
           }
        });

        home_delivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing home delivery re-enables online payment and selects it. This undoes the
                // lock applied by the self-pickup listener.
                if (home_delivery.isChecked()) {

                    radioButton_online.setEnabled(true);
                    radioButton_online.setChecked(true);
                    paymentType = 1;
                    radioButton1_cod.setChecked(false);
                    payment_name.setText(mContext.getResources().getString(R.string.cp_pay));
                    checkType = 0;

                    // Reloads the stored charge on every click, because a self-pickup choice or
                    // the free-delivery branch below may have overwritten deliveryCharges with
                    // "0".
                    deliveryCharges = pref.getString("delivery_charges", "");
                    // A non-zero charge applies only below 500. For example, subTotal 320 with a
                    // stored charge of "40" shows "+ 40" and adds 40 to the total. When subTotal
                    // is 0, neither branch runs and deliveryCharges keeps the stored value.
                    if (!deliveryCharges.equals("0") && (subTotal < 500 && subTotal > 0)) {
                        deliverySeperatr.setVisibility(View.VISIBLE);
                        linear_deliveryCharges.setVisibility(View.VISIBLE);
                        delivery_charge.setText("+ " +  deliveryCharges);
                    }
                    else if (!deliveryCharges.equals("0") && subTotal >= 500) {
                        deliverySeperatr.setVisibility(View.VISIBLE);
                        linear_deliveryCharges.setVisibility(View.VISIBLE);
                        delivery_charge.setText("0.0");
                        deliveryCharges = "0";
                    }
                    // Runs after deliveryCharges is settled, because final_value_update adds
                    // whatever that field holds at the time of the call.
                    final_value_update();

                    deliveryMethod = "1";

                    home_delivery.setChecked(true);
                    selfPickup.setChecked(false);

                    delivery_note.setVisibility(View.VISIBLE);
                    delivery_note.setText(strDelivery_note);
                } else {
                    home_delivery.setChecked(false);
                    selfPickup.setChecked(true);

                    delivery_note.setVisibility(View.GONE);
                }
            }
        });

        selfPickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selfPickup.isChecked()) {

                    // Self pickup disables online payment and forces cash on delivery. It also
                    // removes the delivery charge from the total.
                    radioButton_online.setEnabled(false);
                    radioButton1_cod.setChecked(true);
                    paymentType = 0;
                    radioButton_online.setChecked(false);
                    payment_name.setText(mContext.getResources().getString(R.string.cp_submit));
                    checkType = 1;

                    deliverySeperatr.setVisibility(View.GONE);
                    linear_deliveryCharges.setVisibility(View.GONE);
                    deliveryCharges = "0";
                    final_value_update();
                    deliveryMethod = "2";
                    home_delivery.setChecked(false);
                    selfPickup.setChecked(true);

                    delivery_note.setVisibility(View.GONE);
                } else {
                    home_delivery.setChecked(true);
                    selfPickup.setChecked(false);

                    delivery_note.setVisibility(View.GONE);
                }
            }
        });

        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CallFragment removes this fragment and keeps the transaction on the back stack,
                // so Back returns here.
                selectedFragmentNav = new fragmentBestOffer();
                CallFragment(selectedFragmentNav);
            }
        });

        getPrescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedFragmentNav = new PrescriptionFragment();
                CallFragment1(selectedFragmentNav);
            }
        });

        upload_prescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the external image picker, with up to four images, images under 100000
                // bytes hidden, and the camera offered. mResults is passed in so earlier picks
                // stay selected.
                Intent intent = new Intent(mContext, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 4);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
                // start the selector
                startActivityForResult(intent, 732);
            }
        });

        // Shows the paths returned by the picker, as filled in onActivityResult.
        tvResults = (TextView) mView.findViewById(R.id.results);

        cb_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a zero or negative wallet balance the tick is undone, so the wallet can
                // only be applied when there is money in it.
                if (myWallet > 0) {
                    final_value_update();
                } else {
                    if (cb_wallet.isChecked()) {
                        cb_wallet.setChecked(false);
                    }
                }
            }
        });

        cb_coins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard for points: with no points the tick is undone instead of
                // recalculating.
                if (myCoins > 0) {
                    final_value_update();
                } else {
                    if (cb_coins.isChecked()) {
                        cb_coins.setChecked(false);
                    }
                }
            }
        });
        return mView;
    }

    /**
     * Set to 101 before any payment choice, 0 for online and 1 for cash on delivery.
     */
    int checkType = 0;

    /**
     * Applies the wallet first, then points to what remains, then adds delivery. Example: subTotal
     * 400, wallet 150, points 80, pointLimit 10, conversion 0.5 gives wallet 150 and base 250. The
     * point cap is 250*10/(0.5*100)=50, so 50 points worth 25 are used. The amount becomes
     * 400-150-25=225, plus a delivery charge of 40 gives 265.
     */
    private void final_value_update() {

        double baseValue = subTotal;
        if(cb_wallet.isChecked()) {
            // The wallet covers at most the whole subtotal. For example, wallet 500 against
            // subTotal 400 deducts 400, leaving nothing for points.
            if (myWallet >= baseValue) {
                walletAmtDeducted = baseValue;
            } else if (baseValue > myWallet) {
                walletAmtDeducted = myWallet;
            }
        } else {
            walletAmtDeducted = 0;
        }

        baseValue = subTotal - walletAmtDeducted;

        if (cb_coins.isChecked()) {
            // The cap in points is (base × pointLimit / 100) / pointConversionRate. In other
            // words, pointLimit percent of the base in money, converted to points.
            double coinsAmtCanDeducted = baseValue * pointLimit;
            coinsAmtCanDeducted = coinsAmtCanDeducted / (pointConversionRate * 100);

            // Uses the smaller of the cap and the balance. The int cast then drops any fraction,
            // so 50.8 allowed points become 50.
            if(myCoins > coinsAmtCanDeducted) {
                coinsDeducted = (int) coinsAmtCanDeducted;
            } else {
                coinsDeducted = (int) myCoins;
            }
            // The money value is computed from the whole number of points actually used, not from
            // the cap.
            coinsAmtDeducted = coinsDeducted * pointConversionRate;
        } else {
            coinsDeducted = 0;
            coinsAmtDeducted = 0;
        }

        // Unticks a box that ended up deducting nothing, for example points when the wallet
        // already covered the whole subtotal.
        if(coinsDeducted == 0) {
            cb_coins.setChecked(false);
        }

        if(walletAmtDeducted == 0) {
            cb_wallet.setChecked(false);
        }

        // Points money is shown with one decimal and the final amount below with two. The wallet
        // amount is printed as a raw double.
        tv_coinsDeducted.setText(String.valueOf(String.format("%.1f", new BigDecimal(coinsAmtDeducted))));
        tv_walletDeducted.setText(String.valueOf(walletAmtDeducted));

        final_rate = subTotal - walletAmtDeducted - coinsAmtDeducted;

        // paymentType is decided before the delivery charge is added. With subTotal 300 fully
        // covered by the wallet and a charge of 40, paymentType is 0 while final_rate ends up 40.
        if(final_rate <= 0) {
            paymentType = 0;
        } else {
            paymentType = 1;
        }

        final_rate = final_rate + Integer.parseInt(deliveryCharges);

        item_rate.setText(String.valueOf(String.format("%.2f", new BigDecimal(final_rate))));
        total_payble.setText(String.valueOf(final_rate));
    }


    /**
     * Builds a chat-send URL with the number and message concatenated unchanged into the query
     * string, and opens it with ACTION_VIEW from the given context.
     */
    public static void openWhatsAppConversationUsingUri(Context context, String numberWithCountryCode, String message) {

        Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=" + numberWithCountryCode + "&text=" + message);

        Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);

        context.startActivity(sendIntent);
    }

    /**
     * Repeat cycle in days sent with the order. It is "0" when the user declines a repeat,
     * otherwise the text typed or picked in the dialog.
     */
    String medicineRepeatCycle="0";
    /**
     * 1 means online payment and 0 means cash on delivery. It is set by the radio listeners and
     * final_value_update, then re-derived from the radio buttons when the dialog is confirmed.
     */
    int paymentType = 1;
    /**
     * Asks whether the order should repeat and how often, then submits it. Yes sends MreqFlag "1"
     * with the typed cycle; No sends "0" with cycle "0". Online payment goes to
     * callOnlinePaymentFragment, and cash on delivery goes to AddOrder.
     */
    public void clickMethod() {
        Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.monthly_prescreption_layout);

        // Sizes the dialog to 95% of the screen width and 80% of its height. The transparent
        // background lets the layout's own shape show.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.8);
        dialog.getWindow().setLayout(width, height);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        RadioGroup rg_period = dialog.findViewById(R.id.rg_period);
        Button yes = dialog.findViewById(R.id.btnYes);
        Button no = dialog.findViewById(R.id.btnNo);
        RadioButton rb_week = dialog.findViewById(R.id.rb_week);
        RadioButton rb_15Days = dialog.findViewById(R.id.rb_15Days);
        RadioButton rb_month = dialog.findViewById(R.id.rb_month);
        EditText et_days = dialog.findViewById(R.id.et_days);

        // Keeps the preset buttons in step with the typed value. Any text other than exactly 7, 15
        // or 30 unchecks all three presets.
        et_days.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().equals("") || !(s.toString().equals("7") || s.toString().equals("15") || s.toString().equals("30"))) {
                    rb_week.setChecked(false);
                    rb_15Days.setChecked(false);
                    rb_month.setChecked(false);
                }
                Log.d("TAG", "afterTextChanged: "+medicineRepeatCycle);
            }
        });

        // Picking a preset writes its day count into the field. That fires the watcher, which
        // leaves the preset checked because the value is 7, 15 or 30.
        rg_period.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_week:
                        medicineRepeatCycle = "7";
                        et_days.setText(medicineRepeatCycle);
                        break;
                    case R.id.rb_15Days:
                        medicineRepeatCycle = "15";
                        et_days.setText(medicineRepeatCycle);
                        break;
                    case R.id.rb_month:
                        medicineRepeatCycle = "30";
                        et_days.setText(medicineRepeatCycle);
                        break;
                }
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // paymentType is recomputed from the radio buttons here, so the value
                // final_value_update chose does not decide the route.
                if (radioButton_online.isChecked() || radioButton1_cod.isChecked()) {

                    paymentType =radioButton_online.isChecked() ? 1 : 0 ;
                    // The typed text is used as the cycle, not only the preset values. Any
                    // non-empty entry, such as "10", is accepted and sent as is.
                    medicineRepeatCycle = et_days.getText().toString();
                    if(!medicineRepeatCycle.equals("")) {
                        if (paymentType == 1) {
                            dialog.dismiss();
                            callOnlinePaymentFragment("1");
                        } else {
                            AddOrder("1");
                            dialog.dismiss();
                        }
                    }else {
                        // The dialog stays open on empty input and the cycle resets to "0", so a
                        // later No or Yes starts clean.
                        Toast.makeText(mContext, "Please enter number of days.", Toast.LENGTH_SHORT).show();
                        medicineRepeatCycle = "0";
                    }
                } else {
                    // With no payment option checked, the dialog closes without submitting.
                    dialog.dismiss();
                    Toast.makeText(mContext, "Please select payment option.", Toast.LENGTH_LONG).show();
                }
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Declining a repeat submits the same way as Yes, but always with flag "0" and
                // cycle "0".
                if (radioButton_online.isChecked() || radioButton1_cod.isChecked()) {

                    paymentType = radioButton_online.isChecked() ? 1 : 0 ;
                    medicineRepeatCycle = "0";
                    if (paymentType == 1) {
                        dialog.dismiss();
                        callOnlinePaymentFragment("0");
                    } else {
                        AddOrder("0");
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();
                    Toast.makeText(mContext, "Please select payment option.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Binds every view field from the inflated layout. It must run before any listener setup or
     * value display in onCreateView.
     */
    private void findViewById() {
        delivery_note = mView.findViewById(R.id.delivery_note);
        home_delivery = mView.findViewById(R.id.home_delivery);
        selfPickup = mView.findViewById(R.id.selfPickup);
        layoutRelative = mView.findViewById(R.id.layoutRelative);
        couponLayout = mView.findViewById(R.id.couponLayout);
        lnr_cod=mView.findViewById(R.id.lnr_cod);
        linear_deliveryCharges = mView.findViewById(R.id.linear_deliveryCharges);
        onlinePaymentLayout = (LinearLayout) mView.findViewById(R.id.onlinePaymentLayout);
        recyclerview_img_list = mView.findViewById(R.id.recyclerview_img_list);
        order_note = mView.findViewById(R.id.order_note);
        upload_prescription = mView.findViewById(R.id.upload_prescription);
        getPrescription = mView.findViewById(R.id.getPrescription);
        notes_text = mView.findViewById(R.id.notes_imp);
        payment_name = mView.findViewById(R.id.payment_name);
        checkout = mView.findViewById(R.id.checkout_button);
        delivery_charge = mView.findViewById(R.id.delivery_charge);
        total_payble = mView.findViewById(R.id.total_payble);
        sub_total = mView.findViewById(R.id.sub_total);
        // The payment radios use the layout ids rb_room (online) and rb_room1 (cash on delivery).
        radioButton_online = mView.findViewById(R.id.rb_room);
        radioButton1_cod = mView.findViewById(R.id.rb_room1);
        item_quantity = mView.findViewById(R.id.item_qty);
        item_rate = mView.findViewById(R.id.item_rate);
        cb_wallet = mView.findViewById(R.id.cb_wallet);
        cb_coins = mView.findViewById(R.id.cb_coins);
        img_wallet = mView.findViewById(R.id.img_wallet);
        img_coins = mView.findViewById(R.id.img_coins);
        tv_availableWalletBalance = mView.findViewById(R.id.tv_availableWalletBalance);
        tv_availableCoins = mView.findViewById(R.id.tv_availableCoins);
        tv_walletDeducted = mView.findViewById(R.id.tv_walletDeducted);
        tv_coinsDeducted = mView.findViewById(R.id.tv_coinsDeducted);
        deliverySeperatr = mView.findViewById(R.id.deliverySeperatr);
    }

    /**
     * Replaces the host activity's action bar title with a custom view that has home and back
     * buttons. It is called once per onCreateView.
     */
    private void CustomToolbarTitle() {

        ((MainFragment) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainFragment) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((MainFragment) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.custom_toolbar_home, null);
        back_arrow = v.findViewById(R.id.back);
        home_id = v.findViewById(R.id.id_Home);
        titleBar = v.findViewById(R.id.titleBar);
        titleBar.setText(mContext.getString(R.string.submit));

        home_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home starts MainFragment afresh and finishes the current activity, so the
                // checkout screen is left entirely.
                Intent intent = new Intent(mContext, MainFragment.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back returns to the cart list through CallFragment, which removes this fragment.
                selectedFragmentNav = new fragmentCartProductList();
                CallFragment(selectedFragmentNav);
            }
        });

        ((MainFragment) getActivity()).getSupportActionBar().setCustomView(v);
    }

    /**
     * Stops the one-second refresh while the screen is not visible, so the runnable does not keep
     * touching the database and views.
     */
    @Override
    public void onPause() {
        stopRepeatingTask();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        startRepeatingTask();
    }

    /**
     * Despite its name, this starts RazorpayPaymentActivity with every order value packed into one
     * Bundle under "payment details". The order itself is then placed from that activity.
     */
    public void callOnlinePaymentFragment(String mreqFlag) {

        Bundle args = new Bundle();
        args.putString("payment type","purchase");
        // final_rate at this point already includes the delivery charge and the wallet and point
        // deductions.
        args.putDouble("final rate",final_rate);
        args.putString("AddressID",address_id);
        args.putString("OrderNote",order_note.getText().toString());
        args.putString("OrderAmount",String.valueOf(final_rate));
        args.putString("MreqFlag",mreqFlag);
        args.putString("DeliveryType", deliveryMethod);
        args.putSerializable("cartList",cart_list);
        // Unlike AddOrder, this passes the picked image paths from imageList, not Base64 data.
        args.putStringArrayList("PresImg",imageList);
        args.putString("subTotal",String.valueOf(subTotal));
        args.putString("coinsAmt",String.valueOf(coinsAmtDeducted));
        args.putString("wallet",String.valueOf(walletAmtDeducted));
        args.putString("coinsConsumed",String.valueOf(coinsDeducted));
        args.putString("deliveryCharges",deliveryCharges);

        Intent intent = new Intent(mContext, RazorpayPaymentActivity.class);
        intent.putExtra("payment details", args);
        mContext.startActivity(intent);
    }

    /**
     * Removes this fragment before replacing the container, and records the transaction on the
     * back stack.
     */
    private void CallFragment(Fragment selectedFragment) {
        // On the back stack, so Back returns to this screen.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).replace(R.id.fragment_container, selectedFragment).addToBackStack(null).commit();
    }

    /**
     * Replaces the container through getFragmentManager(). The original fragment stays available
     * through the back stack.
     */
    private void CallFragment1(Fragment selectedFragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Like CallFragment(), this keeps the payment screen on the back stack.
        transaction.addToBackStack(null);
        transaction.replace(R.id.fragment_container, selectedFragment).commit();
    }

    // Refreshes cart totals every second while the fragment is resumed
    public Runnable calendarUpdater = new Runnable() {
        @Override
        public void run() {
            mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
            // Row count and sum are read from DbHandler each tick, so quantity changes made
            // elsewhere show up within a second.
            trans_counts = dbHandler.getProductdetailsCount();
            getSumValue = dbHandler.getSumValue();
            subTotal = getSumValue;
            sub_total.setText("₹ " + subTotal);
            item_quantity.setText(String.valueOf(trans_counts) + " " + getString(R.string.cp_item_in_request));
            // final_rate is reset to the raw sum here, then final_value_update applies deductions
            // and delivery on top of that.
            final_rate = 0.0 + getSumValue;
            myDummyFinalRate = final_rate;
            final_value_update();
            // Re-posts itself, so the loop keeps running until stopRepeatingTask removes the
            // pending callback.
            handler.postDelayed(calendarUpdater, 1000 );
        }
    };

    int trans_counts = 0;
    /**
     * Calls run() directly on the calling thread. This does one update now and schedules the next
     * one a second later.
     */
    void startRepeatingTask() {
        calendarUpdater.run();
    }

    /**
     * Removes only the pending posts of calendarUpdater. A run already in progress finishes
     * normally.
     */
    void stopRepeatingTask() {
        handler.removeCallbacks(calendarUpdater);
    }

    /**
     * Closes the database helper and stops the request queue, so an in-flight order request is not
     * delivered after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dbHandler.close();
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

    /**
     * "" until a delivery radio is clicked, then "1" for home delivery and "2" for self pickup. It
     * is sent as DeliveryType.
     */
    String deliveryMethod = "";
    double myDummyFinalRate;
    /**
     * Places a cash-on-delivery order with a form POST. A progress dialog blocks input until the
     * server answers or the request fails.
     */
    private void AddOrder(String mreqFlag) {

        customProgressDialogue.show();
        customProgressDialogue.setTitle("Data Uploading..");
        customProgressDialogue.setCancelable(false);
        customProgressDialogue.setCanceledOnTouchOutside(false);

        // Every picked image is decoded, scaled and Base64-encoded before the request is queued,
        // so this step runs on the calling thread.
        PresImg = getPrescriptionImage();
        // One queue is kept for the fragment's life and reused for later orders.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext);
        }
        StringRequest reqBlock = new StringRequest(Request.Method.POST, "https://pharmacy.example/api_ecom/add_new_order", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("person", String.valueOf(jsonObject));
                    Status = jsonObject.getString("status");
                    Messages = jsonObject.getString("messages");
                    // Success is recognised only by the exact text "True", while failure is
                    // matched case-insensitively against "False".
                    if (Status.equals("True")) {
                        clearCartData();
                        customProgressDialogue.dismiss();
                        database = dbHandler.getReadableDatabase();
                        // Empties the local product table, so the refresh loop and the cart
                        // screens see an empty cart after the order is placed.
                        database.execSQL("delete from product;");
                        selectedFragmentNav = new fragmentOrderSubmitted();
                        // Passes the server's order_id to the order-submitted screen as its
                        // "order_no" argument.
                        CallFragment1(selectedFragmentNav, jsonObject.getString("order_id"));
                    } else if (Status.equalsIgnoreCase("False")) {
                        customProgressDialogue.dismiss();
                        FancyToast.makeText(mContext, "" + Messages, FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                    }

                } catch (JSONException e1) {
                    // A response that is not valid JSON or lacks a key is reported as a network
                    // issue.
                    e1.printStackTrace();
                    customProgressDialogue.dismiss();
                    FancyToast.makeText(mContext, mContext.getString(R.string.network_issue), FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                } catch (NullPointerException e) {
                    // A NullPointerException here is only logged. The progress dialog is not
                    // dismissed on this path.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures, including the long timeout, dismiss the progress dialog and
                // show Volley's error message.
                customProgressDialogue.dismiss();
                FancyToast.makeText(mContext, "" + error.getMessage(), FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("CustomrtID", customerId);
                params.put("AddressID", address_id);
                params.put("OrderNote", order_note.getText().toString());
                // OrderAmount is the cart subtotal before deductions. The amount to pay after
                // wallet, points and delivery goes separately as payable_amount.
                params.put("OrderAmount", String.valueOf(subTotal));
                params.put("MreqFlag", mreqFlag);
                params.put("DeliveryCharges", deliveryCharges);
                params.put("repeat_cycle_time",medicineRepeatCycle);
                params.put("DeliveryType", deliveryMethod);
                params.put("DeviceType","Android");
                params.put("coins",String.valueOf(coinsAmtDeducted));
                params.put("wallet",String.valueOf(walletAmtDeducted));
                params.put("coins_consume",String.valueOf(coinsDeducted));
                params.put("payable_amount", String.valueOf(final_rate));


                // Each cart line is sent as four indexed keys. For example, the first product
                // becomes FK_DetailProductID[0], OrdDetailQTY[0], OrdDetailPrice[0] and
                // OrdDetailAmount[0].
                for (int i = 0; i < cart_list.size(); i++) {
                    params.put("FK_DetailProductID[" + i + "]", cart_list.get(i).getProduct_id());
                    params.put("OrdDetailQTY[" + i + "]", cart_list.get(i).getProduct_count());
                    params.put("OrdDetailPrice[" + i + "]", cart_list.get(i).getProduct_rate());
                    params.put("OrdDetailAmount[" + i + "]", cart_list.get(i).getProduct_total());
                }

                // Prescription images go as prescription[0] and so on. Images that failed to
                // decode are absent, and the indices stay contiguous.
                for (int i = 0; i < PresImg.size(); i++) {
                    params.put("prescription[" + i + "]", PresImg.get(i));
                }
                return params;
            }
        };
        // Allows up to 100 seconds per attempt, with Volley's default retry count and backoff,
        // because the body may carry several encoded images.
        reqBlock.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(reqBlock);
    }

    /**
     * Blanks every session key used by the online payment flow, so leftover values from an earlier
     * payment do not carry into the next one.
     */
    private void clearCartData() {

        sessionManager.putData("razorpay order id", "");
        sessionManager.putData("pay type", "");
        sessionManager.putData("final rate", "");
        sessionManager.putData("AddressID", "");
        sessionManager.putData("OrderNote", "");
        sessionManager.putData("OrderAmount", "");
        sessionManager.putData("MreqFlag", "");
        sessionManager.putData("DeliveryType", "");
        sessionManager.putData("prescription Image Path", "");
    }

    /**
     * Turns each picked path into Base64 PNG text. A path that fails to load with an IOException
     * is skipped, so the result may hold fewer entries than imageList.
     */
    public ArrayList<String> getPrescriptionImage() {
        ArrayList<String> imgDataBase = new ArrayList<>();


        Bitmap bitmap = null;
        String encodedImage = "";

        for (int j = 0; j < imageList.size(); j++) {

            try {
                // The path is first mapped to a media-store content URI, or a file URI, by
                // getUriFromPath.
                bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), getUriFromPath(imageList.get(j)));

                // The longer side is limited to 500 pixels before encoding, to keep the request
                // body small.
                Bitmap scaledBitmap = getResizedBitmap(bitmap, 500);

                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 90 has no effect on the output.
                scaledBitmap.compress(Bitmap.CompressFormat.PNG, 90, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                // Base64.DEFAULT inserts line breaks into the encoded text.
                encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);

                imgDataBase.add(encodedImage);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return imgDataBase;
    }

    /**
     * Scales so the longer side equals maxSize and keeps the aspect ratio. For example, 2000×1000
     * gives ratio 2 and becomes 500×250; 1000×2000 becomes 250×500. A square image takes the else
     * branch and becomes 500×500, and images smaller than maxSize are scaled up.
     */
    private Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /**
     * Used after a successful order. It attaches the order number as the "order_no" argument
     * before replacing the container, and keeps the transaction on the back stack.
     */
    private void CallFragment1(Fragment selectedFragment, String orderNo) {
        FragmentTransaction transaction = ((AppCompatActivity) mContext).getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        Bundle args = new Bundle();
        args.putString("order_no", orderNo);
        selectedFragment.setArguments(args);
        transaction.replace(R.id.fragment_container, selectedFragment).commit();
    }

    /**
     * Writes the bitmap as a full-quality PNG named temp.png in the external storage root,
     * replacing any existing file. Returns null if opening, writing or closing fails.
     */
    private File savebitmap(Bitmap bmp) {
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        OutputStream outStream = null;
        File file = new File(extStorageDirectory, "temp.png");
        if (file.exists()) {
            file.delete();
            file = new File(extStorageDirectory, "temp.png");

        }

        try {
            outStream = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * Encodes the bitmap as a JPEG at quality 100 and returns the bytes as Base64 text with
     * default line breaks.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * True only when the camera, read-storage and write-storage permissions are all granted.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
        int result1 = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the same three permissions checked above, tagged with PERMISSION_REQUEST_CODE so
     * the result callback can recognise them.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only results for this fragment's own request code, with a non-empty result array, are
        // examined.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            boolean locationAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            boolean cameraAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            boolean readExternalFile = grantResults[1] == PackageManager.PERMISSION_GRANTED;

            // When the checked grants are not all given, it asks again for fine location and
            // camera, but only on API 23 and above, where runtime permissions exist.
            if (!(locationAccepted && cameraAccepted && readExternalFile)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA},
                            PERMISSION_REQUEST_CODE);
                }
            }
        }
    }

    /**
     * mResults keeps the picker's last selection, passed back as the initial selection next time.
     * imageList holds the same paths for upload and display.
     */
    private ArrayList<String> mResults = new ArrayList<>();
    private ArrayList<String> imageList = new ArrayList<>();
    private TextView tvResults;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or unrelated results leave the current selection and thumbnails unchanged.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // A new pick replaces the previous list rather than adding to it, and the picker
            // already received the old picks as its starting selection.
            imageList = new ArrayList<String>();
            mResults = data.getStringArrayListExtra("selector_results");
            StringBuilder sb = new StringBuilder();
            sb.append(String.format("Totally %d images selected:", mResults.size())).append("\n");
            for (String result : mResults) {
                sb.append(result).append("\n");
                imageList.add(result);
            }
            // Rebuilds the thumbnail adapter from the new list before the summary text is shown.
            setupAdapter1();
            tvResults.setText(sb.toString());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private Uri getUriFromPath(String path) {

        long photoId;

        Uri photosUri = MediaStore.Images.Media.getContentUri("external");
        String[] projection = {MediaStore.Images.ImageColumns._ID};
        // Matches the stored file path with LIKE and a single argument, and takes the first
        // matching row's _ID. The result is the media content URI with that id appended, or a
        // file URI for the path when no row matches.
        Cursor cursor = mContext.getContentResolver().query(photosUri, projection, MediaStore.Images.ImageColumns.DATA + " LIKE ?", new String[] { path }, null);
        if (!cursor.moveToFirst()) {
            cursor.close();
            return Uri.fromFile(new File(path));
        }
        int columnIndex = cursor.getColumnIndex(projection[0]);
        photoId = cursor.getLong(columnIndex);
        cursor.close();
        // Appends the row id to the media collection URI. For example, id 42 gives the collection
        // URI followed by "/42".
        return Uri.parse(photosUri.toString() + "/" + photoId);
    }

    /**
     * Skips the update when the fragment is no longer attached. It also dismisses the progress
     * dialog if it is still showing.
     */
    private void setupAdapter1() {
        if (getActivity() != null) {
            imageAdapter = new ImageAdapter(mContext, imageList);
            recyclerview_img_list.setAdapter(imageAdapter);
            if (customProgressDialogue.isShowing())
                customProgressDialogue.dismiss();
        }
    }
}
