/*
 * Stores and reads the chat conversation list in the friend_chat_tab table, one row per chat_id
 * holding the partner's nickname, head image URL, creation time and last message text. One shared
 * instance is handed out by getDataBaseDao. Every method opens its own DataBaseHelper, runs one
 * query or change, and closes the helper and any cursor in a finally block, so no connection is
 * held between calls. Exceptions are swallowed: queries then return 0, an empty string or the rows
 * read so far, and writes return 0 or do nothing.
 */
package net.dravator.haining.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.dravator.haining.db.ConstantsSources;
import net.dravator.haining.db.DataBaseHelper;

public class ChatDataBaseDao {

	private static Context mContext = null;

	/**
	 * Created once when the class loads; the constructor is private, so this is the only instance.
	 */
	public static ChatDataBaseDao dataBaseDao = new ChatDataBaseDao();

	private ChatDataBaseDao() {

	}

	/**
	 * Each call replaces the stored context with the one passed in and returns the same shared
	 * instance.
	 */
	public static ChatDataBaseDao getDataBaseDao(Context context) {
		mContext = context;
		return dataBaseDao;
	}

	// Doubles single quotes so the value can be placed inside an SQL string literal
	private static String escapeSql(String value) {
		// For example, O'Neil becomes O''Neil. A null input stays null, and string concatenation
		// then puts the text null inside the quotes.
		return value == null ? null : value.replace("'", "''");
	}

	public long addChatUser(ChatListUserEntity chatUser) {
		DataBaseHelper helper = new DataBaseHelper(ConstantsSources.WRITE_DATABASE);
		long l = 0;
		try {
			ContentValues cv = new ContentValues();
			cv.put("chat_id", chatUser.getU_id());
			cv.put("chat_niack", chatUser.getU_name());
			cv.put("chatlast_msgcontent", chatUser.getLast_msg());
			cv.put("chat_create_time", chatUser.getCrate_time());
			cv.put("chat_head_url", chatUser.getHead_url());
			// Uses mode 0 with no where clause. No duplicate check is made here; the shown callers
			// test findExistMyFriend first. The result stays 0 if any step throws.
			l = helper.updateData("friend_chat_tab", cv, null, ConstantsSources.OP_ADD);
		} catch (Exception e) {
		} finally {
			try {
				if (helper != null) {
					helper.close();
				}
			} catch (Exception e) {
			}
		}
		return l;
	}

	public int findExistMyFriend(String uid) {
		String where = "chat_id='" + escapeSql(uid) + "'";
		int count = 0;
		Cursor cur = null;
		DataBaseHelper helper = null;
		try {
			helper = new DataBaseHelper(ConstantsSources.READ_DATABASE);

			cur = helper.Query("friend_chat_tab", null, where, null);
			if (cur != null) {
				// Number of rows whose chat_id equals uid; callers treat anything above 0 as an
				// existing conversation. It stays 0 when Query returns null or throws.
				count = cur.getCount();
			}
		} catch (Exception e) {
		} finally {
			try {
				if (cur != null && !cur.isClosed()) {
					cur.close();
				}

				if (helper != null) {
					helper.close();
				}
			} catch (Exception e) {
			}
		}
		return count;

	}

	public String getMyFriendNickName(String uid) {
		String where = "chat_id='" + escapeSql(uid) + "'";
		String nickname = "";
		Cursor cur = null;
		DataBaseHelper helper = null;
		try {
			helper = new DataBaseHelper(ConstantsSources.READ_DATABASE);

			cur = helper.Query("friend_chat_tab", null, where, null);
			// If several rows match, the last row's nickname wins. With no match, or on any
			// exception (including a null cursor), the result stays the empty string.
			while (cur.moveToNext()) {
				nickname = cur.getString(cur.getColumnIndex("chat_niack"));
			}
		} catch (Exception e) {
		} finally {
			try {
				if (cur != null && !cur.isClosed()) {
					cur.close();
				}

				if (helper != null) {
					helper.close();
				}
			} catch (Exception e) {
			}
		}
		return nickname;

	}

	public List<Object> findallUserList() {
		Cursor cur = null;
		List<Object> userlist = new ArrayList<Object>();
		DataBaseHelper helper = null;
		try {
			helper = new DataBaseHelper(ConstantsSources.READ_DATABASE);
			cur = helper.queryAllHistory();
			// Each row becomes a ChatListUserEntity whose editflag keeps its default "0". If
			// reading fails partway, the list still holds the entries built before the failure.
			while (cur.moveToNext()) {
				ChatListUserEntity item = new ChatListUserEntity();
				item.setU_id(cur.getString(cur.getColumnIndex("chat_id")));
				item.setCrate_time(cur.getString(cur.getColumnIndex("chat_create_time")));
				item.setHead_url(cur.getString(cur.getColumnIndex("chat_head_url")));
				item.setLast_msg(cur.getString(cur.getColumnIndex("chatlast_msgcontent")));
				item.setU_name(cur.getString(cur.getColumnIndex("chat_niack")));
				userlist.add(item);
			}
		} catch (Exception e) {
			Log.i("tag", "DataBaseDao.findAllCollectInfo() >>> add collect info error xxxxx");
		} finally {
			try {
				if (cur != null && !cur.isClosed()) {
					cur.close();
				}
				if (helper != null) {
					helper.close();
				}
			} catch (Exception e) {
				Log.i("tag", "DataBaseDao.findAllCollectInfo() >>> close database error xxxxx");
			}
		}
		return userlist;
	}

	public long deleteChatFriend(String uid) {
		long l = 0;
		DataBaseHelper helper = null;
		String where = "chat_id='" + escapeSql(uid) + "'";
		try {
			helper = new DataBaseHelper(ConstantsSources.WRITE_DATABASE);
			// Uses mode 1 with null values and the chat_id clause, and passes back the helper's
			// result. deleteFriend treats a result above 0 as success; the result is 0 on
			// exception.
			l = helper.updateData("friend_chat_tab", null, where, ConstantsSources.OP_DEL);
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
		return l;
	}

	public void updateHeadImg(int hguid, String headImg) {
		DataBaseHelper helper = null;
		// The int is concatenated directly, so 42 gives chat_id='42'.
		String where = "chat_id='" + hguid + "'";
		try {
			ContentValues cv = new ContentValues();
			cv.put("chat_head_url", headImg);
			helper = new DataBaseHelper(ConstantsSources.WRITE_DATABASE);
			// Uses mode 2 with both the values and the where clause.
			helper.updateData("friend_chat_tab", cv, where, ConstantsSources.OP_UPDATE);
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

	public void updateLastMsg(String hguid, String lastmsg) {
		DataBaseHelper helper = null;
		try {
			// Both values pass through escapeSql, so a last message of it's is written as 'it''s'.
			String sqlSave = "update friend_chat_tab set chatlast_msgcontent= '" + escapeSql(lastmsg) + "' where chat_id='" + escapeSql(hguid) + "'";
			helper = new DataBaseHelper(ConstantsSources.WRITE_DATABASE);
			helper.executeUpdate(sqlSave);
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

	public void deleteAllData() {
		DataBaseHelper helper = null;

		// There is no where clause, so every conversation row is removed in one statement.
		String sqlSave = "DELETE  FROM  friend_chat_tab";
		try {
			helper = new DataBaseHelper(ConstantsSources.WRITE_DATABASE);
			helper.executeUpdate(sqlSave);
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
