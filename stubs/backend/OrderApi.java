// Backend stand-in: delivery addresses, order confirmation, orders and their payment, the member's
// balance, top-up (predeposit) and top-up cards.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;

/**
 * Order rows (table "orders") keep everything the order screens read: order_sn, pay_sn, member_id,
 * buyer_name, add_time / shipping_time (the chosen delivery time) / payment_time / finnshed_time in
 * unix seconds (0 = not yet), payment_code (货到付款, 余额支付, 支付宝, 微信支付), order_state (0 cancelled,
 * 10 unpaid, 20 not taken by a courier, 30 taken, 40 delivered), goods_amount, shipping_fee,
 * order_amount, address_id, reciver_name, reciver_info {address, phone}, delivery_id (the courier's
 * member_id, "" until taken) and goods [{goods_id, goods_name, goods_price, goods_num, goods_image,
 * goods_pay_price}].
 */
class OrderApi {
	static final String[] PAYS = { "货到付款", "余额支付", "支付宝", "微信支付" };
	static final String FREIGHT = "5.00";
	/** The merchant's Alipay private key: the server signs the order info that the app hands to Alipay. */
	static PrivateKey alipayKey;

	static void register(final Backend b) throws Exception {
		// This stub makes a new RSA key pair on every start, so the signed order_info cannot be
		// checked against any key Alipay holds for a merchant. Alipay verifies order signatures
		// with the merchant's registered public key, so payments made from this stub will not pass
		// at Alipay.
		KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
		rsa.initialize(1024);
		alipayKey = rsa.generateKeyPair().getPrivate();

		// ---- addresses
		b.on("address_lbs", "list", r -> {
			JSONObject m = b.member(r);
			if (m == null) {
				return fail("请登录");
			}
			JSONArray list = new JSONArray();
			JSONArray datas = new JSONArray();
			JSONArray rows = b.table("addresses");
			for (int i = 0; i < rows.length(); i++) {
				JSONObject a = rows.getJSONObject(i);
				if (a.getString("member_id").equals(m.getString("member_id"))) {
					list.put(a);
					// the quick-buy screens read the older field names (GET with Key and Client)
					datas.put(new JSONObject().put("address", fullAddress(a)).put("address_id", a.getString("address_id"))
							.put("area_id", a.getString("adcode")).put("area_info", a.getString("province") + a.getString("city")
									+ a.getString("district")).put("city_id", a.getString("citycode"))
							.put("is_default", a.getString("is_default")).put("member_id", a.getString("member_id"))
							.put("mob_phone", a.getString("phone")).put("true_name", a.getString("revicer_name")).put("vid", ""));
				}
			}
			return ok(new JSONObject().put("list", list)).put("datas", datas);
		});
		b.on("address_lbs", "add", r -> saveAddress(b, r, null));
		b.on("address_lbs", "edit", r -> saveAddress(b, r, r.get("address_id")));
		b.on("address_lbs", "default", r -> {
			JSONObject a = ownAddress(b, r);
			if (a == null) {
				return fail("地址不存在");
			}
			JSONArray rows = b.table("addresses");
			for (int i = 0; i < rows.length(); i++) {
				JSONObject other = rows.getJSONObject(i);
				if (other.getString("member_id").equals(a.getString("member_id"))) {
					other.put("is_default", other == a ? "1" : "0");
				}
			}
			return ok(null).put("message", "设置成功");
		});
		b.on("address_lbs", "delete", r -> {
			JSONObject a = ownAddress(b, r);
			if (a == null) {
				return fail("地址不存在");
			}
			JSONArray rows = b.table("addresses");
			for (int i = 0; i < rows.length(); i++) {
				if (rows.getJSONObject(i) == a) {
					rows.remove(i);
				}
			}
			return ok(null).put("message", "删除成功");
		});

		// ---- order confirmation and orders
		b.on("order", "pre", r -> {
			JSONObject m = b.member(r);
			if (m == null) {
				return fail("请登录");
			}
			JSONArray lines = cartLines(b, m, r.get("cart_id[]"));
			if (lines == null || lines.length() == 0) {
				return fail("请选择商品");
			}
			JSONArray cartList = new JSONArray();
			BigDecimal total = BigDecimal.ZERO;
			for (int i = 0; i < lines.length(); i++) {
				JSONObject l = lines.getJSONObject(i);
				cartList.put(new JSONObject().put("cart_id", l.getString("cart_id")).put("goods_name", l.getString("goods_name"))
						.put("goods_num", l.getInt("goods_num")).put("goods_price", l.getString("goods_price"))
						.put("goods_total", l.getString("goods_pay_price")));
				total = total.add(new BigDecimal(l.getString("goods_pay_price")));
			}
			JSONObject a = defaultAddress(b, m);
			// without an address every field is null, which the cart hands on as "null"
			JSONObject info = new JSONObject().put("address_id", a == null ? JSONObject.NULL : a.getString("address_id"))
					.put("name", a == null ? JSONObject.NULL : fullAddress(a))
					.put("phone", a == null ? JSONObject.NULL : a.getString("phone"))
					.put("revicer_name", a == null ? JSONObject.NULL : a.getString("revicer_name"));
			return ok(new JSONObject().put("cart_list", cartList).put("goods_total", money(total))
					.put("freight", FREIGHT).put("address_info", info));
		});
		b.on("order", "create", r -> {
			JSONObject m = b.member(r);
			if (m == null) {
				return fail("请登录");
			}
			JSONObject a = b.find("addresses", "address_id", r.get("address_id"));
			if (a == null || !a.getString("member_id").equals(m.getString("member_id"))) {
				return fail("请选择收货地址");
			}
			String pay = r.get("pay_name");
			if (!Arrays.asList(PAYS).contains(pay)) {
				return fail("请选择支付方式");
			}
			if (!r.get("delivery_time").matches("\\d+")) {
				return fail("请选择送货时间");
			}
			JSONArray lines = cartLines(b, m, r.get("cart_id[]"));
			if (lines == null || lines.length() == 0) {
				return fail("购物车中没有这些商品");
			}
			BigDecimal goodsAmount = BigDecimal.ZERO;
			for (int i = 0; i < lines.length(); i++) {
				goodsAmount = goodsAmount.add(new BigDecimal(lines.getJSONObject(i).getString("goods_pay_price")));
			}
			BigDecimal amount = goodsAmount.add(new BigDecimal(FREIGHT));
			long now = System.currentTimeMillis() / 1000;
			String id = b.nextId("orders", "order_id");
			JSONObject order = new JSONObject().put("order_id", id).put("order_sn", String.valueOf(8000000000000000L + now * 100 + Integer.parseInt(id) % 100))
					.put("pay_sn", String.valueOf(7000000000000000L + now * 100 + Integer.parseInt(id) % 100))
					.put("member_id", m.getString("member_id")).put("buyer_name", m.optString("nickname"))
					.put("add_time", now).put("shipping_time", Long.parseLong(r.get("delivery_time")))
					.put("payment_time", 0).put("finnshed_time", 0).put("payment_code", pay)
					.put("order_state", pay.equals("货到付款") ? "20" : "10").put("goods_amount", money(goodsAmount))
					.put("shipping_fee", FREIGHT).put("order_amount", money(amount)).put("address_id", a.getString("address_id"))
					.put("reciver_name", a.getString("revicer_name"))
					.put("reciver_info", new JSONObject().put("address", fullAddress(a)).put("phone", a.getString("phone")))
					.put("delivery_id", "").put("goods", lines);
			JSONObject payData = pay(b, r, m, order, pay);
			if (payData.has("error")) {
				return payData;
			}
			b.table("orders").put(order);
			// the ordered goods leave the cart
			JSONArray carts = b.table("carts");
			for (int i = carts.length() - 1; i >= 0; i--) {
				for (int j = 0; j < lines.length(); j++) {
					if (carts.getJSONObject(i).getString("cart_id").equals(lines.getJSONObject(j).getString("cart_id"))) {
						carts.remove(i);
						break;
					}
				}
			}
			return ok(payData);
		});
		b.on("order", "list", r -> {
			JSONObject m = b.member(r);
			if (m == null) {
				return fail("请登录");
			}
			JSONArray mine = new JSONArray();
			JSONArray rows = b.table("orders");
			for (int i = rows.length() - 1; i >= 0; i--) {
				if (rows.getJSONObject(i).getString("member_id").equals(m.getString("member_id"))) {
					mine.put(rows.getJSONObject(i));
				}
			}
			int per = Integer.parseInt(r.get("per").isEmpty() ? "10" : r.get("per"));
			int page = Integer.parseInt(r.get("page").isEmpty() ? "1" : r.get("page"));
			JSONArray list = new JSONArray();
			for (int i = (page - 1) * per; i < Math.min(page * per, mine.length()); i++) {
				JSONObject o = mine.getJSONObject(i);
				JSONArray goods = o.getJSONArray("goods");
				JSONArray pic = new JSONArray();
				int num = 0;
				for (int j = 0; j < goods.length(); j++) {
					pic.put(Backend.pic(r, goods.getJSONObject(j).getString("goods_image")));
					num += goods.getJSONObject(j).getInt("goods_num");
				}
				list.put(new JSONObject().put("order_id", o.getString("order_id")).put("order_amount", o.getString("order_amount"))
						.put("add_time", o.get("add_time").toString()).put("state", stateDesc(o)).put("content", "共" + num + "件")
						.put("pic", pic).put("goods_id", goods.getJSONObject(0).getString("goods_id"))
						.put("payment_code", o.getString("payment_code")));
			}
			return ok(new JSONObject().put("count", String.valueOf(mine.length())).put("list", list));
		});
		b.on("order", "view", r -> {
			JSONObject o = b.find("orders", "order_id", r.get("order_id"));
			if (o == null) {
				return fail("订单不存在");
			}
			JSONArray goods = new JSONArray();
			JSONArray lines = o.getJSONArray("goods");
			for (int i = 0; i < lines.length(); i++) {
				JSONObject l = lines.getJSONObject(i);
				goods.put(new JSONObject().put("goods_name", l.getString("goods_name"))
						.put("goods_image_url", Backend.pic(r, l.getString("goods_image"))).put("goods_price", l.getString("goods_price"))
						.put("goods_num", l.get("goods_num").toString()).put("goods_pay_price", l.getString("goods_pay_price")));
			}
			return ok(new JSONObject().put("order_sn", o.getString("order_sn")).put("pay_sn", o.getString("pay_sn"))
					.put("add_time", o.get("add_time").toString()).put("shipping_time", o.get("shipping_time").toString())
					.put("name", o.getString("reciver_name")).put("address", o.getJSONObject("reciver_info").getString("address"))
					.put("phone", o.getJSONObject("reciver_info").getString("phone")).put("payment_name", o.getString("payment_code"))
					.put("state_desc", stateDesc(o)).put("order_amount", o.getString("order_amount"))
					.put("shipping_fee", o.getString("shipping_fee")).put("goods", goods));
		});
		b.on("order", "repay", r -> {
			JSONObject m = b.member(r);
			JSONObject o = b.find("orders", "order_id", r.get("order_id"));
			if (m == null || o == null || !o.getString("member_id").equals(m.getString("member_id"))
					|| !o.getString("pay_sn").equals(r.get("pay_sn"))) {
				return fail("订单不存在");
			}
			if (!o.getString("order_state").equals("10")) {
				return fail("该订单不需要付款");
			}
			String pay = r.get("pay_name");
			if (pay.equals("货到付款") || !Arrays.asList(PAYS).contains(pay)) {
				return fail("请选择支付方式");
			}
			JSONObject payData = pay(b, r, m, o, pay);
			return payData.has("error") ? payData : ok(payData);
		});

		// ---- balance and top-up
		b.on("member", "index", r -> {
			JSONObject m = b.member(r);
			if (m == null) {
				return fail("请登录");
			}
			return ok(new JSONObject().put("available", m.optString("predepoit", "0.00"))
					.put("pre_recharge", m.optString("rc_balance", "0.00")).put("phone", m.optString("phone"))
					.put("avator", m.optString("avator").isEmpty() ? "" : Backend.pic(r, m.optString("avator")))
					.put("nickname", m.optString("nickname")));
		});
		b.on("predeposit", "create", r -> {
			JSONObject m = b.member(r);
			if (m == null) {
				return fail("请登录");
			}
			if (!r.get("pdr_amount").matches("\\d+(\\.\\d{1,2})?") || new BigDecimal(r.get("pdr_amount")).compareTo(new BigDecimal("0.01")) < 0) {
				return fail("充值金额需大于等于0.01元");
			}
			String pay = r.get("pay_name");
			if (!pay.equals("支付宝") && !pay.equals("微信支付")) {
				return fail("请选择充值方式");
			}
			long now = System.currentTimeMillis() / 1000;
			String id = b.nextId("predeposit", "pdr_id");
			JSONObject pdr = new JSONObject().put("pdr_id", id).put("pdr_sn", String.valueOf(6000000000000000L + now * 100 + Integer.parseInt(id) % 100))
					.put("member_id", m.getString("member_id")).put("pdr_amount", money(new BigDecimal(r.get("pdr_amount"))))
					.put("pdr_payment_code", pay).put("pdr_add_time", now).put("pdr_payment_state", "0").put("pdr_payment_time", 0);
			b.table("predeposit").put(pdr);
			return ok(payment(r, pay, pdr.getString("pdr_sn"), "余额充值", "Yoooooo兔余额充值", pdr.getString("pdr_amount")));
		});
		b.on("payment", "cards_pay", r -> {
			JSONObject m = b.find("members", "member_id", r.get("session_id"));
			if (m == null) {
				return Backend.error("请登录");
			}
			if (r.get("cardnum").isEmpty()) {
				return Backend.error("请输入充值卡号");
			}
			JSONObject card = b.find("cards", "card_sn", r.get("cardnum"));
			if (card == null) {
				return Backend.error("充值卡号不存在");
			}
			if (!card.getString("member_id").isEmpty()) {
				return Backend.error("该充值卡已被使用");
			}
			card.put("member_id", m.getString("member_id")).put("used_time", System.currentTimeMillis() / 1000);
			m.put("rc_balance", money(new BigDecimal(m.optString("rc_balance", "0.00")).add(new BigDecimal(card.getString("value")))));
			return Backend.datas("充值成功，充值卡余额增加" + card.getString("value") + "元，现为" + m.getString("rc_balance") + "元");
		});
	}

