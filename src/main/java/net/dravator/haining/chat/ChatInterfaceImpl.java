/*
 * Links chat messages to two local stores: ChatMsgDataBaseDao keeps the individual messages, and
 * ChatDataBaseDao keeps one conversation row per partner with its last message.
 * getChatInterfaceImpl returns one shared instance and also replaces the static context that every
 * DAO call passes on. A non-null incoming xmppMessage is stored first. It then either refreshes
 * the last-message text of an existing conversation or, for an unknown sender, starts
 * ExecuteLoadChatNewMsg, which looks up the sender's profile through ServerAccess and creates the
 * conversation row. Deletion always works on both stores together.
 */
package net.dravator.haining.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.xhmm.xmpp.xmppMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.dravator.haining.net.OnRequestCallback;
import net.dravator.haining.net.ServerAccess;
import net.dravator.haining.net.entity.UserMessageEntity;

public class ChatInterfaceImpl implements ChatInterface {
	static ChatInterfaceImpl chatInterfaceImpl = new ChatInterfaceImpl();

	public static ChatInterfaceImpl getChatInterfaceImpl(Context mContext) {
		context = mContext;
		return chatInterfaceImpl;
	}

	static Context context;

	@Override
	public void saveUserInfo(int uid) {
		ChatDataBaseDao.getDataBaseDao(context)
				.findExistMyFriend(uid + "");
	}

	@Override
	public List<Object> getHistoryByUid(String uid) {
		return ChatMsgDataBaseDao.getDataBaseDao(context).findAllMsgListByuid(
				uid);
	}

	@Override
	public void addUserChatListandMsg(String uid, String content,
			String mtype, String fromTo) {
		int existCount = ChatDataBaseDao.getDataBaseDao(context)
				.findExistMyFriend(uid);
		// When a partner has no conversation row, the message is neither stored nor listed.
		if (existCount > 0) {
			addUserchatMsg(uid, content, mtype, fromTo, "");
			// The list shows the type-dependent text produced by ContentTypeUnits.getAfterString
			// rather than the raw content.
			updateLastMsg(uid,
					ContentTypeUnits.getAfterString(mtype, content));
		}

	}

	public void updateLastMsg(String uid, String content) {
		ChatDataBaseDao.getDataBaseDao(context).updateLastMsg(uid,
				content);
	}

	/**
	 * Runs the existence check and profile lookup in an AsyncTask. The captured message, sender id
	 * and type are later used to build the new conversation row.
	 */
	public class ExecuteLoadChatNewMsg extends AsyncTask<Void, Void, Void> {

		xmppMessage message = null;
		String send_id = "";
		String type = "";

