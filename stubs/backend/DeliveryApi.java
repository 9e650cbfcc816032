// Backend stand-in: the courier's (deliveryman's) order lists and details, taking and finishing a
// delivery, and the message that tells the customer about it.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Works on the orders table (see OrderApi): order_state 20 = paid, waiting for any courier;
 * 30 = taken by the courier in delivery_id; 40 = delivered by him. The lists show a courier the
 * orders no one has taken and his own. A take or a finish answers
 * {"datas":"ok"}, or a message the app shows. The customer's messages go into the messages table
 * (see MessageApi).
 */
class DeliveryApi {

	static void register(final Backend b) {
		b.on("delivery", "delivery_order_list", r -> {
			JSONObject m = b.member(r);
			if (refusal(m) != null) {
				return Backend.error(refusal(m));
			}
			// {"count":N,"0":{..},"1":{..}}: the orders of that state this courier may see, oldest first
			JSONObject list = new JSONObject();
			int count = 0;
			JSONArray rows = b.table("orders");
			for (int i = 0; i < rows.length(); i++) {
				JSONObject o = rows.getJSONObject(i);
				if (o.getString("order_state").equals(r.get("state")) && visible(o, m)) {
					JSONArray goods = o.getJSONArray("goods");
					list.put(String.valueOf(count++), new JSONObject().put("order_id", o.getString("order_id"))
							.put("image_url", goods.length() == 0 ? "" : Backend.pic(r, goods.getJSONObject(0).getString("goods_image")))
							.put("state", o.getString("order_state")).put("buyer_name", o.getString("buyer_name"))
							.put("shipping_time", o.getLong("shipping_time"))
							.put("address", o.optJSONObject("reciver_info") == null ? (Object) ""
									: new JSONObject().put("address", o.getJSONObject("reciver_info").getString("address"))));
				}
			}
			return Backend.datas(list.put("count", count));
		});
		b.on("delivery", "delivery_order_details", r -> {
			JSONObject m = b.member(r);
			if (refusal(m) != null) {
				return Backend.error(refusal(m));
			}
			JSONObject o = b.find("orders", "order_id", r.get("order_id"));
			// any courier may read an order's details (a list may be older than a take)
			if (o == null) {
				return Backend.error("订单不存在");
			}
			JSONArray goods = new JSONArray();
			JSONArray lines = o.getJSONArray("goods");
			for (int i = 0; i < lines.length(); i++) {
				JSONObject l = lines.getJSONObject(i);
				goods.put(new JSONObject().put("goods_name", l.getString("goods_name")).put("goods_num", l.get("goods_num").toString())
						.put("subtotal", l.getString("goods_pay_price")));
			}
			JSONObject head = new JSONObject().put("reciver_name", o.getString("reciver_name"))
					.put("shipping_time", o.getLong("shipping_time")).put("shipping_fee", o.getString("shipping_fee"))
					.put("payment_code", o.getString("payment_code")).put("reciver_info", o.getJSONObject("reciver_info"));
			return Backend.datas(new JSONArray().put(head).put(goods).put(o.getString("order_amount")));
		});
		b.on("delivery", "confirmation_delivery", r -> {
			JSONObject m = b.member(r);
			if (refusal(m) != null) {
				return Backend.datas(refusal(m));
			}
			JSONObject o = b.find("orders", "order_id", r.get("order_id"));
			if (o == null) {
				return Backend.datas("订单不存在");
			}
			if (!o.getString("order_state").equals("20") || !o.getString("delivery_id").isEmpty()) {
				return Backend.datas("该订单已被接单");
			}
			o.put("order_state", "30").put("delivery_id", m.getString("member_id"));
			return Backend.datas("ok");
		});
		b.on("delivery", "finish_delivery", r -> {
			JSONObject m = b.member(r);
			if (refusal(m) != null) {
				return Backend.datas(refusal(m));
			}
			JSONObject o = b.find("orders", "order_id", r.get("order_id"));
			if (o == null || !o.getString("order_state").equals("30")
					|| !o.getString("delivery_id").equals(m.getString("member_id"))) {
				return Backend.datas("该订单不在您的待送货订单中");
			}
			o.put("order_state", "40").put("finnshed_time", System.currentTimeMillis() / 1000);
			return Backend.datas("ok");
		});
		// the app sends the form both in the URL and in the body, so each field may come twice
		b.on("delivery", "toUser_message", r -> {
			JSONObject o = b.find("orders", "order_id", first(r, "order_id"));
			JSONObject courier = b.find("members", "member_id", first(r, "delivery_uid"));
			String state = first(r, "state");
			if (o == null || courier == null || !(state.equals("30") || state.equals("40"))) {
				return Backend.datas("0");
			}
			String title = state.equals("30") ? "订单配送中" : "订单已送达";
			String body = state.equals("30")
					? "您的订单" + o.getString("order_sn") + "已由" + courier.optString("nickname") + "接单，正在为您配送。"
					: "您的订单" + o.getString("order_sn") + "已送达，欢迎评价。";
			b.table("messages").put(new JSONObject().put("message_id", b.nextId("messages", "message_id"))
					.put("member_id", o.getString("member_id")).put("from_member_name", "系统消息").put("message_title", title)
					.put("message_body", body).put("message_time", String.valueOf(System.currentTimeMillis() / 1000)));
			return Backend.datas("1");
		});
	}

	/** Why this member (of the request's id and key) may not work as a courier, or null. */
	static String refusal(JSONObject m) {
		return m == null ? "请登录" : m.optString("roles").equals("0") ? "您不是配送员" : null;
	}

	/** Orders not yet taken are open to every courier; taken ones only to the courier who took them. */
	static boolean visible(JSONObject o, JSONObject courier) throws Exception {
		String taker = o.getString("delivery_id");
		return o.getString("order_state").equals("20") ? taker.isEmpty() : taker.equals(courier.getString("member_id"));
	}

	static String first(Backend.Request r, String name) {
		return r.get(name).split(",")[0];
	}
}
