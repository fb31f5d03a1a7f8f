/*
 * Keeps the app's local SQLite store in two tables: product rows forming the shopping cart, and
 * alarm_data rows holding medicine reminders. getInstance gives one shared instance over the
 * application context. The count, sum and list readers open the database themselves, while
 * insertProduct_data, updateProduct_data, insert, getNewId, dbIsEmpty and getMyAlarmList work on a
 * database the caller passes in, so the caller owns that handle. Cart values such as counts,
 * prices and flags are stored as text and converted in SQL or by the cursor getters. Several
 * readers read columns by position, so they depend on the column order set in onCreate.
 */
package com.selmero.genericartmedicine.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.selmero.genericartmedicine.model.AlarmModel;
import com.selmero.genericartmedicine.model.MedicalProduct;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DbHandler extends SQLiteOpenHelper {
    /**
     * Auto-increment row key, declared last in the table; product_id is not unique, so one product
     * can span several rows.
     */
    public static final String PRODUCT_ID_AUTO = "id";
    public static final String PRODUCT_ID_STORE = "product_id";
    public static final String PRODUCT_NAME_STORE = "product_name";
    public static final String PRODUCT_TYPE = "packing_type";
    public static final String PRODUCT_MRP = "product_MRP";
    public static final String PRODUCT_RATE = "product_rate";
    public static final String PRODUCT_COUNT = "product_count";
    public static final String PRODUCT_TOTAL = "product_total";
    public static final String PRODUCT_IMAGE = "product_image";
    public static final String PRODUCT_FLAG = "PrescriptionFlag";
    /**
     * Used as a table name, not a column name.
     */
    public static final String ALARM_DATA = "alarm_data";



    private static final String DB_NAME = "Genricat.db";
    /**
     * Raising this makes onUpgrade drop and recreate both tables, wiping the cart and all
     * reminders.
     */
    private static final int DB_VERSION = 1;
    public static final String TABLE_PRODUCT = "product";
    private static DbHandler sInstance;


    public DbHandler(Context mContext) {
        super(mContext, DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still build one instance; the
     * application context is kept rather than whatever context the caller passes.
     */
    public static synchronized DbHandler getInstance(Context context) {


        if (sInstance == null) {
            sInstance = new DbHandler(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // product_id is a plain INTEGER without UNIQUE, so repeated inserts of one product add
        // rows that getCartList later merges.
        String CREATE_PRODUCTSS_TABLE = "CREATE TABLE " + TABLE_PRODUCT + "(" +
                PRODUCT_ID_STORE + " INTEGER," +
                PRODUCT_NAME_STORE + " VARCHAR," +
                PRODUCT_TYPE + " VARCHAR," +
                PRODUCT_MRP + " VARCHAR," +
                PRODUCT_RATE + " VARCHAR," +
                PRODUCT_IMAGE + " VARCHAR," +
                PRODUCT_COUNT + " VARCHAR," +
                PRODUCT_TOTAL + " VARCHAR," +
                PRODUCT_FLAG + " VARCHAR," +
                PRODUCT_ID_AUTO + " INTEGER PRIMARY KEY AUTOINCREMENT)";

        // alarm_id is assigned by insert rather than by SQLite; every other column is text, with
        // the day columns holding "0" until set. getMyAlarmList reads these columns by this exact
        // order.
        String CREATE_CLIENT_TABLE = "CREATE TABLE " + ALARM_DATA + "(" +
                "alarm_id" + " INTEGER PRIMARY KEY," +
                "time_millis" + " text," +
                "intake" + " text," +
                "med_name" + " text," +
                "mon" + " text," +
                "tue" + " text," +
                "wed" + " text," +
                "thu" + " text," +
                "fri" + " text," +
                "sat" + " text," +
                "sun" + " text)";
        //calling the create table command
        db.execSQL(CREATE_PRODUCTSS_TABLE);
        db.execSQL(CREATE_CLIENT_TABLE);

    }

    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // Drops before recreating, so no cart or reminder data survives a version change.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRODUCT);
        db.execSQL("DROP TABLE IF EXISTS " + ALARM_DATA);
        onCreate(db);
    }

    // Create New Order
    public void insertProduct_data(String product_ID, String product_name, String packing_type, String product_MRP, String product_rate, String product_image, String product_count, String product_total,
                                   String PrescriptionFlag, SQLiteDatabase db) {

        // Always adds a new row, even for a product_id already present; values are bound through ?
        // placeholders rather than joined into the SQL text.
        db.execSQL("insert into " + TABLE_PRODUCT + " (" +
                PRODUCT_ID_STORE + "," +
                PRODUCT_NAME_STORE + "," +
                PRODUCT_TYPE + "," +
                PRODUCT_MRP + "," +
                PRODUCT_RATE + "," +
                PRODUCT_IMAGE + "," +
                PRODUCT_COUNT + "," +
                PRODUCT_TOTAL + "," +
                PRODUCT_FLAG +
                ")values(?,?,?,?,?,?,?,?,?);",
                new Object[]{product_ID, product_name, packing_type, product_MRP, product_rate, product_image,
                        product_count, product_total, PrescriptionFlag});
    }

    //Update Order
    public void updateProduct_data(String product_ID, String product_name, String packing_type, String product_MRP, String product_rate, String product_image, String product_count, String product_total,
                                   String PrescriptionFlag, SQLiteDatabase db) {

        // Matches on product_id, so every row of that product gets the same values; product_id is
        // bound twice, once as the SET value and once for WHERE, so it stays unchanged.
        db.execSQL("UPDATE " + TABLE_PRODUCT + " SET " + PRODUCT_ID_STORE + "=?," +
                PRODUCT_NAME_STORE + "=?," +
                PRODUCT_TYPE + "=?," +
                PRODUCT_MRP + "=?," +
                PRODUCT_RATE + "=?," +
                PRODUCT_IMAGE + "=?," +
                PRODUCT_COUNT + "=?," +
                PRODUCT_TOTAL + "=?," +
                PRODUCT_FLAG + "=?" +
                " WHERE " + PRODUCT_ID_STORE + "=?;",
                new Object[]{product_ID, product_name, packing_type, product_MRP, product_rate, product_image,
                        product_count, product_total, PrescriptionFlag, product_ID});
    }



    //Count of all product rows
    public int getProductdetailsCount() {
        // Counts rows, not units, so a product inserted twice counts 2 whatever its product_count.
        String selectQuery = "select * FROM " + TABLE_PRODUCT;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        int count = cursor.getCount();
        if (cursor != null) {
            cursor.close();
        }

        return count;
    }

    public int getReminderCount() {
        // Each stored time is its own row, so one medicine with three times counts 3.
        String selectQuery = "select * FROM " + ALARM_DATA;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        int count = cursor.getCount();
        if (cursor != null) {
            cursor.close();
        }

        return count;
    }

    // Select count Order
    public String getCount(String product_Id) {
        // Returns "rows,storedCount,id": rows is how many rows match, and storedCount is
        // product_count of the first matching row, or 0 when none match. Example: one row for id
        // 42 with count "3" gives "1,3,42"; no row gives "0,0,42".
        int Count = 0;
        String selectQuery = "select * FROM " + TABLE_PRODUCT + " where product_id=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{product_Id});
        int count = cursor.getCount();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            Count = cursor.getInt(cursor.getColumnIndex(PRODUCT_COUNT));
        }
        cursor.close();
        return count + "," + Count + "," + product_Id;
    }



    //Sum of product totals
    public int getSumValue() {
        // SQLite converts the numeric text in product_total for SUM, and getInt drops any
        // fraction; e.g. totals "120" and "45.5" sum to 165.5 and return 165. An aggregate always
        // yields one row, so moveToFirst succeeds even on an empty table.
        int value = 0;
        String selectQuery = String.format("SELECT SUM(" + PRODUCT_TOTAL
                + ") as Total FROM " + TABLE_PRODUCT);
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            value = cursor.getInt(cursor.getColumnIndex("Total"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return value;
    }

    //Check On Flag (Prescription Flag)
    public int getFlagDetails() {
        // Sorts the text flags descending and keeps the first, so with flags "0" and "1" in the
        // cart it returns 1, and an empty cart leaves 0. Because the flags are text, the order is
        // by character rather than by number.
        int product_flag = 0;
        String selectQuery = String.format("SELECT " + PRODUCT_FLAG
                + " FROM " + TABLE_PRODUCT + " order by " + PRODUCT_FLAG + " DESC limit 1");
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            product_flag = cursor.getInt(cursor.getColumnIndex(PRODUCT_FLAG));
        }
        if (cursor != null) {
            cursor.close();
        }
        return product_flag;
    }

    //Get Cart List
    public ArrayList<MedicalProduct> getCartList() {

        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<MedicalProduct> cartList = new ArrayList<MedicalProduct>();
        // Groups by product_id and sums product_count across duplicate rows; the other columns
        // come from one row of each group, so rate and total are not summed. Example: two rows for
        // id 7 with counts "2" and "1" give one cart item with count "3".
        Cursor cursor = db.rawQuery("select product_id, product_name," +
                "Sum(product_count) as product_count," +
                "product_rate,product_total,product_image, product_MRP, packing_type,PrescriptionFlag " +
                "from product Group by product_id", null);

        if (cursor.moveToFirst()) {
            do {
                MedicalProduct orderData = new MedicalProduct();
                // Indices follow the select list above, not the table's column order.
                orderData.setProduct_id(cursor.getString(0));
                orderData.setProduct_name(cursor.getString(1));
                orderData.setProduct_count(cursor.getString(2));
                orderData.setProduct_rate(cursor.getString(3));
                orderData.setProduct_total(cursor.getString(4));
                orderData.setProduct_image_path(cursor.getString(5));
                orderData.setProduct_MRP(cursor.getString(6));
                orderData.setPacking_type(cursor.getString(7));
                orderData.setPrescriptionFlag(cursor.getString(8));
                cartList.add(orderData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return cartList;
    }

    public int getSumValueCategory(String category_id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "select sum(product_total) from " + TABLE_PRODUCT + " where category_id = ?;";
        Cursor cursor = db.rawQuery(countQuery, new String[]{category_id});
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();

        return count;
    }

    //Close Database(SQLite Database)
    @Override
    protected void finalize() throws Throwable {
        // Closes the helper's open database when this object is collected.
        close();
        super.finalize();
    }




    public int getNewId(SQLiteDatabase db) {

        // Takes the highest alarm_id as the first row of a descending sort and adds 1; e.g. ids
        // 10, 11 and 12 give 13. It needs at least one row, which insert checks before calling.
        Cursor c = db.rawQuery("SELECT alarm_id FROM " + ALARM_DATA + " order by " + "alarm_id" + " desc;", new String[]{});
        c.moveToFirst();


        int newid = c.getInt(0);
        c.close();
        Log.d("newTagger", "getNewId: " + newid);

        return newid + 1;
    }

    public int insert(String medname, String dose, SQLiteDatabase db) {

        // dbIsEmpty() returns true when the table has rows
        int alarm_new_id;
        // The first reminder gets id 10; each later one gets the highest id plus 1.
        if (!dbIsEmpty(db)) {
            alarm_new_id = 10;
        } else {
            alarm_new_id = getNewId(db);
        }


        ContentValues reg = new ContentValues();

        reg.put("alarm_id", alarm_new_id);
        // Time and day columns start as "0" placeholders, which updateRecord later overwrites for
        // this alarm_id.
        reg.put("time_millis", "0");
        reg.put("intake", dose);
        reg.put("med_name", medname);

        reg.put("mon", "0");
        reg.put("tue", "0");
        reg.put("wed", "0");
        reg.put("thu", "0");
        reg.put("fri", "0");
        reg.put("sat", "0");
        reg.put("sun", "0");


        // The returned id is the key that updateRecord and deleteFromFav use to find this row.
        db.insert(ALARM_DATA, null, reg);
        return alarm_new_id;
    }

    public boolean dbIsEmpty(SQLiteDatabase db) {


        Cursor c = db.rawQuery("SELECT * FROM " + ALARM_DATA + ";", new String[]{});

        boolean hasRow = c.moveToFirst();
        c.close();
        return hasRow;
    }

    public void updateRecord(AlarmModel alarm) {

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Only the time and the seven day columns change; med_name and intake keep their stored
        // values, and nothing changes when the alarm_id is absent.
        values.put("time_millis", alarm.getTimeMillis());

        values.put("mon", alarm.getMon());
        values.put("tue", alarm.getTue());
        values.put("wed", alarm.getWed());
        values.put("thu", alarm.getThu());
        values.put("fri", alarm.getFri());
        values.put("sat", alarm.getSat());
        values.put("sun", alarm.getSun());



        // 2. updating row
        int i = sqLiteDatabase.update(ALARM_DATA, //table
                values, // column/value
                "alarm_id" + " = ?", // selections
                new String[]{String.valueOf(alarm.getAlarmId())}); //selection args


    }

    public List<AlarmModel> getAlarmList() {
        SQLiteDatabase db = this.getReadableDatabase();
        List<AlarmModel> favList = new ArrayList<AlarmModel>();
        // The inner query orders rows by name and then time, and the outer one groups by med_name,
        // joining each name's times with " - "; e.g. rows for "X" at "100" and "200" become one
        // entry with time "100 - 200". alarm_id, intake and the day columns come from one row of
        // the group, and times sort as text.
        Cursor cursor = db.rawQuery(
                "SELECT alarm_id,med_name,intake,mon,tue,wed,thu,fri,sat,sun,group_concat(time_millis," +
                "' - ') as time_millis FROM (select * from alarm_data order by med_name,time_millis) as alarm_data group by med_name", null);

        if (cursor.moveToFirst()) {
            do {
                AlarmModel favAddress = new AlarmModel();

                favAddress.setAlarmId(cursor.getInt(0));
                favAddress.setMedName(cursor.getString(1));
                favAddress.setDose(cursor.getString(2));
                favAddress.setMon(cursor.getString(3));
                favAddress.setTue(cursor.getString(4));
                favAddress.setWed(cursor.getString(5));
                favAddress.setThu(cursor.getString(6));
                favAddress.setFri(cursor.getString(7));
                favAddress.setSat(cursor.getString(8));
                favAddress.setSun(cursor.getString(9));
                favAddress.setTimeMillis(cursor.getString(10));
                favList.add(favAddress);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return favList;
    }

    public List<AlarmModel> getMyAlarmList(String medname, SQLiteDatabase db) {
        List<AlarmModel> favList = new ArrayList<AlarmModel>();

        // select * returns columns in table order (alarm_id, time_millis, intake, med_name, then
        // mon to sun), which the indices below follow.
        Cursor c = db.rawQuery("select * from " + ALARM_DATA + " where "+"med_name" +"=?;",new String[]{medname});

        if (c.moveToFirst()) {
            do {
                AlarmModel favAddress = new AlarmModel();

                favAddress.setAlarmId(c.getInt(0));
                favAddress.setTimeMillis(c.getString(1));
                favAddress.setDose(c.getString(2));
                favAddress.setMedName(c.getString(3));
                favAddress.setMon(c.getString(4));
                favAddress.setTue(c.getString(5));
                favAddress.setWed(c.getString(6));
                favAddress.setThu(c.getString(7));
                favAddress.setFri(c.getString(8));
                favAddress.setSat(c.getString(9));
                favAddress.setSun(c.getString(10));

                // Adding alarm to list
                favList.add(favAddress);
            } while (c.moveToNext());
        }
        c.close();
        return favList;
    }

    // Deleting single alarm

    public int deleteFromFav(int id) {

        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the number of removed rows, 0 when no alarm has this id; other time rows of the
        // same medicine remain.
        int i = db.delete(ALARM_DATA, //table name
                "alarm_id" + " = ?",  // selections
                new String[]{String.valueOf(id)}); //selections args

        return i;

    }



}
