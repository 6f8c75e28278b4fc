/*
 * Stand-in for the app's servers (ws.app.example, ws.portal.example, ws.news.example, ...): one
 * HTTP server on 127.0.0.1 that the app reaches as its HTTP proxy (http.proxyHost/http.proxyPort),
 * so requests come in proxy form and are answered by Host and path:
 *   POST /clientinterface.asmx (any host)  the SOAP 1.1 web service, .NET style replies
 *   POST / (any host)                       the same, for WebDataSubmitUtil's http://ws.service.example
 *   GET  /files/<name>                      files from the data folder's files/ (and FTP uploads)
 *   the WAP pages the areas register (s.page)
 * It can also start an FTP server (Apache FtpServer) for the uploads and the chat server (Apache
 * Vysper, XMPP) for private messages. Run alone: main.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.modules.extension.xep0077_inbandreg.InBandRegistrationModule;
import org.apache.vysper.xmpp.modules.extension.xep0160_offline_storage.MemoryOfflineStorageProvider;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import net.dravator.haining.chat.ChatOrRoomConfig;

public class StandInServer {

	public static final String FTP_USER = "haining";
	public static final String FTP_PASSWORD = "haining";
	/** The chat server's XMPP domain: its host, as the app takes it when chat.domain is not set. */
	public static final String CHAT_DOMAIN = "127.0.0.1";

	/** Every area of the API; one line each. */
	private static Area[] areas() {
		return new Area[] {
			new HomeMethods(),
			new UserMethods(),
			new WeatherMethods(),
			new NewsMethods(),
			new PaiKeMethods(),
			new ShopMethods(),
			new CardMethods(),
			new PodcastMethods(),
			new PushMethods(),
		};
	}

	private final Store store = new Store();
	private final Map<String, SoapMethod> methods = new HashMap<String, SoapMethod>();
	private final Map<String, WebPage> pages = new HashMap<String, WebPage>();
	private HttpServer http;
	private ExecutorService pool;
	private FtpServer ftp;
	private int ftpPort;
	private File ftpHome;
	private XMPPServer chat;
	private int chatPort;
	private boolean verbose;

	public StandInServer() {
		for (Area a : areas())
			a.register(this);
	}

	/** Adds a SOAP method by its remote name (case matters). */
	public void method(String name, SoapMethod m) {
		methods.put(name, m);
	}

	/** Adds a page by path ("/wap/x.aspx", any host) or host and path ("ws.portal.example/wap/x.aspx"); case does not matter. */
	public void page(String path, WebPage p) {
		pages.put(path.toLowerCase(Locale.ROOT), p);
	}

	public Store store() {
		return store;
	}

	/** Binds 127.0.0.1:port (0 = any free port) and returns the port. */
	public int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
		return getPort();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** http://127.0.0.1:<port>: loopback, so the app reaches it without the proxy. */
	public String base() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() {
		if (http != null)
			http.stop(0);
		if (pool != null)
			pool.shutdownNow();
		if (ftp != null) {
			ftp.stop();
			ftp = null;
			deleteTree(ftpHome);
		}
		if (chat != null) {
			chat.stop();
			chat = null;
		}
	}

	/**
	 * Starts the FTP server once (127.0.0.1, any free port; user FTP_USER / FTP_PASSWORD with write
	 * access; home a temp folder holding the upload folders) and returns its port.
	 */
	public synchronized int startFtp() throws Exception {
		if (ftp != null)
			return ftpPort;
		ftpHome = Files.createTempDirectory("standin-ftp").toFile();
		for (String d : new String[] { "paikepath", "ShopImagePath", "BoKeVideo", "HeadImg" })
			new File(ftpHome, d).mkdirs();
		FtpServerFactory f = new FtpServerFactory();
		ListenerFactory l = new ListenerFactory();
		l.setServerAddress("127.0.0.1");
		l.setPort(0);
		f.addListener("default", l.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser u = new BaseUser();
		u.setName(FTP_USER);
		u.setPassword(FTP_PASSWORD);
		u.setHomeDirectory(ftpHome.getAbsolutePath());
		u.setAuthorities(Arrays.<Authority>asList(new WritePermission()));
		users.save(u);
		f.setUserManager(users);
		ftp = f.createServer();
		ftp.start();
		ftpPort = f.getListener("default").getPort();
		return ftpPort;
	}

	/** The chat server's port on 127.0.0.1: a free one, picked at the first ask, bound by startChat. */
	public synchronized int chatPort() throws IOException {
		if (chatPort == 0) {
			try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
				chatPort = s.getLocalPort();
			}
		}
		return chatPort;
	}

	/**
	 * Starts the chat server once (127.0.0.1 on chatPort(), domain CHAT_DOMAIN, no TLS; in memory,
	 * with offline storage and in-band registration; an account "<id>@CHAT_DOMAIN" with the app's
	 * chat password for each seed user) and returns its port.
	 */
	public synchronized int startChat() throws Exception {
		if (chat != null)
			return chatPort;
		MemoryStorageProviderRegistry reg = new MemoryStorageProviderRegistry();
		reg.add(new MemoryOfflineStorageProvider());
		AccountManagement accounts = (AccountManagement) reg.retrieve(AccountManagement.class);
		synchronized (store) {
			for (Map<String, Object> u : store.<Map<String, Object>>list("users", "users"))
				accounts.addUser(EntityImpl.parseUnchecked(Store.text(u.get("id")) + "@" + CHAT_DOMAIN), ChatOrRoomConfig.password);
		}
		XMPPServer s = new XMPPServer(CHAT_DOMAIN);
		s.setStorageProviderRegistry(reg);
		s.addEndpoint(new ChatEndpoint(chatPort()));
		// no TLS; start() still wants a password
		s.setTLSCertificateInfo((InputStream) null, "x");
		s.start();
		s.getServerRuntimeContext().getServerFeatures().setStartTLSRequired(false);
		s.addModule(new InBandRegistrationModule());
		chat = s;
		return chatPort;
	}

	/** The FTP root folder (null before startFtp); its files are served under /files/ too. */
	public File getFtpHome() {
		return ftpHome;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
			String lower = path.toLowerCase(Locale.ROOT);
			String host = ex.getRequestHeaders().getFirst("Host");
			if (host == null)
				host = uri.getHost() == null ? "" : uri.getHost();
			host = host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
			if (verbose)
				System.out.println(ex.getRequestMethod() + " " + host + path);
			if ((lower.equals("/clientinterface.asmx") || lower.equals("/")) && ex.getRequestMethod().equals("POST")) {
				soap(ex, host, path);
			} else if (path.startsWith("/files/")) {
				file(ex, path.substring("/files/".length()));
			} else {
				WebPage p = pages.get(host + lower);
				if (p == null)
					p = pages.get(lower);
				if (p == null) {
					reply(ex, 404, "text/plain; charset=utf-8", ("not found: " + host + path).getBytes(StandardCharsets.UTF_8));
					return;
				}
				Map<String, String> params = new LinkedHashMap<String, String>();
				query(uri.getRawQuery(), params);
				if (ex.getRequestMethod().equals("POST"))
					query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
				Call c = new Call(this, params, new HashMap<String, String>(), host, path);
				String html;
				synchronized (store) {
					html = p.html(c);
				}
				reply(ex, 200, "text/html; charset=utf-8", c.url(html).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void soap(HttpExchange ex, String host, String path) throws IOException {
		String name = "";
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Document doc = f.newDocumentBuilder().parse(ex.getRequestBody());
			Element envelope = doc.getDocumentElement();
			Element call = firstChild(firstChild(envelope, "Body"), null);
			name = call.getLocalName();
			Map<String, String> params = texts(call);
			Element head = firstChild(envelope, "Header");
			Element mySoapHeader = head == null ? null : firstChild(head, null);
			Map<String, String> header = mySoapHeader == null ? new HashMap<String, String>() : texts(mySoapHeader);
			SoapMethod m = methods.get(name);
			if (m == null) {
				fault(ex, "soap:Client", "Server did not recognize the value of HTTP Header SOAPAction: http://tempuri.org/" + name + ".");
				return;
			}
			String json;
			synchronized (store) {
				json = m.call(new Call(this, params, header, host, path));
			}
			if (verbose)
				System.out.println("  " + name + " " + params + " -> " + json);
			String result = json == null ? "" : "<" + name + "Result>" + xmlText(json) + "</" + name + "Result>";
			reply(ex, 200, "text/xml; charset=utf-8", soapEnvelope("<" + name + "Response xmlns=\"http://tempuri.org/\">" + result + "</" + name + "Response>"));
		} catch (Exception e) {
			e.printStackTrace();
			fault(ex, "soap:Server", "Server was unable to process request. " + name + " ---> " + e);
		}
	}

	private void fault(HttpExchange ex, String code, String text) throws IOException {
		reply(ex, 500, "text/xml; charset=utf-8",
				soapEnvelope("<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + Call.esc(text) + "</faultstring><detail /></soap:Fault>"));
	}

	/** Element text as .NET writes it: only & < > escaped. */
	private static String xmlText(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static byte[] soapEnvelope(String body) {
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
				+ body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
	}

	/** The first child element (with that local name, or any when name is null), or null. */
	private static Element firstChild(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(n.getLocalName())))
				return (Element) n;
		}
		return null;
	}

	/** Child elements' text by local name. */
	private static Map<String, String> texts(Element parent) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE)
				m.put(n.getLocalName(), n.getTextContent());
		}
		return m;
	}

	private static void query(String raw, Map<String, String> into) {
		if (raw == null || raw.isEmpty())
			return;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** An uploaded file from the FTP root, else a file from the class path's files/. */
	private void file(HttpExchange ex, String name) throws IOException {
		byte[] b = null;
		if (!name.contains("..")) {
			File up = ftpHome == null ? null : new File(ftpHome, name);
			if (up != null && up.isFile()) {
				b = Files.readAllBytes(up.toPath());
			} else {
				try (InputStream in = StandInServer.class.getResourceAsStream("/files/" + name)) {
					if (in != null)
						b = in.readAllBytes();
				}
			}
		}
		if (b == null)
			reply(ex, 404, "text/plain; charset=utf-8", ("no file " + name).getBytes(StandardCharsets.UTF_8));
		else
			reply(ex, 200, contentType(name), b);
	}

	private static String contentType(String name) {
		String n = name.toLowerCase(Locale.ROOT);
		if (n.endsWith(".png"))
			return "image/png";
		if (n.endsWith(".jpg") || n.endsWith(".jpeg"))
			return "image/jpeg";
		if (n.endsWith(".gif"))
			return "image/gif";
		if (n.endsWith(".mp4"))
			return "video/mp4";
		if (n.endsWith(".3gp"))
			return "video/3gpp";
		if (n.endsWith(".apk"))
			return "application/vnd.android.package-archive";
		if (n.endsWith(".html") || n.endsWith(".htm"))
			return "text/html; charset=utf-8";
		return "application/octet-stream";
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	private static void deleteTree(File dir) {
		if (dir == null)
			return;
		try {
			Files.walk(dir.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Runs the server alone: port args[0] or 8765; logs each request. */
	public static void main(String[] args) throws Exception {
		StandInServer s = new StandInServer();
		s.verbose = true;
		int port = s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("stand-in server on 127.0.0.1:" + port);
		System.out.println("ftp on 127.0.0.1:" + s.startFtp() + ", chat (chat.host/chat.port) on 127.0.0.1:" + s.startChat());
		Thread.currentThread().join();
	}
}