	/** {"error":"0","message":"","data":data}, an /interface/ endpoint's answer. */
	static JSONObject ok(Object data) throws Exception {
		return new JSONObject().put("error", "0").put("message", "").put("data", data == null ? new JSONObject() : data);
	}

	/** {"error":"1","message":message}, an /interface/ endpoint's failure. */
	static JSONObject fail(String message) throws Exception {
		return new JSONObject().put("error", "1").put("message", message);
	}

	static String money(BigDecimal value) {
		return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** The place and its street address, as the receiver's address line. */
	static String fullAddress(JSONObject a) throws Exception {
		return a.getString("name") + " " + a.getString("address");
	}

	static String stateDesc(JSONObject o) throws Exception {
		switch (o.getString("order_state")) {
		case "0":
			return "已取消";
		case "10":
			return "待付款";
		case "20":
			return "待发货";
		case "30":
			return "待收货";
		default:
			return "已完成";
		}
	}

	/** The request's address_id when it is one of the member's addresses, else null. */
	static JSONObject ownAddress(Backend b, Backend.Request r) throws Exception {
		JSONObject m = b.member(r);
		JSONObject a = b.find("addresses", "address_id", r.get("address_id"));
		return m == null || a == null || !a.getString("member_id").equals(m.getString("member_id")) ? null : a;
	}

	/** The member's default address, or the first one, or null. */
	static JSONObject defaultAddress(Backend b, JSONObject m) throws Exception {
		JSONObject first = null;
		JSONArray rows = b.table("addresses");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject a = rows.getJSONObject(i);
			if (a.getString("member_id").equals(m.getString("member_id"))) {
				if (a.getString("is_default").equals("1")) {
					return a;
				}
				first = first == null ? a : first;
			}
		}
		return first;
	}

