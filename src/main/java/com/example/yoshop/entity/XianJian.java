/*
 * Holds one record as a plain mutable bean: every field is a private String with a public getter
 * and setter, and toString joins all fields into one line. No constructor is declared, so the
 * implicit no-argument one leaves every field null until a setter runs. Setters store the given
 * reference without any check, so null, empty or malformed text passes through unchanged, and no
 * call order is required.
 */
package com.example.yoshop.entity;

/**
 * Names keep their underscores; JavaBeans introspection derives property names such as member_id
 * from getMember_id, so renaming an accessor changes the property name that introspection-based
 * tools see.
 */
public class XianJian
{
	/**
	 * Each field is a String, so any conversion to another type happens outside this class, and no
	 * value is validated here.
	 */
	private String available_predeposit;
	private String bind_phone;
	private String email_check;
	private String freeze_predeposit;
	private String inform_allow;
	
	
	/**
	 * is_allowtalk and is_buy are Strings, not booleans, so their accessors are getIs_allowtalk
	 * and setIs_allowtalk rather than an is-prefixed form; any test on them is a string comparison
	 * done elsewhere.
	 */
	private String is_allowtalk;
	private String is_buy;
	private String member_addr;
	private String member_avatar;
	private String member_credit;
	private String member_email;
	/**
	 * member_id is compared as text, so values that look alike but are formatted differently, for
	 * example "7" and "07", are not equal under String.equals.
	 */
	private String member_id;
	private String member_login_ip;
	/**
	 * member_login_num is text, so counting a login means parsing, adding and re-formatting
	 * outside this class; nothing here increments it.
	 */
	private String member_login_num;
	private String member_login_time;
	private String member_name;
	
	/**
	 * The old_login fields sit beside the current login fields, but nothing here copies one into
	 * the other; moving current values into them is left to the caller.
	 */
	private String member_old_login_ip;
	private String member_old_login_time;
	/**
	 * member_passwd is held and returned exactly as set, and toString writes it into its output
	 * along with every other field.
	 */
	private String member_passwd;
	private String member_phone;
	private String member_points;
	private String member_promoter;
	/**
	 * member_promoterId is mixed-case unlike its neighbours; its accessors give the property name
	 * member_promoterId, which any name-based mapping must match exactly.
	 */
	private String member_promoterId;
	private String member_qq;
	private String member_qqinfo;
	private String member_qqopenid;
	private String member_sex;
	private String member_sinainfo;	
	private String member_sinaopenid;
	/**
	 * member_snsvisitnum, like member_points and member_credit, is kept as text with no range or
	 * format check.
	 */
	private String member_snsvisitnum;
	private String member_state;
	private String member_time;
	private String member_truename;
	private String nickname;
	/**
	 * roles is one String; if it carries several values, splitting them is left to the caller.
	 */
	private String roles;
	
	
	
