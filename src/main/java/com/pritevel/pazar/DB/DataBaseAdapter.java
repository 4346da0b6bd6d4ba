/*
 * Keeps two local SQLite tables of product rows, one for the shopping cart and one for orders,
 * each read with the same ten columns from id to amount. Most operations come in pairs, one per
 * table: insert a row, update its count or price, delete by id or delete all rows, list all rows,
 * read one row's count, and test whether an id is present. Reads go through the database field,
 * which open() fills with a readable handle, so each read calls open() first. Writes ask the
 * helper for a writable handle on each call. Rows become ItemShopingCar objects by reading columns
 * 0 to 9 by position.
 */
package com.pritevel.pazar.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pritevel.pazar.Models.ItemShopingCar;

import java.util.ArrayList;

public class DataBaseAdapter {

	Context context;
	private DataBaseHelper dbHelper;
	private SQLiteDatabase database;

	/**
	 * This column order sets the cursor positions used below: 0 id, 1 name, 2 image, 3 price, 4
	 * discount_price, 5 unit, 6 brand, 7 highest_quantity, 8 count, 9 amount.
	 */
	private String[] all_Category_Columns = {"id","name","image", "price","discount_price"
			,"unit","brand","highest_quantity","count","amount"};

	private String Product_Table_Name ="shoping_car";

	private String[] all_Category_Columns_order = {"id","name","image", "price","discount_price"
			,"unit","brand","highest_quantity","count","amount"};


	private String Category_Table_Name_order ="edet_order";


	/**
	 * Opens the database through the helper during construction. An SQLException from that step
	 * propagates to the caller, so no adapter is built.
	 */
	public DataBaseAdapter (Context con) {

		context =con;

		dbHelper = new DataBaseHelper(context);

		try {
			dbHelper.openDataBase();

		} catch (SQLException sqle) {
			throw sqle;

		}

	}


