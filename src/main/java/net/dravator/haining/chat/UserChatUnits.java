/*
 * 私信: the signed-in user's chat session (XMPP through Smack). onLogin / onRegister open it for a
 * uid (account = uid, password ChatOrRoomConfig.password; onRegister first creates the account) on
 * a worker thread and answer the listeners on the main thread. Incoming messages are stored through
 * ChatInterfaceImpl and counted for Home's unread badge; a session closed for a login elsewhere opens
 * RemoteloginActivity. The server is ChatOrRoomConfig's unless the system properties chat.host /
 * chat.port (and chat.domain, default the host) say otherwise.
 */
package net.dravator.haining.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.xhmm.xmpp.xmppMessage;

import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Localpart;

public class UserChatUnits {

	/**
	 * Created lazily on the first getChatUnits call and reused after that.
	 */
	static UserChatUnits userChatUnits = null;
	/**
	 * Each getChatUnits call overwrites this with the application context, so the static field
	 * does not keep an activity alive.
	 */
	static Context context;

	public static UserChatUnits getChatUnits(Context mContext) {
		context = mContext.getApplicationContext();
		if (userChatUnits == null) {
			userChatUnits = new UserChatUnits();
		}
		return userChatUnits;
	}

	public interface LoginCallBackListener {
		void returnLoginStatus(int status);

		void returnLoginError(int status, String uid);
	}

	public interface RegisterCallBackListener {
		void registerStatus(int status);
	}

	public interface UnreadMessageCallBack {
		void unreadMessageComing(int unreadCount);
	}

	/**
	 * All listener callbacks and message storage go through this handler, so they run on the main
	 * thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	// 登录、注册、发送依次在这一个线程上做
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	/**
	 * connection and user are read and replaced only inside worker tasks, so register, login and
	 * send see them in the order they were submitted.
	 */
	private XMPPTCPConnection connection;
	private String user;
	private LoginCallBackListener loginCallBackListener;
	private RegisterCallBackListener registerCallBackListener;
	private UnreadMessageCallBack unreadMessageCallBack;
	/**
	 * Counts messages since the last resetUnreadMsgCount; the badge gets the running total, so
	 * three messages after a reset report 1, 2 and then 3.
	 */
	private int unreadCount = 0;

	public void setLoginCallBackListener(LoginCallBackListener listener) {
		loginCallBackListener = listener;
	}

	public void setRegisterCallBackListener(RegisterCallBackListener listener) {
		registerCallBackListener = listener;
	}

	public void setUnReadMsgCallBack(UnreadMessageCallBack callBack) {
		unreadMessageCallBack = callBack;
	}

	public void resetUnreadMsgCount() {
		unreadCount = 0;
	}

	/** 登录成功后初始化数据: 换了用户就清掉上一个用户的私信 */
	public void initData() {
		OperDiffUnits.getOperDiffUnits(context).checkUserinfo();
	}

