/*
 * Keeps a local list of saved places in an SQLite table, where each row holds the fields of one
 * DetailIntroEntity. The constructor opens a writable database through the nested helper, which
 * creates or rebuilds the table. insert writes an entry and tells the user by toast whether it was
 * added or already present, delete removes rows by id, and getList reads every row back with the
 * newest first. Each instance holds its own open database handle, and it is closed only in
 * finalize.
 */
package net.dravator.haining.user.collection;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import net.dravator.base.XHApp;
import net.dravator.base.utils.ToastView;
import net.dravator.haining.net.entity.DetailIntroEntity;

public class Collection {
	private static final String TABLE_NAME = "collection";
	
	/**
	 * Opened once in the constructor and shared by every method; it is closed only from finalize.
	 */
	SQLiteDatabase db;
	
	public Collection() {
		// The helper gets its context from the application singleton, so a Collection can be
		// created anywhere without passing a Context.
		DB dbHelper = new DB(XHApp.getInstance());
		db = dbHelper.getWritableDatabase();
	}
	
	public void delete(DetailIntroEntity entity) {
		delete(entity.getId());
	}
	
	public void delete(String id) {
		// The id is bound as an argument, not joined into the SQL; an id with no matching row
		// deletes nothing and raises no error.
		db.execSQL("delete from " + TABLE_NAME + " where id=?", new Object[] { id });
	}
	
	
	public void insert(DetailIntroEntity entity) {
		 ContentValues values = new ContentValues();
		 // Integer.valueOf throws NumberFormatException if the id is not numeric, so nothing is
		 // inserted and no toast is shown.
		 values.put("id", Integer.valueOf(entity.getId()));
		 values.put("Name", entity.getName());
		 values.put("ImgUrl",entity.getImgUrl());
		 values.put("star", entity.getStar());
		 values.put("addr", entity.getAddr());
		 values.put("phone",entity.getPhone());
		 values.put("comment", entity.getComment());
		 values.put("shortUrl", entity.getShortUrl());
		
	     // the id column is UNIQUE, so inserting an existing entry fails with -1
	     long rowId = db.insert(TABLE_NAME, "", values); 
	     if (-1 == rowId) {
	    	 ToastView.showToast("请勿重复添加！");
	     } else {
	    	 ToastView.showToast("成功添加到收藏！");
	     }
	}
	
	
	public ArrayList<DetailIntroEntity> getList() {
		ArrayList<DetailIntroEntity> list = new ArrayList<DetailIntroEntity>();
        // Ordering by rowid descending puts the most recently inserted entries first.
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " order by rowId desc ", null);
        if (cursor != null) {
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and an empty list is returned.
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
            	DetailIntroEntity entity = new DetailIntroEntity();
            	
            	// The id column is an int, but getString returns its text form, so a stored 42
            	// comes back as "42", the same form ShopInfoActivity.launch receives elsewhere.
            	entity.setId(cursor.getString(cursor.getColumnIndex("id")));
            	entity.setName(cursor.getString(cursor.getColumnIndex("Name")));
            	entity.setImgUrl(cursor.getString(cursor.getColumnIndex("ImgUrl")));
            	entity.setStar(cursor.getString(cursor.getColumnIndex("star")));
            	entity.setAddr(cursor.getString(cursor.getColumnIndex("addr")));
            	entity.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            	entity.setComment(cursor.getInt(cursor.getColumnIndex("comment")));
            	entity.setShortUrl(cursor.getString(cursor.getColumnIndex("shortUrl")));
            	list.add(entity);
            	
                cursor.moveToNext();
            }
            cursor.close();
        }
		return list;
	}
	
	
	@Override
	protected void finalize() throws Throwable {
		db.close();
		super.finalize();
	}
	
	/**
	 * The database file takes the same name as the table; raising VERSION makes onUpgrade run on
	 * the next open.
	 */
	private static class DB extends SQLiteOpenHelper {
		private static final int VERSION = 4;
		
	    public DB (Context context) {
	        super(context,TABLE_NAME, null, VERSION);
	    }
	 
	    @Override
	    public void onCreate (SQLiteDatabase db) {
	        db.execSQL ("create table `collection`(`id` int UNIQUE,"+
	                    "`Name` TEXT "+
	                    ",`ImgUrl` TEXT "+
	                    ",`star` LONG "+
	                    ",`addr` TEXT "+
	                    ",`phone` TEXT "+
	                    ",`shortUrl` TEXT "+
	                    ",`comment` INT)");
	    }
	 
	    @Override
	    public void onUpgrade (SQLiteDatabase db, int oldVersion, int newVersion) {
	        // An upgrade drops the table and every saved entry with it, so a database created at
	        // version 3 comes back empty at version 4.
	        db.execSQL ("drop table `collection`");
	        onCreate(db);
	    }
	}
}
