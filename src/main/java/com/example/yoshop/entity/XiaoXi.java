/*
 * A message entry holding five strings, set once by the constructor and read through getters. Its
 * toString prints every field.
 */
package com.example.yoshop.entity;

//消息实体类
public class XiaoXi {
	/**
	 * The time is stored as plain text, and no date conversion happens in this class.
	 */
	private String message_time;
	private String message_title;
	private String message_body;
	private String from_member_name;
	private String message_id;

	public XiaoXi(String message_time, String message_title, String message_body, String from_member_name,
			String message_id) {
		this.message_time = message_time;
		this.message_title = message_title;
		this.message_body = message_body;
		this.from_member_name = from_member_name;
		this.message_id = message_id;
	}

	public String getMessage_time() {
		return message_time;
	}

	public String getMessage_title() {
		return message_title;
	}

	public String getMessage_body() {
		return message_body;
	}

	public String getFrom_member_name() {
		return from_member_name;
	}

	public String getMessage_id() {
		return message_id;
	}

	@Override
	public String toString() {
		// The string is built by concatenation, so a null field prints as "null" instead of
		// throwing.
		return "XiaoXi [message_time=" + message_time + ", message_title=" + message_title + ", message_body="
				+ message_body + ", from_member_name=" + from_member_name + ", message_id=" + message_id + "]";
	}
}
