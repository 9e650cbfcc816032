// Backend stand-in: the member's messages and push settings, phone binding by code, nickname, goods
// reviews, the goods description and specifications pages, and quick-buy requests (text or voice).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Random;

/**
 * Tables: messages {message_id, member_id (the receiver), from_member_name, message_title,
 * message_body, message_time (unix seconds)}; message_settings {member_id, newmessagenotic (on|off),
 * receivetime (900-2300|000-2400)}; phone_codes {phone, code, sck} (shared with the account
 * endpoints); buy_requests {request_id, member_id, delivery_time (as sent), buy_text, voice_size
 * (bytes of the WAV, 0 for text), address_id, reciver_name, phone, address, add_time}.
 */
class MessageApi {
	private static final Random random = new Random();

	static void register(final Backend b) {
		// ---- messages
		b.on("member_index", "message", r -> {
			JSONObject m = b.member(r);
			if (m == null) {
				return Backend.error("请登录");
			}
			JSONArray list = new JSONArray();
			JSONArray rows = b.table("messages");
			for (int i = rows.length() - 1; i >= 0; i--) {
				JSONObject row = rows.getJSONObject(i);
				if (row.getString("member_id").equals(m.getString("member_id"))) {
					list.put(new JSONObject().put("message_id", row.getString("message_id"))
							.put("message_time", row.getString("message_time")).put("message_title", row.getString("message_title"))
							.put("message_body", row.getString("message_body"))
							.put("from_member_name", row.getString("from_member_name")));
				}
			}
			return Backend.datas(list);
		});
		b.on("member_index", "message_del", r -> {
			JSONObject m = b.member(r);
			if (m == null) {
				return Backend.datas("请登录");
			}
			JSONArray rows = b.table("messages");
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				if (row.getString("message_id").equals(r.get("message_id"))
						&& row.getString("member_id").equals(m.getString("member_id"))) {
					rows.remove(i);
					return Backend.datas("删除成功");
				}
			}
			return Backend.datas("删除失败");
		});
		b.on("member_index", "cleanmessage", r -> {
			JSONObject m = b.member(r);
			if (m == null) {
				return Backend.datas("请登录");
			}
			JSONArray rows = b.table("messages");
			for (int i = rows.length() - 1; i >= 0; i--) {
				if (rows.getJSONObject(i).getString("member_id").equals(m.getString("member_id"))) {
					rows.remove(i);
				}
			}
			return Backend.datas("清除成功！");
		});

		// ---- push settings
		b.on("member_index", "message_state", r -> {
			JSONObject m = b.member(r);
			if (m == null) {
				return Backend.error("请登录");
			}
			JSONObject s = settings(b, m);
			return Backend.datas(new JSONArray()
					.put(new JSONObject().put("para", "receivetime").put("value", s.getString("receivetime")))
					.put(new JSONObject().put("para", "newmessagenotic").put("value", s.getString("newmessagenotic"))));
		});
		b.on("member_index", "message_setting", r -> {
			JSONObject m = b.member(r);
			if (m == null) {
				return Backend.error("请登录");
			}
			String notice = r.get("newmessagenotic");
			String time = r.get("receivetime");
			if (!notice.isEmpty() && !notice.matches("on|off") || !time.isEmpty() && !time.matches("900-2300|000-2400")
					|| notice.isEmpty() && time.isEmpty()) {
				return Backend.error("参数错误");
			}
			JSONObject s = settings(b, m);
			if (!notice.isEmpty()) {
				s.put("newmessagenotic", notice);
			}
			if (!time.isEmpty()) {
				s.put("receivetime", time);
			}
			return Backend.datas("ok");
		});

