package com.example.yoshop.entity;

import java.util.List;

/** 我的订单列表的一行 */
public class MyOrderBean {
	private String order_id;
	private String order_amount;
	private String add_time;
	private List<String> pic;
	private String state;
	private String content;

	public MyOrderBean(String order_id, String order_amount, String add_time, List<String> pic, String state,
			String content) {
		this.order_id = order_id;
		this.order_amount = order_amount;
		this.add_time = add_time;
		this.pic = pic;
		this.state = state;
		this.content = content;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public String getAdd_time() {
		return add_time;
	}

	public List<String> getPic() {
		return pic;
	}

	public String getState() {
		return state;
	}

	public String getContent() {
		return content;
	}
}
