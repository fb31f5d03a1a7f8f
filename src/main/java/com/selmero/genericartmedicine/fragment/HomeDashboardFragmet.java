/*
 * Builds the home dashboard screen, gates most of its shortcuts behind a sign-in check, loads its
 * content from one server request, and keeps a cart badge current by polling the local database.
 * In onCreateView the views are found, the toolbar is built from a custom layout, the cart poller
 * is started, and the dashboard request is sent only when a network is active. The response fills
 * field lists for banners, categories, concerns, help videos and product sections, and
 * setCategoryAdapter then binds them to the rows. customerId and AppStatus, read once from
 * preferences, decide every sign-in gate. Play in-app update checks run alongside, with an install
 * listener that is registered for flexible updates only.
 */
package com.selmero.genericartmedicine.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import cn.pedant.SweetAlert.SweetAlertDialog;

import co.mobiwise.materialintro.animation.MaterialIntroListener;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.activity.LoginActivity;
import com.selmero.genericartmedicine.activity.RazorpayPaymentActivity;
import com.selmero.genericartmedicine.activity.SavingCalculator;
import com.selmero.genericartmedicine.adapter.DashboardMainAdapter;
import com.selmero.genericartmedicine.adapter.ImageSliderAdapterNew;
import com.selmero.genericartmedicine.adapter.MedicalProductAdapter;
import com.selmero.genericartmedicine.adapter.OTCProductAdapter;
import com.selmero.genericartmedicine.adapter.OTC_productAdapter;
import com.selmero.genericartmedicine.adapter.SearchByConcernAdapter;
import com.selmero.genericartmedicine.adapter.SliderAdapterExample;
import com.selmero.genericartmedicine.config.CommonUtil;
import com.selmero.genericartmedicine.config.DbHandler;
import com.selmero.genericartmedicine.config.LocaleHelper;
import com.selmero.genericartmedicine.config.SessionManager;
import com.selmero.genericartmedicine.model.Category;
import com.selmero.genericartmedicine.model.DashboardCategoryData;
import com.selmero.genericartmedicine.model.Diesese;
import com.selmero.genericartmedicine.model.MedicalProduct;
import com.selmero.genericartmedicine.model.SliderItem;
import com.selmero.genericartmedicine.model.VideoModel;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The state lives in fields because the anonymous click listeners and Volley callbacks created in
 * onCreateView read it after that method has returned. The MaterialIntroListener contract is met
 * only by the empty onUserClicked below.
 */
public class HomeDashboardFragmet extends Fragment implements MaterialIntroListener {

    /************************************** Variable Declaration ***********************************************/

    String Status, Messages,customerId = "0";
    /**
     * The "ServiceUser" preferences file. onCreateView reads customerId and AppStatus from it, the
     * toolbar reads CustomerName, setCategoryAdapter reads the balances, and MyTask reads the
     * pending order keys.
     */
    SharedPreferences pref;
    /**
     * The local database helper. It answers the one-second cart count poll and, while the
     * dashboard response is parsed, gives each product its cart quantity and id.
     */
    DbHandler dbHandler;
    SQLiteDatabase database;
    /**
     * linearLayoutManager is vertical and ends up on the main dashboard list. HorizontalLayout is
     * reassigned, so in the end it refers only to the concern row's manager.
     */
    LinearLayoutManager HorizontalLayout, linearLayoutManager;
    RecyclerView otp_product_recyclerview, recyclerviewSearchByConcern;
    LinearLayout search_product, upload_prescription, uploadPrescription, searchNearByShop, medicineReminder, compare_save, saving_calculator, LabTest, DoctorAppointment;
    RelativeLayout mDoctorApointment_layout, mLabTest_layout, counter_layout, notification_counter;
    /**
     * Key-value store written from the dashboard response and from the order and address resets.
     * Other screens read these keys back.
     */
    SessionManager sessionManager;
    ArrayList<MedicalProduct> medicalProductsList, otcProductsList, ayurvedicProductsList, cosmeticsProductsList, surgicalProductsList;
    ArrayList<MedicalProduct> Baby_Cure_ProductsList, Hair_Cure_ProductsList, Female_Body_Cure_ProductsList, Supplement_Cure_ProductsList, Men_Body_Cure_ProductsList, Corona_Protective_Cure_ProductsList;
    OTCProductAdapter otcProductAdapter;
    OTC_productAdapter otc_productAdapter;
    MedicalProductAdapter medicalProductAdapter;
    DashboardMainAdapter dashboardMainAdapter;
    SearchByConcernAdapter searchByConcernAdapter;
    /**
     * Shown at the start of getDashBorad with cancelling disabled. Each response branch dismisses
     * it; setCategoryAdapter and MyTask dismiss it as well when it is still showing.
     */
    ProgressDialog customProgressDialogue;
    TextView titleBar, title_bar_hello, notify_count, tv_compareBrand, tv_walletBalance, tv_coinBalance,tv_about;
    ConstraintLayout linear_wallet, linear_coins;
    private final String text_saving_calculator = "*If you are searching for brand substitute then click here";
    RecyclerView dashboard_main_recycler;
    Context mContext;
    /**
     * Drives calendarUpdater. It is created in onCreateView before startRepeatingTask is called,
     * because the first run posts its next tick to this handler.
     */
    Handler handler;
    ImageView iv_compare, iv_stripPhoto, iv_uploadPrescription, iv_searchContent, iv_drAppointment, iv_searchShop;
    Boolean flag;
    ImageView left_concern, right_concern, left_health, right_health, notification;
    CommonUtil commonUtil;
    LocaleHelper localeHelper;
    /**
     * The display names for the language picker. The index order must match the switch in the
     * changeLanguage listener, where position 0 maps to "en" and position 6 to "ml".
     */
    private String[] listLanguage;

    TextView cart_counter;
    ImageView cartClick, changeLanguage, shopList;
    EditText etSearch;
    String contact_url = "";
    String notification_cnt = "0";

    /**
     * mFirst and mLast hold the first and last completely visible positions of the concern row;
     * mFirst2 and mLast2 hold the same for the health-category row. The scroll listeners update
     * them and the arrow buttons read them. Before any scroll they are still 0, so a first right
     * tap aims at position 1.
     */
    int mFirst = 0, mLast = 0, mFirst2 = 0, mLast2 = 0;
    /**
     * Read from preferences with a default of false. A stored customer id does not unlock the
     * gated actions unless this is also true.
     */
    Boolean AppStatus;
    /**
     * walletBalance and pointBalance are set in setCategoryAdapter, so they stay null until a
     * successful dashboard response. favShopStatus holds the raw CustomerFavShop value.
     */
    String walletBalance, pointBalance,favShopStatus;

    /**
     * Created in checkForAppUpdate. It is queried again in checkNewAppVersionState, and onDestroy
     * unregisters installStateUpdatedListener from it.
     */
    private AppUpdateManager appUpdateManager;
    /**
     * Registered only on the flexible update path. It is unregistered on DOWNLOADED, on a failed
     * or cancelled flow, and in onDestroy.
     */
    private InstallStateUpdatedListener installStateUpdatedListener;
    /**
     * Holds whichever screen the last tile or toolbar tap chose, just before CallFragment swaps it
     * in.
     */
    private Fragment selectedFragmentNav;

    /* Slider Content Variable */
    ArrayList<SliderItem> sliderItems;
    /**
     * Backs the SliderView, the first of two banner carousels. Both carousels are built from the
     * same sliderItems, and this one cycles automatically every 3 seconds.
     */
    SliderAdapterExample adapter;
    SliderView sliderView;
    /**
     * The second banner carousel. sliderRunnable advances it through sliderHandler; it does not
     * use the SliderView's own auto-cycle.
     */
    ViewPager2 sliderPager;
    ImageSliderAdapterNew imageSliderAdapterNew;

    /* Category Content Variable */
    ArrayList<Category> categories;
    /**
     * Help-video entries from the response's help_video array. They are saved to the session under
     * the key "list".
     */
    ArrayList<VideoModel> list;
    /**
     * Concern entries. They feed SearchByConcernAdapter, and their count is the pixel offset used
     * by the concern arrow buttons.
     */
    ArrayList<Diesese> dieseseList;

    /**
     * One entry per product_array section, each holding its own product list. The toolbar search
     * passes the first entry to SearchFragmentNew.
     */
    ArrayList<DashboardCategoryData> dashboardData;
    ArrayList<MedicalProduct> dataList;

