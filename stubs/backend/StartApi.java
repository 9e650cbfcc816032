// Backend stand-in: setting a password after a phone code (register / reset), a member's order
// details (cancelled and completed orders) and the goods reviews given for a completed order.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

class StartApi {

	static void register(final Backend b) {
		// password: md5 hex with its first two characters moved to the end; kept as the plain md5,
		// as the login endpoint compares it
		b.on("login", "regphone", r -> {
			String phone = r.get("phone");
			if (b.find("members", "member_name", phone) != null) {
				return Backend.error("该手机号已注册");
			}
			if (!AccountApi.codeMatches(b, phone, r.get("code"), r.get("sck"))) {
				return Backend.error("验证码错误");
			}
			String id = b.nextId("members", "member_id");
			JSONObject m = new JSONObject().put("member_id", id).put("member_name", phone).put("key", "key-" + id + "-" + System.nanoTime())
					.put("roles", "0").put("nickname", phone).put("phone", phone).put("avator", "").put("predepoit", "0.00")
					.put("password_md5", unrotate(r.get("password")));
			b.table("members").put(m);
			return Backend.datas(loggedIn(m));
		});
		b.on("login", "findpwdphone", r -> {
			JSONObject m = b.find("members", "member_name", r.get("phone"));
			if (m == null) {
				return Backend.error("该手机号未注册");
			}
			if (!AccountApi.codeMatches(b, r.get("phone"), r.get("code"), r.get("sck"))) {
				return Backend.error("验证码错误");
			}
			m.remove("password");
			m.put("password_md5", unrotate(r.get("password")));
			if (m.optString("key").isEmpty()) {
				m.put("key", "key-" + m.getString("member_id") + "-" + System.nanoTime());
			}
			return Backend.datas(loggedIn(m));
		});

		// the app reads this reply by position: the order, the receiver, the number of goods, the goods
		b.on("member_order", "order_details", r -> {
			JSONObject o = ownOrder(b, r);
			if (o == null) {
				return Backend.error("订单不存在");
			}
			JSONArray goods = new JSONArray();
			int num = 0;
			JSONArray lines = o.getJSONArray("goods");
			for (int i = 0; i < lines.length(); i++) {
				JSONObject l = lines.getJSONObject(i);
				goods.put(new JSONObject().put("goods_name", l.getString("goods_name")).put("goods_price", l.getString("goods_price"))
						.put("goods_num", l.get("goods_num").toString()).put("goods_id", l.getString("goods_id"))
						.put("goods_image_url", Backend.pic(r, l.getString("goods_image"))));
				num += l.getInt("goods_num");
			}
			JSONObject order = new JSONObject().put("order_sn", o.getString("order_sn")).put("add_time", o.get("add_time").toString())
					.put("finnshed_time", o.get("finnshed_time").toString()).put("order_amount", o.getString("order_amount"))
					.put("order_id", o.getString("order_id")).put("payment_code", o.getString("payment_code"))
					.put("shipping_time", o.get("shipping_time").toString()).put("shipping_fee", o.getString("shipping_fee"))
					.put("evaluation_state", o.optString("evaluation_state", "0"));
			JSONObject receiver = new JSONObject().put("reciver_name", o.getString("reciver_name"))
					.put("reciver_info", new JSONObject().put("address", o.getJSONObject("reciver_info").getString("address"))
							.put("phone", o.getJSONObject("reciver_info").getString("phone")).put("order_amount", o.getString("order_amount")));
			return Backend.datas(new JSONArray().put(order).put(receiver).put(String.valueOf(num)).put(goods));
		});
		// one review for each goods of a completed order, with the photos sent (parts img0 .. img4)
		b.on("member_order", "evaluation", r -> {
			JSONObject m = b.member(r);
			JSONObject o = ownOrder(b, r);
			if (m == null || o == null) {
				return Backend.datas("订单不存在");
			}
			if (!o.getString("order_state").equals("40")) {
				return Backend.datas("订单未完成，不能评价");
			}
			if ("1".equals(o.optString("evaluation_state"))) {
				return Backend.datas("您已评价过该订单");
			}
			if (!r.get("goods_scores").matches("[1-5]")) {
				return Backend.datas("请给商品打分");
			}
			String time = String.valueOf(System.currentTimeMillis() / 1000);
			JSONArray lines = o.getJSONArray("goods");
			for (int i = 0; i < lines.length(); i++) {
				String id = b.nextId("evaluations", "geval_id");
				JSONArray images = new JSONArray();
				for (int j = 0; j < 5; j++) {
					byte[] img = r.files.get("img" + j);
					if (img != null && img.length > 0) {
						images.put("/pic/eval" + id + "_" + j + ".png");
					}
				}
				b.table("evaluations").put(new JSONObject().put("geval_id", id).put("geval_orderid", o.getString("order_id"))
						.put("geval_goodsid", lines.getJSONObject(i).getString("goods_id"))
						.put("geval_frommemberid", m.getString("member_id")).put("geval_frommembername", m.optString("nickname"))
						.put("geval_content", r.get("goods_content")).put("geval_scores", r.get("goods_scores"))
						.put("geval_addtime", time).put("geval_image", images));
			}
			o.put("evaluation_state", "1");
			return Backend.datas("评价成功");
		});
	}

	/** The order of the request's order_id when it belongs to the request's member, else null. */
	private static JSONObject ownOrder(Backend b, Backend.Request r) throws Exception {
		JSONObject m = b.member(r);
		JSONObject o = b.find("orders", "order_id", r.get("order_id"));
		return m == null || o == null || !o.getString("member_id").equals(m.getString("member_id")) ? null : o;
	}

	private static JSONObject loggedIn(JSONObject m) throws Exception {
		return new JSONObject().put("member_id", m.getString("member_id")).put("key", m.getString("key"))
				.put("roles", m.getString("roles"));
	}

	private static String unrotate(String rotated) {
		return rotated.length() < 2 ? rotated : rotated.substring(rotated.length() - 2) + rotated.substring(0, rotated.length() - 2);
	}
}