	/** 私信登录 */
	public void onLogin(final String uid) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				login(uid);
			}
		});
	}

	/** 私信注册: 先建帐号, 再登录 */
	public void onRegister(final String uid) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				int status = ChatType.OP_SUCCESS;
				try {
					connect(uid);
					AccountManager accountManager = AccountManager.getInstance(connection);
					// The configuration in connect disables TLS, and Smack's AccountManager
					// refuses to create accounts over an unencrypted connection unless this is
					// allowed.
					accountManager.sensitiveOperationOverInsecureConnection(true);
					accountManager.createAccount(Localpart.from(uid), ChatOrRoomConfig.password);
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, from connecting or from creating the account, is reported as
					// OP_ERROR.
					status = ChatType.OP_ERROR;
				}
				final int registerStatus = status;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (registerCallBackListener != null) {
							registerCallBackListener.registerStatus(registerStatus);
						}
					}
				});
				// Login runs even when registration failed, so the login listener always gets its
				// own answer after registerStatus.
				login(uid);
			}
		});
	}

	/** 发私信给 toUid */
	public void sendMessage(final String toUid, final String text) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The recipient JID is built as toUid@domain(); for example, with no system
					// properties set, uid 42 becomes 42@ plus
					// ChatOrRoomConfig.privateChatServerIp. Send failures are only printed, and
					// the caller gets no feedback.
					ChatManager.getInstanceFor(connection)
							.chatWith(JidCreate.entityBareFrom(toUid + "@" + domain()))
							.send(text);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** on the worker: logs uid in (an open session of uid is kept) and answers the login listener */
	private void login(final String uid) {
		int status = ChatType.OP_SUCCESS;
		try {
			connect(uid);
			// connect may keep a session already open for this uid, so login is skipped when it is
			// already authenticated.
			if (!connection.isAuthenticated()) {
				connection.login();
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = ChatType.OP_ERROR;
		}
		final int loginStatus = status;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The listener is read when the post runs, so a listener set after onLogin was
				// called still gets the answer.
				if (loginCallBackListener == null) {
					return;
				}
				if (loginStatus == ChatType.OP_SUCCESS) {
					loginCallBackListener.returnLoginStatus(loginStatus);
				} else {
					loginCallBackListener.returnLoginError(loginStatus, uid);
				}
			}
		});
	}

	/** on the worker: a connected session for uid, replacing another user's */
	private void connect(String uid) throws Exception {
		// A session is reused only while it is connected and belongs to the same uid; a dropped
		// session for the same uid is rebuilt with fresh listeners.
		if (connection != null && connection.isConnected() && uid.equals(user)) {
			return;
		}
		if (connection != null && connection.isConnected()) {
			// 服务器不回关闭流, 不多等
			connection.setReplyTimeout(500);
			connection.disconnect();
		}
		String host = System.getProperty("chat.host", ChatOrRoomConfig.privateChatServerIp);
		// A non-numeric chat.port throws NumberFormatException; the caller catches it and reports
		// OP_ERROR.
		int port = Integer.parseInt(System.getProperty("chat.port", String.valueOf(ChatOrRoomConfig.privateChatServerPort)));
		XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
				.setXmppDomain(domain())
				.setHostAddress(InetAddress.getByName(host))
				.setPort(port)
				.setUsernameAndPassword(uid, ChatOrRoomConfig.password)
				.setSecurityMode(SecurityMode.disabled)
				.build();
		connection = new XMPPTCPConnection(config);
		// user is set before connect() succeeds. If connecting fails, the connection is not
		// connected, so the next call rebuilds it.
		user = uid;
		// Listeners are attached before connect() so that messages arriving right after login are
		// not missed.
		ChatManager.getInstanceFor(connection).addIncomingListener(new IncomingChatMessageListener() {
			@Override
			public void newIncomingMessage(EntityBareJid from, Message message, Chat chat) {
				received(new xmppMessage(from.getLocalpart().toString(), message.getBody(), 0));
			}
		});
		connection.addConnectionListener(new ConnectionListener() {
			@Override
			public void connectionClosedOnError(Exception e) {
				// Only a stream error with condition conflict opens RemoteloginActivity; any other
				// close on error is ignored here.
				if (e instanceof XMPPException.StreamErrorException
						&& ((XMPPException.StreamErrorException) e).getStreamError().getCondition() == StreamError.Condition.conflict) {
					// 在别处登录了
					Intent intent = new Intent(context, RemoteloginActivity.class);
					// NEW_TASK is required because context is the application context and not an
					// activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		});
		connection.connect();
	}

	/** an incoming message: stored, counted and shown on Home's badge (main thread) */
	private void received(final xmppMessage message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The message is stored before the counter is raised, so the badge callback never
				// runs ahead of storage.
				ChatInterfaceImpl.getChatInterfaceImpl(context).addUserchatMsg(message);
				unreadCount++;
				if (unreadMessageCallBack != null) {
					unreadMessageCallBack.unreadMessageComing(unreadCount);
				}
			}
		});
	}

	private static String domain() {
		// The fallback order is chat.domain, then chat.host, then
		// ChatOrRoomConfig.privateChatServerIp.
		return System.getProperty("chat.domain", System.getProperty("chat.host", ChatOrRoomConfig.privateChatServerIp));
	}
}
