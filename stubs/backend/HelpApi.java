// Backend stand-in: help centre, feedback and order complaint endpoints.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

class HelpApi {

	static void register(final Backend b) {
		b.on("helps", "help_list", r -> {
			JSONArray list = new JSONArray();
			JSONArray helps = b.table("helps");
			for (int i = 0; i < helps.length(); i++) {
				JSONObject h = helps.getJSONObject(i);
				list.put(new JSONObject().put("hp_id", h.getString("hp_id")).put("hp_title", h.getString("hp_title")));
			}
			return Backend.datas(new JSONObject().put("helps_lists", list));
		});
		b.on("helps", "help_details", r -> {
			JSONObject h = b.find("helps", "hp_id", r.get("hp_id"));
			return h == null ? Backend.error("没有该帮助")
					: Backend.datas(new JSONObject().put("helps_detail", new JSONObject().put("hp_content", h.getString("hp_content"))));
		});
		b.on("suggestion", "sug_type", r -> Backend.datas(new JSONObject().put("sugg_type", b.table("sug_types"))));
		b.on("suggestion", "sub_sug", r -> {
			if (b.find("sug_types", "sug_type_id", r.get("sug_type_id")) == null) {
				return Backend.datas("请选择意见类型");
			}
			b.table("suggestions").put(new JSONObject().put("member_id", r.get("member_id"))
					.put("sug_type_id", r.get("sug_type_id")).put("sug_type_name", r.get("sug_type_name"))
					.put("sug_content", r.get("sug_content")));
			return Backend.datas("提交成功，感谢您的意见");
		});
		b.on("member_order", "evaluateo", r -> {
			if (b.member(r) == null) {
				return new JSONObject().put("code", 400).put("datas", "请登录");
			}
			if (r.get("state").isEmpty() || r.get("content").isEmpty()) {
				return new JSONObject().put("code", 400).put("datas", "请选择投诉类型并填写内容");
			}
			b.table("complaints").put(new JSONObject().put("member_id", r.get("member_id"))
					.put("order_id", r.get("order_id")).put("state", r.get("state")).put("content", r.get("content")));
			return new JSONObject().put("code", 200).put("datas", "投诉已提交");
		});
	}
}
