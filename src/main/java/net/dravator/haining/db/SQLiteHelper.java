/*
 * Opens the app's single database file through Android's SQLiteOpenHelper. It creates the chat,
 * message and home menu tables on first use and rebuilds them when the version rises. getInstance
 * hands out one shared instance, from which DataBaseHelper takes every handle.
 */
package net.dravator.haining.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.dravator.haining.home.HomeModuleEntity;

public class SQLiteHelper extends SQLiteOpenHelper {

    private static SQLiteHelper sh;

    HomeModuleEntity hme = new HomeModuleEntity();

    public static SQLiteHelper getInstance(Context context) {
        // The instance is created on the first call only; later calls ignore their context
        // argument.
        if (sh == null) {
            sh = new SQLiteHelper(context, ConstantsSources.DATABASENAME,
                    ConstantsSources.databaseVersion);
        }
        return sh;
    }

    private SQLiteHelper(Context context, String databasename, int version) {
        super(context, databasename, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(ConstantsSources.CREATE_CHAT_FRIEND_SQL);// 创建好友通讯数据列表
        db.execSQL(ConstantsSources.CREATE_CHAT_MSG);// 创建消息数据列表
        db.execSQL(ConstantsSources.CREATE_HOME_MENU);// 创建首页数据列表

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drops all three tables and recreates them empty, so stored chats and menu rows are lost,
        // for example when going from version 1 to 2.
        if (newVersion > oldVersion) {
            db.execSQL("drop table if exists " + ConstantsSources.TABLE_FRIEND_CHAT);
            db.execSQL("drop table if exists " + ConstantsSources.TABLE_MSG_CHAT_MSG);
			db.execSQL("drop table if exists " + ConstantsSources.TABLE_HOME_MENU);
            onCreate(db);
        }
    }
}
