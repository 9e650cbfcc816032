// Backend stand-in: shopping (categories, goods lists, goods page, recommend lists, cart, favourites,
// browsing history) on the categories, goods, evaluations, carts, favorites and views tables.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;

class ShopApi {

	static void register(final Backend b) {
		// second or third level: the children of gc_id (goods_class "0" = no further level) and up to
		// three goods of the class as ads
		b.on("goods_class", "", r -> {
			JSONArray classes = new JSONArray();
			for (JSONObject c : children(b, r.get("gc_id"))) {
				classes.put(new JSONObject().put("gc_id", c.getString("gc_id")).put("gc_name", c.getString("gc_name"))
						.put("gc_logo_grey", Backend.pic(r, c.getString("gc_pic")))
						.put("gc_logo_red", Backend.pic(r, c.getString("gc_pic").replace(".png", "_red.png")))
						.put("goods_class", String.valueOf(children(b, c.getString("gc_id")).size())));
			}
			JSONArray adv = new JSONArray();
			for (JSONObject g : goodsOfClass(b, r.get("gc_id"))) {
				if (adv.length() < 3) {
					adv.put(new JSONObject().put("goods_id", g.getString("goods_id")).put("goods_name", g.getString("goods_name"))
							.put("goods_jingle", g.getString("goods_jingle")).put("goods_image", image(r, g))
							.put("store_id", g.getString("store_id")).put("goods_price", g.getString("goods_price")));
				}
			}
			return Backend.datas(new JSONObject().put("goods_class", classes).put("goods_adv", adv));
		});
		// key: 0 newest, 1 sales, 2 popularity (reviews), 3 price (order 1 up, 2 down); by gc_id (with
		// its sub-classes) or by keyword in the name; page items per page
		b.on("goods", "goods_list", r -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject g : rows(b.table("goods"))) {
				if (r.params.containsKey("gc_id") ? inClass(b, g.getString("gc_id"), r.get("gc_id"))
						: g.getString("goods_name").contains(r.get("keyword"))) {
					found.add(g);
				}
			}
			final Map<JSONObject, Integer> reviews = new HashMap<JSONObject, Integer>();
			for (JSONObject g : found) {
				reviews.put(g, evaluations(b, g.getString("goods_id")).size());
			}
			Comparator<JSONObject> sort;
			switch (r.get("key")) {
			case "0":
				sort = Comparator.comparingInt((JSONObject g) -> Integer.parseInt(g.optString("goods_id"))).reversed();
				break;
			case "2":
				sort = Comparator.comparingInt((JSONObject g) -> reviews.get(g)).reversed();
				break;
			case "3":
				sort = Comparator.comparingDouble((JSONObject g) -> Double.parseDouble(g.optString("goods_price")));
				if ("2".equals(r.get("order"))) {
					sort = sort.reversed();
				}
				break;
			default:
				sort = Comparator.comparingInt((JSONObject g) -> g.optInt("goods_salenum")).reversed();
			}
			found.sort(sort);
			int per = number(r.get("page"), 10);
			int page = number(r.get("curpage"), 1);
			JSONArray list = new JSONArray();
			for (int i = (page - 1) * per; i >= 0 && i < found.size() && i < page * per; i++) {
				JSONObject g = found.get(i);
				list.put(new JSONObject().put("goods_id", g.getString("goods_id")).put("goods_name", g.getString("goods_name"))
						.put("goods_price", g.getString("goods_price")).put("goods_salenum", String.valueOf(g.optInt("goods_salenum")))
						.put("goods_image_url", image(r, g))
						.put("evaluation_count", String.valueOf(reviews.get(g)))
						.put("group_flag", recommended(g, "3")).put("xianshi_flag", recommended(g, "2")));
			}
			return new JSONObject().put("page_total", (found.size() + per - 1) / per)
					.put("datas", new JSONObject().put("goods_list", list));
		});
		// the goods page; a logged-in member's visit goes into the browsing history
		b.on("goods", "goods_detail", r -> {
			JSONObject g = b.find("goods", "goods_id", r.get("goods_id"));
			if (g == null) {
				return Backend.error("商品不存在");
			}
			JSONObject m = b.member(r);
			String favId = "";
			if (m != null) {
				JSONArray views = b.table("views");
				for (int i = views.length() - 1; i >= 0; i--) {
					if (same(views.getJSONObject(i), m, g)) {
						views.remove(i);
					}
				}
				views.put(new JSONObject().put("member_id", m.getString("member_id")).put("goods_id", g.getString("goods_id"))
						.put("view_time", String.valueOf(System.currentTimeMillis() / 1000)));
				for (JSONObject f : rows(b.table("favorites"))) {
					if (same(f, m, g)) {
						favId = f.getString("fav_id");
					}
				}
			}
			List<JSONObject> evals = evaluations(b, g.getString("goods_id"));
			JSONArray infos = new JSONArray();
			for (int i = evals.size() - 1; i >= 0; i--) {
				JSONObject e = evals.get(i);
				infos.put(new JSONObject().put("geval_frommembername", e.getString("geval_frommembername"))
						.put("geval_content", e.getString("geval_content")).put("geval_scores", e.getString("geval_scores")));
			}
			StringBuilder images = new StringBuilder();
			JSONArray paths = g.getJSONArray("goods_image");
			for (int i = 0; i < paths.length(); i++) {
				images.append(i == 0 ? "" : ",").append(Backend.pic(r, paths.getString(i)));
			}
			JSONObject info = new JSONObject().put("goods_name", g.getString("goods_name"))
					.put("goods_jingle", g.getString("goods_jingle")).put("goods_price", g.getString("goods_price"))
					.put("goods_marketprice", g.getString("goods_marketprice"))
					.put("evaluation_count", String.valueOf(evals.size())).put("spec_name", g.getJSONObject("spec_name"))
					.put("spec_value", g.getJSONObject("spec_value")).put("goods_attr", g.optJSONObject("goods_attr"));
			return Backend.datas(new JSONObject().put("goods_info", info).put("goods_commend_list", new JSONArray())
					.put("goods_image", images.toString()).put("fav_id", favId)
					.put("goods_evaluate_infos", infos.length() == 0 ? JSONObject.NULL : infos));
		});
		// the recommend tab's lists: status 1 recommended, 2 flash sale, 3 group buying; per items a page
		b.on("good", "list", r -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject g : rows(b.table("goods"))) {
				if (recommended(g, r.get("status"))) {
					found.add(g);
				}
			}
			int per = number(r.get("per"), 5);
			int page = number(r.get("page"), 1);
			JSONArray list = new JSONArray();
			for (int i = (page - 1) * per; i >= 0 && i < found.size() && i < page * per; i++) {
				JSONObject g = found.get(i);
				list.put(new JSONObject().put("goods_id", g.getString("goods_id")).put("goods_name", g.getString("goods_name"))
						.put("goods_price", g.getString("goods_price")).put("goods_marketprice", g.getString("goods_marketprice"))
						.put("goods_image_url", image(r, g)));
			}
			return new JSONObject().put("error", "0").put("message", "ok")
					.put("data", new JSONObject().put("count", String.valueOf(found.size())).put("list", list));
		});
		// goods the member bought or viewed, newest first (the goods page's and search's strip)
		b.on("member_cart", "buy_list", r -> {
			JSONObject m = b.member(r);
			if (m == null) {
				return Backend.error("请登录");
			}
			List<String> ids = new ArrayList<String>();
			for (JSONObject v : rows(b.table("views"))) {
				if (v.getString("member_id").equals(m.getString("member_id"))) {
					ids.add(0, v.getString("goods_id"));
				}
			}
			for (JSONObject o : rows(b.db.optJSONArray("orders") == null ? new JSONArray() : b.table("orders"))) {
				if (o.optString("member_id").equals(m.getString("member_id")) && o.optJSONArray("goods") != null) {
					for (JSONObject og : rows(o.getJSONArray("goods"))) {
						ids.add(og.optString("goods_id"));
					}
				}
			}
			JSONArray list = new JSONArray();
			List<String> seen = new ArrayList<String>();
			for (String id : ids) {
				JSONObject g = b.find("goods", "goods_id", id);
				if (g != null && !seen.contains(id)) {
					seen.add(id);
					list.put(brief(r, g));
				}
			}
			return list.length() == 0 ? new JSONObject().put("datas", JSONObject.NULL) : Backend.datas(list);
		});
		b.on("member_cart", "cart_add", r -> {
			JSONObject m = b.member(r);
			if (m == null) {
				return Backend.error("请登录");
			}
			JSONObject g = b.find("goods", "goods_id", r.get("goods_id"));
			int quantity = number(r.get("quantity"), 0);
			if (g == null) {
				return Backend.error("商品不存在");
			}
			if (quantity < 1) {
				return Backend.error("购买数量不能小于1");
			}
			JSONObject cart = cartOf(b, m, r.get("goods_id"));
			int num = quantity + (cart == null ? 0 : cart.getInt("goods_num"));
			if (num > g.getInt("goods_storage")) {
				return Backend.error("库存不足");
			}
			if (cart == null) {
				b.table("carts").put(new JSONObject().put("cart_id", b.nextId("carts", "cart_id"))
						.put("member_id", m.getString("member_id")).put("goods_id", g.getString("goods_id")).put("goods_num", num));
			} else {
				cart.put("goods_num", num);
			}
			return Backend.datas("1");
		});
		// the member's cart keyed by cart_id, and the sum of all rows
		b.on("member_cart", "cart_list", r -> {
			JSONObject m = b.member(r);
			if (m == null) {
				return Backend.error("请登录");
			}
			JSONObject list = new JSONObject();
			double sum = 0;
			for (JSONObject c : rows(b.table("carts"))) {
				JSONObject g = b.find("goods", "goods_id", c.getString("goods_id"));
				if (c.getString("member_id").equals(m.getString("member_id")) && g != null) {
					double total = c.getInt("goods_num") * Double.parseDouble(g.getString("goods_price"));
					sum += total;
					list.put(c.getString("cart_id"), new JSONObject().put("cart_id", c.getString("cart_id"))
							.put("goods_id", g.getString("goods_id")).put("goods_name", g.getString("goods_name"))
							.put("goods_image_url", image(r, g)).put("goods_num", c.getInt("goods_num"))
							.put("goods_price", g.getString("goods_price")).put("goods_sum", money(total))
							.put("zhekou", recommended(g, "2") ? "1" : "0"));
				}
			}
			return Backend.datas(new JSONObject().put("sum", money(sum)).put("cart_list", list));
		});
		b.on("member_cart", "cart_edit_quantity", r -> {
			JSONObject m = b.member(r);
			JSONObject c = m == null ? null : b.find("carts", "cart_id", r.get("cart_id"));
			if (c == null || !c.getString("member_id").equals(m.getString("member_id"))) {
				return quantityError("购物车中没有该商品");
			}
			JSONObject g = b.find("goods", "goods_id", c.getString("goods_id"));
			int quantity = number(r.get("quantity"), 0);
			if (quantity < 1) {
				return quantityError("商品数量不能小于1");
			}
			if (quantity > g.getInt("goods_storage")) {
				return quantityError("库存不足");
			}
			c.put("goods_num", quantity);
			return Backend.datas(new JSONObject().put("quantity", String.valueOf(quantity))
					.put("total_price", money(quantity * Double.parseDouble(g.getString("goods_price")))));
		});
		b.on("member_cart", "cart_del", r -> {
			JSONObject m = b.member(r);
			return Backend.datas(m != null && removeWhere(b.table("carts"), "cart_id", r.get("cart_id"), m) > 0 ? "1" : "0");
		});
		b.on("member_cart", "clearall", r -> {
			JSONObject m = b.member(r);
			if (m == null) {
				return Backend.error("请登录");
			}
			removeWhere(b.table("carts"), null, null, m);
			return Backend.datas("成功");
		});
		b.on("member_favorites", "favorites_add", r -> {
			JSONObject m = b.member(r);
			JSONObject g = b.find("goods", "goods_id", r.get("goods_id"));
			if (m == null) {
				return Backend.error("请登录");
			}
			if (g == null) {
				return Backend.error("商品不存在");
			}
			for (JSONObject f : rows(b.table("favorites"))) {
				if (same(f, m, g)) {
					return Backend.datas(new JSONObject().put("fav_id", f.getString("fav_id")));
				}
			}
			String favId = b.nextId("favorites", "fav_id");
			b.table("favorites").put(new JSONObject().put("fav_id", favId).put("member_id", m.getString("member_id"))
					.put("goods_id", g.getString("goods_id")).put("fav_type", "goods")
					.put("fav_time", String.valueOf(System.currentTimeMillis() / 1000)));
			return Backend.datas(new JSONObject().put("fav_id", favId));
		});
		b.on("member_favorites", "favorites_list", r -> {
			JSONObject m = b.member(r);
			if (m == null) {
				return Backend.error("请登录");
			}
			JSONArray list = new JSONArray();
			for (JSONObject f : rows(b.table("favorites"))) {
				JSONObject g = b.find("goods", "goods_id", f.getString("goods_id"));
				if (f.getString("member_id").equals(m.getString("member_id")) && g != null) {
					list.put(new JSONObject().put("fav_id", f.getString("fav_id")).put("fav_time", f.getString("fav_time"))
							.put("fav_type", f.getString("fav_type")).put("goods_id", g.getString("goods_id"))
							.put("goods_image", image(r, g)).put("goods_name", g.getString("goods_name"))
							.put("goods_price", g.getString("goods_price")).put("member_id", m.getString("member_id")));
				}
			}
			return Backend.datas(new JSONObject().put("favorites_list", list));
		});
		b.on("member_favorites", "favorites_del", r -> {
			JSONObject m = b.member(r);
			return Backend.datas(m != null && removeWhere(b.table("favorites"), "fav_id", r.get("fav_id"), m) > 0 ? "1" : "0");
		});
		b.on("member_favorites", "cleanfav", r -> {
			JSONObject m = b.member(r);
			if (m == null) {
				return Backend.error("请登录");
			}
			removeWhere(b.table("favorites"), null, null, m);
			return Backend.datas("清除成功！");
		});
		// browsing history, newest first
		b.on("member_favorites", "view_list", r -> {
			JSONObject m = b.member(r);
			if (m == null) {
				return Backend.error("请登录");
			}
			JSONArray list = new JSONArray();
			for (JSONObject v : rows(b.table("views"))) {
				JSONObject g = b.find("goods", "goods_id", v.getString("goods_id"));
				if (v.getString("member_id").equals(m.getString("member_id")) && g != null) {
					JSONArray newer = new JSONArray().put(brief(r, g));
					for (int i = 0; i < list.length(); i++) {
						newer.put(list.get(i));
					}
					list = newer;
				}
			}
			return Backend.datas(list);
		});
		b.on("member_favorites", "clear_view", r -> {
			JSONObject m = b.member(r);
			if (m == null) {
				return Backend.datas("请登录");
			}
			removeWhere(b.table("views"), null, null, m);
			return Backend.datas("清除成功");
		});
	}

	private static List<JSONObject> rows(JSONArray table) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < table.length(); i++) {
			rows.add(table.getJSONObject(i));
		}
		return rows;
	}

	private static List<JSONObject> children(Backend b, String gcId) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject c : rows(b.table("categories"))) {
			if (c.getString("gc_parent_id").equals(gcId)) {
				found.add(c);
			}
		}
		return found;
	}

	/** Whether class gcId is the class wanted or lies below it. */
	private static boolean inClass(Backend b, String gcId, String wanted) throws Exception {
		while (gcId != null && !gcId.equals("0")) {
			if (gcId.equals(wanted)) {
				return true;
			}
			JSONObject c = b.find("categories", "gc_id", gcId);
			gcId = c == null ? null : c.getString("gc_parent_id");
		}
		return false;
	}

	private static List<JSONObject> goodsOfClass(Backend b, String gcId) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject g : rows(b.table("goods"))) {
			if (inClass(b, g.getString("gc_id"), gcId)) {
				found.add(g);
			}
		}
		return found;
	}

	private static List<JSONObject> evaluations(Backend b, String goodsId) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject e : rows(b.table("evaluations"))) {
			if (e.getString("geval_goodsid").equals(goodsId)) {
				found.add(e);
			}
		}
		return found;
	}

	private static boolean recommended(JSONObject g, String status) throws Exception {
		JSONArray statuses = g.optJSONArray("recommend");
		for (int i = 0; statuses != null && i < statuses.length(); i++) {
			if (statuses.getString(i).equals(status)) {
				return true;
			}
		}
		return false;
	}

	private static String image(Backend.Request r, JSONObject g) throws Exception {
		return Backend.pic(r, g.getJSONArray("goods_image").getString(0));
	}

	private static JSONObject brief(Backend.Request r, JSONObject g) throws Exception {
		return new JSONObject().put("goods_id", g.getString("goods_id")).put("goods_image_url", image(r, g))
				.put("goods_name", g.getString("goods_name")).put("goods_price", g.getString("goods_price"));
	}

	private static boolean same(JSONObject row, JSONObject member, JSONObject goods) throws Exception {
		return row.getString("member_id").equals(member.getString("member_id"))
				&& row.getString("goods_id").equals(goods.getString("goods_id"));
	}

	private static JSONObject cartOf(Backend b, JSONObject m, String goodsId) throws Exception {
		for (JSONObject c : rows(b.table("carts"))) {
			if (c.getString("member_id").equals(m.getString("member_id")) && c.getString("goods_id").equals(goodsId)) {
				return c;
			}
		}
		return null;
	}

	/** Removes the member's rows (whose field equals value, when a field is given); returns how many. */
	private static int removeWhere(JSONArray table, String field, String value, JSONObject m) throws Exception {
		int removed = 0;
		for (int i = table.length() - 1; i >= 0; i--) {
			JSONObject row = table.getJSONObject(i);
			if (row.getString("member_id").equals(m.getString("member_id"))
					&& (field == null || row.getString(field).equals(value))) {
				table.remove(i);
				removed++;
			}
		}
		return removed;
	}

	private static JSONObject quantityError(String message) throws Exception {
		return Backend.datas(new JSONObject().put("result", "Error").put("error", message));
	}

	private static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static String money(double value) {
		return String.format(Locale.US, "%.2f", value);
	}
}
