/*
 * Shows a list of image file paths as pictures, one ImageView per path. Each bind turns the path
 * into a URI: a MediaStore content URI when the external image table has a row whose DATA column
 * matches, and a file URI otherwise. The bitmap is then loaded through the content resolver.
 */
package com.selmero.genericartmedicine.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.genericartmedicine.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ProductViewHolder> {
    private Context mCtx;
    private ArrayList<String> productList; 
    private LayoutInflater inflater;
    SQLiteDatabase database;
    String Status, Messages, M_key;
    private Fragment selectedFragmentNav;

    public ImageAdapter(Context mCtx, ArrayList<String> productList) {
        this.mCtx = mCtx;
        this.productList = productList;
        inflater = (LayoutInflater)mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.img_layout, parent, false);
        return new ProductViewHolder(view);
    }

    

    /**
     * Returns the path string at index i.
     */
    public Object getItem(int i) {
        return productList.get(i);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        try {
            // Each bind decodes the full-size bitmap on the main thread. On IOException the image
            // view is cleared.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(mCtx.getContentResolver(), getUriFromPath(productList.get(position))); //When img is passed as a String USE THIS.
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
            holder.otc_images.setImageBitmap(bitmap);

        } catch (IOException e) {
            e.printStackTrace();
            holder.otc_images.setImageDrawable(null);
        }

    }

    /**
     * Queries MediaStore for the image ID whose DATA column matches the path. Because LIKE is
     * used, a "%" or "_" in the path acts as a wildcard, and the first matching row is used.
     */
    private Uri getUriFromPath(String path) {
        Uri mediaUri = MediaStore.Images.Media.getContentUri("external");
        String[] projection = {MediaStore.Images.Media._ID};
        Cursor cursor = mCtx.getContentResolver().query(mediaUri, projection, MediaStore.Images.Media.DATA + " LIKE ?", new String[] {path}, null);
        // With no matching row the path is read as a file, as the order upload does.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return Uri.fromFile(new File(path));
        }
        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        cursor.close();

        // Appends the row ID to the external images URI, so ID 42 gives that URI followed by
        // "/42".
        return Uri.parse(mediaUri.toString() + "/" + id);
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Holds the single ImageView, found once per inflated row under the id img_pic.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder  {
        ImageView otc_images;

        public ProductViewHolder(View itemView) {
            super(itemView);
            otc_images       = itemView.findViewById(R.id.img_pic);

        }
    }

}
