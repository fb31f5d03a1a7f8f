/*
 * Shows a list of shops in a RecyclerView, each with its name, address, phone, distance and a map
 * link, and lets a signed-in user mark one shop as favourite. The favourite is held as a shop id
 * in favShop and in the static lastCheckedPos, and bind compares each row's id with lastCheckedPos
 * to draw the filled or empty star. If a favourite already exists, picking a new one first asks
 * for confirmation and a reason. FranchID then posts the choice, and on a rejected or failed reply
 * revertFavourite restores savedFavShop, which is the id given at construction or the last id the
 * server confirmed. ValueFilter narrows the shown rows by a case-insensitive name match against
 * filteredData, the list passed in, while getItemCount and the rows read productList.
 */
package com.selmero.genericartmedicine.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.activity.LoginActivity;
import com.selmero.genericartmedicine.config.SessionManager;
import com.selmero.genericartmedicine.model.Choose_Shop_Data_Model;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shop ids travel as decimal strings in the model and in favShop, and as an int in lastCheckedPos.
 * A value of 0 means no favourite, and both bind and getProduct handle it that way.
 */
public class ChooseShopLimitOneAdapter extends RecyclerView.Adapter<ChooseShopLimitOneAdapter.ProductViewHolder> implements Filterable {
    private Context mCtx;
    /**
     * These are the rows currently shown. publishResults replaces this list with the filter's
     * output, so after a search it can be a different list from filteredData.
     */
    private List<Choose_Shop_Data_Model> productList=null;
    private ValueFilter valueFilter;
    /**
     * This is the full list from the constructor. Every search runs over it, so typing a longer
     * query never searches an already narrowed result.
     */
    private List<Choose_Shop_Data_Model> filteredData=null;
    private static RadioButton lastChecked = null;
    Choose_Shop_Data_Model product;
    String frid;
    /**
     * This stays empty until onCreateViewHolder reads it from the ServiceUser preferences. An
     * empty value sends a star tap to the login screen instead of changing the favourite.
     */
    String customerId="";
    private LayoutInflater inflater;
    private static final int REQUEST_STORAGE = 1;
    ViewGroup viewGroup;
    String address;
    String latitude;
    String store_name;
    String longitude;
    String city;
    private ProgressDialog dialog;
    String Status;
    String Messages;
    String customer_image1;
    String customer_image2;
    String customer_address;
    Float latitudeValue, longitudeValue;

    String lat;
    /**
     * This holds the id of the favourite shop as a string and changes as soon as the user picks a
     * shop, before the server answers. Integer.parseInt is applied to it, so it must hold digits,
     * for example "0" when no favourite is set.
     */
    String favShop;
    /**
     * This is the last favourite id the server side is known to hold: first the constructor value,
     * then each id that a True response confirms. revertFavourite copies it back into favShop.
     */
    private String savedFavShop;
    private RequestQueue requestQueue;
    String lon;
    Float extraFloat1;
    Float extraFloat2;
    /**
     * Every ProductViewHolder assigns this field, so it points at the label of whichever row view
     * was created last. publishResults toggles only that one view.
     */
    TextView no_result;
    View dialogView;
    SessionManager sessionManager;
    /**
     * This holds a shop id, not a row position. Because it is static, every instance of this
     * adapter shares it. onBindViewHolder resets it from favShop on each bind.
     */
    private static int lastCheckedPos;



    /**
     * favShop seeds both the current and the saved favourite. The same list object becomes both
     * productList and filteredData until a filter result replaces productList. The getFilter call
     * only creates the ValueFilter ahead of its first use.
     */
    public ChooseShopLimitOneAdapter(Context mCtx, List<Choose_Shop_Data_Model> productList,String favShop) {
        this.mCtx = mCtx;
        this.productList = productList;
        this.favShop = favShop;
        this.savedFavShop = favShop;
        filteredData = productList;
        inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        getFilter();
        notifyDataSetChanged();
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the layout_ attributes on the item's root view are not
        // resolved against the RecyclerView.
        View view = LayoutInflater.from(mCtx).inflate(R.layout.get_shop_item_limit_one, null);
        // Each created row makes a new ProgressDialog and SessionManager and reloads customerId,
        // so these fields always reflect the most recent call.
        dialog = new ProgressDialog(mCtx);
        SharedPreferences prefs = mCtx.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        sessionManager = new SessionManager(mCtx);
        customerId = prefs.getString("customerId", "");
        // CheckSelfPermission casts mCtx to Activity, so the adapter must be built with an
        // Activity context. Because it runs here, it can fire once for each created row while
        // CALL_PHONE is still missing.
        CheckSelfPermission();
        return new ProductViewHolder(view);
    }

