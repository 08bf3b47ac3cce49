package app.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalderel.hsc.bean.GoodsDetailBean;

/**
 * 本地数据库: the guest cart (t_shopping_car), the browsing history (t_user_history) and the
 * provinces (T_PROVINCE).
 */
public class CartDbHelper extends SQLiteOpenHelper {

    private static CartDbHelper helper;
    private static Context owner;

    private CartDbHelper(Context context) {
        super(context, "hsc.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table T_PROVINCE (id text, name text)");
        db.execSQL("create table t_shopping_car (product_id text primary key, good_id text, biku_id text, quantity integer)");
        db.execSQL("create table t_user_history (product_id text primary key, good_id text, biku_id text, good_name text,"
                + " good_pic text, good_price text, good_mrkprice text, good_rebate text, create_time text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** One helper per application context. */
    private static synchronized SQLiteDatabase db(Context context) {
        Context app = context.getApplicationContext();
        if (helper == null || owner != app) {
            helper = new CartDbHelper(app);
            owner = app;
        }
        return helper.getWritableDatabase();
    }

    /** The caller closes the cursor. */
    public static Cursor query(Context context, String sql, String[] args) {
        return db(context).rawQuery(sql, args);
    }

    public static void execSql(Context context, String sql, Object[] args) {
        if (args == null) {
            db(context).execSQL(sql);
        } else {
            db(context).execSQL(sql, args);
        }
    }

    /** Number of rows the query returns. */
    public static int queryCount(Context context, String sql, String[] args) {
        Cursor cursor = query(context, sql, args);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /** The first column of the first row as a number, 0 when there is no row. */
    public static int queryQuantity(Context context, String sql, String[] args) {
        Cursor cursor = query(context, sql, args);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** Adds qty to the product's row, creating the row when there is none. */
    public static boolean insertCartItem(Context context, GoodsDetailBean goods, String qty) {
        String[] id = { goods.getProduct_id() };
        int old = queryQuantity(context, "select quantity from t_shopping_car where product_id = ?", id);
        ContentValues values = new ContentValues();
        values.put("quantity", old + Integer.parseInt(qty));
        if (old > 0) {
            return db(context).update("t_shopping_car", values, "product_id = ?", id) > 0;
        }
        values.put("product_id", goods.getProduct_id());
        values.put("good_id", goods.getGoods_id());
        values.put("biku_id", goods.getBiku_id());
        return db(context).insert("t_shopping_car", null, values) != -1;
    }

    /**
     * Stores the places of a delivery-city reply ({flag, msg: provinces with cities with counties})
     * in T_PROVINCE as (id, name); a reply without msg stores nothing.
     */
    public static void insertRegions(Context context, String reply) {
        String regions = JsonUtils.getString(reply, "msg");
        if (regions != null) {
            insertPlaces(db(context), JsonParser.parseString(regions).getAsJsonArray());
        }
    }

    private static void insertPlaces(SQLiteDatabase db, JsonArray places) {
        for (JsonElement e : places) {
            JsonObject place = e.getAsJsonObject();
            db.execSQL("insert into T_PROVINCE (id, name) values (?, ?)",
                    new Object[] { place.get("id").getAsString(), place.get("name").getAsString() });
            for (String level : new String[] { "cities", "counties" }) {
                if (place.has(level)) {
                    insertPlaces(db, place.getAsJsonArray(level));
                }
            }
        }
    }

    /** The number of items in the guest cart: the sum of the quantities. */
    public static int queryCartCount(Context context) {
        return queryQuantity(context, "select sum(quantity) from t_shopping_car", null);
    }

    /**
     * Updates the history row that querySql finds with updateArgs (create_time, good_name,
     * good_price, good_mrkprice, good_rebate, then product_id), or inserts insertArgs by insertSql.
     */
    public static void updateHistory(Context context, String querySql, String insertSql, String[] queryArgs,
            String[] insertArgs, String[] updateArgs) {
        if (queryCount(context, querySql, queryArgs) > 0) {
            execSql(context, "update t_user_history set create_time = ?, good_name = ?, good_price = ?,"
                    + " good_mrkprice = ?, good_rebate = ? where product_id = ?", updateArgs);
        } else {
            execSql(context, insertSql, insertArgs);
        }
    }
}