	static JSONObject saveAddress(Backend b, Backend.Request r, String addressId) throws Exception {
		JSONObject m = b.member(r);
		if (m == null) {
			return fail("请登录");
		}
		JSONObject a;
		if (addressId == null) {
			a = new JSONObject().put("address_id", b.nextId("addresses", "address_id"))
					.put("member_id", m.getString("member_id")).put("is_default", defaultAddress(b, m) == null ? "1" : "0");
		} else if ((a = ownAddress(b, r)) == null) {
			return fail("地址不存在");
		}
		if (r.get("revicer_name").isEmpty() || r.get("name").isEmpty() || r.get("address").isEmpty() || r.get("phone").isEmpty()) {
			return fail("信息不完整");
		}
		if (!r.get("phone").matches("1\\d{10}")) {
			return fail("请输入正确的手机号码");
		}
		for (String f : new String[] { "revicer_name", "name", "address", "province", "pcode", "city", "citycode",
				"district", "adcode", "gridcode", "lon", "lat", "phone" }) {
			a.put(f, r.get(f));
		}
		if (addressId == null) {
			b.table("addresses").put(a);
		}
		return ok(null).put("message", addressId == null ? "添加成功" : "修改成功");
	}

	/**
	 * The goods lines of the member's cart rows named in "id|num" entries (comma separated), each
	 * with the number the app sends; null when one is not in the member's cart.
	 */
	static JSONArray cartLines(Backend b, JSONObject m, String entries) throws Exception {
		JSONArray lines = new JSONArray();
		for (String entry : entries.isEmpty() ? new String[0] : entries.split(",")) {
			String[] idNum = entry.split("\\|");
			JSONObject cart = b.find("carts", "cart_id", idNum[0]);
			if (cart == null || !cart.getString("member_id").equals(m.getString("member_id"))) {
				return null;
			}
			int num = idNum.length > 1 && idNum[1].matches("\\d+") ? Integer.parseInt(idNum[1]) : cart.getInt("goods_num");
			JSONObject g = b.find("goods", "goods_id", cart.getString("goods_id"));
			lines.put(new JSONObject().put("cart_id", cart.getString("cart_id")).put("goods_id", g.getString("goods_id"))
					.put("goods_name", g.getString("goods_name")).put("goods_price", g.getString("goods_price"))
					.put("goods_num", num).put("goods_image", g.getJSONArray("goods_image").getString(0))
					.put("goods_pay_price", money(new BigDecimal(g.getString("goods_price")).multiply(new BigDecimal(num)))));
		}
		return lines;
	}

