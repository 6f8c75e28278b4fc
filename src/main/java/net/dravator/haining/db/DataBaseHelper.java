/*
 * Wraps one SQLiteDatabase handle taken from the shared SQLiteHelper and offers insert, delete,
 * update and query helpers on it. The constructor's mode decides whether the handle is readable or
 * writable. HomeMenuDb creates one helper per instance and sends all its table access through it.
 * The write helpers report skipped work as 0, and callers own every returned Cursor and the final
 * close() call.
 */
package net.dravator.haining.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.dravator.base.XHApp;

/**
 * 数据库操作的帮助类
 * 提供常用基本的数据库操作
 *
 */
public class DataBaseHelper {

    /** 进行数据库操作数据库实例对象 */
    public SQLiteDatabase database;

    /**
     * 创建数据库操作实例对象
     *
     * @param ReadOrWrite
     *            进行读写的Mode
     */
    public DataBaseHelper(final int ReadOrWrite) {
        final SQLiteHelper sqlite = SQLiteHelper.getInstance(XHApp.getInstance()
                .getApplicationContext());

        // Only READ_DATABASE (1) and WRITE_DATABASE (2) open a handle. Any other mode leaves
        // database null, which close() checks for but the other methods use directly.
        switch (ReadOrWrite) {
            case ConstantsSources.READ_DATABASE:
                database = sqlite.getReadableDatabase();
                break;
            case ConstantsSources.WRITE_DATABASE:
                database = sqlite.getWritableDatabase();
                break;
            default:
                break;

        }
        // SQLiteHelper hands every helper the same database object: this helper holds a reference
        // of its own, which close() gives back, so one helper's close leaves the others' open.
        if (database != null) {
            database.acquireReference();
        }
    }

    /**
     * 更新数据库的值
     *
     * @param tableName
     *            表名
     * @param OP_Value
     * @param where_condition
     *            条件
     * @param Op_key
     *            更新方式
     * @return 更新成功的值，小于等于零的失败
     */
    public long updateData(final String tableName, final ContentValues OP_Value,
                           final String where_condition, final int Op_key) {
        // 返回更新成功的行数
        long result = 0;
        // While another thread holds the lock nothing runs and 0 is returned, the same value as an
        // update or delete that matched no rows.
        if (database.isDbLockedByOtherThreads()) {
        } else {
            // OP_QUERY and unknown codes return 0. Insert gives the new rowId or -1, while delete
            // and update give affected row counts. No whereArgs are passed, so where_condition
            // must carry its values inline.
            switch (Op_key) {
                case ConstantsSources.OP_ADD: // 添加值
                    result = database.insert(tableName, null, OP_Value);
                    break;
                case ConstantsSources.OP_DEL: // 删除值
                    result = database.delete(tableName, where_condition, null);
                    break;
                case ConstantsSources.OP_UPDATE: // 更新值
                    result = database.update(tableName, OP_Value, where_condition, null);
                    break;


                default:
                    break;
            }
        }
        return result;
    }

    /**
     * @param table
     *            表名
     * @param values
     *            插入内容
     * @return 插入的rowId 小于等于0 失败
     */
    public long insertData(final String table, final ContentValues values) {
        long rowId = 0;
        try {
            // 判断 database是否是锁定状态
            if (database.isDbLockedByCurrentThread()) {

            } else {
                rowId = database.insert(table, null, values);
            }
        } catch (final Exception e) {
        }
        return rowId;
    }

    public long deleteData(final String table, final String whereClause, final String[] whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }

    /**
     * 执行sql语句
     *
     * @param sql
     *            执行的sql语句
     * @return true 返回数据 false 未返回数据
     */
    public boolean executeUpdate(final String sql) {
        final Cursor co = database.rawQuery(sql, null);
        // True only for a non-null cursor with at least one row.
        final boolean result = co != null && co.getCount() > 0;
        if (co != null) {
            co.close();
        }
        return result;
    }

    // 数据库搜索
    /**
     * 查询数据库内容
     *
     * @param table
     *            表名
     * @param columns
     * @param where_condition
     * @param orderBy
     *            排序
     * @return 查询结果集
     */
    public Cursor Query(final String table, final String[] columns, final String where_condition,
                        final String orderBy) {
        return database.query(table, columns, where_condition, null, null, null, orderBy);
    }

    public Cursor query(final String table) {
        final String sql = "select * from " + table;
        return database.rawQuery(sql, null);
    }

    // 关闭数据库链接
    public void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    public Cursor queryAllHistory() {
        final String history_sql = "select * from friend_chat_tab order by _id desc";
        return database.rawQuery(history_sql, null);
    }
}
