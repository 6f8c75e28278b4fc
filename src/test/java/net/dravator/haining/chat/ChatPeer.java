/*
 * Test support: another user's chat client (Smack) on the stand-in's chat server, to send the app
 * private messages and to see the ones it sends. register() makes a chat account for a user the
 * test added to the stand-in's store.
 */
package net.dravator.haining.chat;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.XMPPException.XMPPErrorException;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.StanzaError;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Localpart;

import android.content.Context;
import net.dravator.TestHost;
import standin.StandInServer;

public class ChatPeer {

	// Smack logs each unanswered closing stream
	private static final Logger SMACK_LOG = Logger.getLogger("org.jivesoftware.smack");
	static {
		SMACK_LOG.setLevel(Level.WARNING);
	}

	private final XMPPTCPConnection connection;
	/** Bodies of the messages this peer received. */
	public final List<String> received = new CopyOnWriteArrayList<String>();

	private ChatPeer(XMPPTCPConnection connection) {
		this.connection = connection;
	}

	/**
	 * A chat account for uid (in-band, as the app registers), unless it has one: the chat server
	 * gives one to every user in the store when it starts.
	 */
	public static void register(int uid) throws Exception {
		XMPPTCPConnection c = connection(uid);
		c.connect();
		AccountManager am = AccountManager.getInstance(c);
		am.sensitiveOperationOverInsecureConnection(true);
		try {
			am.createAccount(Localpart.from(String.valueOf(uid)), ChatOrRoomConfig.password);
		} catch (XMPPErrorException e) {
			if (e.getStanzaError().getCondition() != StanzaError.Condition.conflict)
				throw e;
		} finally {
			close(c);
		}
	}

	/** uid signed in to chat. */
	public static ChatPeer login(int uid) throws Exception {
		XMPPTCPConnection c = connection(uid);
		final ChatPeer peer = new ChatPeer(c);
		ChatManager.getInstanceFor(c).addIncomingListener((from, msg, chat) -> peer.received.add(msg.getBody()));
		c.connect().login();
		return peer;
	}

	/** The app's chat session opened for uid (as a sign-in does), waiting for the answer. */
	public static void appLogin(Context context, int uid) {
		final int[] status = { -1 };
		UserChatUnits chat = UserChatUnits.getChatUnits(context);
		chat.setLoginCallBackListener(new UserChatUnits.LoginCallBackListener() {
			@Override
			public void returnLoginStatus(int s) {
				status[0] = s;
			}

			@Override
			public void returnLoginError(int s, String u) {
				status[0] = s;
			}
		});
		chat.onLogin(String.valueOf(uid));
		TestHost.idleUntil(() -> status[0] >= 0);
		if (status[0] != ChatType.OP_SUCCESS)
			throw new AssertionError("chat login failed for " + uid);
	}

	public void send(int toUid, String text) throws Exception {
		ChatManager.getInstanceFor(connection).chatWith(JidCreate.entityBareFrom(toUid + "@" + StandInServer.CHAT_DOMAIN)).send(text);
	}

	public void close() {
		close(connection);
	}

	private static XMPPTCPConnection connection(int uid) throws Exception {
		return new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain(StandInServer.CHAT_DOMAIN)
				.setHostAddress(InetAddress.getByName("127.0.0.1")).setPort(TestHost.chat())
				.setUsernameAndPassword(String.valueOf(uid), ChatOrRoomConfig.password).setSecurityMode(SecurityMode.disabled)
				.setConnectTimeout(5000).build());
	}

	private static void close(XMPPTCPConnection c) {
		// the server doesn't answer the closing stream: don't wait for it
		c.setReplyTimeout(200);
		c.disconnect();
	}
}
