/*
 * Declares the chat operations the app relies on: storing incoming and sent messages, reading one
 * partner's history, maintaining the conversation list, and clearing all stored chat data.
 * ChatInterfaceImpl supplies the database-backed version.
 */
package net.dravator.haining.chat;

import com.xhmm.xmpp.xmppMessage;

import java.util.List;

public interface ChatInterface {
	public void saveUserInfo(int uid);

	public List<Object> getHistoryByUid(String uid);

	public void addUserChatListandMsg(String uid, String content,
			String mtype, String fromTo);

	public void addToFriendlist(UserEntity user);

	public boolean deleteFriend(String uid);

	public List<Object> findallUserList();

	public void addUserchatMsg(xmppMessage messageBean);

	public void addUserchatMsg(String uid, String content,
			String mtype, String fromTo, String videolength);

	public void deleteAllData();
}
