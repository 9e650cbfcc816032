// Backend stand-in: accounts (login, third-party login, phone codes, register, new password, logout,
// avatar), the app's configuration (version, start picture, support line) and the home categories.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;

class AccountApi {

	static void register(final Backend b) {
		// password: md5 hex with its first two characters moved to the end, as LoginActivity sends it
		b.on("login", "", r -> {
			JSONObject m = b.find("members", "member_name", r.get("username"));
			if (m == null || !rotate(md5Of(m)).equals(r.get("password"))) {
				return Backend.error("用户名或密码错误");
			}
			return Backend.datas(loggedIn(b, m).put("address_count", String.valueOf(addressCount(b, m))));
		});
		b.on("login", "qqlogin", r -> {
			if (r.get("udid").isEmpty()) {
				return Backend.error("登录失败");
			}
			JSONObject m = b.find("members", "udid", r.get("udid"));
			if (m == null) {
				String id = b.nextId("members", "member_id");
				m = newMember(id, "yo_" + id).put("udid", r.get("udid"));
				b.table("members").put(m);
			}
			return Backend.datas(loggedIn(b, m));
		});
		b.on("login", "phone", r -> {
			if (!r.get("phone").matches("1\\d{10}")) {
				return Backend.datas(new JSONObject().put("result", "Fail"));
			}
			JSONArray codes = b.table("phone_codes");
			String code = String.format("%06d", (codes.length() * 7919 + 123457) % 1000000);
			String sck = "sck-" + (codes.length() + 1);
			codes.put(new JSONObject().put("phone", r.get("phone")).put("code", code).put("sck", sck));
			return Backend.datas(new JSONObject().put("result", "Success").put("sck", sck));
		});
		b.on("member", "register", r -> {
			String phone = r.get("member_name");
			if (b.find("members", "member_name", phone) != null) {
				return failure("该手机号已注册");
			}
			if (!codeMatches(b, phone, r.get("captcha"), r.get("sck"))) {
				return failure("验证码错误");
			}
			String id = b.nextId("members", "member_id");
			JSONObject m = newMember(id, phone).put("phone", phone).put("password_md5", r.get("password"))
					.put("from", r.get("from"));
			b.table("members").put(m);
			return member(b, m);
		});
		b.on("member", "forgetpassword", r -> {
			JSONObject m = b.find("members", "member_name", r.get("member_name"));
			if (m == null) {
				return failure("该手机号未注册");
			}
			if (!codeMatches(b, r.get("member_name"), r.get("captcha"), r.get("sck"))) {
				return failure("验证码错误");
			}
			m.remove("password");
			m.put("password_md5", r.get("password"));
			return member(b, m);
		});
		b.on("logout", "", r -> {
			JSONObject m = b.member(r);
			if (m == null) {
				return Backend.error("请登录");
			}
			m.put("key", "");
			return Backend.datas("1");
		});
		b.on("member_index", "avatar", r -> {
			JSONObject m = b.member(r);
			if (m == null) {
				return Backend.error("请登录");
			}
			byte[] img = r.files.get("img");
			if (img == null || img.length == 0) {
				return Backend.datas("上传失败");
			}
			m.put("avator", "/pic/avatar_" + m.getString("member_id") + "_" + img.length + ".png");
			m.put("avator_bytes", img.length);
			return Backend.datas("上传成功");
		});
		b.on("member_index", "updatenum", r -> {
			JSONObject m = b.find("members", "member_id", r.get("member_id"));
			if (m != null) {
				m.put("num", 0);
			}
			return Backend.datas("1");
		});
		b.on("member_index", "index", r -> {
			if (b.member(r) == null) {
				return Backend.error("请登录");
			}
			JSONObject c = config(b);
			return Backend.datas(new JSONObject().put("service",
					new JSONObject().put("phone", c.getString("service_phone")).put("time", c.getString("service_time"))));
		});
		b.on("base", "config", r -> {
			JSONObject c = config(b);
			JSONObject android = new JSONObject().put("version", c.getString("version")).put("switch", c.getString("switch"))
					.put("url", Backend.pic(r, c.getString("apk")));
			return new JSONObject().put("error", "0").put("message", "")
					.put("data", new JSONObject().put("umeng", new JSONObject().put("android", new JSONObject().put("key", c.getString("umeng_key"))))
							.put("version", new JSONObject().put("android", android)));
		});
		b.on("base", "apk", r -> "YoShop APK " + config(b).getString("version"));
		b.on("adv", "start_app", r -> new JSONObject().put("error", "0")
				.put("data", new JSONObject().put("pic", Backend.pic(r, config(b).getString("start_pic")))));
		// two groups of categories for the home tab: the top level, then the second level
		b.on("index", "show", r -> {
			JSONArray top = new JSONArray();
			JSONArray second = new JSONArray();
			JSONArray all = b.table("categories");
			for (int i = 0; i < all.length(); i++) {
				JSONObject c = all.getJSONObject(i);
				JSONObject parent = b.find("categories", "gc_id", c.getString("gc_parent_id"));
				JSONArray group = c.getString("gc_parent_id").equals("0") ? top
						: parent != null && parent.getString("gc_parent_id").equals("0") ? second : null;
				if (group != null) {
					group.put(new JSONObject().put("gc_id", c.getString("gc_id")).put("gc_name", c.getString("gc_name"))
							.put("gc_pic", Backend.pic(r, c.getString("gc_pic")))
							.put("goods_class", b.find("categories", "gc_parent_id", c.getString("gc_id")) == null ? "0" : "1"));
				}
			}
			return Backend.datas(new JSONObject().put("goods_class", new JSONArray().put(top).put(second)));
		});
	}

