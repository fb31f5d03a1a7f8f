/*
 * Shows the details of one order. onCreateView binds the views, reads "orderId" from the fragment
 * arguments, and getdata posts it as OrderID to an order-details endpoint through a Volley queue.
 * When the reply has status "True", the fields are filled from the first order_summary entry and
 * one OrderSummaryModel is made for each product_details entry. setData then writes these into
 * text views and a RecyclerView backed by SummaryAdapter. A network error shows a toast, while
 * parse errors are only printed. onDestroyView stops and releases the queue.
 */
package com.selmero.genericartmedicine.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.adapter.SummaryAdapter;
import com.selmero.genericartmedicine.model.OrderSummaryModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceSummaryFragment extends Fragment {
    String orderId;
    /**
     * Created anew in each onCreateView, filled by the response loop, and read by setData for the
     * item count and the adapter.
     */
    ArrayList<OrderSummaryModel> productList;
    TextView placedOn_date, delivery_date, pay_on_delivery_description, sub_total, delivery_charge, coupon_charges,
    total_payble, address_text, item_and_price, paid_online, pay_on_delivery;
    Button support, cancel_order;
    RecyclerView item_list;
    String Status;
    String Messages;
    /**
     * Each field is set from the latest successful response and read only by setData.
     */
    String orderDate, deliveryDate, paymentStatusText, subTotal, payMode, txnId, address;
    SummaryAdapter summaryAdapter;
    Context mContext;
    private View view;
    /**
     * Created in getdata, then stopped and cleared in onDestroyView.
     */
    private RequestQueue queue;

    /**
     * The Bundle attached here has no entries. onCreateView reads "orderId" from the arguments, so
     * that key must be added before the view is created.
     */
    public static PriceSummaryFragment newInstance(String param1, String param2) {
        PriceSummaryFragment fragment = new PriceSummaryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against container with attachToRoot false, so the root's layout params resolve
        // while the fragment manager still does the attaching.
        view = inflater.inflate(R.layout.fragment_price_summary, container, false);
        mContext = getActivity();
        // A fresh list for each view, so a recreated view does not add the products to an older
        // list.
        productList = new ArrayList<>();
        // Must run before getdata, because setData writes into the views bound here.
        findViewyId();
        try {
            // If there are no arguments, the exception is printed and orderId stays null; it is
            // still sent as OrderID.
            orderId = getArguments().getString("orderId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request runs in the background. setData runs later, only from a successful response.
        getdata();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops the queue's dispatchers before the views go away. The next onCreateView builds a
        // new queue through getdata.
        if (queue != null) {
            queue.stop();
            queue = null;
        }
        super.onDestroyView();
    }

    private void setData() {
        placedOn_date.setText(orderDate);
        // Android's JSONObject.getString returns the text "null" for a JSON null, so that text is
        // treated as missing. For example, an EstimatedDeliveryDate of null shows "-".
        if(deliveryDate != null && !deliveryDate.equalsIgnoreCase("null")) {
            Log.d("TAG", "setData: " + !deliveryDate.equalsIgnoreCase("null"));
            delivery_date.setText(deliveryDate);
        } else
            delivery_date.setText("-");
        pay_on_delivery_description.setText(paymentStatusText);
        sub_total.setText(subTotal);
        // The total shows the same OrderAmount as the subtotal. delivery_charge and coupon_charges
        // are not written here.
        total_payble.setText(subTotal);
        // Example: three products with subTotal "450" give "Total item 3 and ammount 450".
        item_and_price.setText("Total item " +productList.size() +" and ammount " +subTotal);
        address_text.setText(address);
        summaryAdapter = new SummaryAdapter(mContext, productList);
        item_list.setHasFixedSize(true);
        item_list.setLayoutManager(new LinearLayoutManager(mContext));
        item_list.setAdapter(summaryAdapter);
    }

    private void getdata() {
        queue = Volley.newRequestQueue(mContext);
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://medstore.example/api_ecom/get_order_details",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws JSONException when a key is absent, so a reply
                            // without "messages" ends in the catch and nothing is shown.
                            Status = jsonObject.getString("status");
                            Messages = jsonObject.getString("messages");
                            // The match is case-sensitive on "True". The "False" branch is empty,
                            // and any other status is ignored.
                            if(Status.equals("True")) {
                                JSONArray resultArray = jsonObject.getJSONArray("order_summary");
                                // Only the first summary entry is read. An empty array throws, and
                                // the screen stays unfilled.
                                JSONObject  orderSummary = resultArray.getJSONObject(0);
                                // The value is split at spaces and only the part before the first
                                // space is kept. For example, "day time" becomes "day".
                                String[] orderDateArray = orderSummary.getString("OrderDate").split(" ");
                                orderDate = orderDateArray[0];
                                payMode = orderSummary.getString("OrderPayMode");
                                deliveryDate = orderSummary.getString("EstimatedDeliveryDate");
                                txnId = orderSummary.getString("OrderPaymentTxnId");
                                subTotal = orderSummary.getString("OrderAmount");
                                paymentStatusText = orderSummary.getString("order_payment_text");
                                // The six address parts are joined with line breaks, one per line
                                // of address_text.
                                address = orderSummary.getString("AddressName")+"\n"
                                        +orderSummary.getString("AddressFull")+"\n"
                                        +orderSummary.getString("AddressCity")+"\n"
                                        +orderSummary.getString("AddressState")+"\n"
                                        +orderSummary.getString("AddressPincode")+"\n"
                                        +orderSummary.getString("AddressCountry");
                                JSONArray productArray = jsonObject.getJSONArray("product_details");
                                // A product missing any key throws inside the loop. Products added
                                // before it stay in productList, but setData is not reached.
                                for (int i = 0; i < productArray.length(); i++) {
                                    JSONObject jsonObject1 = productArray.getJSONObject(i);
                                    OrderSummaryModel orderSummaryModel = new OrderSummaryModel();
                                    orderSummaryModel.setProductID(jsonObject1.getString("ProductID"));
                                    orderSummaryModel.setProductSKU(jsonObject1.getString("ProductSKU"));
                                    orderSummaryModel.setProductName(jsonObject1.getString("ProductName"));
                                    orderSummaryModel.setProductContent(jsonObject1.getString("ProductContent"));
                                    orderSummaryModel.setPackagingType(jsonObject1.getString("PackagingType"));
                                    orderSummaryModel.setProductPhoto(jsonObject1.getString("ProductPhoto"));
                                    orderSummaryModel.setOrdDetailQTY(jsonObject1.getString("OrdDetailQTY"));
                                    orderSummaryModel.setOrdDetailPrice(jsonObject1.getString("OrdDetailPrice"));
                                    orderSummaryModel.setOrdDetailAmount(jsonObject1.getString("OrdDetailAmount"));
                                    orderSummaryModel.setProduct_image_path(jsonObject1.getString("product_image_path"));
                                    productList.add(orderSummaryModel);
                                }
                                // Runs only after every product has been parsed.
                                setData();
                            } else if (Status.equalsIgnoreCase("False")) {
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A fixed text is shown, since Messages may hold an earlier response or be null.
                Toast.makeText(mContext, mContext.getString(R.string.network_issue), Toast.LENGTH_SHORT).show();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Sent as a form-encoded POST body with the single key OrderID.
                params.put("OrderID", orderId);
                return params;
            }
        };
        // These are Volley's own default timeout, retry count and backoff multiplier, so the
        // policy matches the request's defaults.
        int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        // The request runs on Volley's worker threads. Both listeners are called back on the main
        // thread.
        queue.add(postRequest);
    }

    /**
     * Binds every view that setData uses, along with some that it does not use. It must run after
     * view is inflated.
     */
    private void findViewyId() {
        placedOn_date = (TextView) view.findViewById(R.id.placedOn_date);
        delivery_date = (TextView) view.findViewById(R.id.delivery_date);
        pay_on_delivery_description = (TextView) view.findViewById(R.id.pay_on_delivery_description);
        sub_total = (TextView) view.findViewById(R.id.sub_total);
        delivery_charge = (TextView) view.findViewById(R.id.delivery_charge);
        coupon_charges = (TextView) view.findViewById(R.id.coupon_charges);
        total_payble = (TextView) view.findViewById(R.id.total_payble);
        address_text = (TextView) view.findViewById(R.id.address_text);
        item_and_price = (TextView) view.findViewById(R.id.item_and_price);
        item_list = (RecyclerView) view.findViewById(R.id.item_list);
        cancel_order = (Button) view.findViewById(R.id.cancel_order);
        support = (Button) view.findViewById(R.id.support);
        paid_online = (TextView) view.findViewById(R.id.paid_online);
        pay_on_delivery = (TextView) view.findViewById(R.id.pay_on_delivery);
    }
}
