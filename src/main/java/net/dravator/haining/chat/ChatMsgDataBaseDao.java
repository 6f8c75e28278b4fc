/*
 * Stores and reads private chat messages in the friend_chat_tab_msg table through DataBaseHelper,
 * using one shared instance. Each method opens its own helper in write or read mode, runs one
 * insert, query or delete, and closes the helper in a finally block, so no connection is kept
 * between calls. Exceptions are swallowed, so a caller sees a failure only as a 0 result or as an
 * empty or partial list. Rows read back become PrivateNoteEntity objects whose fields depend on
 * msg_type and form_or_to.
 */
package net.dravator.haining.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.dravator.haining.db.ConstantsSources;
import net.dravator.haining.db.DataBaseHelper;

public class ChatMsgDataBaseDao {
	private static Context mContext = null;
	public static ChatMsgDataBaseDao dataBaseDao = new ChatMsgDataBaseDao();

	private ChatMsgDataBaseDao() {
	}

	/**
	 * Keeps the context in a static field, so each call replaces the previous caller's context,
	 * and the same instance is returned every time.
	 */
	public static ChatMsgDataBaseDao getDataBaseDao(Context context) {
		mContext = context;
		return dataBaseDao;
	}

	/**
	 * Inserts one message row and returns what updateData gives back for OP_ADD, or 0 if anything
	 * throws before that.
	 */
	public long addChatMsg(String send_id, String content, String type,
			String form_or_to, String videolength) {
		long rowId = 0;
		DataBaseHelper helper = new DataBaseHelper(ConstantsSources.WRITE_DATABASE);
		try {
			ContentValues contentValue = new ContentValues();
			contentValue.put("chat_id", send_id);
			contentValue.put("msg_content", content);
			contentValue.put("msg_type", type);
			contentValue.put("form_or_to", form_or_to);
			contentValue.put("video_length", videolength);
			// The timestamp has minute precision, so two messages saved in the same minute get the
			// same chat_time text.
			contentValue.put("chat_time",
					new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			rowId = helper.updateData("friend_chat_tab_msg", contentValue,
					null, ConstantsSources.OP_ADD);
		} catch (Exception e) {
		} finally {
			try {
				if (helper != null) {
					helper.close();
				}
			} catch (Exception e) {
			}
		}
		return rowId;
	}

	/**
	 * Returns every row whose chat_id equals user_id, in the order the query yields them; if an
	 * error occurs partway through, the rows read so far are returned.
	 */
	public List<Object> findAllMsgListByuid(String user_id) {
		List<Object> userlist = new ArrayList<Object>();
		// sqlEscapeString wraps the value in single quotes and doubles any quote inside it; a null
		// user_id becomes the text "null" and only matches that literal id.
		String where = "chat_id" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(user_id));
		Cursor cursor = null;
		DataBaseHelper helper = null;
		try {
			helper = new DataBaseHelper(ConstantsSources.READ_DATABASE);
			cursor = helper.Query("friend_chat_tab_msg", null, where, null);

			while (cursor.moveToNext()) {
				PrivateNoteEntity privateNoteEntity = new PrivateNoteEntity();
				privateNoteEntity.setSend_user_id(cursor.getString(cursor
						.getColumnIndex("chat_id")));
				// msg_type decides whether msg_content is text, image or audio
				if ("0".equals(cursor.getString(cursor
						.getColumnIndex("msg_type")))) {
					privateNoteEntity.setContent(cursor.getString(cursor
							.getColumnIndex("msg_content")));
				} else if ("1".equals(cursor.getString(cursor
						.getColumnIndex("msg_type")))) {
					privateNoteEntity.setImageUrl(cursor.getString(cursor
							.getColumnIndex("msg_content")));
				} else if ("2".equals(cursor.getString(cursor
						.getColumnIndex("msg_type")))) {
					privateNoteEntity.setAudioUrl(cursor.getString(cursor
							.getColumnIndex("msg_content")));
				}
				// video_length is read as an int, although addChatMsg stores it from a String.
				privateNoteEntity.setVideolength(cursor.getInt(cursor
						.getColumnIndex("video_length")));
				privateNoteEntity.setSendtime(cursor.getString(cursor
						.getColumnIndex("chat_time")));
				// A row whose msg_type is not "0", "1" or "2" still gets its type, time and length
				// set, but no text, image or audio value.
				privateNoteEntity.setType(cursor.getString(cursor
						.getColumnIndex("msg_type")));

				// Only "0" maps to 0; any other value, including null, maps to 1.
				if ("0".equals(cursor.getString(cursor
						.getColumnIndex("form_or_to")))) {
					privateNoteEntity.setFrom_or_to(0);
				} else {
					privateNoteEntity.setFrom_or_to(1);
				}

				userlist.add(privateNoteEntity);
			}
		} catch (Exception e) {
		} finally {
			// The cursor is closed before the helper that produced it.
			try {
				if (cursor != null && !cursor.isClosed())
					cursor.close();
				if (helper != null)
					helper.close();
			} catch (Exception e) {
			}
		}
		return userlist;
	}

	/**
	 * Deletes every message with this chat_id through OP_DEL and returns updateData's result, or 0
	 * on error.
	 */
	public long deleteFriendMsg(String friend_id) {
		String where = "chat_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(friend_id));
		long result = 0;
		DataBaseHelper helper = null;
		try {
			helper = new DataBaseHelper(ConstantsSources.WRITE_DATABASE);
			result = helper.updateData("friend_chat_tab_msg", null, where,
					ConstantsSources.OP_DEL);
		} catch (Exception e) {
			Log.i("tag", "DataBaseDao.programById >>> add collect info error xxxxx");
		} finally {
			try {
				if (helper != null) {
					helper.close();
				}
			} catch (Exception e) {
				Log.i("tag", "DataBaseDao.programById >>> close database error xxxxx");
			}
		}
		return result;

	}

	/**
	 * Removes all rows regardless of chat_id; failures are only logged.
	 */
	public void deleteAllFriendMsg() {
		String sql = "DELETE  FROM   friend_chat_tab_msg";
		DataBaseHelper helper = null;
		try {
			helper = new DataBaseHelper(ConstantsSources.WRITE_DATABASE);
			helper.executeUpdate(sql);
		} catch (Exception e) {
			Log.i("tag", "DataBaseDao.programById >>> add collect info error xxxxx");
		} finally {
			try {
				if (helper != null) {
					helper.close();
				}
			} catch (Exception e) {
				Log.i("tag", "DataBaseDao.programById >>> close database error xxxxx");
			}
		}
	}

}