	private static JSONObject config(Backend b) throws Exception {
		return b.find("app_config", "platform", "android");
	}

	private static JSONObject newMember(String id, String name) throws Exception {
		return new JSONObject().put("member_id", id).put("member_name", name).put("key", "").put("roles", "0")
				.put("nickname", name).put("phone", "").put("avator", "").put("predepoit", "0.00");
	}

	/** Gives the member a key if it has none (after a logout) and returns the login reply fields. */
	private static JSONObject loggedIn(Backend b, JSONObject m) throws Exception {
		if (m.optString("key").isEmpty()) {
			m.put("key", "key-" + m.getString("member_id") + "-" + System.nanoTime());
		}
		return new JSONObject().put("member_id", m.getString("member_id")).put("member_name", m.getString("member_name"))
				.put("key", m.getString("key")).put("roles", m.getString("roles"));
	}

	/** The /interface/ reply of register and forgetpassword: the member, logged in. */
	private static JSONObject member(Backend b, JSONObject m) throws Exception {
		JSONObject data = loggedIn(b, m);
		data.remove("roles");
		return new JSONObject().put("error", "0").put("message", "").put("data", data);
	}

	private static JSONObject failure(String message) throws Exception {
		return new JSONObject().put("error", "1").put("message", message);
	}

	private static int addressCount(Backend b, JSONObject m) throws Exception {
		int n = 0;
		JSONArray rows = b.table("addresses");
		for (int i = 0; i < rows.length(); i++) {
			n += rows.getJSONObject(i).optString("member_id").equals(m.getString("member_id")) ? 1 : 0;
		}
		return n;
	}

	/** The latest code sent to the phone, checked with the sck handed out with it. */
	static boolean codeMatches(Backend b, String phone, String code, String sck) throws Exception {
		JSONArray codes = b.table("phone_codes");
		for (int i = codes.length() - 1; i >= 0; i--) {
			JSONObject c = codes.getJSONObject(i);
			if (c.getString("phone").equals(phone)) {
				return c.getString("code").equals(code) && c.getString("sck").equals(sck);
			}
		}
		return false;
	}

	/** The md5 hex of the member's password: the seeded plain one, or the md5 an app sent. */
	private static String md5Of(JSONObject m) throws Exception {
		if (!m.has("password")) {
			return m.optString("password_md5");
		}
		byte[] d = MessageDigest.getInstance("MD5").digest(m.getString("password").getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, d));
	}

	private static String rotate(String md5) {
		return md5.length() < 2 ? md5 : md5.substring(2) + md5.substring(0, 2);
	}
}