    /**
     * versionFromApi is the "version" value from the dashboard response; showVersionUpdate
     * compares it with version, the installed versionName.
     */
    String orderId, versionFromApi;
    String version;

    /************************************** Variable Declaration ***********************************************/

    View mView;


    /**
     * Runs the whole setup in an order that matters. Views are found before anything touches them,
     * and preferences are read before the toolbar and gates use them. The toolbar is built before
     * the cart poller writes to its badge. Layout managers are handed from row to row before the
     * main list takes the vertical one. Finally the dashboard is requested, or an offline snackbar
     * is shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //set status bar color
        getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.theme_green));

        // Inflated with no parent. mView must be assigned before findViewById runs, because every
        // lookup there goes through it.
        mView = inflater.inflate(R.layout.fragment_home_dashboard, null);
        // mContext is the host activity. Later code depends on that: the update flows cast it to
        // Activity and MyTask's error path casts it to MainFragment.
        mContext = getActivity();

        findViewById();

        /********** initialize common utils **********/
        commonUtil = new CommonUtil();

        /********** get current version of app **********/
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            // Sent as the "version" form parameter of the dashboard request and compared with
            // versionFromApi. If the package lookup throws, version stays null.
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        /********** set bottom nav visible **********/
        BottomNavigationView bottomNavigation = getActivity().findViewById(R.id.bottom_navigation);
        // The host's bottom navigation is set visible each time the dashboard view is built.
        bottomNavigation.setVisibility(View.VISIBLE);

        /********** initiate handler to update values **********/
        handler = new Handler();

        /********** initialize arrayList and recyclerview relate stuff **********/
        linearLayoutManager = new LinearLayoutManager(mContext);

        // Every list is recreated on each onCreateView. Returning through the back stack or the
        // Retry action therefore refills them from a fresh response and never appends to data from
        // an earlier view.
        sliderItems = new ArrayList<>();
        categories = new ArrayList<>();
        list = new ArrayList<>();
        dieseseList = new ArrayList<>();
        sessionManager = new SessionManager(mContext);

        medicalProductsList = new ArrayList<>();
        otcProductsList = new ArrayList<>();
        ayurvedicProductsList = new ArrayList<>();
        cosmeticsProductsList = new ArrayList<>();
        surgicalProductsList = new ArrayList<>();
        Baby_Cure_ProductsList = new ArrayList<>();
        Hair_Cure_ProductsList = new ArrayList<>();
        Female_Body_Cure_ProductsList = new ArrayList<>();
        Supplement_Cure_ProductsList = new ArrayList<>();
        Men_Body_Cure_ProductsList = new ArrayList<>();
        Corona_Protective_Cure_ProductsList = new ArrayList<>();
        dashboardData = new ArrayList<>();

        /********** initialize db **********/
        dbHandler = new DbHandler(mContext);
        database = dbHandler.getWritableDatabase();
        // Both calls go through the same helper, and this second assignment is the handle that
        // remains in database.
        database = dbHandler.getReadableDatabase();

        // A ProgressDialog styled with TransparentProgressDialog. getDashBorad shows it and sets
        // it non-cancellable.
        customProgressDialogue = new ProgressDialog(mContext,R.style.TransparentProgressDialog);

