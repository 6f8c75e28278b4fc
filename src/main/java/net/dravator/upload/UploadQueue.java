/*
 * Stores upload jobs in a SQLite table and runs them one at a time, oldest row first. There are
 * two kinds of row: file rows, which UploadManager sends over FTP, and post rows, which submit
 * uploaded paths and form fields through ServerAccess. startUpload reads only the lowest rowid,
 * marks the queue busy and dispatches that row. The busy flag is cleared whenever a post row is
 * inserted or a row is deleted. When a file row finishes, it is deleted and startUpload runs
 * again, so a post row added in the meantime is sent next. Progress and results appear as system
 * notifications.
 */
package net.dravator.upload;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.ArrayList;

import net.dravator.base.R;
import net.dravator.base.XHApp;
import net.dravator.haining.net.OnRequestCallback;
import net.dravator.haining.net.ServerAccess;
import net.dravator.haining.net.entity.BaseEntity;
import net.dravator.haining.user.UserCenter;

/**
 * 上传队列 文件加入队列后依次上传到服务器<b>
 * 商圈照片<b> 拍客照片<b>
 */
public class UploadQueue {
    /**
     * File actions (1 to 3) go to UploadManager and post actions (101 to 103) go to ServerAccess;
     * the value is stored in the action column.
     */
    public static final int ACTION_UPLOAD_SHOP_IMAGE_FILE = 1;
    public static final int ACTION_UPLOAD_PAIKE_FILE = 2;
    public static final int ACTION_UPLOAD_PODCAST_FILE = 3;
    public static final int ACTION_POST_SHOP_IMAGE = 101;
    public static final int ACTION_POST_PAIKE_FILE = 102;
    public static final int ACTION_POST_PODCAST_FILE = 103;
    private static UploadQueue instance;
    private SQLiteDatabase db;
    private Context context;
    /**
     * True while a row is in flight; startUpload does nothing while it is set.
     */
    private boolean busy;
    /**
     * The row being processed; both callbacks read it back to delete the row and to choose their
     * messages.
     */
    private TaskEntity curTaskEntity;
    /**
     * Notifications are posted under this id, so each new one replaces the previous one until the
     * id is incremented.
     */
    private int mNotificationId = 0;

    private UploadQueue(Context context) {
        this.context = context;
    }

    public static UploadQueue getIns(Context context) {
        if (instance == null)
            instance = new UploadQueue(context);
        return instance;
    }

    /**
     * Adds this file row behind the queued ones. The returned remote path has the form yyyyMMdd/
     * followed by the name from createName.
     */
    public String newUploadTask(int action, String localPath) {
        db = new UploadQueueDB(context).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("action", action);
        cv.put("localPath", localPath);
        String remotePath = UploadManager.getInstance().getCurrentDate()
                + UploadManager.getInstance().createName(localPath);
        cv.put("remotePath", remotePath);
        db.insert(UploadQueueDB.TABLE_NAME, null, cv);
        db.close();
        return remotePath;
    }

    /**
     * Each image name gets a "/paikepath/" prefix, so a null name is stored as the text
     * "/paikepath/null".
     */
    public void newTaskPostPaike(String title, String content, String imgUrl1,
                                 String imgUrl2, String imgUrl3, String lat, String lng,
                                 String address) {
        db = new UploadQueueDB(context).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("action", ACTION_POST_PAIKE_FILE);
        cv.put("title", title);
        cv.put("content", content);
        cv.put("imgUrl1", "/paikepath/" + imgUrl1);
        cv.put("imgUrl2", "/paikepath/" + imgUrl2);
        cv.put("imgUrl3", "/paikepath/" + imgUrl3);
        cv.put("lat", lat);
        cv.put("lng", lng);
        cv.put("address", address);
        db.insert(UploadQueueDB.TABLE_NAME, null, cv);
        db.close();
        // Clearing busy lets the next startUpload dispatch this row; nothing is started here.
        busy = false;
    }

    public void newTaskPostUploadImg(String shopid, String remotePath,
                                     String content) {
        db = new UploadQueueDB(context).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("action", ACTION_POST_SHOP_IMAGE);
        cv.put("shopid", shopid);
        // Stored with a "/ShopImagePath/" prefix, in the form later sent to wsShopUploadPhoto.
        cv.put("remotePath", "/ShopImagePath/" + remotePath);
        cv.put("content", content);
        db.insert(UploadQueueDB.TABLE_NAME, null, cv);
        db.close();
        busy = false;
    }

    public void newTaskPostPodcast(String uid, String title, String mobile,
                                   String content, String remotePath) {
        db = new UploadQueueDB(context).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("action", ACTION_POST_PODCAST_FILE);
        cv.put("Uid", uid);
        cv.put("title", title);
        cv.put("Mobile", mobile);
        cv.put("content", content);
        // Stored with a "/BoKeVideo/" prefix, in the form later sent to wsPodcastUpload.
        cv.put("remotePath", "/BoKeVideo/" + remotePath);
        db.insert(UploadQueueDB.TABLE_NAME, null, cv);
        db.close();
        busy = false;
    }

