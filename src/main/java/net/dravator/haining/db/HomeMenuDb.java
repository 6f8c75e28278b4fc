/*
 * Keeps the home page menu in home_menu_tab. setMenu writes HomePageEntity fields as rows, getMenu
 * reads every row back as HomeModuleEntity objects, and clearMenu calls deleteData with an empty
 * where clause. All calls share one DataBaseHelper opened in the constructor's mode, so writes
 * need WRITE_DATABASE, and closeDb should come last.
 */
package net.dravator.haining.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import net.dravator.haining.home.HomeModuleEntity;
import net.dravator.haining.net.entity.HomePageEntity;

public class HomeMenuDb {

    private DataBaseHelper dh = null;
    private String TABLE_NAME = ConstantsSources.TABLE_HOME_MENU;
    private ArrayList<Object> list = new ArrayList<Object>();
    public HomeMenuDb(int ReadOrWrite)
    {
        dh = new DataBaseHelper(ReadOrWrite);
    }

    public ArrayList<Object> getMenu()
    {
        Cursor c = dh.query(TABLE_NAME);
        // The same list field is cleared and refilled on every call, so a list returned earlier
        // changes under whoever still holds it.
        list.clear();
        while(c.moveToNext())
        {
            HomeModuleEntity entity = new HomeModuleEntity();
            entity.setAttribute(c.getString(c.getColumnIndex("attribute")));
            entity.setId(c.getInt(c.getColumnIndex("id")));
            entity.setImgUrl(c.getString(c.getColumnIndex("imgUrl")));
            entity.setIsOuter(c.getInt(c.getColumnIndex("isOuter")));
            entity.setName(c.getString(c.getColumnIndex("name")));
            entity.setOuterPath(c.getString(c.getColumnIndex("outerPath")));
            entity.setStatus(c.getString(c.getColumnIndex("status")));
            list.add(entity);
        }
        c.close();
        return list;
    }

    public long setMenu(ArrayList<Object> list)
    {
        int result = 0;
        for (Object obj : list)
        {
            // Sums the rowIds returned per insert rather than counting rows: rowIds 1, 2, 3 give
            // 6, and a failed insert adds -1 or 0. Every element must be a HomePageEntity, or the
            // cast throws ClassCastException.
            result += (int) setMenu((HomePageEntity)obj);
        }
        return result;
    }

    public long setMenu(HomePageEntity entity)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put("attribute", entity.getAttribute());
        contentValues.put("imgUrl", entity.getImgUrl());
        contentValues.put("name", entity.getName());
        contentValues.put("outerPath", entity.getOuterPath());
        contentValues.put("status", entity.getStatus());
        // id is the table's primary key, so inserting an id that is already stored fails and
        // returns -1.
        contentValues.put("id", entity.getId());
        contentValues.put("isOuter", entity.getIsOuter());
        return dh.insertData(TABLE_NAME, contentValues);
    }

    public void clearMenu()
    {
        dh.deleteData(TABLE_NAME, "", null);
    }

    public void closeDb()
    {
        dh.close();
    }
}