		// ---- phone binding: a code is sent to the phone, then checked for the member (session_id)
		b.on("member_index", "send_code", r -> {
			String phone = r.get("phone");
			if (!phone.matches("1\\d{10}")) {
				return codeError("手机号码格式不正确");
			}
			JSONObject owner = b.find("members", "phone", phone);
			if (owner != null) {
				return codeError("该手机号已被绑定");
			}
			JSONArray codes = b.table("phone_codes");
			String code = String.format("%06d", random.nextInt(1000000));
			String sck = "sck-" + (codes.length() + 1) + "-" + random.nextInt(100000);
			codes.put(new JSONObject().put("phone", phone).put("code", code).put("sck", sck));
			return Backend.datas(new JSONObject().put("result", "Success").put("sck", sck));
		});
		b.on("member_index", "validate_code", r -> {
			JSONObject m = b.find("members", "member_id", r.get("session_id"));
			if (m == null) {
				return Backend.datas(new JSONObject().put("state", "请登录"));
			}
			JSONObject sent = lastCode(b, r.get("phone"));
			if (sent == null || !sent.getString("sck").equals(r.get("sck"))) {
				return Backend.datas(new JSONObject().put("state", "请重新获取验证码"));
			}
			if (!sent.getString("code").equals(r.get("code"))) {
				return Backend.datas(new JSONObject().put("state", "验证码错误"));
			}
			m.put("phone", r.get("phone"));
			return Backend.datas(new JSONObject().put("state", "绑定成功"));
		});

		// ---- nickname; a failure carries no "datas" text (the app then says 修改失败)
		b.on("member_index", "edit_nickname", r -> {
			JSONObject m = b.member(r);
			if (m == null) {
				return new JSONObject().put("error", "请登录");
			}
			if (r.get("nickname").trim().isEmpty()) {
				return new JSONObject().put("error", "昵称不能为空");
			}
			m.put("nickname", r.get("nickname").trim());
			return Backend.datas("修改成功");
		});

		// ---- goods reviews: good = 4-5 stars, normal = 2-3, bad = 0-1
		b.on("goods", "goods_evaluate", r -> {
			JSONArray infos = new JSONArray();
			int all = 0;
			int[] counts = new int[3];
			JSONArray rows = b.table("evaluations");
			for (int i = rows.length() - 1; i >= 0; i--) {
				JSONObject e = rows.getJSONObject(i);
				if (!e.getString("geval_goodsid").equals(r.get("goods_id"))) {
					continue;
				}
				String grade = grade(e.getString("geval_scores"));
				all++;
				counts["good".equals(grade) ? 0 : "normal".equals(grade) ? 1 : 2]++;
				if (r.get("evaluate").isEmpty() || r.get("evaluate").equals(grade)) {
					JSONArray images = new JSONArray();
					JSONArray paths = e.optJSONArray("geval_image");
					for (int j = 0; paths != null && j < paths.length(); j++) {
						images.put(Backend.pic(r, paths.getString(j)));
					}
					infos.put(new JSONObject().put("geval_addtime", e.getString("geval_addtime"))
							.put("geval_content", e.getString("geval_content"))
							.put("geval_frommembername", e.getString("geval_frommembername"))
							.put("geval_scores", e.getString("geval_scores")).put("geval_image_url", images));
				}
			}
			JSONObject num = new JSONObject().put("all", all).put("good", String.valueOf(counts[0]))
					.put("normal", String.valueOf(counts[1])).put("bad", String.valueOf(counts[2]));
			return Backend.datas(new JSONObject().put("goods_evaluate_infos", infos.length() == 0 ? JSONObject.NULL : infos)
					.put("goods_evaluate_info_num", num));
		});

		// ---- goods description and specifications, as HTML pages
		b.on("goods", "goods_body", r -> {
			JSONObject g = b.find("goods", "goods_id", r.get("goods_id"));
			return page(g == null ? "<p>该商品不存在</p>" : g.getString("goods_body"));
		});
		b.on("goods", "goods_specifications", r -> {
			JSONObject g = b.find("goods", "goods_id", r.get("goods_id"));
			if (g == null) {
				return page("<p>该商品不存在</p>");
			}
			StringBuilder rows = new StringBuilder();
			JSONObject names = g.getJSONObject("spec_name");
			JSONObject values = g.getJSONObject("spec_value");
			for (String id : names.keySet()) {
				JSONObject choices = values.optJSONObject(id);
				StringBuilder text = new StringBuilder();
				for (String v : choices == null ? new JSONObject().keySet() : choices.keySet()) {
					text.append(text.length() == 0 ? "" : "、").append(choices.getString(v));
				}
				rows.append(row(names.getString(id), text.toString()));
			}
			JSONObject attrs = g.getJSONObject("goods_attr");
			for (String id : attrs.keySet()) {
				JSONObject attr = attrs.getJSONObject(id);
				for (String k : attr.keySet()) {
					if (!k.equals("name")) {
						rows.append(row(attr.getString("name"), attr.getString(k)));
					}
				}
			}
			return page("<table>" + rows + "</table>");
		});