	/**
	 * Refreshes the shared database field that every query method uses. Any exception is dropped,
	 * and the field then keeps its earlier value, which is null until a first call succeeds.
	 */
	public void open() throws SQLException {
		try
		{
			database = dbHelper.getReadableDatabase();
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Closes through the helper and drops any exception. Read methods call open() again before
	 * querying, so a later read asks for a fresh handle.
	 */
	public void close() {
		try
		{
			dbHelper.close();
		}
		catch(Exception e)
		{
		}
	}


	//نخزن بيانات سلة التسوق
	public void InsertToShoping(int id ,String name ,String image, String price,String discount_price
			,String unit,String brand,int highest_quantity,int count,int amount) {
		// Stores the caller's id as given rather than a generated one, along with the other nine
		// values.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("id", id);
		values.put("name", name);
		values.put("image", image);
		values.put("price", price);
		values.put("discount_price", discount_price);
		values.put("unit", unit);
		values.put("brand", brand);
		values.put("highest_quantity", highest_quantity);
		values.put("count", count);
		values.put("amount", amount);

		db.insert(Product_Table_Name, null, values);

	}

	public void InsertToShoping_order(int id ,String name ,String image, String price,String discount_price
			,String unit,String brand,int highest_quantity,int count,int amount) {


		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("id", id);
		values.put("name", name);
		values.put("image", image);
		values.put("price", price);
		values.put("discount_price", discount_price);
		values.put("unit", unit);
		values.put("brand", brand);
		values.put("highest_quantity", highest_quantity);
		values.put("count", count);
		values.put("amount", amount);

		db.insert(Category_Table_Name_order, null, values);

	}



	/**
	 * Writes the amount argument into the count column, not the amount column, of every order row
	 * with this id. If no row matches, the table is unchanged.
	 */
	public void UpdateToStores_order(String id,String amount) {
		SQLiteDatabase db2 = dbHelper.getWritableDatabase();
		ContentValues values2 = new ContentValues();

		values2.put("count",amount);

		db2.update(Category_Table_Name_order, values2, "id = ?", new String[]{id});


	}

	/**
	 * Calls open() first, but the update itself runs on a separate writable handle from the
	 * helper.
	 */
	public void UpdateToStores(String id,String amount) {
		open();
		SQLiteDatabase db2 = dbHelper.getWritableDatabase();
		ContentValues values2 = new ContentValues();

		values2.put("count",amount);

		db2.update(Product_Table_Name, values2, "id = ?", new String[]{id});


	}


	/**
	 * Sets price and discount_price to the same value. For example, a row with price "10" and
	 * discount_price "8" ends with "12" in both after a call with "12".
	 */
	public void UpdateToStores_price(String id,String price) {
		open();
		SQLiteDatabase db2 = dbHelper.getWritableDatabase();
		ContentValues values2 = new ContentValues();

		values2.put("price",price);
		values2.put("discount_price",price);

		db2.update(Product_Table_Name, values2, "id = ?", new String[]{id});


	}

	public void UpdateToStores_price_order(String id,String price) {
		open();
		SQLiteDatabase db2 = dbHelper.getWritableDatabase();
		ContentValues values2 = new ContentValues();

		values2.put("price",price);
		values2.put("discount_price",price);

		db2.update(Category_Table_Name_order, values2, "id = ?", new String[]{id});


	}


	/**
	 * Returns the count column of the first cart row with this id, or 0 when none matches. Every
	 * matching row is read into an object, but only the first one's count is used.
	 */
	public int GetCountItemShoping(String id) {

		open();

		ArrayList<ItemShopingCar> favouristes = new ArrayList<ItemShopingCar>();

		Cursor cursor = database.query(Product_Table_Name,
				all_Category_Columns, "id = ?",  new String[] { ""+id }, null, null, null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {

			ItemShopingCar favourit = cursorToFave(cursor);

			favourit.setId(cursor.getInt(0));
			favourit.setName(cursor.getString(1));
			favourit.setImage(cursor.getString(2));
			favourit.setPrice(cursor.getString(3));
			favourit.setDiscount_price(cursor.getString(4));
			favourit.setUnit(cursor.getString(5));
			favourit.setBrand(cursor.getString(6));
			favourit.setHighest_quantity(cursor.getInt(7));
			favourit.setCount(cursor.getInt(8));
			favourit.setAmount(cursor.getInt(9));

			favouristes.add(favourit);

			cursor.moveToNext();

		}

		// Make sure to close the cursor
		cursor.close();

		// If several rows share the id, only the first one the cursor returns decides the result.
		if(favouristes.size()>0) {
			return favouristes.get(0).getCount();
		}

		else {
			return 0;
		}



	}


	/**
	 * Does the same lookup on the order table and widens the int count to a double. A count of 3
	 * comes back as 3.0, and a missing id as 0.0.
	 */
	public double GetCountItemShoping_my_requests(int id) {

		open();

		ArrayList<ItemShopingCar> favouristes = new ArrayList<ItemShopingCar>();

		Cursor cursor = database.query(Category_Table_Name_order,
				all_Category_Columns_order, "id = ?",  new String[] { ""+id }, null, null, null);

		cursor.moveToFirst();

		// Logs how many columns the result has, which is ten for the column list queried.
		Log.e("lfvdigcbjx",""+cursor.getColumnCount());

		while (!cursor.isAfterLast()) {

			ItemShopingCar favourit = cursorToFave_my_requests(cursor);

			favourit.setId(cursor.getInt(0));
			favourit.setName(cursor.getString(1));
			favourit.setImage(cursor.getString(2));
			favourit.setPrice(cursor.getString(3));
			favourit.setDiscount_price(cursor.getString(4));
			favourit.setUnit(cursor.getString(5));
			favourit.setBrand(cursor.getString(6));
			favourit.setHighest_quantity(cursor.getInt(7));
			favourit.setCount(cursor.getInt(8));
			favourit.setAmount(cursor.getInt(9));

			favouristes.add(favourit);

			cursor.moveToNext();

		}

		// Make sure to close the cursor
		cursor.close();

		if(favouristes.size()>0) {
			return favouristes.get(0).getCount();
		}

		else {
			return 0.0;
		}



	}


	/**
	 * Works like the method above, but returns highest_quantity of the first matching order row,
	 * again as a double, or 0.0 when none matches.
	 */
	public double GetQuantityItemShoping_my_requests(int id) {

		open();

		ArrayList<ItemShopingCar> favouristes = new ArrayList<ItemShopingCar>();

		Cursor cursor = database.query(Category_Table_Name_order,
				all_Category_Columns_order, "id = ?",  new String[] { ""+id }, null, null, null);

		cursor.moveToFirst();

		Log.e("lfvdigcbjx",""+cursor.getColumnCount());

		while (!cursor.isAfterLast()) {

			ItemShopingCar favourit = cursorToFave_my_requests(cursor);

			favourit.setId(cursor.getInt(0));
			favourit.setName(cursor.getString(1));
			favourit.setImage(cursor.getString(2));
			favourit.setPrice(cursor.getString(3));
			favourit.setDiscount_price(cursor.getString(4));
			favourit.setUnit(cursor.getString(5));
			favourit.setBrand(cursor.getString(6));
			favourit.setHighest_quantity(cursor.getInt(7));
			favourit.setCount(cursor.getInt(8));
			favourit.setAmount(cursor.getInt(9));

			favouristes.add(favourit);

			cursor.moveToNext();

		}

		// Make sure to close the cursor
		cursor.close();

		if(favouristes.size()>0) {
			return favouristes.get(0).getHighest_quantity();
		}

		else {
			return 0.0;
		}



	}





	/**
	 * Deletes every cart row whose id equals the string, which is passed as a bound argument.
	 */
	public void deleById(String id) {

		SQLiteDatabase database = dbHelper.getWritableDatabase();

		database.delete(Product_Table_Name,"id"+ " =?" ,new String[]{id});
	}


	public void deleById_order(String id) {

		SQLiteDatabase database = dbHelper.getWritableDatabase();

		database.delete(Category_Table_Name_order,"id"+ " =?" ,new String[]{id});
	}

	/**
	 * Runs the delete through rawQuery. The cursor is moved before it is closed so that the
	 * statement is stepped and the rows are removed.
	 */
	public void deleAll() {

		open();
		String deleAll ="delete from " + Product_Table_Name ;
		Cursor cursor = database.rawQuery(deleAll, null);
		cursor.moveToFirst();
		cursor.close();

	}

	public void deleAll_order() {

		open();
		String deleAll ="delete from " + Category_Table_Name_order ;
		Cursor cursor = database.rawQuery(deleAll, null);
		cursor.moveToFirst();
		cursor.close();

	}




	public ArrayList<ItemShopingCar> getShopingCar() {

		open();


		ArrayList<ItemShopingCar> produits = new ArrayList<ItemShopingCar>();

		// SELECT * depends on the table's own column order matching positions 0 to 9 read below.
		// There is no ORDER BY, so rows arrive in whatever order SQLite returns them.
		String selectQuery = "SELECT * from " +  Product_Table_Name ;

		Cursor cursor = database.rawQuery(selectQuery, null);


		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {

			ItemShopingCar produit = cursorToFave(cursor);

			produit.setId(cursor.getInt(0));
			produit.setName(cursor.getString(1));
			produit.setImage(cursor.getString(2));
			produit.setPrice(cursor.getString(3));
			produit.setDiscount_price(cursor.getString(4));
			produit.setUnit(cursor.getString(5));
			produit.setBrand(cursor.getString(6));
			produit.setHighest_quantity(cursor.getInt(7));
			produit.setCount(cursor.getInt(8));
			produit.setAmount(cursor.getInt(9));

			produits.add(produit);


			cursor.moveToNext();

		}

		// Make sure to close the cursor
		cursor.close();

		return produits;
	}

	public ArrayList<ItemShopingCar> getShopingCar_order() {

		open();


		ArrayList<ItemShopingCar> produits = new ArrayList<ItemShopingCar>();

		String selectQuery = "SELECT * from " +  Category_Table_Name_order ;

		Cursor cursor = database.rawQuery(selectQuery, null);


		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {

			ItemShopingCar produit = cursorToFave_my_requests(cursor);

			produit.setId(cursor.getInt(0));
			produit.setName(cursor.getString(1));
			produit.setImage(cursor.getString(2));
			produit.setPrice(cursor.getString(3));
			produit.setDiscount_price(cursor.getString(4));
			produit.setUnit(cursor.getString(5));
			produit.setBrand(cursor.getString(6));
			produit.setHighest_quantity(cursor.getInt(7));
			produit.setCount(cursor.getInt(8));
			produit.setAmount(cursor.getInt(9));

			produits.add(produit);


			cursor.moveToNext();

		}

		// Make sure to close the cursor
		cursor.close();

		return produits;
	}


	/**
	 * Builds an item from positions 0 to 9. The setter calls after it in each loop then write the
	 * same columns again.
	 */
	private ItemShopingCar cursorToFave(Cursor cursor) {



		return new ItemShopingCar(cursor.getInt(0), cursor.getString(1),
				cursor.getString(2), cursor.getString(3), cursor.getString(4)
				, cursor.getString(5), cursor.getString(6), cursor.getInt(7)
        , cursor.getInt(8), cursor.getInt(9));
	}


	private ItemShopingCar cursorToFave_my_requests(Cursor cursor) {



		return new ItemShopingCar(cursor.getInt(0), cursor.getString(1),
				cursor.getString(2), cursor.getString(3), cursor.getString(4)
				, cursor.getString(5), cursor.getString(6), cursor.getInt(7)
				, cursor.getInt(8), cursor.getInt(9));
	}


	/**
	 * Returns true when at least one cart row has this id and false otherwise. Only the number of
	 * rows matters; the objects built from them are not read.
	 */
	public Boolean IsNullShopingItem(int id){

		open();

		Log.e("lfvdigcbsaasddsajx",""+id);

		ArrayList<ItemShopingCar> produits = new ArrayList<ItemShopingCar>();

		Cursor cursor = database.rawQuery("SELECT * from " + Product_Table_Name + " where id = "+ id, null);

		cursor.moveToFirst();

		Log.e("lfvdigcbjx",""+cursor);

		while (!cursor.isAfterLast()) {

			ItemShopingCar produit = cursorToFave(cursor);

			produit.setId(cursor.getInt(0));
			produit.setName(cursor.getString(1));
			produit.setImage(cursor.getString(2));
			produit.setPrice(cursor.getString(3));
			produit.setDiscount_price(cursor.getString(4));
			produit.setUnit(cursor.getString(5));
			produit.setBrand(cursor.getString(6));
			produit.setHighest_quantity(cursor.getInt(7));
			produit.setCount(cursor.getInt(8));
			produit.setAmount(cursor.getInt(9));

			produits.add(produit);


			cursor.moveToNext();

		}

		// Make sure to close the cursor
		cursor.close();


		if(produits.size()>0){
			return true;
		}
		else {
			return false;
		}
	}


	/**
	 * Runs the same presence check as above, against the order table.
	 */
	public Boolean IsNullShopingItem_order(int id){

		open();

		ArrayList<ItemShopingCar> produits = new ArrayList<ItemShopingCar>();

		Cursor cursor = database.rawQuery("SELECT * from " + Category_Table_Name_order + " where id = "+ id, null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {

			ItemShopingCar produit = cursorToFave_my_requests(cursor);

			produit.setId(cursor.getInt(0));
			produit.setName(cursor.getString(1));
			produit.setImage(cursor.getString(2));
			produit.setPrice(cursor.getString(3));
			produit.setDiscount_price(cursor.getString(4));
			produit.setUnit(cursor.getString(5));
			produit.setBrand(cursor.getString(6));
			produit.setHighest_quantity(cursor.getInt(7));
			produit.setCount(cursor.getInt(8));
			produit.setAmount(cursor.getInt(9));

			produits.add(produit);


			cursor.moveToNext();

		}

		// Make sure to close the cursor
		cursor.close();


		if(produits.size()>0){
			return true;
		}
		else {
			return false;
		}
	}

}
