/*
 * Shows offer and promotion notifications as rows with an optional image, a header and a
 * description. The list can be replaced, appended to or cleared, and each change triggers a
 * redraw. An image is loaded with Picasso only when its URL is non-null, non-empty and not the
 * literal text "null"; otherwise the image view is hidden. A static helper reformats a date string
 * from one pattern to another and returns the input unchanged if it cannot be parsed.
 */
package com.selmero.genericartmedicine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.config.SessionManager;
import com.selmero.genericartmedicine.model.OfferPromotionModel;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyNotificationAdapterNew extends RecyclerView.Adapter<MyNotificationAdapterNew.ItemViewHolder> {

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView header_title, header_description;
        ImageView offerImage;


        public ItemViewHolder(View itemView) {
            super(itemView);
            this.offerImage = (ImageView) itemView.findViewById(R.id.offer_img);
            this.header_title = (TextView) itemView.findViewById(R.id.offer_header);
            this.header_description = (TextView) itemView.findViewById(R.id.offer_description);

        }
    }

    /**
     * Starts as an empty list, so an adapter built with the Context constructor shows no rows
     * until setItems or addItems is called.
     */
    private List<OfferPromotionModel> Items = new ArrayList<>();
    public static final int PERMISSION_WRITE = 0;
    Context mContext;
    SessionManager sessionManager;
    String Status, Messages, main_url;
    /**
     * Only this constructor sets mContext. Binding an item that has an image uses the image view's context.
     */
    public MyNotificationAdapterNew(Context context) {
        this.mContext = context;
        Items = new ArrayList<>();
    }
    /**
     * The given list is used directly, so setItems, addItems and clear act on the caller's list; a
     * null list makes getItemCount throw.
     */
    public MyNotificationAdapterNew(List<OfferPromotionModel> Items) {
        this.Items = Items;
    }
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View contactView = inflater.inflate(R.layout.notification_item_view, parent, false);

        ItemViewHolder viewHolder = new ItemViewHolder(contactView);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        final OfferPromotionModel nHeader = Items.get(position);

        // All three checks are needed because the image field can be null, empty, or the text
        // "null"; in every case the image view is hidden so the row collapses to text.
        if (Items.get(position).getN_image() == null || TextUtils.equals(Items.get(position).getN_image(), "null") || TextUtils.isEmpty(Items.get(position).getN_image())) {
            holder.offerImage.setVisibility(View.GONE);
        } else {
            // Visibility is set back to VISIBLE because a recycled holder may have hidden the
            // image for an earlier row.
            holder.offerImage.setVisibility(View.VISIBLE);
            Picasso.with(holder.offerImage.getContext())
                    .load(Items.get(position).getN_image())
                    .placeholder(holder.offerImage.getContext().getResources().getDrawable(R.drawable.genericartlogoframeless))
                    .into(holder.offerImage);
        }

        holder.header_title.setText(Items.get(position).getN_header());
        holder.header_description.setText(Items.get(position).getN_description());

    }
    /**
     * Both patterns use the device's default locale; parse reads from the start of dateStr, so
     * text after a match is ignored.
     */
    public static String getFormatedDateTime(String dateStr, String strFormat, String outputformant) {
        String strCurrentDate = dateStr;
        DateFormat format = new SimpleDateFormat(strFormat, Locale.getDefault());
        DateFormat format1 = new SimpleDateFormat(outputformant, Locale.getDefault());
        Date newDate = null;
        try {
            newDate = format.parse(strCurrentDate);
        } catch (ParseException e) {
            // unparseable input is returned unchanged
        }
        String date = dateStr;
        // newDate stays null only when parsing threw, and then the original string is returned.
        if (newDate != null)
            date = format1.format(newDate);
        return date;
    }
    @Override
    public int getItemCount() {
        return Items.size();
    }
    /**
     * Stores the given list by reference and redraws every row.
     */
    public void setItems(List<OfferPromotionModel> items) {
        Items = items;
        notifyDataSetChanged();
    }

    /**
     * Appends into whatever list is current, so if that list came from setItems or the list
     * constructor the caller's list grows as well.
     */
    public void addItems(List<OfferPromotionModel> items) {
        Items.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        // The size is taken before clearing so the removal range covers every former row.
        int size = Items.size();
        Items.clear();
        notifyItemRangeRemoved(0, size);
    }
    /**
     * Returns the position as the id.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

}
