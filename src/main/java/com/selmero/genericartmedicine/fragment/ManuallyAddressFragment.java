/*
 * Lets the user pick a delivery point on a map and hands its coordinates on. The map centres on a
 * one-shot GPS fix or on a place chosen from autocomplete suggestions. Each time the camera stops,
 * the centre is reverse-geocoded off the main thread; the address is shown, and the point is
 * stored in final_latitude and final_longitude. The confirm button writes that point to the
 * session and passes it as intent extras. onCreateView must run first to set up the context,
 * preferences, Places client and adapter, and to start the map load; mMap exists only once
 * onMapReady has run.
 */
package com.selmero.genericartmedicine.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.activity.LoginActivity;
import com.selmero.genericartmedicine.adapter.AutoCompleteAdapter;
import com.selmero.genericartmedicine.config.DbHandler;
import com.selmero.genericartmedicine.config.SessionManager;
import com.selmero.genericartmedicine.model.AddressModel;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ManuallyAddressFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Keys under which newInstance stores its two strings in the arguments bundle; onCreate reads
     * them back with the same keys.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    TextView item_rate;
    RelativeLayout counter_layout;
    String customerId;
    SessionManager sessionManager;
    TextView titleBar, title_bar_hello,map_address,title2;
    private Fragment selectedFragmentNav;
    ProgressDialog customProgressDialogue;
    TextView cart_counter;
    RelativeLayout notification_counter;
    TextView notify_count;
    String page_name;
    SharedPreferences pref;
    private View mView;
    /**
     * Request code passed to requestPermissions, so the permission result can be matched to this
     * request.
     */
    private static final int REQUEST_CODE_LOCATION_PERMISSION = 1;
    private GoogleMap mMap;
    SupportMapFragment mapFragment;
    AutoCompleteTextView autoCompleteTextView;
    TextView clear,confirm_location,auto,responseView;
    ImageView location,title1;
    AutoCompleteAdapter adapter;
    String google_api;
    Context mContext;
    private static final int ADDRESS_PICKER_REQUEST = 1020;
    PlacesClient placesClient;
    boolean GpsStatus;
    LocationManager locationManager;
    LinearLayout map_location;
    String Client_id;
    SQLiteDatabase database;
    DbHandler dbHandler;
    ArrayList<AddressModel> addressList;
    Handler handler;
    String Status;
    String Messages;
    /**
     * Chosen point, 0.0 until the first address lookup succeeds. onMapReady treats a latitude of
     * exactly 0 as "no point yet" and asks for a GPS fix instead; confirm sends whatever value is
     * held here.
     */
    Double final_latitude = 0.0;
    Double final_longitude = 0.0;
    String city_name = "";
    String area_name = "";
    String delivery_charg = "";
    /**
     * Text forms of the latest coordinates. currentlocation writes floored strings with up to 8
     * decimals, and the camera-idle handler overwrites them with plain String.valueOf output.
     */
    String Str_lati = "";
    String Str_longi = "";

    public ManuallyAddressFragment() {
        // Required empty public constructor
    }


    /**
     * Puts both strings into the arguments bundle so they survive the fragment being re-created by
     * the fragment manager; onCreate copies them into mParam1 and mParam2.
     */
    public static ManuallyAddressFragment newInstance(String param1, String param2) {
        ManuallyAddressFragment fragment = new ManuallyAddressFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the plain constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters here: mView must be inflated before any view lookup, and mContext must be
        // set before DbHandler, the preferences and Places use it.
        mView = inflater.inflate(R.layout.fragment_manually_address, container, false);
        mContext = getActivity();
        dbHandler = new DbHandler(mContext);
        // Created on the main thread, so it posts to the main looper; the geocoder worker hands
        // its UI updates back through it.
        handler = new Handler();
        addressList = new ArrayList<>();
        findViewById();
        if (map_location.getVisibility() == View.GONE) {
            map_location.setVisibility(View.VISIBLE);
        }
        responseView = mView.findViewById(R.id.response);
        pref = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        customerId = pref.getString("customerId", "");
        sessionManager = new SessionManager(mContext);
        customProgressDialogue = new ProgressDialog(mContext);
        // The field ends up holding the handle from getReadableDatabase on the next line.
        database = dbHandler.getWritableDatabase();
        database = dbHandler.getReadableDatabase();
        // The key is read from shared preferences, and the literal default is used when none is
        // stored. Places is initialised only once per process, so later views reuse the first key.
        google_api = pref.getString("google_key", "YOUR_GOOGLE_API_KEY");
        if (!Places.isInitialized()) {
            Places.initialize(mContext, google_api);
        }
        // The client must exist before findViewById1 runs, because the autocomplete adapter is
        // built with it there.
        placesClient = Places.createClient(mContext);
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // The map loads asynchronously. mMap stays null until onMapReady, so a fix that comes
        // before it is dropped.
        mapFragment.getMapAsync(this);
        // Binds clear and location, which the listeners below need; calling this later would make
        // setOnClickListener run on null views.
        findViewById1();
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                autoCompleteTextView.setText("");
            }
        });
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-reads the GPS state on every tap. With GPS on it requests a fix; otherwise it
                // opens the system location settings, and the user must tap again after enabling
                // GPS.
                locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                GpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (GpsStatus) {
                    currentlocation();
                } else {
                    Intent in = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(in);
                }
            }
        });
        confirm_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the pair in the session as strings and also passes it as "finallat" and
                // "finallong" extras. For example, a centre of 19.0760, 72.8777 gives "19.076" and
                // "72.8777", because Double.toString drops trailing zeros.
                SessionManager sessionManager = new SessionManager(mContext);
                sessionManager.lat_lon_pre(String.valueOf(final_latitude), String.valueOf(final_longitude));
                String finallat = final_latitude.toString();
                String finlong = final_longitude.toString();
                Bundle bundle=new Bundle();
                bundle.putString("finallat", finallat);
                bundle.putString("finallong", finlong);
                Intent intent = new Intent(mContext, ShopListFragment.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        return mView;
    }

    // binding all the views from xml file
    public void findViewById() {
        // Only these two views are bound here; findViewById1 binds the rest and binds
        // confirm_location again.
        confirm_location = mView.findViewById(R.id.confirm_location);
        map_location = mView.findViewById(R.id.map_layout);
    }

    //location autocomplete
    private AdapterView.OnItemClickListener autocompleteClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            try {
                // Maps the tapped row to its prediction through the adapter. A null item or a null
                // place id means no request is built, and nothing happens.
                AutocompletePrediction item = adapter.getItem(i);
                String placeId = null;
                if (item != null) {
                    placeId = item.getPlaceId();
                }
                // Only the id, name, address and coordinates are requested; getLatLng in onSuccess
                // depends on LAT_LNG being in this list.
                List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);
                FetchPlaceRequest request = null;
                if (placeId != null) {
                    request = FetchPlaceRequest.builder(placeId, placeFields).build();
                }
                if (request != null) {
                    placesClient.fetchPlace(request).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                        @Override
                        public void onSuccess(FetchPlaceResponse fetchPlaceResponse) {
                            // Zooms to level 18 on the place. When the animation ends,
                            // onCameraIdle geocodes the new centre, so choosing a suggestion also
                            // changes the point that confirm sends.
                            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(fetchPlaceResponse.getPlace().getLatLng().latitude, fetchPlaceResponse.getPlace().getLatLng().longitude), 18);
                            mMap.animateCamera(center);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // A failed fetch is only logged, and the camera stays where it was.
                            e.printStackTrace();
                        }
                    });
                }
            } catch (Exception e) {
                // Any exception from the adapter or the request builder is logged and swallowed,
                // so a bad row leaves the screen unchanged.
                e.printStackTrace();
            }
        }
    };

    //finding views
    private void findViewById1() {
        map_address = mView.findViewById(R.id.map_address);
        title1 = mView.findViewById(R.id.title1);
        title2 = mView.findViewById(R.id.title2);
        confirm_location = mView.findViewById(R.id.confirm_location);
        // auto and autoCompleteTextView both refer to the same R.id.auto view.
        auto = mView.findViewById(R.id.auto);
        autoCompleteTextView = mView.findViewById(R.id.auto);
        // A threshold of 1 makes the adapter query suggestions from the first typed character.
        autoCompleteTextView.setThreshold(1);
        autoCompleteTextView.setOnItemClickListener(autocompleteClickListener);
        // placesClient is already set, because onCreateView creates it before calling this method.
        adapter = new AutoCompleteAdapter(mContext, placesClient);
        autoCompleteTextView.setAdapter(adapter);
        clear = mView.findViewById(R.id.clear);
        location = mView.findViewById(R.id.location);
    }

    //setting custom toolbar title
    private void CustomToolbarTitle() {
        ((ShopListFragment) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((ShopListFragment) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((ShopListFragment) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);

        // Builds a custom action-bar view that replaces the host's title, then installs it with
        // setCustomView at the end.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.custom_layout_cart, null);
        counter_layout = view.findViewById(R.id.cart_counter);
        titleBar = view.findViewById(R.id.titleBar);
        title_bar_hello = view.findViewById(R.id.titleBar_hello);
        SharedPreferences sp = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        Boolean AppStatus = sp.getBoolean("AppStatus", false);
        // Signed in means a non-empty customerId and AppStatus set to true; if either fails, the
        // label shows "Sign In" and the greeting is hidden.
        if (customerId.equalsIgnoreCase("") || !AppStatus) {
            titleBar.setText("Sign In");
            title_bar_hello.setText("Hello, ");
            title_bar_hello.setVisibility(View.GONE);
        } else {
            titleBar.setText(sp.getString("CustomerName", ""));
            title_bar_hello.setText("Hello, ");
        }
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Branches on the label text, so the "Sign In" string set above doubles as the
                // signed-out flag.
                if (titleBar.getText().toString().equalsIgnoreCase("Sign In")) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                } else {
                    selectedFragmentNav = new Account_Fragment();
                    CallFragment(selectedFragmentNav);
                }
            }
        });
        ImageView cartClick = view.findViewById(R.id.cartClick);
        notification_counter = view.findViewById(R.id.notification_counter);
        ImageView notification = view.findViewById(R.id.notification);
        cart_counter = view.findViewById(R.id.tvcart_counter);
        notify_count = view.findViewById(R.id.tvnoti_counter);
        cartClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AppStatus is read again at click time, so a later login counts; customerId is
                // still the value read in onCreateView.
                SharedPreferences sp = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
                Boolean AppStatus = sp.getBoolean("AppStatus", false);
                if (customerId.equalsIgnoreCase("") || !AppStatus) {
                    FancyToast.makeText(mContext, "Please Login First", FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                } else {
                    selectedFragmentNav = new fragmentCartProductList();
                    CallFragment(selectedFragmentNav);
                }
            }
        });
        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        titleBar = (TextView) view.findViewById(R.id.titleBar);
        ((ShopListFragment) getActivity()).getSupportActionBar().setCustomView(view);
    }

    // current location check
    public void CheckGpsStatus() {
        // Same check as the location button: a fix when GPS is on, the settings screen otherwise.
        locationManager = (LocationManager) mContext.getSystemService(mContext.LOCATION_SERVICE);
        GpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (GpsStatus) {
            currentlocation();
        } else {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }

    public void currentlocation() {
        // Without fine-location permission it only asks for it and returns; no fix is requested
        // until currentlocation is called again.
        if (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_CODE_LOCATION_PERMISSION
            );
        } else {
            // High-accuracy updates are delivered on the main looper, so the callback can touch
            // mMap and the views directly.
            LocationRequest locationRequest = new LocationRequest();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            LocationServices.getFusedLocationProviderClient(mContext)
                    .requestLocationUpdates(locationRequest, new LocationCallback() {
                        @Override
                        public void onLocationResult(LocationResult locationResult) {
                            super.onLocationResult(locationResult);
                            // Unregisters itself on the first result, which turns the update
                            // stream into a single fix.
                            LocationServices.getFusedLocationProviderClient(mContext).removeLocationUpdates(this);
                            // Before the map is ready there is nothing to move; onMapReady asks
                            // for a fix of its own.
                            if (mMap == null) {
                                return;
                            }
                            if (locationResult != null && locationResult.getLocations().size() > 0) {
                                // The batch may hold several locations; the last one is the
                                // newest.
                                int lastestLocationIndex = locationResult.getLocations().size() - 1;
                                double latitude = locationResult.getLocations().get(lastestLocationIndex).getLatitude();
                                double longitude = locationResult.getLocations().get(lastestLocationIndex).getLongitude();
                                LatLng latLng = new LatLng(latitude, longitude);
                                // Keeps up to 8 decimals, and FLOOR rounds toward negative
                                // infinity: 19.123456789 becomes "19.12345678", and -72.123456789
                                // becomes "-72.12345679".
                                DecimalFormat df = new DecimalFormat("#.########");
                                df.setRoundingMode(RoundingMode.FLOOR);
                                Str_lati = df.format(latitude);
                                Log.d("Str_lati", Str_lati);
                                Str_longi = df.format(longitude);
                                Log.d("Str_lati", Str_longi);
                                // Jumps to the fix and then animates to zoom 18. Gestures are
                                // enabled here, which undoes the locked state onMapReady sets when
                                // a point already exists.
                                mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                                CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 18);
                                mMap.animateCamera(center);
                                mMap.getUiSettings().setRotateGesturesEnabled(true);
                                mMap.getUiSettings().setScrollGesturesEnabledDuringRotateOrZoom(true);
                                mMap.getUiSettings().setScrollGesturesEnabled(true);
                                mMap.getUiSettings().setZoomGesturesEnabled(true);
                            } else {
                                // An empty result starts a new one-shot request, and this repeats
                                // until a location arrives.
                                currentlocation();
                            }
                        }
                    }, Looper.getMainLooper());
        }
    }

    //google map
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is only usable from here on; the location callback and the idle listener both
        // read this field.
        mMap = googleMap;
        // Only exactly 0.0 triggers a GPS fix. A point kept from an earlier view of this same
        // instance is reused, with pan, zoom and rotate gestures turned off.
        if (final_latitude == 0) {
            currentlocation();
        } else {
            LatLng latLng = new LatLng(final_latitude, final_longitude);
            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            mMap.getUiSettings().setRotateGesturesEnabled(false);
            mMap.getUiSettings().setScrollGesturesEnabledDuringRotateOrZoom(false);
            mMap.getUiSettings().setScrollGesturesEnabled(false);
            mMap.getUiSettings().setZoomGesturesEnabled(false);
            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(final_latitude, final_longitude), 18);
            mMap.animateCamera(center);
        }
        // The idle listener set below fires after every camera stop, whether the user dragged the
        // map or the code moved it.
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // Getting the center from the map.
                LatLng center = mMap.getCameraPosition().target;

                // A new Geocoder with the device locale is built for each idle event; the address
                // text follows that locale.
                Geocoder geocoder;
                geocoder = new Geocoder(mContext, Locale.getDefault());
                // The lookup may wait on the network, so it runs off the main thread. Lookups run
                // one at a time and hand their results back in order, so the last center's
                // address is the one that stays.
                AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Asks for at most one address. getFromLocation throws IOException
                            // when the lookup service cannot be reached, and that case is only
                            // logged below.
                            List<Address> addresses = geocoder.getFromLocation(center.latitude, center.longitude, 1);
                            // Posts back to the main thread, because the views and the shared
                            // point fields are touched only there.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A null or empty result leaves the previous address and point
                                    // unchanged, so confirm would send the last centre that
                                    // resolved.
                                    if (addresses != null && addresses.size() > 0) {
                                        String address = addresses.get(0).getAddressLine(0);
                                        String city = addresses.get(0).getLocality();
                                        String state = addresses.get(0).getAdminArea();
                                        String country = addresses.get(0).getCountryName();
                                        String postalCode = addresses.get(0).getPostalCode();
                                        String knownName = addresses.get(0).getSubLocality();
                                        // The title shows the sub-locality, and the second view
                                        // shows the first address line.
                                        title2.setText(knownName);
                                        map_address.setText(address);
                                        Str_lati = String.valueOf(center.latitude);
                                        Str_longi = String.valueOf(center.longitude);
                                        // These assignments and the start of currentlocation are
                                        // the only places that set the point; confirm reads these
                                        // two fields.
                                        final_latitude = center.latitude;
                                        Log.d("latitude", String.valueOf(final_latitude));
                                        final_longitude = center.longitude;
                                        Log.d("longitude", String.valueOf(final_longitude));
                                    }
                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        });
    }

    //changing fragments method
    private void CallFragment(Fragment fragment) {
        // Replaces the content of the host's fragment_container and adds the change to the back
        // stack, so Back returns to this screen.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        transaction.replace(R.id.fragment_container, fragment).commit();
    }

}