		public ExecuteLoadChatNewMsg(xmppMessage msg, String sendid,
				String mtype) {
			message = msg;
			send_id = sendid;
			type = mtype;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				int count = ChatDataBaseDao.getDataBaseDao(context)
						.findExistMyFriend(send_id);
				// The lookup runs only for an unknown sender. Integer.valueOf throws for a
				// non-numeric id, and the catch below swallows that, so no row is added.
				if (count == 0) {
					ServerAccess.getIns().wsUserMessage(0,
							Integer.valueOf(send_id), new OnRequestCallback() {
								@SuppressLint("SimpleDateFormat")
								@Override
								public void onResponse(int msgType,
										ArrayList<Object> result,
										String description) {
									if (result != null && result.size() > 0) {
										UserMessageEntity sub = (UserMessageEntity) result
												.get(0);
										ChatListUserEntity item = new ChatListUserEntity();
										item.setU_id(sub.getId() + "");
										item.setLast_msg(message.getData());
										item.setU_name(sub.getNickName()
												.toString());

										item.setHead_url(sub.getHeadImg()
												.toString());
										item.setCrate_time(new SimpleDateFormat(
												"yyyy-MM-dd HH:mm")
												.format(new Date()));
										// This is checked again inside the callback because
										// another message from the same sender may have created
										// the row while the lookup was pending. addChatUser does
										// not check for duplicates itself.
										int existCount = ChatDataBaseDao
												.getDataBaseDao(context)
												.findExistMyFriend(send_id);
										if (existCount == 0) {
											ChatDataBaseDao.getDataBaseDao(
													context)
													.addChatUser(item);

											// This replaces the raw data set as last_msg above
											// with the formatted text for the message type.
											updateLastMsg(
													send_id,
													ContentTypeUnits
															.getAfterString(
																	type,
																	message.getData()));
										}
									}
								}

								// On an error the sender gets no conversation row, but the message
								// was already stored by addUserchatMsg.
								@Override
								public void onError(int msgType,
										int statusCode, String description) {
								}

							});
				}

			} catch (Exception e) {
			}
			return null;

		}

	}

	@Override
	public void addToFriendlist(UserEntity user) {
		ChatListUserEntity item = new ChatListUserEntity();
		item.setU_id(user.getU_id().toString());
		// The new row's last message starts as the user's signature.
		item.setLast_msg(user.getU_signature().toString());
		item.setU_name(user.getU_name().toString());
		item.setHead_url(user.getU_photo().toString());
		item.setCrate_time(new SimpleDateFormat("yyyy-MM-dd HH:mm")
				.format(new Date()));
		int existCount = ChatDataBaseDao.getDataBaseDao(context)
				.findExistMyFriend(user.getU_id().toString());
		// An existing row is left untouched, so its name and photo are not refreshed.
		if (existCount <= 0) {
			ChatDataBaseDao.getDataBaseDao(context).addChatUser(item);
		}
	}

	@Override
	public boolean deleteFriend(String uid) {
		long friendResult = ChatDataBaseDao.getDataBaseDao(context)
				.deleteChatFriend(uid);
		long result = ChatMsgDataBaseDao.getDataBaseDao(context)
				.deleteFriendMsg(uid);
		// Both deletes always run first. The method returns true when the conversation row was
		// deleted; a partner with no stored messages has none to delete.
		if (friendResult > 0) {
			return true;
		}
		return false;
	}

	@Override
	public List<Object> findallUserList() {
		return ChatDataBaseDao.getDataBaseDao(context).findallUserList();
	}

	@Override
	public void addUserchatMsg(xmppMessage messageBean) {
		if (messageBean != null) {
			String msgType = "";
			String send_id = messageBean.getAccount();
			// Maps iType to the stored type: 1 gives "2", 3 gives "1", 0 gives "0", and any other
			// value leaves "".
			if (messageBean.getiType() == 1) {
				msgType = "2";
			} else if (messageBean.getiType() == 3) {
				msgType = "1";
			} else if (messageBean.getiType() == 0) {
				msgType = "0";
			}
			// The message is saved with fromTo "0" before the existence check, so it is kept even
			// when the sender has no conversation row yet.
			addUserchatMsg(send_id, messageBean.getData(), msgType, "0", "");
			int existCount = ChatDataBaseDao.getDataBaseDao(context)
					.findExistMyFriend(send_id);
			if (existCount > 0) {
				updateLastMsg(send_id,
						ContentTypeUnits.getAfterString(msgType,
								messageBean.getData()));
			} else {
				ExecuteLoadChatNewMsg loadChatNewMsg = new ExecuteLoadChatNewMsg(
						messageBean, send_id, msgType);
				loadChatNewMsg.execute();
			}
		}

	}

	@Override
	public void addUserchatMsg(String uid, String content,
			String mtype, String fromTo, String videolength) {
		ChatMsgDataBaseDao.getDataBaseDao(context).addChatMsg(uid,
				content, mtype, fromTo, videolength);
	}

	@Override
	public void deleteAllData() {
		ChatDataBaseDao.getDataBaseDao(context).deleteAllData();
		// Conversation rows are cleared first, then all stored messages.
		ChatMsgDataBaseDao.getDataBaseDao(context).deleteAllFriendMsg();
	}

}
