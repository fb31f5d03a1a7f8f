/*
 * Shows the cart screen. Cart rows from the local DbHandler go into a RecyclerView, a strip of
 * seven dates starting today lets the user pick a day, and checkout leads either to a payment
 * fragment or to a shop picker. A Runnable on the main-thread Handler reposts itself every second;
 * each run rereads the saved address and label from the "ServiceUser" preferences and the item
 * count and total from DbHandler. That loop starts in onCreateView and onResume and is removed in
 * onPause. The date list is filled once by getCalender and shared with the click handler, which
 * maps each date layout to a list index and stores the pick in selected_date and through
 * SessionManager.
 */
package com.selmero.genericartmedicine.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.adapter.CartMedicineCartListAdapter;
import com.selmero.genericartmedicine.config.DbHandler;
import com.selmero.genericartmedicine.config.SessionManager;
import com.selmero.genericartmedicine.model.CalenderModel;
import com.selmero.genericartmedicine.model.MedicalProduct;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class fragmentCartProductList extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "fragmentCartData";
    String Messages;
    String Status;
    Button add_data;
    TextView address_label;
    ImageView back_arrow;
    LinearLayout below;
    CartMedicineCartListAdapter cartMedicineCartListAdapter;
    ImageView changeAddress;
    LinearLayout checkout_button;
    ProgressDialog customProgressDialogue;
    String customerId;
    SQLiteDatabase database;
    TextView date1;
    TextView date2;
    TextView date3;
    TextView date4;
    TextView date5;
    TextView date6;
    TextView date7;
    TextView day1;
    TextView day2;
    TextView day3;
    TextView day4;
    TextView day5;
    TextView day6;
    TextView day7;
    DbHandler dbHandler;
    private ProgressDialog dialog;
    String favShopStatus;
    /**
     * Cart total from DbHandler.getSumValue, written by calendarUpdater only when the cart has at
     * least one item, so it stays 0 until the first non-empty refresh.
     */
    int final_rate;
    /**
     * Created in onCreateView on the main thread; calendarUpdater posts itself here, so its view
     * updates run on the UI thread.
     */
    Handler handler;
    ImageView home_id;
    TextView item_quantity;
    TextView item_rate;
    String lable;
    LinearLayout layout_date1;
    LinearLayout layout_date2;
    LinearLayout layout_date3;
    LinearLayout layout_date4;
    LinearLayout layout_date5;
    LinearLayout layout_date6;
    LinearLayout layout_date7;
    /**
     * Seven CalenderModel entries, index 0 for today through index 6 for six days ahead; index i
     * backs layout_date, date and day number i+1.
     */
    ArrayList<CalenderModel> list;
    Context mContext;
    private String mParam1;
    private String mParam2;
    private View mView;
    ArrayList<MedicalProduct> medicalProducts;
    private RecyclerView recyclerView;
    RelativeLayout relativeMainData;
    RelativeLayout relative_nodata;
    /**
     * Holds the fragment that CallFragment is about to show, whether from the add-items button,
     * the low-total popup or checkout.
     */
    private Fragment selectedFragmentNav;
    TextView selected_address;
    SessionManager sessionManager;
    /**
     * yyyy-MM-dd value of the last picked date layout; it stays empty until a date is clicked, so
     * on the first click the reset loop in onClick matches nothing.
     */
    String selected_date = "";
    String str_selectedAddress;
    String str_selectedLabel;
    TextView titleBar;

    /**
     * Stores the two values under "param1" and "param2", the same keys onCreate reads back into
     * mParam1 and mParam2.
     */
    public static fragmentCartProductList newInstance(String param1, String param2) {
        fragmentCartProductList fragment = new fragmentCartProductList();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with its constructor instead of
        // newInstance; both params then stay null.
        if (getArguments() != null) {
            this.mParam1 = getArguments().getString("param1");
            this.mParam2 = getArguments().getString("param2");
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView must be set before findViewById, which looks up every view from it.
        this.mView = inflater.inflate(R.layout.fragment_fragment_cart_product, container, false);
        this.mContext = getActivity();
        findViewById();
        ((BottomNavigationView) getActivity().findViewById(R.id.bottom_navigation)).setVisibility(8);
        this.handler = new Handler();
        this.medicalProducts = new ArrayList<>();
        this.dialog = new ProgressDialog(this.mContext);
        this.sessionManager = new SessionManager(this.mContext);
        // Keys missing from this preference file read as empty strings, so customerId and
        // favShopStatus are never null here.
        SharedPreferences prefs = this.mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        this.customerId = prefs.getString("customerId", "");
        this.favShopStatus = prefs.getString("fav_shop", "");
        this.customProgressDialogue = new ProgressDialog(this.mContext, R.style.TransparentProgressDialog);
        DbHandler newDbHandler = new DbHandler(this.mContext);
        this.dbHandler = newDbHandler;
        // Both calls go to the same helper; the handle from the second call is the one left in
        // database.
        this.database = newDbHandler.getWritableDatabase();
        this.database = this.dbHandler.getReadableDatabase();
        CustomToolbarTitle();
        this.list = new ArrayList<>();
        // Runs calendarUpdater at once, so address_label, selected_address, final_rate and the
        // totals are already filled from preferences and DbHandler when the address checks and the
        // total check further down read them.
        startRepeatingTask();
        this.layout_date1.setOnClickListener(this);
        this.layout_date2.setOnClickListener(this);
        this.layout_date3.setOnClickListener(this);
        this.layout_date4.setOnClickListener(this);
        this.layout_date5.setOnClickListener(this);
        this.layout_date6.setOnClickListener(this);
        this.layout_date7.setOnClickListener(this);
        // Must run after list is created and after findViewById, since it appends to list and
        // writes the date and day views.
        getCalender();
        // The cart rows are read once here; the per-second refresh updates only the count, the
        // total and the empty or filled layout, not this adapter.
        this.medicalProducts = this.dbHandler.getCartList();
        this.cartMedicineCartListAdapter = new CartMedicineCartListAdapter(this.mContext, this.medicalProducts);
        this.recyclerView.setAdapter(cartMedicineCartListAdapter);
        // Opens the address bottom sheet; the one-second refresh rereads the address and label
        // from preferences, so whatever is saved there appears without reopening this screen.
        this.changeAddress.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                ActionBottomDialogFragment.newInstance().show(((FragmentActivity) fragmentCartProductList.this.mContext).getSupportFragmentManager(), "ActionBottomDialog");
            }
        });
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.mContext));
        this.recyclerView.setHasFixedSize(true);
        // calendarUpdater overwrites this field on its next run with the same preference value.
        this.str_selectedLabel = prefs.getString("lable", "");
        // address_label already holds the saved label, or the cp_no_address string when no address
        // is saved. Only when the displayed text equals "No Address", ignoring case, is the
        // address line hidden and the address bottom sheet opened automatically.
        if (this.address_label.getText().toString().equalsIgnoreCase("No Address")) {
            this.address_label.setText(getResources().getString(R.string.cp_no_address));
            this.selected_address.setVisibility(8);
            ActionBottomDialogFragment.newInstance().show(((FragmentActivity) this.mContext).getSupportFragmentManager(), "ActionBottomDialog");
        }
        // This comparison is case-sensitive, unlike the one above. With a label of "no address",
        // the block above runs, but this test fails, so the else branch shows selected_address and
        // the reselect icon.
        if (this.address_label.getText().toString().equals("No Address")) {
            this.changeAddress.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_action_plus_button));
        } else {
            this.selected_address.setVisibility(0);
            this.changeAddress.setBackgroundDrawable(getResources().getDrawable(R.drawable.reselect_icon));
        }
        // Sends the user to Search_Fragment to add more items, on the back stack so back returns
        // to the cart.
        this.add_data.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                fragmentCartProductList fragmentcartproductlist = fragmentCartProductList.this;
                fragmentcartproductlist.selectedFragmentNav = new Search_Fragment();
                fragmentCartProductList fragmentcartproductlist2 = fragmentCartProductList.this;
                fragmentcartproductlist2.CallFragment(fragmentcartproductlist2.selectedFragmentNav);
            }
        });
        // Checkout has three outcomes. With an empty address line it shows an error toast. When
        // fav_shop is not "1" it asks the user to pick a shop or skip. Otherwise it goes straight
        // to payment. favShopStatus is read only in onCreateView, so a shop chosen later is seen
        // only when the view is rebuilt.
        this.checkout_button.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                if (fragmentCartProductList.this.selected_address.getText().toString().equals("")) {
                    FancyToast.makeText(fragmentCartProductList.this.mContext, fragmentCartProductList.this.getString(R.string.cp_select_address), 0, FancyToast.ERROR, false).show();
                } else if (!fragmentCartProductList.this.favShopStatus.equalsIgnoreCase("1")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragmentCartProductList.this.mContext);
                    builder.setMessage(fragmentCartProductList.this.mContext.getResources().getString(R.string.choose_fav_shop));
                    // Back and outside taps are ignored, so the dialog closes only through SELECT
                    // or SKIP.
                    builder.setCancelable(false);
                    builder.setPositiveButton("SELECT", new DialogInterface.OnClickListener() {
                        @Override // android.content.DialogInterface.OnClickListener
                        public void onClick(DialogInterface dialog, int which) {
                            // ShopListFragment is started as an activity through an Intent, not
                            // through CallFragment.
                            fragmentCartProductList.this.startActivity(new Intent(fragmentCartProductList.this.mContext, ShopListFragment.class));
                        }
                    });
                    builder.setNegativeButton("SKIP", new DialogInterface.OnClickListener() {
                        @Override // android.content.DialogInterface.OnClickListener
                        public void onClick(DialogInterface dialog, int which) {
                            // Skipping the shop choice leads to the same payment fragment as the
                            // path where fav_shop is "1".
                            fragmentCartProductList.this.selectedFragmentNav = new fragmentPaymentOption();
                            fragmentCartProductList fragmentcartproductlist = fragmentCartProductList.this;
                            fragmentcartproductlist.CallFragment(fragmentcartproductlist.selectedFragmentNav);
                        }
                    });
                    builder.create().show();
                } else {
                    fragmentCartProductList.this.selectedFragmentNav = new fragmentPaymentOption();
                    fragmentCartProductList fragmentcartproductlist = fragmentCartProductList.this;
                    fragmentcartproductlist.CallFragment(fragmentcartproductlist.selectedFragmentNav);
                }
            }
        });
        // final_rate was set by the immediate calendarUpdater run above. A cart totalling 499
        // shows the popup and one totalling 500 does not; an empty cart leaves final_rate at 0, so
        // it also shows the popup.
        if (this.final_rate < 500) {
            getDialog();
        }
        return this.mView;
    }

    /**
     * Builds a popup from alert_layout with the free_home_delivery note. Add item closes it and
     * opens Search_Fragment; skip only closes it. Back presses and outside taps also close it.
     */
    private void getDialog() {
        final Dialog alertDialog = new Dialog(this.mContext);
        alertDialog.setContentView(R.layout.alert_layout);
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        // Width is the full screen width in pixels; -2 is WRAP_CONTENT, so the height follows the
        // layout.
        alertDialog.getWindow().setLayout(getResources().getDisplayMetrics().widthPixels * 1, -2);
        // A ColorDrawable of 0 is fully transparent, so only the layout's own background is drawn.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        TextView alertNote = (TextView) alertDialog.findViewById(R.id.et_alertNote);
        Button btn_skip = (Button) alertDialog.findViewById(R.id.btn_skip);
        Button btn_addItem = (Button) alertDialog.findViewById(R.id.btn_addItem);
        alertNote.setText(this.mContext.getResources().getString(R.string.free_home_delivery));
        btn_addItem.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                alertDialog.dismiss();
                fragmentCartProductList fragmentcartproductlist = fragmentCartProductList.this;
                fragmentcartproductlist.selectedFragmentNav = new Search_Fragment();
                fragmentCartProductList fragmentcartproductlist2 = fragmentCartProductList.this;
                fragmentcartproductlist2.CallFragment(fragmentcartproductlist2.selectedFragmentNav);
            }
        });
        btn_skip.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Each run rereads the address and label, updates the address row and its icon, refreshes
     * count, total and which layout is visible, then reposts itself after 1000 ms. It keeps
     * looping until stopRepeatingTask removes it. It touches views directly, so it relies on being
     * posted to the main-thread handler.
     */
    public Runnable calendarUpdater = new Runnable() {
        @Override
        public void run() {
            SharedPreferences prefs = fragmentCartProductList.this.mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
            fragmentCartProductList.this.str_selectedAddress = prefs.getString("address", "");
            fragmentCartProductList.this.str_selectedLabel = prefs.getString("lable", "");
            fragmentCartProductList.this.selected_address.setText(fragmentCartProductList.this.str_selectedAddress);
            fragmentCartProductList.this.address_label.setText(fragmentCartProductList.this.str_selectedLabel);
            // With no saved address, the label shows cp_no_address and the icon becomes a plus.
            // selected_address is not hidden here; its text is simply empty.
            if (fragmentCartProductList.this.str_selectedAddress.equals("")) {
                fragmentCartProductList.this.address_label.setText(fragmentCartProductList.this.getString(R.string.cp_no_address));
                fragmentCartProductList.this.changeAddress.setBackgroundDrawable(fragmentCartProductList.this.getResources().getDrawable(R.drawable.ic_action_plus_button));
            } else {
                fragmentCartProductList.this.selected_address.setVisibility(0);
                fragmentCartProductList.this.changeAddress.setBackgroundDrawable(fragmentCartProductList.this.getResources().getDrawable(R.drawable.reselect_icon));
            }
            // With items, the count shows with the cp_item_in_request text, the total shows with a
            // rupee sign, and the main layout is visible; with none, the no-data layout replaces
            // it. final_rate is not reset on the empty branch, so emptying the cart leaves the
            // last total in it.
            int count = fragmentCartProductList.this.dbHandler.getProductdetailsCount();
            if (count > 0) {
                int rate = fragmentCartProductList.this.dbHandler.getSumValue();
                fragmentCartProductList.this.item_quantity.setText(String.valueOf(count) + " " + fragmentCartProductList.this.mContext.getResources().getString(R.string.cp_item_in_request));
                fragmentCartProductList.this.final_rate = rate;
                TextView textView = fragmentCartProductList.this.item_rate;
                textView.setText("₹ " + String.valueOf(fragmentCartProductList.this.final_rate));
                fragmentCartProductList.this.relative_nodata.setVisibility(8);
                fragmentCartProductList.this.relativeMainData.setVisibility(0);
            } else {
                fragmentCartProductList.this.relative_nodata.setVisibility(0);
                fragmentCartProductList.this.relativeMainData.setVisibility(8);
            }
            // Refresh the address and cart summary again in one second
            fragmentCartProductList.this.handler.postDelayed(fragmentCartProductList.this.calendarUpdater, 1000);
        }
    };

    /**
     * Stopping the loop before pausing keeps it from updating views and querying the database
     * while the fragment is not in front.
     */
    @Override // androidx.fragment.app.Fragment
    public void onPause() {
        stopRepeatingTask();
        super.onPause();
    }

    /**
     * Runs one pass synchronously; the pass schedules the next one itself. A call while a post is
     * already pending starts a second chain. removeCallbacks in stopRepeatingTask drops every
     * pending post of this Runnable, which clears both chains.
     */
    void startRepeatingTask() {
        this.calendarUpdater.run();
    }

    void stopRepeatingTask() {
        this.handler.removeCallbacks(this.calendarUpdater);
    }

    /**
     * Replaces the action bar title with the custom_toolbar_home view titled cp_new_requwest. The
     * host activity must be MainFragment, or the casts throw. The back and home icons both start
     * MainFragment again and finish the current activity.
     */
    private void CustomToolbarTitle() {
        ActionBar actionBar = ((MainFragment) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        // "layout_inflater" is the Context.LAYOUT_INFLATER_SERVICE name; with a null parent the
        // inflated view takes no layout params until setCustomView attaches it.
        View mCustomView = ((LayoutInflater) this.mContext.getSystemService("layout_inflater")).inflate(R.layout.custom_toolbar_home, (ViewGroup) null);
        this.back_arrow = (ImageView) mCustomView.findViewById(R.id.back);
        this.home_id = (ImageView) mCustomView.findViewById(R.id.id_Home);
        this.titleBar = (TextView) mCustomView.findViewById(R.id.titleBar);
        this.titleBar.setText(getString(R.string.cp_new_requwest));
        this.back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                fragmentCartProductList.this.startActivity(new Intent(fragmentCartProductList.this.mContext, MainFragment.class));
                fragmentCartProductList.this.getActivity().finish();
            }
        });
        this.home_id.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                fragmentCartProductList.this.startActivity(new Intent(fragmentCartProductList.this.mContext, MainFragment.class));
                fragmentCartProductList.this.getActivity().finish();
            }
        });
        ((MainFragment) getActivity()).getSupportActionBar().setCustomView(mCustomView);
    }

    /**
     * Binds every view from mView and sets the starting colours: date and day 1 in red, 2 in
     * black, 3 through 7 in dark gray.
     */
    private void findViewById() {
        this.below = (LinearLayout) this.mView.findViewById(R.id.below);
        this.relativeMainData = (RelativeLayout) this.mView.findViewById(R.id.relativeMainData);
        this.checkout_button = (LinearLayout) this.mView.findViewById(R.id.checkout_button);
        this.item_quantity = (TextView) this.mView.findViewById(R.id.item_qty);
        this.item_rate = (TextView) this.mView.findViewById(R.id.item_rate);
        this.add_data = (Button) this.mView.findViewById(R.id.add_data);
        this.address_label = (TextView) this.mView.findViewById(R.id.address_label);
        this.relative_nodata = (RelativeLayout) this.mView.findViewById(R.id.relative_nodata);
        this.changeAddress = (ImageView) this.mView.findViewById(R.id.change_address);
        this.selected_address = (TextView) this.mView.findViewById(R.id.selected_address);
        this.layout_date1 = (LinearLayout) this.mView.findViewById(R.id.layout_date1);
        this.layout_date2 = (LinearLayout) this.mView.findViewById(R.id.layout_date2);
        this.layout_date3 = (LinearLayout) this.mView.findViewById(R.id.layout_date3);
        this.layout_date4 = (LinearLayout) this.mView.findViewById(R.id.layout_date4);
        this.layout_date5 = (LinearLayout) this.mView.findViewById(R.id.layout_date5);
        this.layout_date6 = (LinearLayout) this.mView.findViewById(R.id.layout_date6);
        this.layout_date7 = (LinearLayout) this.mView.findViewById(R.id.layout_date7);
        this.recyclerView = (RecyclerView) this.mView.findViewById(R.id.order_list);
        this.date1 = (TextView) this.mView.findViewById(R.id.date1);
        this.date2 = (TextView) this.mView.findViewById(R.id.date2);
        this.date3 = (TextView) this.mView.findViewById(R.id.date3);
        this.date4 = (TextView) this.mView.findViewById(R.id.date4);
        this.date5 = (TextView) this.mView.findViewById(R.id.date5);
        this.date6 = (TextView) this.mView.findViewById(R.id.date6);
        this.date7 = (TextView) this.mView.findViewById(R.id.date7);
        this.day1 = (TextView) this.mView.findViewById(R.id.day1);
        this.day2 = (TextView) this.mView.findViewById(R.id.day2);
        this.day3 = (TextView) this.mView.findViewById(R.id.day3);
        this.day4 = (TextView) this.mView.findViewById(R.id.day4);
        this.day5 = (TextView) this.mView.findViewById(R.id.day5);
        this.day6 = (TextView) this.mView.findViewById(R.id.day6);
        this.day7 = (TextView) this.mView.findViewById(R.id.day7);
        this.date1.setTextColor(getResources().getColor(R.color.Red));
        this.date2.setTextColor(getResources().getColor(R.color.Black));
        this.date3.setTextColor(getResources().getColor(R.color.col_dark_gray));
        this.date4.setTextColor(getResources().getColor(R.color.col_dark_gray));
        this.date5.setTextColor(getResources().getColor(R.color.col_dark_gray));
        this.date6.setTextColor(getResources().getColor(R.color.col_dark_gray));
        this.date7.setTextColor(getResources().getColor(R.color.col_dark_gray));
        this.day1.setTextColor(getResources().getColor(R.color.Red));
        this.day2.setTextColor(getResources().getColor(R.color.Black));
        this.day3.setTextColor(getResources().getColor(R.color.col_dark_gray));
        this.day4.setTextColor(getResources().getColor(R.color.col_dark_gray));
        this.day5.setTextColor(getResources().getColor(R.color.col_dark_gray));
        this.day6.setTextColor(getResources().getColor(R.color.col_dark_gray));
        this.day7.setTextColor(getResources().getColor(R.color.col_dark_gray));
    }

    /**
     * Works in two passes. First it restores the look of the date picked before, then it
     * highlights the clicked one. The loop starts at k = 1, so today's entry is never matched. A
     * match at index k is styled by case k + 1. For example, a previous pick of list index 2 (two
     * days ahead) matches at k = 2, and case 3 turns date3 and day3 gray and clears layout_date3.
     */
    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Reset the styling of the previously selected date
        String currentDate = this.selected_date;
        for (int k = 1; k < this.list.size(); k++) {
            if (currentDate.equals(this.list.get(k).getFull_date())) {
                switch (k + 1) {
                    case 1:
                        this.date1.setTextColor(getResources().getColor(R.color.col_red));
                        this.day1.setTextColor(getResources().getColor(R.color.col_red));
                        break;
                    case 2:
                        this.date2.setTextColor(getResources().getColor(R.color.col_dark_gray));
                        this.day2.setTextColor(getResources().getColor(R.color.col_dark_gray));
                        this.layout_date2.setBackgroundColor(0);
                        break;
                    case 3:
                        this.date3.setTextColor(getResources().getColor(R.color.col_dark_gray));
                        this.day3.setTextColor(getResources().getColor(R.color.col_dark_gray));
                        this.layout_date3.setBackgroundColor(0);
                        break;
                    case 4:
                        this.date4.setTextColor(getResources().getColor(R.color.col_dark_gray));
                        this.day4.setTextColor(getResources().getColor(R.color.col_dark_gray));
                        this.layout_date4.setBackgroundColor(0);
                        break;
                    case 5:
                        this.date5.setTextColor(getResources().getColor(R.color.col_dark_gray));
                        this.day5.setTextColor(getResources().getColor(R.color.col_dark_gray));
                        this.layout_date5.setBackgroundColor(0);
                        break;
                    case 6:
                        this.date6.setTextColor(getResources().getColor(R.color.col_dark_gray));
                        this.day6.setTextColor(getResources().getColor(R.color.col_dark_gray));
                        this.layout_date6.setBackgroundColor(0);
                        break;
                    case 7:
                        this.date7.setTextColor(getResources().getColor(R.color.col_dark_gray));
                        this.day7.setTextColor(getResources().getColor(R.color.col_dark_gray));
                        this.layout_date7.setBackgroundColor(0);
                        break;
                    default:
                        this.date1.setTextColor(getResources().getColor(R.color.col_red));
                        this.day1.setTextColor(getResources().getColor(R.color.col_red));
                        this.date2.setTextColor(getResources().getColor(R.color.col_black));
                        this.day2.setTextColor(getResources().getColor(R.color.col_black));
                        break;
                }
            }
        }
        // layout_date1 is disabled in getCalender and has no case here. Any other id reaches
        // default, which returns after only the reset pass.
        switch (v.getId()) {
            case R.id.layout_date2:
                // The yyyy-MM-dd value is kept in selected_date, so the next click can find and
                // reset this layout, and it is saved through SessionManager.selectedDate.
                this.selected_date = this.list.get(1).getFull_date();
                this.sessionManager.selectedDate(this.list.get(1).getFull_date());
                this.date2.setTextColor(getResources().getColor(R.color.col_black));
                this.day2.setTextColor(getResources().getColor(R.color.col_black));
                this.layout_date2.setBackground(this.mContext.getResources().getDrawable(R.drawable.rounded_textview));
                return;
            case R.id.layout_date3:
                this.selected_date = this.list.get(2).getFull_date();
                this.sessionManager.selectedDate(this.list.get(2).getFull_date());
                this.date3.setTextColor(getResources().getColor(R.color.col_black));
                this.day3.setTextColor(getResources().getColor(R.color.col_black));
                this.layout_date3.setBackground(this.mContext.getResources().getDrawable(R.drawable.rounded_textview));
                return;
            case R.id.layout_date4:
                this.selected_date = this.list.get(3).getFull_date();
                this.sessionManager.selectedDate(this.list.get(3).getFull_date());
                this.date4.setTextColor(getResources().getColor(R.color.col_black));
                this.day4.setTextColor(getResources().getColor(R.color.col_black));
                this.layout_date4.setBackground(this.mContext.getResources().getDrawable(R.drawable.rounded_textview));
                return;
            case R.id.layout_date5:
                this.selected_date = this.list.get(4).getFull_date();
                this.sessionManager.selectedDate(this.list.get(4).getFull_date());
                this.date5.setTextColor(getResources().getColor(R.color.col_black));
                this.day5.setTextColor(getResources().getColor(R.color.col_black));
                this.layout_date5.setBackground(this.mContext.getResources().getDrawable(R.drawable.rounded_textview));
                return;
            case R.id.layout_date6:
                this.selected_date = this.list.get(5).getFull_date();
                this.sessionManager.selectedDate(this.list.get(5).getFull_date());
                this.date6.setTextColor(getResources().getColor(R.color.col_black));
                this.day6.setTextColor(getResources().getColor(R.color.col_black));
                this.layout_date6.setBackground(this.mContext.getResources().getDrawable(R.drawable.rounded_textview));
                return;
            case R.id.layout_date7:
                this.selected_date = this.list.get(6).getFull_date();
                this.sessionManager.selectedDate(this.list.get(6).getFull_date());
                this.date7.setTextColor(getResources().getColor(R.color.col_black));
                this.day7.setTextColor(getResources().getColor(R.color.col_black));
                this.layout_date7.setBackground(this.mContext.getResources().getDrawable(R.drawable.rounded_textview));
                return;
            default:
                return;
        }
    }

    /**
     * Builds seven entries for today plus i days. Each holds the full date as yyyy-MM-dd, the
     * short weekday (EEE) and the two-digit day of month (dd), then copies them into the date and
     * day views. For example, if today is the 30th of a 31-day month, i = 2 gives dd "01" in the
     * next month.
     */
    private void getCalender() {
        // The formatters use the default locale and time zone, so the weekday names follow the
        // device language.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf = new SimpleDateFormat("EEE");
        SimpleDateFormat sdff = new SimpleDateFormat("dd");
        for (int i = 0; i < 7; i++) {
            // A fresh calendar at the current time is made each pass. Field 5 is Calendar.DATE, so
            // add moves forward i days and carries into the next month or year.
            Calendar c = new GregorianCalendar();
            c.add(5, i);
            String fulldate = sdf1.format(c.getTime());
            String day = sdf.format(c.getTime());
            String date = sdff.format(c.getTime());
            CalenderModel obj = new CalenderModel();
            obj.setDay(day);
            obj.setDate(date);
            obj.setFull_date(fulldate);
            this.list.add(obj);
        }
        this.date1.setText(this.list.get(0).getDate());
        this.date2.setText(this.list.get(1).getDate());
        this.date3.setText(this.list.get(2).getDate());
        this.date4.setText(this.list.get(3).getDate());
        this.date5.setText(this.list.get(4).getDate());
        this.date6.setText(this.list.get(5).getDate());
        this.date7.setText(this.list.get(6).getDate());
        this.day1.setText(this.list.get(0).getDay());
        this.day2.setText(this.list.get(1).getDay());
        this.day3.setText(this.list.get(2).getDay());
        this.day4.setText(this.list.get(3).getDay());
        this.day5.setText(this.list.get(4).getDay());
        this.day6.setText(this.list.get(5).getDay());
        this.day7.setText(this.list.get(6).getDay());
        // Disabling the first layout keeps clicks on today from reaching onClick.
        this.layout_date1.setEnabled(false);
    }

    /**
     * Swaps the contents of fragment_container for the given fragment and records the change on
     * the back stack, so back returns to this cart screen.
     */
    private void CallFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        transaction.replace(R.id.fragment_container, fragment).commit();
    }

    /**
     * Restarts the refresh loop stopped in onPause. It also gives the root view focus so its key
     * listener receives the back key.
     */
    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        startRepeatingTask();
        if (getView() != null) {
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override // android.view.View.OnKeyListener
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the key-up event of the back key (action 1, key code 4) is handled, so
                    // one press calls onBackPressed once. Every other event returns false and
                    // passes on.
                    if (event.getAction() != 1 || keyCode != 4) {
                        return false;
                    }
                    fragmentCartProductList.this.getActivity().onBackPressed();
                    return true;
                }
            });
        }
    }
}