    /**
     * Takes only the oldest row (lowest rowid); later rows wait for a later call.
     */
    public void startUpload() {
        if (!busy) {
            busy = true;
            db = new UploadQueueDB(context).getWritableDatabase();
            // rowid is SQLite's implicit row key and is selected by name because select * does not
            // include it.
            Cursor cur = db.rawQuery("select rowid,* from "
                    + UploadQueueDB.TABLE_NAME + " order by rowId ", null);
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                // Incremented for each dispatch, so this task's notifications start under a fresh
                // id instead of replacing the previous task's last notice.
                mNotificationId++;
                if (cur.isAfterLast() == false) {
                    TaskEntity entity = new TaskEntity();
                    // Columns that this row's action never writes come back as null strings.
                    entity.rowid = cur.getInt(cur.getColumnIndex("rowid"));
                    entity.action = cur.getInt(cur.getColumnIndex("action"));
                    entity.title = cur.getString(cur.getColumnIndex("title"));
                    entity.content = cur.getString(cur
                            .getColumnIndex("content"));
                    entity.localPath = cur.getString(cur
                            .getColumnIndex("localPath"));
                    entity.remotePath = cur.getString(cur
                            .getColumnIndex("remotePath"));
                    entity.imgUrl1 = cur.getString(cur.getColumnIndex("imgUrl1"));
                    entity.imgUrl2 = cur.getString(cur.getColumnIndex("imgUrl2"));
                    entity.imgUrl3 = cur.getString(cur.getColumnIndex("imgUrl3"));
                    entity.lat = cur.getString(cur.getColumnIndex("lat"));
                    entity.lng = cur.getString(cur.getColumnIndex("lng"));
                    entity.address = cur.getString(cur.getColumnIndex("address"));
                    entity.shopid = cur.getString(cur.getColumnIndex("shopid"));
                    entity.Uid = cur.getString(cur.getColumnIndex("Uid"));
                    entity.Mobile = cur.getString(cur.getColumnIndex("Mobile"));

                    // Cursor and database are closed before dispatch; the callbacks open their own
                    // connections to delete the row.
                    cur.close();
                    db.close();
                    Log.v("UPLOAD_QUEUE", "上传信息");
                    uploadTask(entity);
                }
            } else {
                // 队列已空: 关闭游标和数据库, 清除 busy 让下一个任务能开始
                if (cur != null)
                    cur.close();
                db.close();
                busy = false;
            }
        }
    }

    /**
     * Routes the row by action; an unknown action leaves busy set and the row in place.
     */
    private void uploadTask(TaskEntity entity) {
        curTaskEntity = entity;

        switch (entity.action) {
            case ACTION_POST_PAIKE_FILE:
                ServerAccess.getIns().wsPaiKeCreate(0, entity.title,
                        entity.content, entity.imgUrl1, entity.imgUrl2,
                        entity.imgUrl3, entity.lat, entity.lng, entity.address,
                        requestCallback);
                break;
            case ACTION_POST_SHOP_IMAGE:
                ServerAccess.getIns().wsShopUploadPhoto(0, entity.shopid,
                        UserCenter.getIns().getSavedUserId(),
                        entity.remotePath, entity.content, requestCallback);
                break;
            case ACTION_POST_PODCAST_FILE:
                ServerAccess.getIns().wsPodcastUpload(0, entity.Uid,
                        entity.title, entity.Mobile, entity.content,
                        entity.remotePath, requestCallback);
                break;
            case ACTION_UPLOAD_SHOP_IMAGE_FILE:
                // The preparing notice is shown before the FTP account lookup, which can take a
                // network round trip.
                notify("文件上传", "准备上传,初始化数据中...", true);
                UploadManager.getInstance().uploadShopImageFile(
                        entity.localPath, entity.remotePath, callback);
                break;
            case ACTION_UPLOAD_PAIKE_FILE:
                notify("文件上传", "准备上传,初始化数据中...", true);
                UploadManager.getInstance().uploadPaikeFile(entity.localPath,
                        entity.remotePath, callback);
                break;
            case ACTION_UPLOAD_PODCAST_FILE:
                notify("文件上传", "准备上传,初始化数据中...", true);
                UploadManager.getInstance().uploadPodcastFile(entity.localPath,
                        entity.remotePath, callback);
                break;
            default:
                break;
        }
    }

    private OnRequestCallback requestCallback = new OnRequestCallback() {

        @Override
        public void onResponse(int requestCode, ArrayList<Object> obj,
                               String actionId) {
            // Reads the status from the first response entity. On "Success" only this row is
            // removed; otherwise the whole queue is cleared and a failure notice is shown.
            if ("Success".equals(((BaseEntity) obj.get(0)).getStatus())) {
                deleteTask(curTaskEntity.rowid);
                // cancelAll removes the progress notices before the completion notice appears
                // under a new id.
                cancelAllNotifications();
                mNotificationId++;
                if (ACTION_POST_SHOP_IMAGE == curTaskEntity.action) {
                    UploadQueue.this.notify("商圈照片上传", "商圈照片上传已经完成", true);
                } else if (ACTION_POST_PAIKE_FILE == curTaskEntity.action) {
                    UploadQueue.this.notify("拍客上传", "拍客上传已经完成", true);
                } else if (ACTION_POST_PODCAST_FILE == curTaskEntity.action) {
                    UploadQueue.this.notify("播客上传", "播客上传已经完成", true);
                }
                busy = false;
            } else {
                busy = false;
                deleteAllTask();
                cancelAllNotifications();
                UploadQueue.this.notify("文件上传", "上传文件失败", true);
            }
        }

        // A request error keeps the row and schedules another startUpload call 10 seconds later on
        // the app handler.
        @Override
        public void onError(int requestCode, int errorCode,
                            String actionId) {
            // Retry the queue after a delay
            XHApp.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    busy = false;
                    startUpload();
                }
            }, 10 * 1000);
        }
    };

    /**
     * Bridge from UploadManager. With true and a path the file step is over: the row is deleted,
     * which clears busy, and startUpload is posted to run the next row. With true and no path the
     * upload failed and the queue is cleared. With false the value is shown as a percentage and the
     * row stays.
     */
    private UploadManager.UploadCallBack callback = new UploadManager.UploadCallBack() {

        @Override
        public void callBack(boolean finished, String path, int value) {
            if (finished && path == null) {
                // UploadManager 上传失败时回调 (true, null, 0): 清空队列
                deleteAllTask();
                cancelAllNotifications();
                UploadQueue.this.notify("文件上传", "上传文件失败", true);
            } else if (finished) {
                UploadQueue.this.notify("上传中", "请稍等...正在提交数据...", false);
                deleteTask(curTaskEntity.rowid);
                XHApp.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        startUpload();
                    }
                });
            } else {
                UploadQueue.this.notify("文件上传", "正在上传文件,上传进度" + value + "%", false);
            }
        }
    };

    /**
     * Clears busy so the next startUpload can proceed; rowId is an int, so the concatenated SQL
     * always holds a plain number.
     */
    public void deleteTask(int rowId) {
        busy = false;
        db = new UploadQueueDB(context).getWritableDatabase();
        db.execSQL("delete from " + UploadQueueDB.TABLE_NAME + " where rowId="
                + rowId);
        db.close();
    }

    /**
     * Removes every queued row; called after a failed upload or a rejected post.
     */
    public void deleteAllTask() {
        busy = false;
        db = new UploadQueueDB(context).getWritableDatabase();
        db.execSQL("delete from " + UploadQueueDB.TABLE_NAME);
        db.close();
    }

    /**
     * With sound true the device's default sound is used; with false no sound is set, which keeps
     * the frequent progress updates silent. Auto-cancel removes the notice when tapped, and the
     * light blinks 500 ms on and 1000 ms off.
     */
    private void notify(String title, String content, boolean sound) {
        NotificationCompat.Builder b = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher).setContentTitle(title)
                .setContentText(content);
        NotificationManager mNotifyMgr = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        b.setAutoCancel(true);
        if (!sound) {
            b.setSound(null);
        } else {
            b.setDefaults(Notification.DEFAULT_SOUND);
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);

        b.setContentIntent(pendingIntent);
        b.setLights(0xff3300ff, 500, 1000);

        mNotifyMgr.notify(mNotificationId, b.getNotification());
    }

    /**
     * Removes every notification this app has posted, not only the queue's own.
     */
    public void cancelAllNotifications() {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * In-memory copy of one queued row; the field names match the column names.
     */
    private class TaskEntity {
        public int rowid;
        public String localPath;
        public String remotePath;
        public int action;
        public String title;
        public String content;
        public String imgUrl1;
        public String imgUrl2;
        public String imgUrl3;
        public String lat;
        public String lng;
        public String address;
        public String shopid;
        public String Uid;
        public String Mobile;
    }

    /**
     * The database file takes its name from the table, and the version number decides when
     * onUpgrade runs.
     */
    class UploadQueueDB extends SQLiteOpenHelper {
        private static final int VERSION = 7;
        public static final String TABLE_NAME = "uploadQueueNew";

        public UploadQueueDB(Context context) {
            super(context, TABLE_NAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // There is no explicit key column: rows are addressed by SQLite's implicit rowid.
            db.execSQL("create table `" + TABLE_NAME + "`( `title` TEXT "
                    + ",`content` TEXT " + ",`localPath` TEXT "
                    + ", `remotePath` TEXT " + ",`action` int "
                    + ",`imgUrl1` TEXT " + ",`imgUrl2` TEXT "
                    + ", `imgUrl3` TEXT " + ", `lat` TEXT " + ",`lng` TEXT "
                    + ", `address` TEXT " + ", `shopid` TEXT " + ",`Uid` TEXT"
                    + ", `Mobile` TEXT" + "," + "`VodUrl` TEXT" + ")");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version increase drops the table, so queued rows are lost on upgrade.
            db.execSQL("drop table `" + TABLE_NAME + "`");
            onCreate(db);
        }
    }
}
