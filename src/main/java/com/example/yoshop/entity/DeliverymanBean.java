/*
 * Carries one delivery record: buyer name, delivery uid, image URL, order id, shipping time,
 * state, an Address and three more time strings. Every value is kept as given, with no parsing or
 * checks, so any field may be null. The two constructors differ only in whether raminTime is set,
 * and every field can also be assigned through its setter.
 */
package com.example.yoshop.entity;

public class DeliverymanBean {

private String buyer_name;
private String delivery_uid;
private String image_url;
private String order_id;
/**
 * Kept as a plain string, like endTime and serviceDate, so no time format is enforced here.
 */
private String shipping_time;
private String state;
/**
 * Nested Address object stored by reference; getAddress hands back the same instance.
 */
private Address address;
private String endTime;
private String serviceDate;
/**
 * Returns raminTime, which is declared just below; field order in a class body does not matter to
 * Java.
 */
public String getRaminTime() {
	return raminTime;
}
private String raminTime;
/**
 * Leaves every field null, including address.
 */
public DeliverymanBean() {
	super();
}

public void setRaminTime(String raminTime) {
	this.raminTime = raminTime;
}

/**
 * The ten-argument form sets every field, with raminTime last.
 */
public DeliverymanBean(String buyer_name, String delivery_uid, String image_url, String order_id,
		String shipping_time, String state, Address address, String endTime, String serviceDate,String raminTime) {
	super();
	this.buyer_name = buyer_name;
	this.delivery_uid = delivery_uid;
	this.image_url = image_url;
	this.order_id = order_id;
	this.shipping_time = shipping_time;
	this.state = state;
	this.address = address;
	this.endTime = endTime;
	this.serviceDate = serviceDate;
	this.raminTime=raminTime;
}
/**
 * The nine-argument form leaves raminTime null, so call setRaminTime afterwards if a remaining
 * time is needed.
 */
public DeliverymanBean(String buyer_name, String delivery_uid, String image_url, String order_id,
		String shipping_time, String state, Address address, String endTime, String serviceDate) {
	super();
	this.buyer_name = buyer_name;
	this.delivery_uid = delivery_uid;
	this.image_url = image_url;
	this.order_id = order_id;
	this.shipping_time = shipping_time;
	this.state = state;
	this.address = address;
	this.endTime = endTime;
	this.serviceDate = serviceDate;
}
public String getEndTime() {
	return endTime;
}
public void setEndTime(String endTime) {
	this.endTime = endTime;
}
public String getServiceDate() {
	return serviceDate;
}
public void setServiceDate(String serviceDate) {
	this.serviceDate = serviceDate;
}
public Address getAddress() {
	return address;
}

public void setAddress(Address address) {
	this.address = address;
}

public String getBuyer_name() {
	return buyer_name;
}
public void setBuyer_name(String buyer_name) {
	this.buyer_name = buyer_name;
}
public String getDelivery_uid() {
	return delivery_uid;
}
public void setDelivery_uid(String delivery_uid) {
	this.delivery_uid = delivery_uid;
}
public String getImage_url() {
	return image_url;
}
public void setImage_url(String image_url) {
	this.image_url = image_url;
}
public String getOrder_id() {
	return order_id;
}
public void setOrder_id(String order_id) {
	this.order_id = order_id;
}
public String getShipping_time() {
	return shipping_time;
}
public void setShipping_time(String shipping_time) {
	this.shipping_time = shipping_time;
}
public String getState() {
	return state;
}
public void setState(String state) {
	this.state = state;
}


@Override
public String toString() {
	// Concatenates nine fields, using address's own toString for the nested object; raminTime is
	// not included.
	return "DeliverymanBean [buyer_name=" + buyer_name + ", delivery_uid=" + delivery_uid + ", image_url=" + image_url
			+ ", order_id=" + order_id + ", shipping_time=" + shipping_time + ", state=" + state + ", address="
			+ address + ", endTime=" + endTime + ", serviceDate=" + serviceDate + "]";
}

}