	/**
	 * Getters return the stored reference and setters replace it; Strings are immutable, so a
	 * caller holding a returned value cannot change the bean through it.
	 */
	public String getAvailable_predeposit() {
		return available_predeposit;
	}
	public void setAvailable_predeposit(String available_predeposit) {
		this.available_predeposit = available_predeposit;
	}
	public String getBind_phone() {
		return bind_phone;
	}
	public void setBind_phone(String bind_phone) {
		this.bind_phone = bind_phone;
	}
	public String getEmail_check() {
		return email_check;
	}
	public void setEmail_check(String email_check) {
		this.email_check = email_check;
	}
	public String getFreeze_predeposit() {
		return freeze_predeposit;
	}
	public void setFreeze_predeposit(String freeze_predeposit) {
		this.freeze_predeposit = freeze_predeposit;
	}
	public String getInform_allow() {
		return inform_allow;
	}
	public void setInform_allow(String inform_allow) {
		this.inform_allow = inform_allow;
	}
	
	
	public String getIs_allowtalk() {
		return is_allowtalk;
	}
	public void setIs_allowtalk(String is_allowtalk) {
		this.is_allowtalk = is_allowtalk;
	}
	public String getIs_buy() {
		return is_buy;
	}
	public void setIs_buy(String is_buy) {
		this.is_buy = is_buy;
	}
	public String getMember_addr() {
		return member_addr;
	}
	public void setMember_addr(String member_addr) {
		this.member_addr = member_addr;
	}
	public String getMember_avatar() {
		return member_avatar;
	}
	public void setMember_avatar(String member_avatar) {
		this.member_avatar = member_avatar;
	}
	public String getMember_credit() {
		return member_credit;
	}
	public void setMember_credit(String member_credit) {
		this.member_credit = member_credit;
	}
	public String getMember_email() {
		return member_email;
	}
	public void setMember_email(String member_email) {
		this.member_email = member_email;
	}
	public String getMember_id() {
		return member_id;
	}
	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}
	public String getMember_login_ip() {
		return member_login_ip;
	}
	public void setMember_login_ip(String member_login_ip) {
		this.member_login_ip = member_login_ip;
	}
	public String getMember_login_num() {
		return member_login_num;
	}
	public void setMember_login_num(String member_login_num) {
		this.member_login_num = member_login_num;
	}
	public String getMember_login_time() {
		return member_login_time;
	}
	public void setMember_login_time(String member_login_time) {
		this.member_login_time = member_login_time;
	}
	public String getMember_name() {
		return member_name;
	}
	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}
	public String getMember_old_login_ip() {
		return member_old_login_ip;
	}
	public void setMember_old_login_ip(String member_old_login_ip) {
		this.member_old_login_ip = member_old_login_ip;
	}
	public String getMember_old_login_time() {
		return member_old_login_time;
	}
	public void setMember_old_login_time(String member_old_login_time) {
		this.member_old_login_time = member_old_login_time;
	}
	public String getMember_passwd() {
		return member_passwd;
	}
	public void setMember_passwd(String member_passwd) {
		this.member_passwd = member_passwd;
	}
	public String getMember_phone() {
		return member_phone;
	}
	public void setMember_phone(String member_phone) {
		this.member_phone = member_phone;
	}
	public String getMember_points() {
		return member_points;
	}
	public void setMember_points(String member_points) {
		this.member_points = member_points;
	}
	public String getMember_promoter() {
		return member_promoter;
	}
	public void setMember_promoter(String member_promoter) {
		this.member_promoter = member_promoter;
	}
	public String getMember_promoterId() {
		return member_promoterId;
	}
	public void setMember_promoterId(String member_promoterId) {
		this.member_promoterId = member_promoterId;
	}
	public String getMember_qq() {
		return member_qq;
	}
	public void setMember_qq(String member_qq) {
		this.member_qq = member_qq;
	}
	public String getMember_qqinfo() {
		return member_qqinfo;
	}
	public void setMember_qqinfo(String member_qqinfo) {
		this.member_qqinfo = member_qqinfo;
	}
	public String getMember_qqopenid() {
		return member_qqopenid;
	}
	public void setMember_qqopenid(String member_qqopenid) {
		this.member_qqopenid = member_qqopenid;
	}
	public String getMember_sex() {
		return member_sex;
	}
	public void setMember_sex(String member_sex) {
		this.member_sex = member_sex;
	}
	public String getMember_sinainfo() {
		return member_sinainfo;
	}
	public void setMember_sinainfo(String member_sinainfo) {
		this.member_sinainfo = member_sinainfo;
	}
	public String getMember_sinaopenid() {
		return member_sinaopenid;
	}
	public void setMember_sinaopenid(String member_sinaopenid) {
		this.member_sinaopenid = member_sinaopenid;
	}
	public String getMember_snsvisitnum() {
		return member_snsvisitnum;
	}
	public void setMember_snsvisitnum(String member_snsvisitnum) {
		this.member_snsvisitnum = member_snsvisitnum;
	}
	public String getMember_state() {
		return member_state;
	}
	public void setMember_state(String member_state) {
		this.member_state = member_state;
	}
	public String getMember_time() {
		return member_time;
	}
	public void setMember_time(String member_time) {
		this.member_time = member_time;
	}
	public String getMember_truename() {
		return member_truename;
	}
	public void setMember_truename(String member_truename) {
		this.member_truename = member_truename;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getRoles() {
		return roles;
	}
	/**
	 * Like every setter here, this accepts null, which later reads and toString report as null.
	 */
	public void setRoles(String roles) {
		this.roles = roles;
	}
	/**
	 * Concatenates every field in declaration order under its own name; a null field appears as
	 * the text null, so a fresh instance prints XianJian [available_predeposit=null,
	 * bind_phone=null, ...]. No equals or hashCode override exists, so two beans with identical
	 * fields are still distinct keys in hash collections.
	 */
	@Override
	public String toString() {
		return "XianJian [available_predeposit=" + available_predeposit + ", bind_phone=" + bind_phone
				+ ", email_check=" + email_check + ", freeze_predeposit=" + freeze_predeposit + ", inform_allow="
				+ inform_allow + ", is_allowtalk=" + is_allowtalk + ", is_buy=" + is_buy + ", member_addr="
				+ member_addr + ", member_avatar=" + member_avatar + ", member_credit=" + member_credit
				+ ", member_email=" + member_email + ", member_id=" + member_id + ", member_login_ip=" + member_login_ip
				+ ", member_login_num=" + member_login_num + ", member_login_time=" + member_login_time
				+ ", member_name=" + member_name + ", member_old_login_ip=" + member_old_login_ip
				+ ", member_old_login_time=" + member_old_login_time + ", member_passwd=" + member_passwd
				+ ", member_phone=" + member_phone + ", member_points=" + member_points + ", member_promoter="
				+ member_promoter + ", member_promoterId=" + member_promoterId + ", member_qq=" + member_qq
				+ ", member_qqinfo=" + member_qqinfo + ", member_qqopenid=" + member_qqopenid + ", member_sex="
				+ member_sex + ", member_sinainfo=" + member_sinainfo + ", member_sinaopenid=" + member_sinaopenid
				+ ", member_snsvisitnum=" + member_snsvisitnum + ", member_state=" + member_state + ", member_time="
				+ member_time + ", member_truename=" + member_truename + ", nickname=" + nickname + ", roles=" + roles
				+ "]";
	}
	
}