    /**
     * Returns the shop name at this position of productList, the list currently shown, not the
     * full list.
     */
    public Object getItem(int position) {
        return productList.get(position).getFrProposedName();
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        // Resetting this from favShop on every bind makes each row draw the star for the current
        // favShop, which also picks up a revert. For example, favShop "12" gives lastCheckedPos
        // 12, and only the row whose id is 12 gets the filled star.
        lastCheckedPos = Integer.parseInt(favShop);
        holder.bind(productList.get(position));
        holder.store_name.setText(productList.get(position).getFrProposedName());
        // The store_name field ends up holding the name of whichever row was bound last.
        store_name = holder.store_name.getText().toString();
        holder.store_address.setText(productList.get(position).getFrShopAddress());
        holder.store_mobile.setText("Call " + productList.get(position).getFrMobile());
        // loc is expected as "latitude,longitude". For example, "19.07,72.87" splits into two
        // parts, and each part is parsed as a float inside the click handlers.
        String loc = productList.get(position).getFrLatLong();
        productList.get(position).getMODE();
        // The image and the map text both open the same map query built from loc. A loc with no
        // comma yields one part, so reading parts[1] throws ArrayIndexOutOfBoundsException; it is
        // caught and nothing opens. A null loc is caught as a NullPointerException in the same
        // way.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String parts[] = loc.split(",");
                    latitude = parts[0];
                    longitude = parts[1];
                    latitudeValue = Float.parseFloat(latitude);
                    longitudeValue = Float.parseFloat(longitude);

                    // Locale.ENGLISH keeps a period as the decimal separator whatever the device
                    // locale. %f prints six decimals, so 19.07 becomes 19.070000 in the query.
                    String geoUri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?q=loc:%f,%f", latitudeValue, longitudeValue);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
                    // NEW_TASK lets startActivity launch from a Context that is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mCtx.startActivity(intent);
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });

        // The map text repeats the image's behaviour, so the same loc format rules and caught
        // exceptions apply.
        holder.store_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String parts[] = loc.split(",");
                    latitude = parts[0];
                    longitude = parts[1];
                    latitudeValue = Float.parseFloat(latitude);
                    longitudeValue = Float.parseFloat(longitude);

                    String geoUri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?q=loc:%f,%f", latitudeValue, longitudeValue);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mCtx.startActivity(intent);
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
        // Distances "-1.00" and "0.00" count as unknown and hide the km label. Other values show
        // their first four characters, so "12.345" shows "12.3KM" and "3.50" shows "3.50KM". A
        // distance shorter than four characters makes substring throw; the exception is caught and
        // the label keeps its earlier text.
        if (!productList.get(position).getDistance().equalsIgnoreCase("-1.00") && !productList.get(position).getDistance().equalsIgnoreCase("0.00")) {
            try {
                String str = productList.get(position).getDistance().toString().substring(0, 4);
                holder.store_km.setText(str + "KM");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.store_km.setText("Missing");
            holder.store_km.setVisibility(View.GONE);
        }

        holder.store_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL dials directly and needs CALL_PHONE. The position used for the
                // number is the one captured when this row was bound.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + productList.get(position).getFrMobile()));
                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    mCtx.startActivity(callIntent);
                } catch (SecurityException e) {
                    // CALL_PHONE was denied: the dialer opens with the number instead.
                    callIntent.setAction(Intent.ACTION_DIAL);
                    mCtx.startActivity(callIntent);
                }
            }
        });
    }
    private DialogInterface mDialoguInterface;

    /**
     * Only CALL_PHONE is checked, but when it is missing the whole listed set is requested under
     * code REQUEST_STORAGE. The result goes to the hosting Activity's onRequestPermissionsResult,
     * not to this adapter.
     */
    private void CheckSelfPermission() {
        mDialoguInterface = new DialogInterface() {
            @Override
            public void cancel() {
            }

            @Override
            public void dismiss() {
            }
        };
        if (ActivityCompat.checkSelfPermission(mCtx,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions((Activity) mCtx,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.LOCATION_HARDWARE,
                            Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
                            Manifest.permission.INTERNET,
                            Manifest.permission.ACCESS_WIFI_STATE,
                            Manifest.permission.CALL_PHONE,
                            Manifest.permission.RECEIVE_SMS
                    }, REQUEST_STORAGE);
        } else {
            Log.e("DB", "PERMISSION GRANTED");
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }




    @Override
    public int getItemCount() {
        // This counts productList, so after a search it returns the number of matching rows, not
        // the full total.
        return productList.size();
    }
    
    /**
     * Looks up the favourite by id in filteredData, the full list, so it is found even when a
     * search hides its row. It returns null when lastCheckedPos is 0 or no shop carries that id.
     * Each shop id must parse as an int, or parseInt throws.
     */
    public Choose_Shop_Data_Model getProduct() {
  if (lastCheckedPos!=0) {
    for (Choose_Shop_Data_Model p : filteredData) {
      if (Integer.parseInt(p.getFrId()) == lastCheckedPos) return p;
    }
    return null;
  } 
  else
    return null;
}

    @Override
    public Filter getFilter() {
        // One filter is created on first request and returned on every later call.
        if(valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the UI thread. Only
     * publishResults changes productList and touches views.
     */
    private class ValueFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Matching is a case-insensitive substring test on the shop name. For example, the
            // query "med" matches "City Medical", because both sides are upper-cased and "CITY
            // MEDICAL" contains "MED".
            if (constraint != null && constraint.length() > 0) {
                ArrayList<Choose_Shop_Data_Model> filterList = new ArrayList<>();
                for (int i = 0; i < filteredData.size(); i++) {
                    if ((filteredData.get(i).getFrProposedName().toUpperCase()).contains(constraint.toString().toUpperCase())) {
                        // Each match is copied into a new model object, and only the seven fields
                        // set below carry over into the result rows.
                        Choose_Shop_Data_Model contacts = new Choose_Shop_Data_Model();
                        contacts.setFrId(filteredData.get(i).getFrId());
                        contacts.setFrProposedName(filteredData.get(i).getFrProposedName());
                        contacts.setFrShopAddress(filteredData.get(i).getFrShopAddress());
                        contacts.setFrMobile(filteredData.get(i).getFrMobile());
                        contacts.setDistance(filteredData.get(i).getDistance());
                        contacts.setFrLatLong(filteredData.get(i).getFrLatLong());
                        contacts.setFav_status(filteredData.get(i).getFav_status());

                        filterList.add(contacts);
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                // A null or empty query restores the full list; publishResults hides the
                // empty-result label.
                results.count = filteredData.size();
                results.values = filteredData;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The cast needs results.values to be an ArrayList at runtime. The empty-query branch
            // returns filteredData itself, so the list passed to the constructor must be an
            // ArrayList, or this throws ClassCastException.
            productList = (ArrayList<Choose_Shop_Data_Model>) results.values;
            if (no_result != null) {
                // The label shows only when the query is non-empty and nothing matched.
                no_result.setVisibility(constraint != null && constraint.length() > 0 && results.count == 0 ? View.VISIBLE : View.GONE);
            }
            notifyDataSetChanged();
        }

    }
    /**
     * Holds one row's views. Its constructor also writes the adapter's viewGroup and no_result
     * fields.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView store_name, store_address, store_mobile, store_km, store_map;
        LinearLayout linearLayout;
        ImageView imageView;
        ImageView fav_img;
        public ProductViewHolder(View itemView) {
            super(itemView);
            viewGroup = (ViewGroup) itemView.findViewById(android.R.id.content);
            store_name = (TextView) itemView.findViewById(R.id.getshop_store_name);
            store_address = (TextView) itemView.findViewById(R.id.getshop_store_address);
            store_mobile = (TextView) itemView.findViewById(R.id.getshop_store_mobile);
            store_km = (TextView) itemView.findViewById(R.id.getshop_store_km);
            store_map = (TextView) itemView.findViewById(R.id.getshop_store_map);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.layout_getshop_item);
            imageView = (ImageView) itemView.findViewById(R.id.xaxa);
            no_result = (TextView) itemView. findViewById(R.id.no_result);
            fav_img = (ImageView) itemView. findViewById(R.id.fav_img);
           // Each new row starts with the empty-result label hidden. The item layout must contain
           // R.id.no_result, because a null lookup would make this call throw.
           no_result.setVisibility(View.GONE);
        }
        // shows whether the shop is the favourite one and handles choosing it

        void bind(final Choose_Shop_Data_Model shop) {

                // Only the row whose id equals lastCheckedPos gets the filled star. A value of 0
                // means no favourite, so every row shows the empty star. Each shop id must parse
                // as an int.
                if (lastCheckedPos == 0) {
                    fav_img.setBackground(mCtx.getResources().getDrawable(R.drawable.ic_action_no_fav));
                } else if (lastCheckedPos == Integer.parseInt(shop.getFrId())) {
                    Log.e("FRID", String.valueOf(lastCheckedPos));
                    Log.e("FRID1", shop.getFrId());
                    fav_img.setBackground(mCtx.getResources().getDrawable(R.drawable.ic_action_fav));
                } else {
                    fav_img.setBackground(mCtx.getResources().getDrawable(R.drawable.ic_action_no_fav));
                }
        fav_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences preferences = mCtx.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
                Boolean appStaus = preferences.getBoolean("AppStatus", false);
                // The change needs both a stored customerId and a true AppStatus flag. Otherwise
                // the user is sent to LoginActivity and the favourite stays as it was.
                if (customerId.equalsIgnoreCase("") || !appStaus) {
                    FancyToast.makeText(mCtx, mCtx.getString(R.string.sign_in_alert_text), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                    Intent intent = new Intent(mCtx, LoginActivity.class);
                    mCtx.startActivity(intent);
                } else {
                    // A favShop above 0 means a favourite already exists, so changing it goes
                    // through a confirmation dialog and then a reason dialog. With none set, the
                    // choice is posted at once with an empty reason.
                    if (Integer.parseInt(favShop)>0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
                        builder.setTitle(mCtx.getString(R.string.sign_in_alert_title));
                        builder.setMessage(mCtx.getString(R.string.sure_change_shop_alret));
                        builder.setNegativeButton(android.R.string.no, null);
                        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(mCtx);
                                // v is the tapped star from the outer click, not a view inside
                                // either dialog.
                                ViewGroup viewGroup = (ViewGroup) v.findViewById(android.R.id.content);
                                //then we will inflate the custom alert dialog xml that we created
                                View dialogView = LayoutInflater.from(v.getContext()).inflate(R.layout.customview, viewGroup, false);
                                mDialogBuilder.setView(dialogView);
                                AlertDialog alertDialog = mDialogBuilder.create();
                                alertDialog.show();
                                final TextView reason1 = (TextView) dialogView.findViewById(R.id.reason1);
                                final TextView reason2 = (TextView) dialogView.findViewById(R.id.reason2);
                                final TextView reason3 = (TextView) dialogView.findViewById(R.id.reason3);
                                final TextView reason4 = (TextView) dialogView.findViewById(R.id.reason4);
                               final EditText reasonText = (EditText) dialogView.findViewById(R.id.reasonEdittext);
                                Button button = (Button) dialogView.findViewById(R.id.buttonOk);
                                reason1.setPadding(20,0,0,0);
                                reason2.setPadding(20,0,0,0);
                                reason3.setPadding(20,0,0,0);
                                reason4.setPadding(20,0,0,0);

                                // Reasons 1 to 3 fill reasonText with a fixed phrase and keep the
                                // field hidden. Reason 4 clears it and shows it so the user can
                                // type. Each option highlights itself in white on the selected
                                // background and greys the other three.
                                reason1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        reasonText.setText("Wrong selection");
                                        reason1.setPadding(20,0,0,0);
                                        reason2.setPadding(20,0,0,0);
                                        reason3.setPadding(20,0,0,0);
                                        reason4.setPadding(20,0,0,0);
                                        reason1.setBackground(mCtx.getResources().getDrawable(R.drawable.basic_info_corner));
                                        reason2.setBackground(mCtx.getResources().getDrawable(R.drawable.all_side_corner_box));
                                        reason3.setBackground(mCtx.getResources().getDrawable(R.drawable.all_side_corner_box));
                                        reason4.setBackground(mCtx.getResources().getDrawable(R.drawable.all_side_corner_box));
                                        reason1.setTextColor(mCtx.getResources().getColor(R.color.white));
                                        reason2.setTextColor(mCtx.getResources().getColor(R.color.gray));
                                        reason3.setTextColor(mCtx.getResources().getColor(R.color.gray));
                                        reason4.setTextColor(mCtx.getResources().getColor(R.color.gray));
                                         reasonText.setVisibility(View.GONE);
                                    }
                                });
                                reason2.setOnClickListener(new View.OnClickListener() {
                                                               @Override
                                                               public void onClick(View v) {
                                                                   reasonText.setText("Service not satisfactory");
                                                                   reason1.setPadding(20,0,0,0);
                                                                   reason2.setPadding(20,0,0,0);
                                                                   reason3.setPadding(20,0,0,0);
                                                                   reason4.setPadding(20,0,0,0);
                                                                   reason1.setBackground(mCtx.getResources().getDrawable(R.drawable.all_side_corner_box));
                                                                   reason2.setBackground(mCtx.getResources().getDrawable(R.drawable.basic_info_corner));
                                                                   reason3.setBackground(mCtx.getResources().getDrawable(R.drawable.all_side_corner_box));
                                                                   reason4.setBackground(mCtx.getResources().getDrawable(R.drawable.all_side_corner_box));
                                                                   reason1.setTextColor(mCtx.getResources().getColor(R.color.gray));
                                                                   reason2.setTextColor(mCtx.getResources().getColor(R.color.white));
                                                                   reason3.setTextColor(mCtx.getResources().getColor(R.color.gray));
                                                                   reason4.setTextColor(mCtx.getResources().getColor(R.color.gray));
                                                                    reasonText.setVisibility(View.GONE);
                                                               }
                                                           });
                                reason3.setOnClickListener(new View.OnClickListener() {
                                                               @Override
                                                               public void onClick(View v) {
                                                                   reason1.setPadding(20,0,0,0);
                                                                   reason2.setPadding(20,0,0,0);
                                                                   reason3.setPadding(20,0,0,0);
                                                                   reason4.setPadding(20,0,0,0);
                                                                   reasonText.setText("Delayed supply");
                                                                   reason1.setBackground(mCtx.getResources().getDrawable(R.drawable.all_side_corner_box));
                                                                   reason2.setBackground(mCtx.getResources().getDrawable(R.drawable.all_side_corner_box));
                                                                   reason3.setBackground(mCtx.getResources().getDrawable(R.drawable.basic_info_corner));
                                                                   reason4.setBackground(mCtx.getResources().getDrawable(R.drawable.all_side_corner_box));
                                                                   reason1.setTextColor(mCtx.getResources().getColor(R.color.gray));
                                                                   reason2.setTextColor(mCtx.getResources().getColor(R.color.gray));
                                                                   reason3.setTextColor(mCtx.getResources().getColor(R.color.white));
                                                                   reason4.setTextColor(mCtx.getResources().getColor(R.color.gray));
                                                                   reasonText.setVisibility(View.GONE);
                                                               }
                                                           });

                                reason4.setOnClickListener(new View.OnClickListener() {
                                                               @Override
                                                               public void onClick(View v) {
                                                                   reason1.setPadding(20,0,0,0);
                                                                   reason2.setPadding(20,0,0,0);
                                                                   reason3.setPadding(20,0,0,0);
                                                                   reason4.setPadding(20,0,0,0);

                                                                  // Clearing the text makes the OK button refuse the
                                                                  // choice until the user types a reason.
                                                                  reasonText.setText("");
                                                                   reason1.setBackground(mCtx.getResources().getDrawable(R.drawable.all_side_corner_box));
                                                                   reason2.setBackground(mCtx.getResources().getDrawable(R.drawable.all_side_corner_box));
                                                                   reason3.setBackground(mCtx.getResources().getDrawable(R.drawable.all_side_corner_box));
                                                                   reason4.setBackground(mCtx.getResources().getDrawable(R.drawable.basic_info_corner));
                                                                   reason1.setTextColor(mCtx.getResources().getColor(R.color.gray));
                                                                   reason2.setTextColor(mCtx.getResources().getColor(R.color.gray));
                                                                   reason3.setTextColor(mCtx.getResources().getColor(R.color.gray));
                                                                   reason4.setTextColor(mCtx.getResources().getColor(R.color.white));
                                                                   reasonText.setVisibility(View.VISIBLE);
                                                               }
                                                           });

                                button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // An empty reason blocks the change. Picking reason 1, 2
                                        // or 3 always passes, because each of them sets the text.
                                        if (reasonText.getText().toString().equals("")){
                                            FancyToast.makeText(mCtx, "Choose Reason or Enter any Reason", FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                                        }else {
                                            alertDialog.dismiss();
                                            // favShop changes before any reply arrives. Because
                                            // notifyDataSetChanged rebinds rows and
                                            // onBindViewHolder re-derives lastCheckedPos from
                                            // favShop, this assignment is what keeps the new star
                                            // after the redraw.
                                            favShop = shop.getFrId();
                                            // The star changes right away. A rejected or failed
                                            // request in FranchID reverts it.
                                            fav_img.setBackground(mCtx.getResources().getDrawable(R.drawable.ic_action_fav));
                                            FranchID(customerId, shop.getFrId(),reasonText.getText().toString());
                                            // FranchID only queues the request. Volley delivers
                                            // its reply on the main thread after this handler
                                            // returns, so setting lastCheckedPos after the call
                                            // still happens before any revert.
                                            lastCheckedPos = Integer.parseInt(shop.getFrId());
                                            notifyDataSetChanged();
                                        }
                                    }
                                });

                            }


                        }).create().show();
                    }else {
                        // With no existing favourite, the shop is chosen optimistically and posted
                        // with an empty reason. A failure reverts it in the same way.
                        favShop = shop.getFrId();
                        fav_img.setBackground(mCtx.getResources().getDrawable(R.drawable.ic_action_fav));
                        FranchID(customerId, shop.getFrId(),"");
                        lastCheckedPos = Integer.parseInt(shop.getFrId());
                        notifyDataSetChanged();
                    }
                }
            }});

        }


    }




    /**
     * POSTs the new favourite as form fields CustomrtID, FranchID and reason. One RequestQueue
     * is built on first use and reused.
     */
    private void FranchID(final String CustomrtID, final String FranchID, final String reason) {
        if (requestQueue == null) {
            // The application context lets the queue outlive the Activity without holding on to
            // it.
            requestQueue = Volley.newRequestQueue(mCtx.getApplicationContext());
        }
        String URL = "https://shop-api.example/api_ecom/add_fav_shop";
        // For POST, Volley sends the map from getParams as a form-encoded body.
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);

                            Log.e("person", String.valueOf(obj));

                            // getString throws JSONException when status or messages is missing,
                            // and a reply that is not JSON fails the same way. Both cases are
                            // caught below and revert the favourite.
                            Status = obj.getString("status");
                            Log.i("name111", Status);
                            Messages = obj.getString("messages");
                            // Only an exact "True" confirms the change. "False", in any letter
                            // case, reverts and shows the server's message. Any other status
                            // leaves the optimistic favourite in place without updating
                            // savedFavShop.
                            if (Status.equals("True")) {
                                // The session flag only marks that a favourite exists; the chosen
                                // id itself is kept in savedFavShop.
                                sessionManager.putData("fav_shop", "1");
                                savedFavShop = FranchID;

                            } else if (Status.equalsIgnoreCase("False")) {
                                revertFavourite();
                                Toast.makeText(mCtx, Messages, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            revertFavourite();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            revertFavourite();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The change was not saved, so the previous favourite is restored.
                        revertFavourite();
                        Toast.makeText(mCtx, mCtx.getString(R.string.network_issue), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // String.valueOf turns a null id into the text "null" rather than dropping the
                // field.
                params.put("CustomrtID", String.valueOf(CustomrtID));
                params.put("FranchID", String.valueOf(FranchID));
                params.put("reason", reason);

                Log.e("CustomrtID", customerId);
                Log.e("CustomrtID1", FranchID);
                return params;
            }
        };
        // Volley's default timeout, retry count and backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request runs asynchronously, and its listeners fire later on the main thread.
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Restores favShop from savedFavShop and redraws the list, so the star returns to the last
     * accepted shop. For example, with saved "5" after a failed pick of "9", the star moves back
     * to shop 5; with saved "0", every row shows the empty star.
     */
    private void revertFavourite() {
        favShop = savedFavShop;
        lastCheckedPos = Integer.parseInt(favShop);
        notifyDataSetChanged();
    }
}
