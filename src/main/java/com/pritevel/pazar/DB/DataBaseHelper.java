package com.pritevel.pazar.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the cart (shoping_car) and the basket of an order being edited (edet_order). DataBaseAdapter
 * reads both with SELECT * and fixed column indexes, so the column order is part of the contract.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String COLUMNS = "(id INTEGER, name TEXT, image TEXT, price TEXT, discount_price TEXT,"
            + " unit TEXT, brand TEXT, highest_quantity INTEGER, count INTEGER, amount INTEGER)";

    public DataBaseHelper(Context context) {
        super(context, "pazar.db", null, 1);
    }

    public void openDataBase() {
        getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE shoping_car " + COLUMNS);
        db.execSQL("CREATE TABLE edet_order " + COLUMNS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