        pref = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE); // 0 - for private mode

        /********** get app status from preference manager **********/
        AppStatus = pref.getBoolean("AppStatus", false);
        // customerId falls back to an empty string, which every gate treats as signed out, and
        // overwrites the field's "0" initial value. Both values must be read before
        // CustomToolbarTitle runs and before any gate listener fires.
        customerId = pref.getString("customerId", "");

        /********** initiate custom toolbar on homePage **********/
        CustomToolbarTitle();

        /********** check for app update **********/
        checkForAppUpdate();

        /********** set recyclerView layout managers **********/
        otp_product_recyclerview.setLayoutManager(linearLayoutManager);
        // The row tells RecyclerView that its size does not depend on adapter content. Nested
        // scrolling is turned off so the row does not join nested scrolling with an enclosing
        // container.
        otp_product_recyclerview.setHasFixedSize(true);
        otp_product_recyclerview.setNestedScrollingEnabled(false);

        // This must come after CustomToolbarTitle, because calendarUpdater's first run happens
        // synchronously here and writes counter_layout and cart_counter, which that method looks
        // up. The run also posts the next tick one second later.
        startRepeatingTask();

        listLanguage = new String[]{"English", "हिंदी (Hindi)", "मराठी (Marathi)",
                "தமிழ் (Tamil)", "తెలుగు (Telugu)", "ಕನ್ನಡ (Kannada)", "മലയാളം (malayalam)"};

        HorizontalLayout = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        // Replaces the vertical manager on this row with a horizontal one. This must happen before
        // linearLayoutManager is handed to another RecyclerView, because setLayoutManager throws
        // when the manager is still attached elsewhere.
        otp_product_recyclerview.setLayoutManager(HorizontalLayout);

        // linearLayoutManager is free again here because the product row released it when it took
        // the horizontal one. This row then also trades it for its own horizontal manager.
        recyclerviewSearchByConcern.setLayoutManager(linearLayoutManager);
        recyclerviewSearchByConcern.setHasFixedSize(true);
        recyclerviewSearchByConcern.setNestedScrollingEnabled(false);

        // A second new horizontal manager, because the first one is still owned by the product row
        // and cannot be shared.
        HorizontalLayout = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerviewSearchByConcern.setLayoutManager(HorizontalLayout);

        // An empty image list is stored through the session every time the dashboard view is
        // built.
        sessionManager.saveImageList(new ArrayList<>());

        // Tapping an indicator dot jumps the auto slider straight to that page.
        sliderView.setOnIndicatorClickListener(position -> sliderView.setCurrentPagePosition(position));

        // This is the sign-in gate used by most tiles. An empty customerId or a false AppStatus
        // shows a dialog that can be closed only with its buttons. OK opens LoginActivity and
        // Later just closes the dialog. Otherwise the appointment list replaces the dashboard
        // through CallFragment.
        DoctorAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both conditions count. A stored id with AppStatus false is still treated as
                // signed out, and so is AppStatus true with an empty id.
                if (customerId.equalsIgnoreCase("") || !AppStatus) {
                    SweetAlertDialog pDialog = new SweetAlertDialog(mContext);
                    pDialog.setCanceledOnTouchOutside(false);
                    pDialog.setTitle(getResources().getString(R.string.sign_in_alert_title));
                    pDialog.setContentText(getResources().getString(R.string.sign_in_alert_text));
                    // Together with setCanceledOnTouchOutside(false), this means neither Back nor
                    // a tap outside can close the dialog. Only OK or Later can.
                    pDialog.setCancelable(false);
                    pDialog.setConfirmButton(getString(R.string.ok), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            startActivity(intent);
                        }
                    });
                    pDialog.setCancelButton(getString(R.string.later), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            pDialog.dismiss();
                        }
                    });
                    pDialog.show();
                } else {
                    selectedFragmentNav = new DoctorAppointmentListFragment();
                    CallFragment(selectedFragmentNav);
                }
            }
        });

        // The same gate as the appointment tile. A signed-in user goes to the lab test appointment
        // list instead.
        LabTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customerId.equalsIgnoreCase("") || !AppStatus) {
                    SweetAlertDialog pDialog = new SweetAlertDialog(mContext);
                    pDialog.setCanceledOnTouchOutside(false);
                    pDialog.setTitle(getResources().getString(R.string.sign_in_alert_title));
                    pDialog.setContentText(getResources().getString(R.string.sign_in_alert_text));
                    pDialog.setCancelable(false);
                    pDialog.setConfirmButton(getString(R.string.ok), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            startActivity(intent);
                        }
                    });
                    pDialog.setCancelButton(getString(R.string.later), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            pDialog.dismiss();
                        }
                    });
                    pDialog.show();
                } else {
                    selectedFragmentNav = new LabTestAppointmentlistFragment();
                    CallFragment(selectedFragmentNav);
                }
            }
        });

        /* Item Search Action */
        search_product.setOnClickListener(view -> {
            // Unlike the iv_searchContent shortcut further down, which gates the same
            // Search_Fragment behind sign-in, this search tile opens it with no sign-in check.
            selectedFragmentNav = new Search_Fragment();
            CallFragment(selectedFragmentNav);
        });

        /* Upload Prescription Click */
        uploadPrescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This gate has the same flow as the others. It uses fixed English title, text and
                // button labels rather than the string resources the other gates use.
                if (customerId.equalsIgnoreCase("") || !AppStatus) {
                    SweetAlertDialog pDialog = new SweetAlertDialog(mContext);
                    pDialog.setCanceledOnTouchOutside(false);
                    pDialog.setTitle("Alert");
                    pDialog.setContentText("Please Login First");
                    pDialog.setCancelable(false);
                    pDialog.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            startActivity(intent);
                        }
                    });
                    pDialog.setCancelButton("Later", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            pDialog.dismiss();
                        }
                    });
                    pDialog.show();
                } else {
                    // sessionManager is recreated when it is null before the three address keys
                    // are written.
                    if (sessionManager == null) {
                        sessionManager = new SessionManager(mContext);
                    }
                    // The stored address selection is reset to empty values before the
                    // prescription upload screen opens.
                    sessionManager.putData("address", "");
                    sessionManager.putData("lable", "");
                    sessionManager.putData("address_id", "");
                    selectedFragmentNav = new fragmentUploadPrecription();
                    CallFragment(selectedFragmentNav);
                }
            }
        });

        /* open Shop List */
        searchNearByShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ShopListFragment is started as an activity through an explicit Intent, with no
                // sign-in check.
                Intent intent = new Intent(mContext, ShopListFragment.class);
                startActivity(intent);
            }
        });

        /* Medicine Reminder Click */
        medicineReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same sign-in gate. A signed-in user gets AlarmMainFragment, which is also
                // launched as an activity through an Intent.
                if (customerId.equalsIgnoreCase("") || !AppStatus) {
                    SweetAlertDialog pDialog = new SweetAlertDialog(mContext);
                    pDialog.setCanceledOnTouchOutside(false);
                    pDialog.setTitle(getResources().getString(R.string.sign_in_alert_title));
                    pDialog.setContentText(getResources().getString(R.string.sign_in_alert_text));
                    pDialog.setCancelable(false);
                    pDialog.setConfirmButton(getString(R.string.ok), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            startActivity(intent);
                        }
                    });
                    pDialog.setCancelButton(getString(R.string.later), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            pDialog.dismiss();
                        }
                    });
                    pDialog.show();
                } else {
                    Intent intent = new Intent(mContext, AlarmMainFragment.class);
                    startActivity(intent);
                }
            }
        });

        /* Compare Brand Click */
        compare_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The compare tile opens the SavingCalculator activity directly, with no sign-in
                // check, as do tv_compareBrand and iv_compare.
                Intent intent = new Intent(getActivity(), SavingCalculator.class);
                startActivity(intent);
            }
        });

        /* Blink Compare & Save */
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(350); //You can manage the blinking time with this parameter
        anim.setInterpolator(new LinearInterpolator());
        // With REVERSE repeat, the alpha fades from 1 to 0 over 350 ms and back over 350 ms. That
        // gives one full blink every 700 ms, repeating without end.
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        compare_save.startAnimation(anim);

        /* ScrollListener for Top Concern */
        recyclerviewSearchByConcern.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds because this row's manager was replaced with a horizontal
                // LinearLayoutManager in onCreateView. When no item is completely visible, both
                // finders return RecyclerView.NO_POSITION, which is -1.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerviewSearchByConcern.getLayoutManager();
                mLast = layoutManager.findLastCompletelyVisibleItemPosition();
                mFirst = layoutManager.findFirstCompletelyVisibleItemPosition();
            }
        });
        /* Right Scroll for Top Concern */
        right_concern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerviewSearchByConcern.getLayoutManager();
                // Moves one item past the last completely visible one. The second argument is a
                // pixel offset from the row's start edge, equal to the concern count. For example,
                // if items 0 to 3 are fully visible and there are 10 concerns, item 4 is placed 10
                // px from the start.
                layoutManager.scrollToPositionWithOffset(mLast + 1, dieseseList.size());
            }
        });
        /* Left Scroll for Top Concern */
        left_concern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerviewSearchByConcern.getLayoutManager();
                // Moves one item before the first completely visible one, with the same size-based
                // pixel offset. For example, if mFirst is 4, item 3 is placed at the start.
                layoutManager.scrollToPositionWithOffset(mFirst - 1, dieseseList.size());
            }
        });

        /* ScrollListener for Top Health Category */
        otp_product_recyclerview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Tracks the health-category row the same way the concern listener above tracks
                // its row, feeding the left_health and right_health arrows.
                LinearLayoutManager layoutManager = (LinearLayoutManager) otp_product_recyclerview.getLayoutManager();
                mLast2 = layoutManager.findLastCompletelyVisibleItemPosition();
                mFirst2 = layoutManager.findFirstCompletelyVisibleItemPosition();
            }
        });
        /* Right Scroll for Top Health */
        right_health.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) otp_product_recyclerview.getLayoutManager();
                // The same stepping as the concern arrows, except the pixel offset is the number
                // of categories.
                layoutManager.scrollToPositionWithOffset(mLast2 + 1, categories.size());
            }
        });
        /* Left Scroll for Top Health */
        left_health.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) otp_product_recyclerview.getLayoutManager();
                // Steps back to the item before the first completely visible category.
                layoutManager.scrollToPositionWithOffset(mFirst2 - 1, categories.size());
            }
        });

        /* Saving Calculator Click */
        tv_compareBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the same SavingCalculator activity as the compare tile and iv_compare.
                Intent intent = new Intent(getActivity(), SavingCalculator.class);
                startActivity(intent);
            }
        });

        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network means offline. Connectivity is checked only once, when the view is
        // built.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        // The dashboard is requested only here, after CustomToolbarTitle, because the response
        // writes to notify_count and notification_counter, which belong to the toolbar view.
        if (isConnected) {
            /* load dashboard */
            getDashBorad();

        } else {
            // The offline snackbar is attached to the activity's content view, so it does not
            // depend on this fragment's layout.
            Snackbar snackBar = Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.check_connection), Snackbar.LENGTH_LONG);
            snackBar.setAction("Retry", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retry pushes a brand-new dashboard instance, which reruns onCreateView and
                    // its connectivity check. Because it is added to the back stack, Back returns
                    // to the offline instance.
                    HomeDashboardFragmet ldf = new HomeDashboardFragmet();
                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, ldf);
                    ft.addToBackStack(null);
                    ft.commit();
                    snackBar.dismiss();
                }
            });
            snackBar.show();
        }

        /* wallet transactions */
        linear_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wallet screen receives type "wallet" and api type "1". Before a successful
                // dashboard response walletBalance is still null, so "balance" carries null.
                Bundle bundle = new Bundle();
                bundle.putString("transaction ype", "wallet");
                bundle.putString("api type", "1");
                bundle.putString("balance", walletBalance);
                selectedFragmentNav = new fragmentMyTransactions();
                selectedFragmentNav.setArguments(bundle);
                CallFragment(selectedFragmentNav);
            }
        });

        /* coin transactions */
        linear_coins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coin screen gets type "points" and api type "2". pointBalance is null under
                // the same timing as walletBalance.
                Bundle bundle = new Bundle();
                bundle.putString("transaction ype", "points");
                bundle.putString("api type", "2");
                bundle.putString("balance", pointBalance);
                selectedFragmentNav = new fragmentMyTransactions();
                selectedFragmentNav.setArguments(bundle);
                CallFragment(selectedFragmentNav);
            }
        });

        /* saving calcultor */
        iv_compare.setOnClickListener(view -> startActivity(new Intent(getActivity(), SavingCalculator.class)));

        /* strip photo */
        iv_stripPhoto.setOnClickListener(view -> {
            // The same gate as the tiles. A signed-in user has the stored address selection
            // cleared and then opens the medicine photo upload screen.
            if (customerId.equalsIgnoreCase("") || !AppStatus) {
                SweetAlertDialog pDialog = new SweetAlertDialog(mContext);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setTitle(getResources().getString(R.string.sign_in_alert_title));
                pDialog.setContentText(getResources().getString(R.string.sign_in_alert_text));
                pDialog.setCancelable(false);
                pDialog.setConfirmButton(getString(R.string.ok), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                    }
                });
                pDialog.setCancelButton(getString(R.string.later), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        pDialog.dismiss();
                    }
                });
                pDialog.show();
            } else {
                sessionManager.putData("address", "");
                sessionManager.putData("lable", "");
                sessionManager.putData("address_id", "");
                selectedFragmentNav = new fragmentUploadMedicine();
                CallFragment(selectedFragmentNav);
            }
        });

        /* upload prescription */
        iv_uploadPrescription.setOnClickListener(view -> {
            // The same behaviour as the uploadPrescription tile, including its fixed English
            // dialog text and the null check on sessionManager.
            if (customerId.equalsIgnoreCase("") || !AppStatus) {
                SweetAlertDialog pDialog = new SweetAlertDialog(mContext);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setTitle("Alert");
                pDialog.setContentText("Please Login First");
                pDialog.setCancelable(false);
                pDialog.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                    }
                });
                pDialog.setCancelButton("Later", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        pDialog.dismiss();
                    }
                });
                pDialog.show();
            } else {
                if (sessionManager == null) {
                    sessionManager = new SessionManager(mContext);
                }
                sessionManager.putData("address", "");
                sessionManager.putData("lable", "");
                sessionManager.putData("address_id", "");
                selectedFragmentNav = new fragmentUploadPrecription();
                CallFragment(selectedFragmentNav);
            }
        });

        /* product search */
        iv_searchContent.setOnClickListener(view -> {
            // This search shortcut is gated, while the search_product tile opens the same
            // Search_Fragment with no check.
            if (customerId.equalsIgnoreCase("") || !AppStatus) {
                SweetAlertDialog pDialog = new SweetAlertDialog(mContext);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setTitle(getResources().getString(R.string.sign_in_alert_title));
                pDialog.setContentText(getResources().getString(R.string.sign_in_alert_text));
                pDialog.setCancelable(false);
                pDialog.setConfirmButton(getString(R.string.ok), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                    }
                });
                pDialog.setCancelButton(getString(R.string.later), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        pDialog.dismiss();
                    }
                });
                pDialog.show();
            } else {
                selectedFragmentNav = new Search_Fragment();
                CallFragment(selectedFragmentNav);
            }
        });

        /* doctor appointment */
        iv_drAppointment.setOnClickListener(view -> {
            // The same gate and destination as the DoctorAppointment tile.
            if (customerId.equalsIgnoreCase("") || !AppStatus) {
                SweetAlertDialog pDialog = new SweetAlertDialog(mContext);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setTitle(getResources().getString(R.string.sign_in_alert_title));
                pDialog.setContentText(getResources().getString(R.string.sign_in_alert_text));
                pDialog.setCancelable(false);
                pDialog.setConfirmButton(getString(R.string.ok), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                    }
                });
                pDialog.setCancelButton(getString(R.string.later), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        pDialog.dismiss();
                    }
                });
                pDialog.show();
            } else {
                selectedFragmentNav = new DoctorAppointmentListFragment();
                CallFragment(selectedFragmentNav);
            }
        });

        /* search shop */
        iv_searchShop.setOnClickListener(view -> startActivity(new Intent(mContext, ShopListFragment.class)));

        /* about page click */
        tv_about.setOnClickListener(view -> {
            // The about page opens without any sign-in check.
            selectedFragmentNav = new AboutPageFragment();
            CallFragment(selectedFragmentNav);
        });

        // By this point linearLayoutManager has been released by both rows that held it earlier,
        // so the main vertical list of product sections can take it.
        dashboard_main_recycler.setLayoutManager(linearLayoutManager);
        dashboard_main_recycler.setHasFixedSize(true);
        dashboard_main_recycler.setNestedScrollingEnabled(false);

        return mView;
    }

    /**
     * The MaterialIntroListener callback. It does nothing here.
     */
    @Override
    public void onUserClicked(String clickedValue) {
    }

    /**
     * Replaces the content of fragment_container and records the transaction on the back stack.
     * Back then pops to the dashboard, whose view is rebuilt through onCreateView with fresh lists
     * and a new request.
     */
    private void CallFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager()
                .beginTransaction();

        transaction.addToBackStack(null);

        transaction.replace(R.id.fragment_container, fragment).commit();
    }

    /**
     * The request code shared by requestPermission and the re-request in
     * onRequestPermissionsResult. The switch below matches on it.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;

    /**
     * Returns true only when camera, read-storage and write-storage are all granted. If any one of
     * them is denied, it returns false.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
        int result1 = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the same three permissions that checkPermission tests, in one request, through the
     * host activity.
     */
    private void requestPermission() {

        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);

    }

    /**
     * Reacts only to this fragment's request code. An empty grantResults array, as returned for an
     * interrupted request, falls through with no action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {

                    boolean locationAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean cameraAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean readAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    if (!(locationAccepted && cameraAccepted && readAccepted)) {

                        if (Build.VERSION.SDK_INT >= 23) {
                            // On API 23 and above a denial leads to a new request for location and
                            // camera. It uses the same code, so its result comes back into this
                            // handler.
                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,}, PERMISSION_REQUEST_CODE);

                        }
                    }
                }
                break;
        }
    }

    /**
     * Every lookup goes through mView, so this must run after inflation. The toolbar's views come
     * from a separate custom layout in CustomToolbarTitle and are not found here.
     */
    private void findViewById() {
        tv_about = mView.findViewById(R.id.tv_about);
        compare_save = mView.findViewById(R.id.compare_save);
        left_concern = mView.findViewById(R.id.left_concern);
        right_concern = mView.findViewById(R.id.right_concern);
        left_health = mView.findViewById(R.id.left_health);
        right_health = mView.findViewById(R.id.right_health);
        searchNearByShop = mView.findViewById(R.id.searchNearByShop);
        medicineReminder = mView.findViewById(R.id.medicineReminder);
        uploadPrescription = mView.findViewById(R.id.uploadPrescription);
        LabTest = mView.findViewById(R.id.LabTest);
        DoctorAppointment = mView.findViewById(R.id.DoctorAppointment);
        sliderView = mView.findViewById(R.id.imageSlider);
        sliderPager = mView.findViewById(R.id.sliderPager);
        otp_product_recyclerview = mView.findViewById(R.id.otp_product_recyclerview);
        recyclerviewSearchByConcern = mView.findViewById(R.id.recyclerviewSearchByConcern);
        mDoctorApointment_layout = mView.findViewById(R.id.mDoctorApointment_layout);
        mLabTest_layout = mView.findViewById(R.id.mLabTest_layout);
        search_product = mView.findViewById(R.id.search_product);
        upload_prescription = mView.findViewById(R.id.upload_prescription);
        tv_compareBrand = mView.findViewById(R.id.tv_compareBrand);
        dashboard_main_recycler = mView.findViewById(R.id.dashboard_main_recycler);
        tv_walletBalance = mView.findViewById(R.id.tv_walletBalance);
        tv_coinBalance = mView.findViewById(R.id.tv_coinBalance);
        linear_wallet = mView.findViewById(R.id.linear_wallet);
        linear_coins = mView.findViewById(R.id.linear_coins);

        iv_compare = mView.findViewById(R.id.iv_compare);
        iv_stripPhoto = mView.findViewById(R.id.iv_stripPhoto);
        iv_uploadPrescription = mView.findViewById(R.id.iv_uploadPrescription);
        iv_searchContent = mView.findViewById(R.id.iv_searchContent);
        iv_drAppointment = mView.findViewById(R.id.iv_drAppointment);
        iv_searchShop = mView.findViewById(R.id.iv_searchShop);
    }

    /**
     * The host activity must be a MainFragment with a support action bar, or the casts fail. The
     * method inflates the custom toolbar, wires its title, search, language, cart and notification
     * controls, and installs it as the action bar's custom view at the end. The badge views it
     * finds are later written by calendarUpdater and getDashBorad.
     */
    private void CustomToolbarTitle() {
        BottomNavigationView bottomNavigation = getActivity().findViewById(R.id.bottom_navigation);
        ActionBar actionBar = ((MainFragment) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        // Turns off the up arrow and the default title and turns on the custom view slot. Without
        // setDisplayShowCustomEnabled, the view set at the end would not be displayed.
        actionBar.setDisplayShowCustomEnabled(true);

        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the action bar takes it through setCustomView, not
        // through a view group.
        @SuppressLint("InflateParams") View mCustomView = mInflater.inflate(R.layout.custom_layout_cart_new, null);
        // counter_layout is the layout with id cart_counter, while the cart_counter field below is
        // the text view tvcart_counter. The poller toggles the first and writes the count into the
        // second.
        counter_layout = mCustomView.findViewById(R.id.cart_counter);
        titleBar = mCustomView.findViewById(R.id.titleBar);
        title_bar_hello = mCustomView.findViewById(R.id.titleBar_hello);
        etSearch = mCustomView.findViewById(R.id.etSearch);
        etSearch.setOnClickListener(view -> {
            selectedFragmentNav = new SearchFragmentNew();
            Bundle bundle = new Bundle();
            // Passes the first dashboard section on. Does nothing until the dashboard response
            // has filled dashboardData.
            if (dashboardData.isEmpty()) {
                return;
            }
            bundle.putSerializable("most demanding", dashboardData.get(0));
            selectedFragmentNav.setArguments(bundle);
            CallFragment(selectedFragmentNav);
        });

        // When signed in, the title becomes "Hello, " followed by the stored CustomerName, or
        // "Hello, " alone when no name is stored. Otherwise it shows the sign-in string resource,
        // which the click handler below tests for.
        if (!customerId.equalsIgnoreCase("") && AppStatus) {
            titleBar.setText("Hello, " + pref.getString("CustomerName", ""));
        } else {
            titleBar.setText(R.string.sign_in);
        }


        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares against the same sign-in string resource the title is set from.
                if (titleBar.getText().toString().equalsIgnoreCase(getString(R.string.sign_in))) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // A signed-in tap selects the Account item of the bottom navigation, leaving
                    // the screen change to the host's navigation handling.
                    bottomNavigation.setSelectedItemId(R.id.Account);
                }
            }
        });

        title_bar_hello.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike titleBar, this check compares against the literal "Sign In" and not the
                // string resource.
                if (title_bar_hello.getText().toString().equalsIgnoreCase("Sign In")) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                } else {
                    bottomNavigation.setSelectedItemId(R.id.Account);
                }
            }
        });

        cartClick = mCustomView.findViewById(R.id.cartClick);
        changeLanguage = mCustomView.findViewById(R.id.change_language_topbar);
        shopList = mCustomView.findViewById(R.id.shopList);

        /* notification layout */
        notification_counter = mCustomView.findViewById(R.id.notification_counter);
        notification = mCustomView.findViewById(R.id.notification);

        cart_counter = mCustomView.findViewById(R.id.tvcart_counter);
        notify_count = mCustomView.findViewById(R.id.tvnoti_counter);

        changeLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new LocaleHelper is created on each tap of the language button.
                localeHelper = new LocaleHelper(mContext);
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
                mBuilder.setTitle("Select Language");
                mBuilder.setItems(listLanguage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int pos) {

                        // Maps the tapped index to a language code, for example position 2 to "mr"
                        // and position 5 to "kn". An index outside 0 to 6 changes nothing.
                        switch (pos) {
                            case 0:
                                //english
                                commonUtil.setLocale("en", mContext, true);
                                break;
                            case 1:
                                //hindi
                                commonUtil.setLocale("hi", mContext, true);
                                break;
                            case 2:
                                //marathi
                                commonUtil.setLocale("mr", mContext, true);
                                break;
                            case 3:
                                //tamil
                                commonUtil.setLocale("ta", mContext, true);
                                break;
                            case 4:
                                //telugu
                                commonUtil.setLocale("te", mContext, true);
                                break;
                            case 5:
                                //Kannada
                                commonUtil.setLocale("kn", mContext, true);
                                break;
                            case 6:
                                //malayalam
                                commonUtil.setLocale("ml", mContext, true);
                                break;
                            default:
                                break;

                        }
                    }
                });
                AlertDialog alertDialog = mBuilder.create();
                // Tapping outside closes the picker with no language change.
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();
            }
        });

        cartClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the tiles, the cart button shows no choice. A signed-out user sees an
                // error toast and is sent straight to LoginActivity.
                if (customerId.equalsIgnoreCase("") || !AppStatus) {
                    FancyToast.makeText(mContext, getString(R.string.sign_in_alert_text), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                } else {
                    selectedFragmentNav = new fragmentCartProductList();
                    CallFragment(selectedFragmentNav);
                }
            }
        });

        shopList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The notification bell follows the same toast-then-login path when signed out,
                // and opens the notification list otherwise.
                if (customerId.equalsIgnoreCase("") || !AppStatus) {
                    FancyToast.makeText(mContext, getString(R.string.sign_in_alert_text), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                } else {
                    selectedFragmentNav = new fragmentNotification();
                    CallFragment(selectedFragmentNav);
                }
            }
        });

        titleBar = mCustomView.findViewById(R.id.titleBar);
        ((MainFragment) getActivity()).getSupportActionBar().setCustomView(mCustomView);
    }

    /**
     * Sends one form-encoded POST with the customer id and app version. Volley delivers the
     * listener calls on the main thread, so the views are updated directly. A status of "True"
     * leads to parsing banners, categories, help videos, diseases and product sections, then to
     * setCategoryAdapter. Any other status shows the server message, and an error response shows
     * Volley's message.
     */
    private void getDashBorad() {
        /*
         * api for getting salient categories and products
         * and also sliderImage various categories
         */
        customProgressDialogue.show();
        customProgressDialogue.setCancelable(false);
        customProgressDialogue.setCanceledOnTouchOutside(false);

        // A new queue is created for this single request. Both callbacks stop it once the answer,
        // or the failure, has arrived.
        RequestQueue AllCategories = Volley.newRequestQueue(mContext);
        StringRequest getDash = new StringRequest(Request.Method.POST, "https://medstore.example/api_ecom/dashboard", new Response.Listener<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(String response) {
                AllCategories.stop();
                try {
                    JSONObject message1 = new JSONObject(response);
                    Log.e("person", String.valueOf(message1));
                    // Each top-level key is read with getString, which throws JSONException when
                    // the key is absent. A response missing any one of them skips the rest of
                    // parsing and goes to the catch that shows the "an error occured" toast.
                    Status = message1.getString("status");
                    Messages = message1.getString("messages");
                    contact_url = message1.getString("contactus");
                    sessionManager.setContactUs(message1.getString("contactus"));
                    sessionManager.setDocFee(message1.getString("doc_fee"));
                    // The badge text is the server's count string as sent. The visibility check
                    // below hides the badge for "0".
                    notify_count.setText(message1.getString("notification_cnt"));
                    favShopStatus = message1.getString("CustomerFavShop");
                    sessionManager.putData("COD_status", message1.getString("COD_status"));
                    sessionManager.putData("delivery_note", message1.getString("delivery_note"));
                    sessionManager.putData("delivery_charges", message1.getString("delivery_charges"));
                    sessionManager.putData("whatsapp", message1.getString("whatsapp"));
                    sessionManager.putData("calling", message1.getString("calling"));
                    // Any CustomerFavShop value other than "0" counts as a favourite being set.
                    // For example, "0" stores fav_shop "0" and "12" stores fav_shop "1".
                    if (favShopStatus != null && !favShopStatus.equalsIgnoreCase("0")) {
                        sessionManager.putData("fav_shop", "1");
                    } else {
                        sessionManager.putData("fav_shop", "0");
                    }

                    // A count of exactly "0" hides the badge; any other string, such as "3", shows
                    // it.
                    if (message1.getString("notification_cnt").equals("0")) {
                        notification_counter.setVisibility(View.GONE);
                    } else {
                        notification_counter.setVisibility(View.VISIBLE);
                    }

                    // The match ignores case, so both "True" and "true" take the success branch.
                    if (Status.equalsIgnoreCase("True")) {
                        // The wallet value is normalised before it is stored. ".00" and "null"
                        // both become "0.00", and any other value, such as "150.50", is stored
                        // unchanged.
                        if (message1.getString("Wallet").equalsIgnoreCase(".00") || message1.getString("Wallet").equalsIgnoreCase("null")) {
                            sessionManager.putData("wallet amt", "0.00");
                        } else {
                            sessionManager.putData("wallet amt", message1.getString("Wallet"));
                        }

                        // A "null" coin value is stored as "0". Otherwise the text is kept as
                        // sent, for example "40".
                        if (message1.getString("Coins").equalsIgnoreCase("null")) {
                            sessionManager.putData("coin balance", "0");
                        } else {
                            sessionManager.putData("coin balance", message1.getString("Coins"));
                        }
                        sessionManager.putData("coin conversion", message1.getString("Coins_conversion"));
                        sessionManager.putData("coin limitation", message1.getString("Coins_limitation"));

                        Log.d("TAG", "onResponse: " + message1.getString("Coins").length());

                        JSONArray jsonArray = message1.getJSONArray("banner");
                        try {
                            // The inner catch covers only NullPointerException. A malformed
                            // element makes getJSONObject throw JSONException, which escapes to
                            // the outer catch and ends parsing.
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(j);
                                SliderItem item = new SliderItem();
                                item.setBanner_image_path(jsonObject.getString("banner_image_path"));
                                item.setBanner_image_name(jsonObject.getString("banner_image_name"));
                                item.setBanner_android_link(jsonObject.getString("banner_android_link"));
                                sliderItems.add(item);
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                        // Runs after the banner loop so the pager's copy of sliderItems holds
                        // every banner. The SliderView below then takes the list itself.
                        setupSliderImageAdapter();

                        adapter = new SliderAdapterExample(sliderItems, mContext);

                        sliderView.setSliderAdapter(adapter);

                        sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
                        sliderView.setAutoCycleDirection(0);
                        sliderView.setIndicatorSelectedColor(Color.WHITE);
                        sliderView.setIndicatorUnselectedColor(Color.GRAY);
                        // The SliderView moves to its next banner every 3 seconds once auto-cycle
                        // starts.
                        sliderView.setScrollTimeInSec(3);
                        sliderView.setAutoCycle(true);
                        sliderView.startAutoCycle();

                        // Categories feed the horizontal health row through OTC_productAdapter.
                        // Their count also becomes the pixel offset for that row's arrows.
                        JSONArray jsonArray2 = message1.getJSONArray("category");
                        try {
                            for (int j = 0; j < jsonArray2.length(); j++) {
                                JSONObject jsonObject = jsonArray2.getJSONObject(j);
                                Category category = new Category();
                                category.setCategory_id(jsonObject.getString("category_id"));
                                category.setCategory_name(jsonObject.getString("category_name"));
                                category.setCategory_photo(jsonObject.getString("category_photo"));
                                category.setCategory_image_path(jsonObject.getString("category_image_path"));
                                categories.add(category);
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                        JSONArray jsonArray3 = message1.getJSONArray("help_video");
                        try {

                            for (int j = 0; j < jsonArray3.length(); j++) {
                                JSONObject jsonObject = jsonArray3.getJSONObject(j);
                                VideoModel model = new VideoModel();
                                model.setLanguage(jsonObject.getString("language"));
                                model.setLink(jsonObject.getString("link"));
                                list.add(model);
                            }
                            // The help videos are stored in the session under "list" only after
                            // the loop has completed, so the stored list contains every entry.
                            sessionManager.saveArrayListCategory(list, "list");

                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                        /*
                         * Top Concern diseases
                         * */

                        JSONArray jsonArray4 = message1.getJSONArray("disease");
                        try {
                            // Each disease becomes an entry in the concern row, in server order.
                            for (int j = 0; j < jsonArray4.length(); j++) {
                                JSONObject jsonObject = jsonArray4.getJSONObject(j);
                                Diesese diesese = new Diesese();
                                diesese.setDisease_id(jsonObject.getString("disease_id"));
                                diesese.setDieses_image_path(jsonObject.getString("dieses_image_path"));
                                diesese.setDisease_image_name(jsonObject.getString("disease_image_name"));
                                diesese.setDisease_name(jsonObject.getString("disease_name"));
                                dieseseList.add(diesese);
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                        /*
                         * Set Category Products
                         * */

                        JSONArray product_array = message1.getJSONArray("product_array");
                        try {
                            // Each element of product_array becomes one dashboard section with a
                            // name, an id and its own product list.
                            for (int j = 0; j < product_array.length(); j++) {
                                JSONObject jsonObject = product_array.getJSONObject(j);
                                DashboardCategoryData data = new DashboardCategoryData();

                                // A fresh list is created per section, so two sections never share
                                // a list object.
                                dataList = new ArrayList<>();

                                data.setName(jsonObject.getString("name"));
                                data.setId(jsonObject.getString("id"));

                                JSONArray Data = jsonObject.getJSONArray("Data");
                                for (int k = 0; k < Data.length(); k++) {
                                    JSONObject jsonObject1 = Data.getJSONObject(k);
                                    MedicalProduct product = new MedicalProduct();


                                    // getCount returns a comma-separated string whose first field
                                    // decides whether the stored quantity is used. For example,
                                    // "1,3,42" gives count "3" and id "42", while "0,0,42" gives
                                    // count "0" and id "42". The id always comes from the database
                                    // string, not from the JSON.
                                    String array[] = dbHandler.getCount(jsonObject1.getString("product_id")).split(",");
                                    if (Integer.parseInt(array[0]) > 0) {
                                        product.setProduct_count(array[1]);
                                        product.setProduct_id(array[2]);
                                    } else {
                                        product.setProduct_count("0");
                                        product.setProduct_id(array[2]);
                                    }

                                    product.setProduct_name(jsonObject1.getString("product_name"));
                                    product.setPacking_type(jsonObject1.getString("packing_type"));
                                    product.setProduct_MRP(jsonObject1.getString("product_MRP"));
                                    product.setProduct_rate(jsonObject1.getString("product_rate"));
                                    product.setProduct_image_name(jsonObject1.getString("product_image_name"));
                                    product.setProduct_image_path(jsonObject1.getString("product_image_path"));
                                    product.setPrescriptionFlag(jsonObject1.getString("PrescriptionFlag"));
                                    product.setProductSKU(jsonObject1.getString("ProductSKU"));
                                    product.setProductViews(jsonObject1.getString("ProductViews"));
                                    product.setMfgName(jsonObject1.getString("MfgName"));
                                    product.setProductOnlineSale(jsonObject1.getString("IsNotForOnlineSale"));

                                    dataList.add(product);
                                }
                                data.setData(dataList);
                                dashboardData.add(data);
                            }

                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                        // The dialog is dismissed once parsing has completed. setCategoryAdapter
                        // repeats the same isShowing check.
                        if (customProgressDialogue.isShowing())
                            customProgressDialogue.dismiss();

                        // Binds all the lists filled above. It must run after the loops, because
                        // the adapters are built with whatever the lists hold at this moment.
                        setCategoryAdapter();
                        // Read after the adapters are set, so a missing "version" key throws here
                        // after the rows are already bound, and the catch below then shows its
                        // toast.
                        versionFromApi = message1.getString("version");
                    } else {
                        if (customProgressDialogue.isShowing())
                            customProgressDialogue.dismiss();
                        // Any status other than "True" shows the server's messages text, and the
                        // lists stay empty.
                        Snackbar.make(getActivity().findViewById(android.R.id.content), "" + Messages, Snackbar.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached on any missing key or malformed structure. The dialog is closed
                    // before the generic toast appears.
                    if (customProgressDialogue.isShowing())
                        customProgressDialogue.dismiss();
                    Toast.makeText(mContext, "an error occured", Toast.LENGTH_SHORT).show();
                } catch (NullPointerException e) {
                    // A NullPointerException is caught here and only its stack trace is printed.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Called after Volley's one retry has also failed or when the server returns an
                // error. The queue is stopped and the dialog is closed.
                AllCategories.stop();
                customProgressDialogue.dismiss();
                // Concatenating with "" turns a null error message into the text "null" rather
                // than throwing.
                Snackbar.make(getActivity().findViewById(android.R.id.content), "" + error.getMessage(), Snackbar.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The parameter names are sent exactly as written. The server reads the customer
                // id under "CustomrtID".
                params.put("CustomrtID", customerId);
                params.put("version", version);
                return params;
            }
        };

        // Volley's default timeout, with one retry and the default backoff multiplier.
        getDash.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding the request to the queue starts it. All the work above runs later, in the
        // callbacks.
        AllCategories.add(getDash);

    }

    /**
     * Shows at most one update prompt per elapsed day, using a timestamp in the default shared
     * preferences. The first run has no timestamp and is treated as one day. When a day has
     * passed, it stores the new timestamp, asks the update manager about pending installs, and
     * offers an update whenever the installed version string differs from the server's.
     */
    private void showVersionUpdate() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        String old_date = sp.getString("old_date", "null value");
        Calendar calendar = Calendar.getInstance();
        // The timestamp format must match the one getDayDifference parses; otherwise parsing fails
        // and the difference stays 0.
        String new_date = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(calendar.getTime());
        int difference = getDayDifference(old_date, new_date);

        // For example, 25 hours since the last prompt gives 1 and the prompt is shown, while 23
        // hours gives 0 and nothing happens.
        if (difference >= 1) {
            sessionManager.setNewUpdateShownDate(new_date, "old_date");
            checkNewAppVersionState();

            // This is a plain case-insensitive string comparison. Any difference, including a
            // server version older than the installed one, shows the dialog.
            if (!version.equalsIgnoreCase(versionFromApi)) {
                android.app.AlertDialog.Builder adb1 = new android.app.AlertDialog.Builder(mContext);
                adb1.setCancelable(false);
                adb1.setTitle("Med Store");
                adb1.setMessage("Your application update is available");
                adb1.setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {

                        final String appPackageName = mContext.getPackageName();
                        try {
                            // Opens the store app's listing for this package. If no app handles
                            // the market scheme, the catch opens the store's web page for the same
                            // package instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                });
                adb1.setNegativeButton("Skip", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                });
                adb1.show();
            }

        }
    }

    /**
     * Binds the category, concern and product-section lists to their rows, and clears the four
     * pending-order keys. Those steps run only while the fragment is attached. The balance labels
     * are set in every case from the "ServiceUser" preferences.
     */
    private void setCategoryAdapter() {
        // A null activity means the fragment has been detached before the response arrived. The
        // adapters are then skipped, because they need a live context.
        if (getActivity() != null) {

            // otc product list adapter
            otc_productAdapter = new OTC_productAdapter(mContext, categories);
            otp_product_recyclerview.setAdapter(otc_productAdapter);

            searchByConcernAdapter = new SearchByConcernAdapter(mContext, dieseseList);
            recyclerviewSearchByConcern.setAdapter(searchByConcernAdapter);

            medicalProductAdapter = new MedicalProductAdapter(mContext, medicalProductsList);
            dashboardMainAdapter = new DashboardMainAdapter(dashboardData, mContext);
            dashboard_main_recycler.setAdapter(dashboardMainAdapter);

            // The four pending-order keys are cleared every time the dashboard loads successfully.
            // MyTask reads the same keys when it queries a transaction.
            sessionManager.putData("order id", "");
            sessionManager.putData("razorpay order id", "");
            sessionManager.putData("order_type", "");
            sessionManager.putData("order_final_amount", "");

            if (customProgressDialogue.isShowing())
                customProgressDialogue.dismiss();
        }
        // Missing values default to an empty string. For example, "250.00" is shown as "Rs.250.00"
        // and "12" as "12 Coins", while missing values give "Rs." and " Coins".
        walletBalance = pref.getString("wallet amt", "");
        pointBalance = pref.getString("coin balance", "");
        tv_walletBalance.setText("Rs." + walletBalance);
        tv_coinBalance.setText(pointBalance + " Coins");
    }

    /*
     * PERFORM COUNTER OPERATION
     * */

    @Override
    public void onStop() {
        // onResume restarts the cart poller after this stop.
        super.onStop();
        // stopRepeatingTask removes the pending tick so the poller does not keep touching views
        // while the fragment is stopped.
        stopRepeatingTask();
    }

    /**
     * Runs the poller once on the calling thread. That run posts the next tick, so a single call
     * starts a self-repeating chain.
     */
    void startRepeatingTask() {
        calendarUpdater.run();
    }

    /**
     * Removes any tick still pending on the handler. A run that is already executing still posts
     * its next tick.
     */
    void stopRepeatingTask() {
        handler.removeCallbacks(calendarUpdater);
    }

    /**
     * Reads the number of cart products from the local database and updates the badge, then
     * schedules itself again one second later. stopRepeatingTask ends the chain.
     */
    public Runnable calendarUpdater = new Runnable() {

        @Override
        public void run() {
            int count = dbHandler.getProductdetailsCount();
            // show the cart counter only when the cart has products
            if (count > 0) {
                counter_layout.setVisibility(View.VISIBLE);
                cart_counter.setText(String.valueOf(count));
            } else {
                counter_layout.setVisibility(View.GONE);
            }
            // The next tick is posted whatever the count, so the chain keeps going until its
            // callbacks are removed.
            handler.postDelayed(calendarUpdater, 1000);
        }
    };

    /**
     * Checks the status of the stored pending payment. doInBackground only builds and queues a
     * Volley request; the response arrives later through Volley's callbacks. Depending on the
     * returned transtatus, it either clears the pending-order keys or offers to resume payment.
     */
    private class MyTask extends AsyncTask<Void, Void, Void> {
        String status, tranStatus, message;
        ArrayList<MedicalProduct> cart_list;

        @Override
        protected Void doInBackground(Void... voids) {
            // Logs the customer id and the stored AddressID before the query.
            Log.d("TAG", "getParams: " + customerId + " : " + pref.getString("AddressID", ""));

            cart_list = new ArrayList<>();
            cart_list = dbHandler.getCartList();
            Log.d("TAG", "doInBackground: " + cart_list.size());

            // Gets its own queue. Unlike in getDashBorad, this queue is not stopped in the
            // callbacks.
            RequestQueue getorder = Volley.newRequestQueue(mContext);
            StringRequest getAllOrders = new StringRequest(Request.Method.POST, "https://medstore.example/api_ecom/transaction_new_status", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject message1 = new JSONObject(response);
                        status = message1.getString("status");
                        tranStatus = message1.getString("transtatus");
                        // "paid" clears the same four pending-order keys that setCategoryAdapter
                        // clears. Any status other than "paid", "created" or "attempted" leaves
                        // them as they are.
                        if (tranStatus.equalsIgnoreCase("paid")) {
                            sessionManager.putData("razorpay order id", "");
                            sessionManager.putData("order id", "");
                            sessionManager.putData("order_type", "");
                            sessionManager.putData("order_final_amount", "");
                        } else if (tranStatus.equalsIgnoreCase("created") || tranStatus.equalsIgnoreCase("attempted")) {
                            if (customProgressDialogue.isShowing())
                                customProgressDialogue.dismiss();
                            // "pay type" chooses the kind of prompt. A value other than "purchase"
                            // or "appointment" closes the dialog without showing anything.
                            if (pref.getString("pay type", "").equalsIgnoreCase("purchase")) {
                                giveAlert(getString(R.string.cart_pay_pending), "cart");
                            } else if (pref.getString("pay type", "").equalsIgnoreCase("appointment")) {
                                giveAlert(getString(R.string.cart_pay_pending), "appointment");
                            }
                        }
                    } catch (Exception e) {
                        if (customProgressDialogue.isShowing())
                            customProgressDialogue.dismiss();
                        Toast.makeText(mContext, "an error occured", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (customProgressDialogue.isShowing())
                        customProgressDialogue.dismiss();
                    // This path casts mContext to MainFragment, so it relies on the host activity
                    // being of that type.
                    Snackbar.make(((MainFragment) mContext).findViewById(android.R.id.content), "" + error.getMessage(), Snackbar.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // All three values come from the same preference keys that the "paid" branch
                    // and setCategoryAdapter clear. After a clear they are sent as empty strings.
                    params.put("razorpay_id", pref.getString("razorpay order id", ""));
                    params.put("order_id", pref.getString("order id", ""));
                    params.put("type", pref.getString("order_type", ""));
                    return params;
                }
            };

            getAllOrders.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            getorder.add(getAllOrders);
            return null;
        }

        /**
         * The dialog can be closed only with its buttons. Cancel Payment clears the stored payment
         * order id only when type is "cart", so an appointment keeps its id. The positive button
         * opens the payment activity.
         */
        public void giveAlert(String msg, String type) {
            new android.app.AlertDialog.Builder(mContext)
                    .setTitle("Alert")
                    .setCancelable(false)
                    .setMessage(msg)
                    .setNegativeButton("Cancel Payment", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (type.equalsIgnoreCase("cart"))
                                sessionManager.putData("razorpay order id", "");
                        }
                    })
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(mContext, RazorpayPaymentActivity.class);
                            startActivity(intent);
                        }
                    })
                    .create().show();
        }

        /**
         * The title and message are supplied by the caller. The button only closes the dialog,
         * which AlertDialog does on its own.
         */
        public void giveSubmittedAlert(String title, String msg) {
            new android.app.AlertDialog.Builder(mContext)
                    .setTitle(title)
                    .setCancelable(false)
                    .setMessage(msg)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create().show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * The install listener is unregistered first. The cart poller is stopped only when the
     * fragment is not resumed, as a guard in case onStop has not already done it. Any pending
     * slider advance is cancelled so it cannot move the pager after destruction.
     */
    @Override
    public void onDestroy() {
        unregisterInstallStateUpdListener();
        if (!isResumed()) {
            stopRepeatingTask();
        }
        sliderHandler.removeCallbacks(sliderRunnable);
        super.onDestroy();
    }

    /**
     * A plain dialog with the given title and message whose OK button just cancels it.
     */
    private void showNotificationInADialog(String title, String message) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });

        // display the dialogue
        builder.create().show();
    }

    /**
     * The pending tick is removed before a new chain starts, so only one chain is ever pending. On
     * first display onCreateView has already started one, and without this removal there would be
     * two chains, updating the badge twice a second.
     */
    @Override
    public void onResume() {
        super.onResume();
        stopRepeatingTask();
        startRepeatingTask();
    }

    /**
     * Returns the number of whole days between two timestamps in the "dd-MM-yyyy HH:mm:ss" format.
     * The "null value" sentinel, used when nothing is stored yet, counts as one day. A parse
     * failure returns 0.
     */
    private int getDayDifference(String first, String last) {

        if (first.equals("null value")) {
            return 1;
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            int numberOfDays = 0;
            long minutes;
            long hours;
            long seconds;
            try {
                Date date1 = sdf.parse(first);
                Date date2 = sdf.parse(last);
                // The difference is taken in milliseconds, last minus first. If last is earlier,
                // the result is negative and stays below 1.
                long diff = date2.getTime() - date1.getTime();
                seconds = diff / 1000 % 60;
                minutes = diff / (60 * 1000) % 60;
                hours = diff / (60 * 60 * 1000) % 24;
                // 60*60*1000*24 is 86,400,000, which fits in an int. Since diff is a long, the
                // division is done in long arithmetic and truncates toward zero. For example, 47
                // hours becomes 1 day.
                numberOfDays = (int) (diff / (60 * 60 * 1000 * 24));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return numberOfDays;
        }

    }

    /**
     * Queries the update manager again. A flexible update that is already downloaded gets the
     * listener unregistered. An immediate update already in progress is resumed through the same
     * flow with request code 530.
     */
    private void checkNewAppVersionState() {
        appUpdateManager
                .getAppUpdateInfo()
                .addOnSuccessListener(
                        appUpdateInfo -> {
                            //FLEXIBLE:
                            //If the update is downloaded but not installed,
                            //stop listening for install state updates.
                            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                                popupSnackbarForCompleteUpdateAndUnregister();
                            }

                            //IMMEDIATE:
                            if (appUpdateInfo.updateAvailability()
                                    == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                                //If an in-app update is already running, resume the update.
                                startAppUpdateImmediate(appUpdateInfo);
                            }
                        });
    }

    /*
     * Auto update
     */
    private void unregisterInstallStateUpdListener() {
        // Both fields can still be null if checkForAppUpdate never ran, so each is checked before
        // unregistering.
        if (appUpdateManager != null &&
                installStateUpdatedListener != null)
            appUpdateManager.unregisterListener(installStateUpdatedListener);
    }

    /**
     * Only unregisters the install listener; nothing is shown to the user.
     */
    private void popupSnackbarForCompleteUpdateAndUnregister() {
        unregisterInstallStateUpdListener();
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 530 is the request code passed to both update flows. Any result other than RESULT_OK,
        // such as the user cancelling, unregisters the install listener.
        if (requestCode == 530) {
            if (resultCode != Activity.RESULT_OK) {
                unregisterInstallStateUpdListener();
            }
        }
    }

    /**
     * Creates the update manager, prepares the install listener and asks asynchronously whether an
     * update is available. Flexible is preferred when both types are allowed. Immediate is used
     * only when flexible is not allowed, and it skips the listener.
     */
    private void checkForAppUpdate() {
        // Creates instance of the manager.
        appUpdateManager = AppUpdateManagerFactory.create(mContext);

        // Returns a task that you use to check for an update.
        com.google.android.play.core.tasks.Task<AppUpdateInfo> appUpdateInfo = appUpdateManager.getAppUpdateInfo();

        // Create a listener to track request state updates.
        installStateUpdatedListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState installState) {
                // Reacts only to DOWNLOADED, and then just unregisters itself. Other install
                // states are ignored.
                if (installState.installStatus() == InstallStatus.DOWNLOADED)
                    popupSnackbarForCompleteUpdateAndUnregister();
            }
        };

        // Checks that the platform will allow the specified type of update.
        appUpdateInfo.addOnSuccessListener(appUpdateInfo1 -> {
            if (appUpdateInfo1.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                // For a flexible update, use AppUpdateType.FLEXIBLE
                if (appUpdateInfo1.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    // Registering before the flow starts ensures the listener sees the state
                    // updates, including DOWNLOADED.
                    appUpdateManager.registerListener(installStateUpdatedListener);
                    startAppUpdateFlexible(appUpdateInfo1);
                } else if (appUpdateInfo1.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    // Request the update.
                    startAppUpdateImmediate(appUpdateInfo1);
                }
            }
        });
    }

    /**
     * Casts mContext to Activity to launch the full-screen update. The result comes back to
     * onActivityResult with code 530. A send failure only prints the trace, because no listener
     * was registered on this path.
     */
    private void startAppUpdateImmediate(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    (Activity) mContext,
                    530);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * The flexible flow uses the same request code, 530. On a send failure the listener registered
     * just before is unregistered, so it does not stay attached with no flow running.
     */
    private void startAppUpdateFlexible(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.FLEXIBLE,
                    (Activity) mContext,
                    530);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            unregisterInstallStateUpdListener();
        }
    }

    /*
     * End
     */

    private void setupSliderImageAdapter() {
        // Initialize the ImageSlider adapter on its own copy: it doubles its list, which the
        // other slider's pager must not see.
        imageSliderAdapterNew = new ImageSliderAdapterNew(mContext, new ArrayList<>(sliderItems), sliderPager);
        // The adapter also receives the pager itself, alongside its own copy of the list.
        sliderPager.setAdapter(imageSliderAdapterNew);

        sliderPager.setClipToPadding(false);
        sliderPager.setClipChildren(false);
        // Turning off padding and child clipping lets the neighbouring pages show at the edges.
        // The offscreen limit of 3 keeps up to three pages on each side laid out.
        sliderPager.setOffscreenPageLimit(3);
        // Overscroll effects are turned off on the pager's first child.
        sliderPager.getChildAt(0).setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        CompositePageTransformer compositePageTransformer = new CompositePageTransformer();

        //Add 2 transformer
        compositePageTransformer.addTransformer(new MarginPageTransformer(40));
        // Adds 40 px of margin between pages, then a vertical scale. Because the scale factor's
        // multiplier is 0.0, every page is drawn at 85 percent height whatever its offset:
        // position 0 gives 0.85, and position 0.5 also gives 0.85.
        compositePageTransformer.addTransformer(new ViewPager2.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                float r = 1 - Math.abs(position);
                page.setScaleY(0.85f + r * 0.0f);
            }
        });
        sliderPager.setPageTransformer(compositePageTransformer);

        sliderPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Each page change cancels the pending advance and posts a new one 3000 ms later.
                // Because sliderRunnable itself changes the page, this keeps the pager advancing
                // every 3 seconds.
                sliderHandler.removeCallbacks(sliderRunnable);
                sliderHandler.postDelayed(sliderRunnable, 3000);
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment. The
     * pager's callbacks post to it, and onPause and onDestroy clear it.
     */
    private Handler sliderHandler = new Handler();
    /**
     * Moves the pager forward by one page. The page change then triggers onPageSelected, which
     * schedules the next move.
     */
    private Runnable sliderRunnable = new Runnable() {
        @Override
        public void run() {
            sliderPager.setCurrentItem(sliderPager.getCurrentItem() + 1);
        }
    };

    /**
     * The pending advance is cancelled while the fragment is paused. The cycle starts again only
     * after a later page selection posts a new advance.
     */
    @Override
    public void onPause() {
        sliderHandler.removeCallbacks(sliderRunnable);
        super.onPause();
    }
}
