/*
 * Holds the name and id of one suggestion or complaint type as strings.
 */
package com.example.yoshop.entity;

//意见与投诉Bean
public class SugType {
private String sug_type_name;
private String sug_type_id;
public String getSug_type_name() {
	return sug_type_name;
}
public void setSug_type_name(String sug_type_name) {
	this.sug_type_name = sug_type_name;
}
public String getSug_type_id() {
	return sug_type_id;
}
public void setSug_type_id(String sug_type_id) {
	this.sug_type_id = sug_type_id;
}


/**
 * The name comes first, then the id; no toString is declared, so printing shows Object's default
 * form.
 */
public SugType(String sug_type_name, String sug_type_id) {
	super();
	this.sug_type_name = sug_type_name;
	this.sug_type_id = sug_type_id;
}
public SugType() {
	super();
}

}
