// Stand-in for the game's platform server (RALVATIX.getPlatformBaseUrl) and for Facebook Graph's profile (GET /me):
// a plain HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) that keeps its accounts in memory, answers from what
// it receives, and prints one line "server <- <path> <body>" per request (for a GET, the query string is the body).
// Banners come from a JSON array file, each object with "code" (matched against pCode) plus the fields GPBanner reads.
package platformserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PlatformServer
{
	// One login identity: pIDP with pUserId, or with pDeviceId for a guest.
	private static class Identity
	{
		String idp;
		String userId;
		String email = "";
		String userKey;
	}

	private final HttpServer server;
	private final JSONArray banners;
	private final Map<String, Identity> identities = new LinkedHashMap<String, Identity>();
	private final Map<String, String> linkTokens = new HashMap<String, String>(); // link token -> user key
	private int accountCount = 0;

	// bannerFile: path of the banner JSON array, or null for no banners.
	public static PlatformServer start(String bannerFile) throws IOException
	{
		return new PlatformServer(bannerFile);
	}

	public PlatformServer(String bannerFile) throws IOException
	{
		try
		{
			banners = bannerFile == null ? new JSONArray()
					: new JSONArray(new String(Files.readAllBytes(Paths.get(bannerFile)), StandardCharsets.UTF_8));
		}
		catch (JSONException e)
		{
			throw new IOException("bad banner file " + bannerFile, e);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String getUrl()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		String body = "GET".equals(exchange.getRequestMethod()) ? (query == null ? "" : query)
				: new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		System.out.println("server <- " + path + " " + body);

		String reply;
		try
		{
			reply = answer(path, body);
		}
		catch (JSONException e)
		{
			reply = "{\"code\":\"400\"}";
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		// Every reply, the "400", "401" and "404" codes included, goes out with HTTP status 200,
		// unlike the Graph API, which answers a missing access token with an HTTP error status.
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}

	private String answer(String path, String body) throws JSONException
	{
		switch (path)
		{
		case "/me":
			return profile(body);
		case "/v1/login.aspx":
			return login(new JSONObject(body));
		case "/v1/logout.aspx":
			return logout(new JSONObject(body));
		case "/data/auth/authState.aspx":
			return authState(new JSONObject(body));
		case "/Pay/chkReceipt.aspx":
		{
			JSONObject b = new JSONObject(body);
			boolean ok = b.has("pProductId") && (b.has("pPurchaseToken") || b.has("pReceipt"));
			return code(ok ? "200" : "400").toString();
		}
		case "/Promotion/Info.aspx":
			return banners(new JSONObject(body).optString("pCode"));
		case "/Pay/logIAPCancel.aspx":
		case "/Promotion/Action.aspx":
		case "/agreement.aspx":
		case "/data/push/openPush.aspx":
			return code("200").toString();
		default:
			return code("404").toString();
		}
	}

	private String login(JSONObject b) throws JSONException
	{
		String idp = b.optString("pIDP");
		String userId = b.has("pUserId") ? b.optString("pUserId") : b.optString("pDeviceId");
		if (!b.has("pGameIdx") || userId.length() == 0)
			return code("400").toString();

		String id = idp + "/" + userId;
		Identity identity = identities.get(id);

		// A link check answers the key the identity already has, or "", and changes nothing.
		if ("1".equals(b.optString("pCheckAcc")))
			return code("200").put("userkey", identity == null ? "" : identity.userKey).put("linktoken", "").toString();

		String linkTo = "1".equals(b.optString("pIsLink")) ? b.optString("pCurrUserKey") : "";
		if (linkTo.length() > 0)
		{
			// already linked to another account
			if (identity != null && !identity.userKey.equals(linkTo))
				return code("201").toString();
		}

		if (identity == null)
		{
			identity = new Identity();
			identity.idp = idp;
			identity.userId = userId;
			identity.userKey = linkTo.length() > 0 ? linkTo : String.format("U%06d", ++accountCount);
			identities.put(id, identity);
		}
		if (b.has("pEmail"))
			identity.email = b.optString("pEmail");

		String token = UUID.randomUUID().toString().replace("-", "");
		linkTokens.put(token, identity.userKey);
		return code("200").put("userkey", identity.userKey).put("linktoken", token).toString();
	}

	private String logout(JSONObject b) throws JSONException
	{
		String userKey = b.optString("pUserKey");
		String token = b.optString("pLinkToken");
		if (userKey.length() == 0 || !userKey.equals(linkTokens.get(token)))
			return code("401").toString();
		linkTokens.remove(token);
		return code("200").toString();
	}

	private String authState(JSONObject b) throws JSONException
	{
		String userKey = b.optString("pUserKey");
		JSONArray list = new JSONArray();
		for (Identity identity : identities.values())
		{
			if (identity.userKey.equals(userKey))
				list.put(new JSONObject().put("cIdp", identity.idp).put("cUserId", identity.userId).put("cEmail", identity.email));
		}
		return list.toString();
	}

	private String banners(String pCode) throws JSONException
	{
		JSONArray list = new JSONArray();
		for (int i = 0; i < banners.length(); i++)
		{
			JSONObject banner = banners.getJSONObject(i);
			if (pCode.equals(banner.optString("code")))
			{
				JSONObject copy = new JSONObject(banner.toString());
				copy.remove("code");
				list.put(copy);
			}
		}
		return list.toString();
	}

	// Facebook Graph: the stand-in's access token is "<userId>.<random>".
	private String profile(String query) throws JSONException
	{
		String token = "";
		for (String pair : query.split("&"))
		{
			if (pair.startsWith("access_token="))
				token = URLDecoder.decode(pair.substring("access_token=".length()), StandardCharsets.UTF_8);
		}
		if (token.length() == 0)
			return new JSONObject().put("error", new JSONObject().put("message", "An access token is required.")).toString();

		String id = token.contains(".") ? token.substring(0, token.indexOf('.')) : token;
		// Every token yields an email here, unlike the Graph API, whose /me gives only id and name
		// unless the fields parameter asks for more.
		return new JSONObject().put("id", id).put("name", "User " + id).put("email", id + "@facebook.example").toString();
	}

	private static JSONObject code(String code) throws JSONException
	{
		return new JSONObject().put("code", code);
	}
}
