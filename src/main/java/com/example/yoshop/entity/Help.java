/*
 * Holds a help entry's title and id as strings, set by the two-argument constructor or by setters.
 */
package com.example.yoshop.entity;

//帮助实体类
public class Help {
private String hp_title;
private String hp_id;

/**
 * The title comes first and the id second.
 */
public Help(String hp_title, String hp_id) {
	super();
	this.hp_title = hp_title;
	this.hp_id = hp_id;
}

public Help() {
	super();
}

public String getHp_title() {
	return hp_title;
}

public void setHp_title(String hp_title) {
	this.hp_title = hp_title;
}

public String getHp_id() {
	return hp_id;
}

public void setHp_id(String hp_id) {
	this.hp_id = hp_id;
}

@Override
public String toString() {
	return "Help [hp_title=" + hp_title + ", hp_id=" + hp_id + "]";
}

}