	/**
	 * Pays an order the chosen way: 货到付款 is paid on delivery; 余额支付 takes the amount off the
	 * member's card balance first, then off the predeposit, and the order goes to the couriers
	 * (or answers the failure when the balances are short); 支付宝 and 微信支付 answer what the app
	 * hands to their SDKs, and the order waits for its payment.
	 */
	static JSONObject pay(Backend b, Backend.Request r, JSONObject m, JSONObject order, String pay) throws Exception {
		if (pay.equals("余额支付")) {
			BigDecimal amount = new BigDecimal(order.getString("order_amount"));
			BigDecimal rc = new BigDecimal(m.optString("rc_balance", "0.00"));
			BigDecimal pd = new BigDecimal(m.optString("predepoit", "0.00"));
			if (rc.add(pd).compareTo(amount) < 0) {
				return fail("余额不足，请充值或选择其他支付方式");
			}
			BigDecimal fromRc = rc.min(amount);
			m.put("rc_balance", money(rc.subtract(fromRc))).put("predepoit", money(pd.subtract(amount.subtract(fromRc))));
			order.put("order_state", "20").put("payment_time", System.currentTimeMillis() / 1000);
			return new JSONObject().put("payment_code", pay);
		}
		if (pay.equals("货到付款")) {
			return new JSONObject().put("payment_code", pay);
		}
		return payment(r, pay, order.getString("pay_sn"), "Yoooooo兔订单" + order.getString("order_sn"),
				"共" + order.getJSONArray("goods").length() + "种商品", order.getString("order_amount"));
	}