		// ---- quick buy / voice ordering: the request goes out to the member's default address
		b.on("goods", "test_voice", r -> {
			JSONObject m = b.find("members", "member_id", r.get("session_id"));
			if (m == null || r.params.containsKey("key") && !r.get("key").equals(m.getString("key"))) {
				return voiceError("请登录");
			}
			JSONObject address = null;
			JSONArray addresses = b.table("addresses");
			for (int i = 0; i < addresses.length(); i++) {
				JSONObject a = addresses.getJSONObject(i);
				if (a.getString("member_id").equals(m.getString("member_id")) && a.getString("is_default").equals("1")) {
					address = a;
				}
			}
			if (address == null) {
				return voiceError("请绑定默认地址");
			}
			if (r.get("delivery_time").isEmpty()) {
				return voiceError("请选择送达时间");
			}
			byte[] wav = r.files.get("wav");
			if (r.get("buy_text").trim().isEmpty() && (wav == null || wav.length == 0)) {
				return voiceError("请输入您要购买的东西");
			}
			b.table("buy_requests").put(new JSONObject().put("request_id", b.nextId("buy_requests", "request_id"))
					.put("member_id", m.getString("member_id")).put("delivery_time", r.get("delivery_time"))
					.put("buy_text", r.get("buy_text")).put("voice_size", wav == null ? 0 : wav.length)
					.put("address_id", address.getString("address_id")).put("reciver_name", address.getString("revicer_name"))
					.put("phone", address.getString("phone"))
					.put("address", address.getString("name") + " " + address.getString("address"))
					.put("add_time", String.valueOf(System.currentTimeMillis() / 1000)));
			return new JSONObject().put("code", 200).put("datas", "上传成功!");
		});
	}

	/** The member's push settings row, made with the defaults (on, 9:00-23:00) when missing. */
	private static JSONObject settings(Backend b, JSONObject m) throws Exception {
		JSONObject s = b.find("message_settings", "member_id", m.getString("member_id"));
		if (s == null) {
			s = new JSONObject().put("member_id", m.getString("member_id")).put("newmessagenotic", "on")
					.put("receivetime", "900-2300");
			b.table("message_settings").put(s);
		}
		return s;
	}

	/** The latest code sent to the phone, or null. */
	private static JSONObject lastCode(Backend b, String phone) throws Exception {
		JSONArray codes = b.table("phone_codes");
		for (int i = codes.length() - 1; i >= 0; i--) {
			if (codes.getJSONObject(i).getString("phone").equals(phone)) {
				return codes.getJSONObject(i);
			}
		}
		return null;
	}

	/** send_code's failure: {"datas":{"error":{"0":message}}}. */
	private static JSONObject codeError(String message) throws Exception {
		return Backend.datas(new JSONObject().put("error", new JSONObject().put("0", message)));
	}

	/** test_voice's failure: code 400 and datas {"error": message}. */
	private static JSONObject voiceError(String message) throws Exception {
		return Backend.error(message).put("code", 400);
	}

	private static String grade(String scores) {
		int s = Integer.parseInt(scores);
		return s >= 4 ? "good" : s >= 2 ? "normal" : "bad";
	}

	private static String row(String name, String value) {
		return "<tr><th>" + name + "</th><td>" + value + "</td></tr>";
	}

	private static String page(String body) {
		return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
				+ body + "</body></html>";
	}
}
