// Stand-in for the account system and the statistics upload that the SDK posts to.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the servers the SDK talks to, which can't be had here: the account system
 * (/GameServer/client/index.jsp) and the statistics upload (/GameServer/androidUpload). It keeps
 * everything in memory, sends no SMS or mail and prints each verification code instead.
 * Run: java -cp target/classes stubserver.StubServer [port]
 */
public class StubServer {
	private final HttpServer server;
	private final Map<String, String> passwords = new HashMap<String, String>();
	private final Map<String, String> userCodes = new HashMap<String, String>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, String> realNames = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	/** the fields of each statistics post, in the order they arrived */
	public final List<Map<String, String>> uploads = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	public StubServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/GameServer/client/index.jsp", exchange -> answer(exchange, account(form(exchange))));
		server.createContext("/GameServer/androidUpload", exchange -> {
			Map<String, String> fields = form(exchange);
			System.out.println("upload " + fields);
			uploads.add(fields);
			answer(exchange, "ok");
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** the last verification code made for an account, or null */
	public synchronized String getCode(String account) {
		return codes.get(account);
	}

	private synchronized String account(Map<String, String> f) {
		String mid = String.valueOf(f.get("mid"));
		String mac = f.get("MAC");
		String account = f.containsKey("phone") ? f.get("phone") : f.get("email");
		String type = String.valueOf(f.get("type"));
		switch (mid) {
		case "1000":
			if (isEmpty(mac)) {
				return fail("设备标识为空");
			}
			if (!userCodes.containsKey("MAC:" + mac)) {
				userCodes.put("MAC:" + mac, String.valueOf(100000 + userCodes.size()));
			}
			return user(userCodes.get("MAC:" + mac), "游客", null, null);
		case "1024":
			String password = passwords.get(account);
			if (password == null || !password.equals(f.get("password"))) {
				return fail("账号或密码错误");
			}
			boolean phone = "phone".equals(type);
			return user(userCodes.get(account), account, phone ? account : null, phone ? null : account);
		case "1022":
		case "1023":
		case "1035":
		case "1036":
			return verifyOrRegister(account, type, f);
		case "1055":
			if (isEmpty(f.get("username")) || isEmpty(f.get("cardno"))) {
				return fail("姓名和身份证号不能为空");
			}
			realNames.put(String.valueOf(mac), f.get("username") + "|" + f.get("cardno"));
			return ok("{}");
		default:
			return fail("未知请求 mid=" + mid);
		}
	}

	private String verifyOrRegister(String account, String type, Map<String, String> f) {
		if (isEmpty(account)) {
			return fail("账号不能为空");
		}
		boolean exists = passwords.containsKey(account);
		switch (type) {
		case "getverifynum":
		case "getchecknum":
			if (exists != type.equals("getchecknum")) {
				return fail(exists ? "账号已存在" : "账号不存在");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(account, code);
			System.out.println("verification code for " + account + ": " + code);
			return ok("{}");
		case "verify":
			String verifyNum = f.get("verify_num");
			return verifyNum != null && verifyNum.equals(codes.get(account)) ? ok("{}") : fail("验证码错误");
		case "register":
		case "lookforPWD":
			if (exists != type.equals("lookforPWD")) {
				return fail(exists ? "账号已存在" : "账号不存在");
			}
			if (!exists) {
				userCodes.put(account, String.valueOf(100000 + userCodes.size()));
			}
			passwords.put(account, f.get("password"));
			return ok("{}");
		default:
			return fail("未知类型 type=" + type);
		}
	}

	private static String user(String userCode, String nickname, String phone, String email) {
		return ok("{\"user_info\":{\"usercode\":" + quote(userCode) + ",\"nickname\":" + quote(nickname)
				+ (phone != null ? ",\"phone\":" + quote(phone) : "") + (email != null ? ",\"email\":" + quote(email) : "")
				+ "}}");
	}

	private static String ok(String content) {
		return "{\"status\":0,\"content\":" + content + "}";
	}

	private static String fail(String description) {
		return "{\"status\":1,\"description\":" + quote(description) + "}";
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return fields;
	}

	private static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stand-in server on http://127.0.0.1:" + server.getPort());
	}
}