	/** What the app hands to the Alipay SDK (order_info, signed here) or the WeChat SDK for a payment of this trade number. */
	static JSONObject payment(Backend.Request r, String pay, String tradeNo, String subject, String body, String fee)
			throws Exception {
		JSONObject data = new JSONObject().put("payment_code", pay);
		if (pay.equals("支付宝")) {
			String notify = r.base + "/interface/index.php?act=payment&op=notify";
			String info = "partner=\"YOUR_PARTNER_ID\"&seller_id=\"seller@shop.example\"&out_trade_no=\"" + tradeNo + "\"&subject=\""
					+ subject + "\"&body=\"" + body + "\"&total_fee=\"" + fee + "\"&notify_url=\"" + notify
					+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\""
					+ "&return_url=\"m.alipay.com\"";
			Signature rsa = Signature.getInstance("SHA1WithRSA");
			rsa.initSign(alipayKey);
			rsa.update(info.getBytes(StandardCharsets.UTF_8));
			String sign = URLEncoder.encode(Base64.getEncoder().encodeToString(rsa.sign()), "UTF-8");
			return data.put("subject", subject).put("body", body).put("total_fee", fee).put("out_trade_no", tradeNo)
					.put("notify_url", notify).put("seller_id", "seller@shop.example")
					.put("order_info", info + "&sign=\"" + sign + "\"&sign_type=\"RSA\"");
		}
		String nonce = UUID.randomUUID().toString().replace("-", "");
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		// The prepayid is built here from the trade number, and the appid, partnerid and key are
		// fixed. WeChat Pay issues prepay ids from its own unified order call, so the WeChat SDK
		// will not accept these values as a real payment.
		String signed = "appid=wx_yoshop&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1000000001&prepayid=wx"
				+ tradeNo + "&timestamp=" + timestamp + "&key=yoshop-wx-key";
		String sign = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5")
				.digest(signed.getBytes(StandardCharsets.UTF_8))));
		return data.put("appid", "wx_yoshop").put("noncestr", nonce).put("package", "Sign=WXPay")
				.put("partnerid", "1000000001").put("prepayid", "wx" + tradeNo).put("timestamp", timestamp).put("sign", sign);
	}
}
