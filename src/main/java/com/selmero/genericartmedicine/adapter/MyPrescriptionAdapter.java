/*
 * Lists the user's prescription requests with a formatted request date, disease, name and a
 * colored status badge chosen from status codes "0" to "3". Statuses "0", "1" and "2" disable the
 * badge and "3" enables it. Tapping an enabled badge, when an uploaded copy exists, opens a
 * full-screen popup showing the prescription image built from the path plus the file name. The
 * popup's download button queues that same URL with the system DownloadManager into the public
 * Pictures directory, and its close button dismisses the popup.
 */
package com.selmero.genericartmedicine.adapter;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.config.DbHandler;
import com.selmero.genericartmedicine.config.URLs;
import com.selmero.genericartmedicine.model.MyPrescription;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;

public class MyPrescriptionAdapter extends RecyclerView.Adapter<MyPrescriptionAdapter.ProductViewHolder>{
    private Context mCtx;
    private ArrayList<MyPrescription> productList;
    private ArrayList<MyPrescription> filteredData;
    MyPrescription product;

    private Fragment selectedFragmentNav;
    private LayoutInflater inflater;
    DbHandler dbHandler;

    SQLiteDatabase database;
    private ProgressDialog dialog;
    String Status, Messages, M_key, customerId;
/**
 * Tag for the log line written on each bind.
 */
public static final String TAG= "MyPrescriptionAdapter";
    public MyPrescriptionAdapter(Context mCtx, ArrayList<MyPrescription> productList) {
        this.mCtx = mCtx;
        this.productList = productList;
        this.filteredData = productList;
        inflater = (LayoutInflater) mCtx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.item_my_prescriptions, parent, false);
        dialog = new ProgressDialog(mCtx);
        // The customer id is read from the private "ServiceUser" preferences each time a holder is
        // created, and defaults to an empty string when it is absent.
        SharedPreferences consumer = mCtx.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        customerId = consumer.getString("customerId", "");
        return new ProductViewHolder(view);
    }

    /**
     * Returns the request id at that position, not the MyPrescription itself.
     */
    public Object getItem(int position) {
        return productList.get(position).getPreReqID();
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, final int position) {

        try {
            // Turns a stored "yyyy-MM-dd HH:mm:ss" value into day, a dash, the short month name,
            // then the year on a new line; on ParseException the date view keeps whatever text it
            // already had.
            holder.tvDate.setText(URLs.formatDate(productList.get(position).getPreReqDate(),"yyyy-MM-dd HH:mm:ss","dd - MMM\nyyyy"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.tvDisease.setText(productList.get(position).getPreReqDisease());
        holder.tvName.setText(productList.get(position).getPreReqName());
        Log.e(TAG, "onBindViewHolder : " + productList.get(position).getPreReqStatus());
        // The status must not be null; a value outside "0" to "3" leaves the badge's background,
        // text and enabled state unchanged from the row this holder showed before.
        if (productList.get(position).getPreReqStatus().equals("0")) {
            holder.tvStatus.setBackgroundDrawable(mCtx.getDrawable(R.drawable.blue_all_corner1));
            holder.tvStatus.setText(mCtx.getResources().getString(R.string.rp_new));
            holder.tvStatus.setEnabled(false);
        } else if (productList.get(position).getPreReqStatus().equals("1")) {
            holder.tvStatus.setBackgroundDrawable(mCtx.getDrawable(R.drawable.red_all_corner1));
            holder.tvStatus.setText(mCtx.getResources().getString(R.string.mp_row2_pending));
            holder.tvStatus.setEnabled(false);
        } else if (productList.get(position).getPreReqStatus().equals("2")) {
            holder.tvStatus.setBackgroundDrawable(mCtx.getDrawable(R.drawable.darkred_all_corner1));
            holder.tvStatus.setText(mCtx.getResources().getString(R.string.mp_row2_denied));
            holder.tvStatus.setEnabled(false);
        } else if (productList.get(position).getPreReqStatus().equals("3")) {
            holder.tvStatus.setBackgroundDrawable(mCtx.getDrawable(R.drawable.green_all_corner1));
            holder.tvStatus.setText(mCtx.getResources().getString(R.string.rp_download_presciption));
            // Only this status enables the badge; a disabled view does not fire its click
            // listener, so the popup opens only for rows bound with this status or a status
            // outside the four codes.
            holder.tvStatus.setEnabled(true);
        }


        // The listener keeps the position passed to this bind and reads that element of the list
        // when tapped.
        holder.tvStatus.setOnClickListener(v -> {

            // With no uploaded copy, an empty string or the text "null", the tap does nothing.
            if (productList.get(position).getPreUploadCopy().isEmpty() || productList.get(position).getPreUploadCopy().equals("null") ||
                    productList.get(position).getPreUploadCopy().equals(null)) {

            } else {
                LayoutInflater inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = inflater.inflate(R.layout.popup_image, null);
                // The popup is sized to match the parent in both directions, so it covers the
                // screen.
                final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                ImageView imageView = (ImageView) popupView.findViewById(R.id.image);
                Button closeButton = (Button) popupView.findViewById(R.id.close);
                ImageView img_close = (ImageView) popupView.findViewById(R.id.img_close);
                // The image close icon is hidden; the popup is dismissed only through closeButton.
                img_close.setVisibility(View.GONE);
                Button Print = (Button) popupView.findViewById(R.id.downloadImage);
                // Focusable lets the popup take key input such as Back, while outside touches do
                // not dismiss it.
                popupWindow.setOutsideTouchable(false);
                popupWindow.setFocusable(true);
                popupView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // Loads the same URL that the download button queues, with the noimage drawable
                // shown while it loads.
                Picasso.with(mCtx)
                        .load(productList.get(position).getPath() + productList.get(position).getPreUploadCopy())
                        .placeholder(mCtx.getResources().getDrawable(R.drawable.noimage))
                        .into(imageView);

                Print.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The saved file is named after the uploaded copy with ".jpg" appended, so
                        // a copy named "rx.jpg" is saved as "rx.jpg.jpg".
                        downloadFile(productList.get(position).getPath() + productList.get(position).getPreUploadCopy(),
                                productList.get(position).getPreUploadCopy());

                    }
                });


                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Close the window when clicked
                        popupWindow.dismiss();
                    }
                });
                // The offsets are in pixels: the popup's drop-down position below the badge is
                // moved 50 right and 30 up.
                int xOffset = 50;
                int yOffset = -30;
                // Show the popup window anchored below the status view
                popupWindow.showAsDropDown(holder.tvStatus, xOffset, yOffset);

            }
        });
    }


    @Override
    public int getItemCount() {
        return productList.size();
    }

    /**
     * Looks up the four text views once per holder so binding does not search
     * item_my_prescriptions again.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate, tvName, tvDisease, tvStatus;


        public ProductViewHolder(View itemView) {
            super(itemView);

            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvDisease = (TextView) itemView.findViewById(R.id.tvDisease);
            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
        }
    }

    /**
     * Queues the file for the system DownloadManager and returns immediately; the toast appears
     * when the download is queued, not when it finishes.
     */
    public void downloadFile(String url, String  imgeName) {
        File folder = new File(Environment.getExternalStorageDirectory() + "/DemoDownloads");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        DownloadManager mgr = (DownloadManager) mCtx.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);

        // Downloads may use Wi-Fi or mobile data but not roaming, and the file goes to the public
        // Pictures directory under imgeName plus ".jpg".
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle("Demo")
                .setDescription("Something useful. No, really.")
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, imgeName +".jpg");

        mgr.enqueue(request);
        Toast.makeText(mCtx, "Prescription has been downloaded successful.\n" +
                "Please check your Gallery / Media .", Toast.LENGTH_SHORT).show();

    }

    /**
     * Returns 0 for every row.
     */
    @Override
    public long getItemId(int i) {
        return 0L;
    }
}
