/*
 * Stand-in server: the chat server's (Apache Vysper's) TCP endpoint without TLS. Like Vysper's
 * TCPEndpoint, but it binds 127.0.0.1 on the port it is given, and marks each new session
 * as already encrypted, so Vysper offers SASL at once instead of only starttls.
 */
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.XMPPProtocolCodecFactory;
import org.apache.vysper.xmpp.protocol.SessionStateHolder;
import org.apache.vysper.xmpp.server.Endpoint;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionState;

public class ChatEndpoint implements Endpoint {

	private final int port;
	private ServerRuntimeContext context;
	private NioSocketAcceptor acceptor;

	public ChatEndpoint(int port) {
		this.port = port;
	}

	@Override
	public void setServerRuntimeContext(ServerRuntimeContext context) {
		this.context = context;
	}

	@Override
	public void start() throws IOException {
		acceptor = new NioSocketAcceptor();
		DefaultIoFilterChainBuilder chain = new DefaultIoFilterChainBuilder();
		chain.addLast("xmppCodec", new ProtocolCodecFilter(new XMPPProtocolCodecFactory()));
		acceptor.setFilterChainBuilder(chain);
		XmppIoHandlerAdapter handler = new XmppIoHandlerAdapter() {
			@Override
			public void sessionCreated(IoSession session) throws Exception {
				super.sessionCreated(session);
				((SessionStateHolder) session.getAttribute(ATTRIBUTE_VYSPER_SESSIONSTATEHOLDER)).setState(SessionState.ENCRYPTED);
			}

			// MINA 2.1 (from FtpServer) asks this of every handler; Vysper 0.7 was built before it
			@Override
			public void inputClosed(IoSession session) {
				session.closeNow();
			}
		};
		handler.setServerRuntimeContext(context);
		acceptor.setHandler(handler);
		acceptor.setReuseAddress(true);
		acceptor.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
	}

	@Override
	public void stop() {
		acceptor.unbind();
		acceptor.dispose();
	}
}
