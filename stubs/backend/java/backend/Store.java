// Stand-in for the app's backend, which can't be had here: the state (seeded from seed.json and
// kept in memory) and the /api_ecom/<endpoint> answers, in the JSON shapes the app parses.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Store {

    final JsonObject seed;
    final String img;
    final List<JsonObject> customers = new ArrayList<>(), addresses = new ArrayList<>(), orders = new ArrayList<>(),
            ledger = new ArrayList<>(), reminders = new ArrayList<>(), labApps = new ArrayList<>(), docApps = new ArrayList<>(),
            prescriptions = new ArrayList<>(), enquiries = new ArrayList<>(), callRequests = new ArrayList<>();
    final Map<String, JsonObject> calcs = new HashMap<>();      // open saving calculation per mobile number
    final Map<String, JsonObject> payments = new HashMap<>();   // by payment order id or UPI merchantTranId
    final Map<String, byte[]> uploads = new HashMap<>();        // uploaded images by name, served under /images/
    final Set<String> pictures = new HashSet<>();               // image names the seed gives, drawn under /images/
    final Map<String, Integer> seq = new HashMap<>();
    final Random random = new Random();

    public Store(Path seedFile) throws IOException {
        String text = new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8);
        seed = JsonParser.parseString(text).getAsJsonObject();
        for (Matcher m = Pattern.compile("\"([\\w.-]+\\.png)\"").matcher(text); m.find(); ) pictures.add(m.group(1));
        img = str(seed, "image_base");
        for (JsonElement e : seed.getAsJsonArray("customers")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            customers.add(c);
            seq.put("customer", Math.max(seq.getOrDefault("customer", 0), Integer.parseInt(str(c, "CustomrtID"))));
            for (JsonElement a : (JsonArray) c.remove("_addresses")) {
                addAddress(c, a.getAsJsonObject());
            }
            for (String k : new String[]{"_reminders", "_prescriptions", "_enquiries"}) {
                for (JsonElement r : (JsonArray) c.remove(k)) {
                    JsonObject row = r.getAsJsonObject().deepCopy();
                    row.addProperty("_cust", str(c, "CustomrtID"));
                    if (k.equals("_prescriptions")) row.addProperty("path", img);
                    (k.equals("_reminders") ? reminders : k.equals("_prescriptions") ? prescriptions : enquiries).add(row);
                }
            }
            for (JsonElement t : (JsonArray) c.remove("_ledger")) {
                JsonObject s = t.getAsJsonObject();
                addLedger(c, str(s, "Transaction_Type"), str(s, "Payment_Type"), str(s, "Transaction_Amount"), str(s, "Transaction_Description"))
                        .addProperty("Transaction_Date", str(s, "Transaction_Date"));
            }
            for (JsonElement o : (JsonArray) c.remove("_orders")) {
                JsonObject s = o.getAsJsonObject();
                List<JsonObject> lines = new ArrayList<>();
                for (JsonElement l : s.getAsJsonArray("_lines")) {
                    JsonArray f = l.getAsJsonArray();
                    JsonObject pr = find(seed.getAsJsonArray("products"), "product_id", f.get(0).getAsString());
                    JsonObject ln = line(pr, f.get(1).getAsString(), str(pr, "product_rate"));
                    if (f.size() > 3) { // a QC report the shop has made ready: batch number, report page
                        ln.addProperty("QCReqBatchNo", f.get(2).getAsString());
                        ln.addProperty("QCReqStatus", "1");
                        ln.addProperty("QCReport", img + f.get(3).getAsString());
                    }
                    lines.add(ln);
                }
                JsonObject order = addOrder(c, addresses.get(addresses.size() - 1), lines, -1, str(s, "_payMode").isEmpty() ? "1" : str(s, "_payMode"), "0");
                for (Map.Entry<String, JsonElement> f : s.entrySet()) {
                    if (!f.getKey().startsWith("_")) order.add(f.getKey(), f.getValue());
                }
            }
        }
    }

    // ---- helpers ----

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v == null) o.add((String) kv[i], JsonNull.INSTANCE);
            else o.addProperty((String) kv[i], String.valueOf(v));
        }
        return o;
    }

    static JsonObject ok(String msg, Object... kv) {
        JsonObject o = obj("status", "True", "messages", msg);
        obj(kv).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    static JsonObject fail(String msg, Object... kv) {
        JsonObject o = ok(msg, kv);
        o.addProperty("status", "False");
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String money(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    /** A medicine's price as the backend sends it, with one decimal place (420.0); the app's adapters strip ".0". */
    static String price(double d) {
        return String.format(Locale.US, "%.1f", d);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** A copy without the keys that start with '_' (those the stand-in keeps for itself). */
    static JsonObject pub(JsonObject o) {
        JsonObject r = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!e.getKey().startsWith("_")) r.add(e.getKey(), e.getValue().deepCopy());
        }
        return r;
    }

    static JsonObject find(Iterable<? extends JsonElement> list, String key, String value) {
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonArray all(Iterable<? extends JsonElement> list, Predicate<JsonObject> f) {
        JsonArray r = new JsonArray();
        for (JsonElement e : list) {
            if (f.test(e.getAsJsonObject())) r.add(pub(e.getAsJsonObject()));
        }
        return r;
    }

    String next(String kind, int base) {
        return String.valueOf(base + seq.merge(kind, 1, Integer::sum));
    }

    /** Indexed form fields such as FK_DetailProductID[0], by index. */
    static TreeMap<Integer, String> indexed(Map<String, String> p, String name) {
        TreeMap<Integer, String> r = new TreeMap<>();
        Pattern pat = Pattern.compile(Pattern.quote(name) + "\\[(\\d+)\\]");
        for (Map.Entry<String, String> e : p.entrySet()) {
            Matcher m = pat.matcher(e.getKey());
            if (m.matches()) r.put(Integer.parseInt(m.group(1)), e.getValue());
        }
        return r;
    }

    JsonObject cust(String id) {
        return id.isEmpty() ? null : find(customers, "CustomrtID", id);
    }

    JsonObject product(JsonObject p) {
        JsonObject o = pub(p);
        o.addProperty("product_image_path", img);
        return o;
    }

    JsonArray products(Predicate<JsonObject> f) {
        JsonArray r = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("products")) {
            if (f.test(e.getAsJsonObject())) r.add(product(e.getAsJsonObject()));
        }
        return r;
    }

    JsonArray withPath(String list, String pathKey) {
        JsonArray r = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray(list)) {
            JsonObject o = pub(e.getAsJsonObject());
            o.addProperty(pathKey, img);
            r.add(o);
        }
        return r;
    }

    JsonObject addAddress(JsonObject c, JsonObject a) {
        JsonObject row = obj("AddressID", next("address", 100));
        for (String k : new String[]{"AddressName", "AddressFull", "AddressCity", "AddressPincode", "AddressState", "AddressLatitude", "AddressLongitude"}) {
            row.addProperty(k, str(a, k));
        }
        row.addProperty("_cust", str(c, "CustomrtID"));
        addresses.add(row);
        return row;
    }

    JsonObject addLedger(JsonObject c, String type, String payType, String amount, String text) {
        JsonObject t = obj("Transaction_ID", next("txn", 0), "Transaction_Date", now(), "FK_CustomerID", str(c, "CustomrtID"),
                "Transaction_Amount", amount, "Transaction_Description", text, "Transaction_Type", type, "Payment_Type", payType);
        ledger.add(t);
        return t;
    }

    /** Moves wallet rupees (type 1) or points (type 2) in or out of a customer's balance, with a ledger row. */
    void book(JsonObject c, String type, double amount, boolean credit, String text) {
        if (amount <= 0) return;
        String key = type.equals("1") ? "Wallet" : "Coins";
        double balance = num(str(c, key)) + (credit ? amount : -amount);
        c.addProperty(key, type.equals("1") ? money(balance) : String.valueOf(Math.round(balance)));
        addLedger(c, type, credit ? "Credit" : "Debit", type.equals("1") ? money(amount) : String.valueOf(Math.round(amount)), text);
    }

    /** An order line: the product as it was when ordered, with quantity, price and QC state. */
    JsonObject line(JsonObject pr, String qty, String price) {
        return obj("ProductID", str(pr, "product_id"), "ProductSKU", str(pr, "ProductSKU"), "ProductName", str(pr, "product_name"),
                "ProductContent", str(pr, "_content"), "PackagingType", str(pr, "packing_type"), "ProductPhoto", str(pr, "product_image_name"),
                "product_image_path", img, "OrdDetailQTY", qty, "OrdDetailPrice", price, "OrdDetailAmount", money(num(qty) * num(price)),
                "QCReqBatchNo", "", "QCReport", "", "QCReqStatus", "");
    }

    /** Stores a new pending order; amount &lt; 0 means the sum of the lines. */
    JsonObject addOrder(JsonObject c, JsonObject addr, List<JsonObject> lines, double amount, String payMode, String payStatus) {
        JsonArray ls = new JsonArray();
        double sum = 0;
        StringBuilder contains = new StringBuilder();
        for (JsonObject l : lines) {
            ls.add(l);
            sum += num(str(l, "OrdDetailAmount"));
            contains.append(contains.length() == 0 ? "" : ", ").append(str(l, "ProductName"));
        }
        JsonObject o = obj("OrderID", next("order", 1000), "FK_OrderCustomerID", str(c, "CustomrtID"), "OrderDate", now(),
                "OrderAmount", money(amount < 0 ? sum : amount), "OrderShipName", null, "OrderShipAddress", str(addr, "AddressFull"),
                "OrderCity", str(addr, "AddressCity"), "OrderState", str(addr, "AddressState"), "OrderZipCode", str(addr, "AddressPincode"),
                "OrderCountry", "India", "OrderPayStatus", payStatus, "OrderStatus", "1", "order_contains", contains.toString(),
                "EstimatedDeliveryDate", null, "OrderTrackingNo", null, "OrderPaymentTxnId", "", "OrderRating", "", "ReasonTitle", "NA",
                "refund_status", "", "_payMode", payMode, "_mreq", "0", "_lines", ls, "_addr", addr == null ? new JsonObject() : addr.deepCopy());
        orders.add(o);
        return o;
    }

    JsonObject calc(String mobile) {
        return calcs.computeIfAbsent(mobile, m -> obj("CalcID", next("calc", 70), "_mobile", m, "_items", new JsonArray()));
    }

    JsonObject calcAnswer(JsonObject calc, String msg) {
        double brand = 0, save = 0;
        JsonArray rows = new JsonArray();
        for (JsonElement e : calc.getAsJsonArray("_items")) {
            brand += num(str(e.getAsJsonObject(), "BrandPrice"));
            save += num(str(e.getAsJsonObject(), "SavingAmount"));
            rows.add(pub(e.getAsJsonObject()));
        }
        return ok(msg, "CalcID", str(calc, "CalcID"), "total_saving_amount", money(save),
                "total_saving_per", money(brand > 0 ? save * 100 / brand : 0), "total_brand_amt", money(brand), "request_data", rows);
    }

    /** The order (type "1") or doctor appointment (type "2") that a payment is for. */
    JsonObject payTarget(String type, String id) {
        return type.equals("2") ? find(docApps, "DocAppID", id) : find(orders, "OrderID", id);
    }

    static boolean paid(String type, JsonObject t) {
        return str(t, type.equals("2") ? "Doc_pay_status" : "OrderPayStatus").equals("1");
    }

    String token(String prefix, int n) {
        String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder b = new StringBuilder(prefix);
        for (int i = 0; i < n; i++) b.append(abc.charAt(random.nextInt(abc.length())));
        return b.toString();
    }

    static double km(String latLong, double lat, double lng) {
        String[] ll = latLong.split(",");
        double la = Math.toRadians(num(ll[0])), lo = Math.toRadians(num(ll[1])), lb = Math.toRadians(lat);
        double h = Math.pow(Math.sin((lb - la) / 2), 2) + Math.cos(la) * Math.cos(lb) * Math.pow(Math.sin((Math.toRadians(lng) - lo) / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    // ---- the app's endpoints ----

    /** The answer to /api_ecom/{ep}, or null for an unknown endpoint. */
    public synchronized JsonObject handle(String ep, Map<String, String> p) {
        JsonObject c = cust(p.getOrDefault("CustomrtID", "").trim());
        switch (ep) {

            // -- customer --
            case "OTP_registration": {
                String mob = p.getOrDefault("mob_no", "").trim();
                if (!mob.matches("\\d{10}")) return fail("Please enter a valid mobile number", "CustomrtID", "", "OTP", "");
                JsonObject nc = find(customers, "CustomerMobile", mob);
                if (nc == null) {
                    String id = next("customer", 0);
                    nc = obj("CustomrtID", id, "CustomerName", "", "CustomerMobile", mob, "CustomerEmail", "", "CustomerPhoto", "",
                            "CustomerDOB", "9999-12-31", "Customer_referal_code", "REF" + (1000 + Integer.parseInt(id)), "Wallet", "0.00",
                            "Coins", "0", "_fav_shop", "0");
                    customers.add(nc);
                }
                nc.addProperty("_token", p.getOrDefault("token", ""));
                String otp; // each request, a resend too, gets a new code
                do otp = String.format("%04d", random.nextInt(10000)); while (otp.equals(str(nc, "_otp")));
                nc.addProperty("_otp", otp);
                return ok("OTP sent to " + mob, "CustomrtID", str(nc, "CustomrtID"), "OTP", otp);
            }
            case "customer_info":
                return c == null ? fail("Customer not found") : ok("Customer details", "data", pub(c));
            case "customer_update": {
                if (c == null) return fail("Customer not found");
                String name = p.getOrDefault("name", "").trim(), email = p.getOrDefault("email_id", "").trim(), dob = p.getOrDefault("DOB", "").trim();
                if (name.isEmpty() || email.isEmpty()) return fail("Please enter your name and email id");
                if (!dob.isEmpty() && !dob.matches("\\d{4}-\\d{2}-\\d{2}")) return fail("Please enter a valid date of birth");
                c.addProperty("CustomerName", name);
                c.addProperty("CustomerEmail", email);
                if (!dob.isEmpty()) c.addProperty("CustomerDOB", dob);
                return ok("Profile updated successfully", "data", pub(c));
            }

            // -- home and catalogue --
            case "dashboard": {
                JsonObject r = ok("Dashboard data");
                for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("settings").entrySet()) r.add(e.getKey(), e.getValue());
                r.addProperty("notification_cnt", String.valueOf(seed.getAsJsonArray("notifications").size()));
                r.addProperty("CustomerFavShop", c == null ? "0" : str(c, "_fav_shop"));
                r.addProperty("Wallet", c == null ? "0.00" : str(c, "Wallet"));
                r.addProperty("Coins", c == null ? "0" : str(c, "Coins"));
                r.add("banner", withPath("banners", "banner_image_path"));
                r.add("category", withPath("categories", "category_image_path"));
                r.add("help_video", seed.getAsJsonArray("help_video").deepCopy());
                r.add("disease", withPath("diseases", "dieses_image_path"));
                JsonArray sections = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("categories")) {
                    String id = str(e.getAsJsonObject(), "category_id");
                    sections.add(obj("name", str(e.getAsJsonObject(), "category_name"), "id", id, "Data", products(pr -> str(pr, "_category").equals(id))));
                }
                r.add("product_array", sections);
                return r;
            }
            case "view_product": {
                JsonObject pr = find(seed.getAsJsonArray("products"), "product_id", p.getOrDefault("product_id", ""));
                if (pr == null) return fail("Product not found");
                JsonArray images = new JsonArray();
                for (JsonElement e : pr.getAsJsonArray("_images")) images.add(obj("image_path", img, "name", e.getAsString()));
                JsonArray one = new JsonArray();
                one.add(product(pr));
                return ok("Product details", "product_details", one, "product_image", images,
                        "data", products(o -> str(o, "_category").equals(str(pr, "_category")) && o != pr));
            }
            case "product":
            case "product_by_category":
            case "product_by_disease": {
                String cat = p.getOrDefault("category_id", ""), dis = p.getOrDefault("disease_id", "");
                JsonArray list = products(o -> ep.equals("product") || (ep.equals("product_by_category") ? str(o, "_category").equals(cat)
                        : o.getAsJsonArray("_diseases").contains(new JsonPrimitive(dis))));
                return list.size() == 0 ? fail("No products found") : ok("Products found", "data", list);
            }
            case "get_notification": {
                String id = p.getOrDefault("CustomrtID", "");
                JsonArray list = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("notifications")) {
                    JsonObject n = e.getAsJsonObject().deepCopy();
                    n.addProperty("Notifi_img", str(n, "Notifi_img").isEmpty() ? "" : img + str(n, "Notifi_img"));
                    n.addProperty("Notifi_CustomrtID", id.isEmpty() ? "0" : id);
                    list.add(n);
                }
                return list.size() == 0 ? fail("No notifications") : ok("Notifications", "data", list);
            }

            // -- addresses --
            case "add_address": {
                if (c == null) return fail("Customer not found");
                JsonObject a = new JsonObject();
                for (String k : new String[]{"AddressName", "AddressFull", "AddressCity", "AddressPincode", "AddressState", "AddressLatitude", "AddressLongitude"}) {
                    a.addProperty(k, p.getOrDefault(k, "").trim());
                }
                if (str(a, "AddressFull").isEmpty() || str(a, "AddressCity").isEmpty() || !str(a, "AddressPincode").matches("\\d{6}")) {
                    return fail("Please enter the full address, city and a 6 digit pincode");
                }
                return ok("Address added", "AddressID", str(addAddress(c, a), "AddressID"));
            }
            case "get_address": {
                String id = str(c, "CustomrtID");
                JsonArray list = all(addresses, a -> c != null && str(a, "_cust").equals(id));
                return list.size() == 0 ? fail("No address found, please add an address") : ok("Addresses found", "data", list);
            }
            case "delete_address": {
                if (!p.containsKey("AddressID")) return ok("Nothing to delete");
                JsonObject a = find(addresses, "AddressID", p.get("AddressID"));
                if (a == null) return fail("Address not found");
                addresses.remove(a);
                return ok("Address deleted");
            }

            // -- orders --
            case "add_new_order": {
                if (c == null) return fail("Please log in again");
                JsonObject addr = find(addresses, "AddressID", p.getOrDefault("AddressID", ""));
                if (addr == null) return fail("Please select a delivery address");
                TreeMap<Integer, String> ids = indexed(p, "FK_DetailProductID"), qty = indexed(p, "OrdDetailQTY"), price = indexed(p, "OrdDetailPrice");
                List<JsonObject> lines = new ArrayList<>();
                for (Map.Entry<Integer, String> e : ids.entrySet()) {
                    JsonObject pr = find(seed.getAsJsonArray("products"), "product_id", e.getValue());
                    if (pr == null) return fail("Product " + e.getValue() + " is no longer available");
                    String q = qty.getOrDefault(e.getKey(), "1"), pz = price.getOrDefault(e.getKey(), str(pr, "product_rate"));
                    if (num(q) < 1) return fail("Please check the quantity of " + str(pr, "product_name"));
                    lines.add(line(pr, q, pz));
                }
                double wallet = num(p.getOrDefault("wallet", "0")), coins = num(p.getOrDefault("coins_consume", "0"));
                if (wallet > num(str(c, "Wallet")) + 0.001) return fail("Insufficient wallet balance");
                if (coins > num(str(c, "Coins"))) return fail("Insufficient points");
                String payable = p.getOrDefault("payable_amount", "").isEmpty() ? p.getOrDefault("OrderAmount", "") : p.get("payable_amount");
                String rrn = p.getOrDefault("BankRRN", "");
                boolean upi = !rrn.isEmpty() && find(payments.values(), "BankRRN", rrn) != null, online = "2".equals(p.get("OrderPayMode"));
                JsonObject o = addOrder(c, addr, lines, payable.isEmpty() ? -1 : num(payable), upi ? "3" : online ? "2" : "1", upi ? "1" : online ? "0" : "2");
                String id = str(o, "OrderID");
                o.addProperty("_mreq", p.getOrDefault("MreqFlag", "0"));
                o.addProperty("_note", p.getOrDefault("OrderNote", ""));
                o.addProperty("_deliveryType", p.getOrDefault("DeliveryType", ""));
                o.addProperty("_deliveryCharges", p.getOrDefault("DeliveryCharges", "0"));
                o.addProperty("_repeatDays", p.getOrDefault("repeat_cycle_time", "0"));
                o.addProperty("_wallet", wallet);
                o.addProperty("_coins", coins);
                if (upi) o.addProperty("OrderPaymentTxnId", p.get("BankRRN"));
                JsonArray images = new JsonArray();
                for (String b64 : indexed(p, "prescription").values()) {
                    String name = "order-" + id + "-" + (images.size() + 1) + ".png";
                    uploads.put(name, Base64.getMimeDecoder().decode(b64));
                    images.add(img + name);
                }
                o.add("_images", images);
                book(c, "1", wallet, false, "Used on order #" + id);
                book(c, "2", coins, false, "Redeemed on order #" + id);
                return ok(lines.isEmpty() ? "Request submitted successfully" : "Order placed successfully", "order_id", id);
            }
            case "get_order": {
                String id = str(c, "CustomrtID");
                Predicate<JsonObject> mine = o -> c != null && str(o, "FK_OrderCustomerID").equals(id);
                return ok("Orders", "not_approved", all(orders, o -> mine.test(o) && str(o, "OrderStatus").equals("1")),
                        "approved", all(orders, o -> mine.test(o) && str(o, "OrderStatus").matches("[356]")),
                        "denied", all(orders, o -> mine.test(o) && str(o, "OrderStatus").matches("[24]")),
                        "completed", all(orders, o -> mine.test(o) && str(o, "OrderStatus").equals("7")));
            }
            case "get_monthly_medicine_prescription": {
                String id = str(c, "CustomrtID");
                JsonArray list = all(orders, o -> c != null && str(o, "FK_OrderCustomerID").equals(id) && str(o, "_mreq").equals("1"));
                return list.size() == 0 ? fail("No monthly requirement found") : ok("Monthly requirements", "data", list);
            }
        }
        // endpoints that work on one order
        JsonObject o = find(orders, "OrderID", p.getOrDefault("OrderID", ""));
        switch (ep) {
            case "get_order_details": {
                if (o == null) return fail("Order not found");
                JsonObject s = pub(o.getAsJsonObject("_addr"));
                s.addProperty("AddressCountry", "India");
                String pay = str(o, "OrderPayStatus");
                for (String k : new String[]{"OrderDate", "EstimatedDeliveryDate", "OrderPaymentTxnId", "OrderAmount"}) s.add(k, o.get(k));
                s.addProperty("OrderPayMode", str(o, "_payMode"));
                s.addProperty("order_payment_text", pay.equals("1") ? "Paid online" : pay.equals("0") ? "Payment pending" : "Cash on delivery");
                JsonArray one = new JsonArray();
                one.add(s);
                return ok("Order details", "order_summary", one, "product_details", o.getAsJsonArray("_lines").deepCopy());
            }
            case "get_order_medicine":
            case "add_QC_request": {
                if (o == null) return fail("Order not found");
                if (ep.equals("add_QC_request")) {
                    JsonObject l = find(o.getAsJsonArray("_lines"), "ProductID", p.getOrDefault("ProductID", ""));
                    String batch = p.getOrDefault("QCReqBatchNo", "").trim();
                    if (l == null || batch.isEmpty()) return fail(l == null ? "Product not in this order" : "Please enter the batch number");
                    l.addProperty("QCReqBatchNo", batch);
                    l.addProperty("QCReqStatus", "0");
                }
                JsonArray rows = new JsonArray();
                for (JsonElement e : o.getAsJsonArray("_lines")) {
                    JsonObject r = e.getAsJsonObject().deepCopy();
                    r.addProperty("OrderID", str(o, "OrderID"));
                    rows.add(r);
                }
                return ok(ep.equals("add_QC_request") ? "QC request submitted" : "Order medicines", "data", rows);
            }
            case "cancel_order": {
                if (o == null) return fail("Order not found");
                if (!str(o, "OrderStatus").equals("1")) return fail("This order can no longer be cancelled");
                String reason = p.getOrDefault("cancel_order", "").trim();
                o.addProperty("OrderStatus", "2");
                o.addProperty("ReasonTitle", reason.isEmpty() ? "NA" : reason);
                JsonObject oc = cust(str(o, "FK_OrderCustomerID"));
                book(oc, "1", o.get("_wallet") == null ? 0 : o.get("_wallet").getAsDouble(), true, "Refund for cancelled order #" + str(o, "OrderID"));
                book(oc, "2", o.get("_coins") == null ? 0 : o.get("_coins").getAsDouble(), true, "Points returned for cancelled order #" + str(o, "OrderID"));
                return ok("Order cancelled");
            }
            case "refund_request": {
                if (o == null) return fail("Order not found");
                if (!str(o, "OrderStatus").matches("[24]") || str(o, "OrderPaymentTxnId").isEmpty()) return fail("No payment to refund for this order");
                if (!str(o, "refund_status").isEmpty()) return fail("Refund already requested");
                o.addProperty("refund_status", "Refund requested");
                return ok("Refund requested");
            }
            case "update_rating": {
                if (o == null) return fail("Order not found");
                double r = num(p.getOrDefault("OrderRating", ""));
                if (r <= 0 || r > 5) return fail("Please give a rating from 1 to 5");
                o.addProperty("OrderRating", String.valueOf((float) r));
                return ok("Thank you for your rating");
            }
            case "repeat_order": {
                if (o == null) return fail("Order not found");
                JsonArray rows = new JsonArray();
                for (JsonElement e : o.getAsJsonArray("_lines")) {
                    JsonObject l = e.getAsJsonObject(), pr = find(seed.getAsJsonArray("products"), "product_id", str(l, "ProductID"));
                    JsonObject r = product(pr);
                    r.addProperty("OrdDetailQTY", str(l, "OrdDetailQTY"));
                    r.addProperty("OrdDetailAmount", money(num(str(l, "OrdDetailQTY")) * num(str(pr, "product_rate"))));
                    rows.add(r);
                }
                return rows.size() == 0 ? fail("This request has no medicines to repeat") : ok("Medicines added to cart", "data", rows);
            }
        }
        return handleMore(ep, p, c);
    }

    JsonObject handleMore(String ep, Map<String, String> p, JsonObject c) {
        switch (ep) {
            // -- payments --
            case "get_new_token": {
                String type = p.getOrDefault("type", "1"), id = p.getOrDefault("order_id", "");
                JsonObject t = payTarget(type, id);
                if (t == null) return fail("Order not found");
                if (paid(type, t)) return fail("This payment is already done");
                String pid = token("order_", 14);
                payments.put(pid, obj("id", pid, "type", type, "target", id, "amount", p.getOrDefault("final_amount", ""), "state", "created"));
                return ok("Payment order created", "razorpay_order_id", pid);
            }
            case "transaction_new_status": {
                JsonObject pay = payments.get(p.getOrDefault("razorpay_id", ""));
                String type = pay != null ? str(pay, "type") : p.getOrDefault("type", "1"), id = pay != null ? str(pay, "target") : p.getOrDefault("order_id", "");
                JsonObject t = payTarget(type, id);
                if (t == null) return fail("Order not found", "order_id", id, "transtatus", "failed");
                if (paid(type, t)) return ok("Payment received", "order_id", id, "transtatus", "paid");
                boolean opened = false;
                for (JsonObject e : payments.values()) opened |= str(e, "type").equals(type) && str(e, "target").equals(id);
                return fail("Payment not received", "order_id", id, "transtatus", opened ? "created" : "failed");
            }
            case "collectPay":
            case "qrcode": {
                String upi = p.getOrDefault("upi", "");
                if (ep.equals("collectPay") && !upi.contains("@")) return fail("Please enter a valid UPI id", "merchantTranId", "");
                String id = "MT" + next("upi", 500000);
                payments.put(id, obj("id", id, "type", "upi", "amount", p.getOrDefault("amount", ""), "state", "PENDING", "BankRRN", ""));
                return ok(ep.equals("qrcode") ? "Scan the QR code to pay" : "Collect request sent to " + upi, "merchantTranId", id,
                        "qrcodestring", "upi://pay?pa=medstore@upi&pn=Generic%20Medicine%20Store&am=" + p.getOrDefault("amount", "") + "&tr=" + id);
            }
            case "TransactionStatus": {
                JsonObject pay = payments.get(p.getOrDefault("merchantTranId", ""));
                if (pay == null || !str(pay, "type").equals("upi")) return ok("Transaction not found", "transtatus", "FAILED", "BankRRN", "");
                return ok("Transaction status", "transtatus", str(pay, "state"), "BankRRN", str(pay, "BankRRN"));
            }

            // -- favourite shop --
            case "get_shop_by_location": {
                double lat = num(p.getOrDefault("lat", "0")), lng = num(p.getOrDefault("lang", "0"));
                boolean near = lat != 0 || lng != 0;
                String fav = c == null ? "0" : str(c, "_fav_shop");
                List<JsonObject> shops = new ArrayList<>();
                for (JsonElement e : seed.getAsJsonArray("shops")) {
                    JsonObject s = e.getAsJsonObject().deepCopy();
                    s.addProperty("distance", near ? money(km(str(s, "FranchLatLong"), lat, lng)) : "-1.00");
                    s.addProperty("fav_status", str(s, "FranchID").equals(fav) ? "1" : "0");
                    shops.add(s);
                }
                shops.sort((a, b) -> Double.compare(num(str(a, "distance")), num(str(b, "distance"))));
                JsonArray list = new JsonArray();
                shops.forEach(list::add);
                return list.size() == 0 ? fail("No shop found") : ok("Shops found", "fav_shop", fav, "request_data", list);
            }
            case "get_fav_shop": {
                JsonObject s = c == null ? null : find(seed.getAsJsonArray("shops"), "FranchID", str(c, "_fav_shop"));
                if (s == null) return fail("No favourite shop selected");
                JsonArray one = new JsonArray();
                one.add(s.deepCopy());
                return ok("Favourite shop", "data", one);
            }
            case "add_fav_shop": {
                if (c == null) return fail("Please log in first");
                String id = p.getOrDefault("FranchID", "");
                if (find(seed.getAsJsonArray("shops"), "FranchID", id) == null) return fail("Shop not found");
                c.addProperty("_fav_shop", id);
                c.addProperty("_fav_shop_reason", p.getOrDefault("reason", ""));
                return ok("Favourite shop saved");
            }
            case "delete_fav_shop": {
                if (c == null) return fail("Customer not found", "CustomrtID", "");
                c.addProperty("_fav_shop", "0");
                return ok("Favourite shop removed", "CustomrtID", str(c, "CustomrtID"));
            }

            // -- saving calculator --
            case "get_medicine": {
                String s = p.getOrDefault("search", "").trim().toLowerCase(Locale.US);
                JsonArray list = all(seed.getAsJsonArray("medicines"), m -> !s.isEmpty() && (str(m, "BrandName").toLowerCase(Locale.US).startsWith(s)
                        || str(m, "ContentName").toLowerCase(Locale.US).startsWith(s)));
                return list.size() == 0 ? fail("Medicine not found") : ok("Medicines found", "request_data", list);
            }
            case "add_medicine": {
                String mob = p.getOrDefault("cust_mob_no", "").trim(), row = p.getOrDefault("MedicineRowID", "0").trim();
                if (!mob.matches("\\d{10}")) return fail("Please enter a valid mobile number");
                if (row.isEmpty() || row.equals("0")) return calcAnswer(calc(mob), "Saving calculation");
                JsonObject m = find(seed.getAsJsonArray("medicines"), "MedicineRowID", row);
                int qty = (int) num(p.getOrDefault("qty", ""));
                if (m == null) return fail("Medicine not found");
                if (qty < 1) return fail("Please enter a valid quantity");
                JsonObject calc = calc(mob), item = find(calc.getAsJsonArray("_items"), "_row", row);
                if (item == null) {
                    item = obj("FK_CalcID", str(calc, "CalcID"), "CalcItemID", next("calcitem", 500), "_row", row);
                    calc.getAsJsonArray("_items").add(item);
                }
                double brand = num(str(m, "PriceBrand")) * qty, generic = num(str(m, "PriceGeneric")) * qty;
                item.addProperty("BrandMedicine", str(m, "BrandName"));
                item.addProperty("BrandPrice", price(brand));
                item.addProperty("GenericMedicine", str(m, "GenericCode"));
                item.addProperty("GenericPrice", price(generic));
                item.addProperty("SavingAmount", price(brand - generic));
                item.addProperty("SavingPercent", money(brand > 0 ? (brand - generic) * 100 / brand : 0));
                item.addProperty("Packaging", str(m, "Packaging"));
                item.addProperty("CalcItemQty", String.valueOf(qty));
                return calcAnswer(calc, "Medicine added");
            }
            case "delete_medicine": {
                JsonObject calc = calcs.get(p.getOrDefault("cust_mob_no", "").trim());
                JsonObject item = calc == null ? null : find(calc.getAsJsonArray("_items"), "CalcItemID", p.getOrDefault("CalcItemID", ""));
                if (item == null) return fail("Medicine not found");
                calc.getAsJsonArray("_items").remove(item);
                return calcAnswer(calc, "Medicine removed");
            }
            case "saving_sms": {
                JsonObject calc = calcs.get(p.getOrDefault("mobile_no", "").trim());
                if (calc == null || calc.getAsJsonArray("_items").size() == 0) return fail("No saving calculation found for this number");
                return ok("Saving details sent by SMS to " + p.get("mobile_no").trim());
            }
            case "survey_call_me": {
                if (!p.getOrDefault("cust_mob_no", "").trim().matches("\\d{10}")) return fail("Please enter a valid mobile number");
                callRequests.add(obj("mobile", p.get("cust_mob_no").trim(), "MedicineRowID", p.getOrDefault("MedicineRowID", ""),
                        "search_text", p.getOrDefault("search_text", ""), "date", now()));
                return ok("Thank you, we will call you back soon");
            }
            case "submit_medicine": {
                JsonObject calc = find(calcs.values(), "CalcID", p.getOrDefault("CalcID", ""));
                JsonObject sc = cust(p.getOrDefault("FK_CustId", "")), a = find(addresses, "AddressID", p.getOrDefault("FK_AddressID", ""));
                if (calc == null || calc.getAsJsonArray("_items").size() == 0) return fail("Please add medicines to the calculator first");
                if (sc == null || a == null) return fail(sc == null ? "Please log in first" : "Please select an address");
                JsonObject totals = calcAnswer(calc, "");
                JsonObject enq = obj("CalcID", str(calc, "CalcID"), "CalcDate", now(), "AddressName", str(a, "AddressName"),
                        "Address", str(a, "AddressFull") + ", " + str(a, "AddressCity") + ", " + str(a, "AddressState") + " - " + str(a, "AddressPincode"),
                        "EnqStatus", "Pending", "total_saving_amount", str(totals, "total_saving_amount"), "total_saving_per", str(totals, "total_saving_per"),
                        "enquiry_data", totals.get("request_data"), "_cust", str(sc, "CustomrtID"), "_mreq", p.getOrDefault("MreqFlag", "0"));
                enquiries.add(enq);
                calcs.remove(str(calc, "_mobile"));
                return ok("Enquiry submitted, we will contact you soon");
            }
            case "get_monthly_medicine_enquiry": {
                String id = str(c, "CustomrtID");
                JsonArray list = all(enquiries, e -> c != null && str(e, "_cust").equals(id));
                return list.size() == 0 ? fail("No enquiry found") : ok("Enquiries", "data", list);
            }

            // -- appointments --
            case "add_doctor_appointment": {
                String date = p.getOrDefault("DocAppDate", "").trim(), name = p.getOrDefault("DocAppName", "").trim(), mob = p.getOrDefault("DocAppMobile", "").trim();
                boolean online = p.getOrDefault("type", "").equalsIgnoreCase("Online");
                int fee = (int) num(p.getOrDefault("amount", ""));
                if (!date.matches("\\d{4}-\\d{2}-\\d{2}") || name.isEmpty() || !mob.matches("\\d{10}")) return fail("Please fill in the date, name and a 10 digit mobile number");
                if (online && fee <= 0) return fail("Consultation fee missing");
                String id = next("docapp", 300);
                JsonObject a = obj("DocAppID", id, "DocAppDate", date + " 00:00:00", "DocAppName", name, "DocAppStatus", "0",
                        "Doc_appont_type", online ? "Online" : "Ofline", "Doc_pay_amount", online ? String.valueOf(fee) : "null", "Doc_pay_status", "0");
                for (Map.Entry<String, String> e : p.entrySet()) {
                    if (!a.has(e.getKey()) && !e.getKey().equals("Content-Type")) a.addProperty("_" + e.getKey(), e.getValue());
                }
                docApps.add(a);
                return ok("Appointment booked successfully", "appointment_id", id);
            }
            case "get_doctor_appointment_list": {
                String mob = p.getOrDefault("mobile_no", "").trim();
                JsonArray list = all(docApps, a -> !mob.isEmpty() && str(a, "_DocAppMobile").equals(mob));
                return list.size() == 0 ? fail("No appointment found") : ok("Appointments", "data", list);
            }
            case "get_lab_test":
                return ok("Lab tests", "data", seed.getAsJsonArray("lab_tests").deepCopy());
            case "add_lab_appointment": {
                String date = p.getOrDefault("LabAppDate", "").trim(), name = p.getOrDefault("LabAppName", "").trim(), mob = p.getOrDefault("LabAppMobile", "").trim();
                JsonObject test = find(seed.getAsJsonArray("lab_tests"), "LabTestID", p.getOrDefault("LabTestID", ""));
                if (!date.matches("\\d{4}-\\d{2}-\\d{2}") || name.isEmpty() || !mob.matches("\\d{10}") || test == null) {
                    return fail("Please fill in the date, name, a 10 digit mobile number and the test");
                }
                JsonObject a = obj("LabAppID", next("labapp", 40), "LabAppDate", date + " 00:00:00", "LabAppName", name,
                        "FK_LabTestID", str(test, "LabTestName"), "LabAppStatus", "0");
                for (Map.Entry<String, String> e : p.entrySet()) {
                    if (!a.has(e.getKey()) && !e.getKey().equals("Content-Type")) a.addProperty("_" + e.getKey(), e.getValue());
                }
                labApps.add(a);
                return ok("Lab test booked successfully");
            }
            case "get_lab_appointment_list": {
                String mob = p.getOrDefault("mobile_no", "").trim();
                JsonArray list = all(labApps, a -> !mob.isEmpty() && str(a, "_LabAppMobile").equals(mob));
                return list.size() == 0 ? fail("No lab appointment found") : ok("Lab appointments", "data", list);
            }

            // -- prescriptions, wallet, reminders --
            case "add_prescription": {
                JsonObject pc = cust(p.getOrDefault("CustomerID", ""));
                String name = p.getOrDefault("name", "").trim();
                if (pc == null) return fail("Please log in first");
                if (name.isEmpty() || !p.getOrDefault("mobile_no", "").trim().matches("\\d{10}")) return fail("Please enter the name and a 10 digit mobile number");
                JsonObject r = obj("PreReqDate", now(), "PreReqName", name, "PreReqDisease", p.getOrDefault("disease", ""), "PreReqStatus", "0",
                        "path", img, "PreUploadCopy", null, "_cust", str(pc, "CustomrtID"));
                for (Map.Entry<String, String> e : p.entrySet()) {
                    if (!e.getKey().equals("Content-Type")) r.addProperty("_" + e.getKey(), e.getValue());
                }
                prescriptions.add(r);
                return ok("Prescription request submitted");
            }
            case "get_prescription": {
                String id = p.getOrDefault("CustomerID", "");
                JsonArray list = all(prescriptions, r -> !id.isEmpty() && str(r, "_cust").equals(id));
                return list.size() == 0 ? fail("No prescription request found") : ok("Prescription requests", "data", list);
            }
            case "get_user_transaction": {
                String id = str(c, "CustomrtID"), type = p.getOrDefault("type", "1");
                return ok("Transactions", "data", all(ledger, t -> c != null && str(t, "FK_CustomerID").equals(id) && str(t, "Transaction_Type").equals(type)));
            }
            case "get_reminder": {
                String id = str(c, "CustomrtID");
                JsonArray list = all(reminders, r -> c != null && str(r, "_cust").equals(id));
                return list.size() == 0 ? fail("No reminder found") : ok("Reminders", "data", list);
            }
            case "delete_reminder": {
                String id = str(c, "CustomrtID"), rid = p.getOrDefault("RemindID", "");
                JsonObject r = null;
                for (Iterator<JsonObject> it = reminders.iterator(); it.hasNext(); ) {
                    JsonObject e = it.next();
                    if (c == null || !str(e, "_cust").equals(id) || !str(e, "RemindID").equals(rid)) continue;
                    if (r == null) {
                        r = e;
                        it.remove();
                    } else {
                        e.addProperty("RemindDailyDose", String.valueOf(Math.max(0, (int) num(str(e, "RemindDailyDose")) - 1)));
                    }
                }
                return r == null ? fail("Reminder not found") : ok("Reminder deleted");
            }
        }
        return null;
    }
}
