/*
 * Holds review statistics as strings: a total, the bad, good and normal counts with their
 * percentages, and a good_star value. No arithmetic is done here, so the percentages are not
 * computed from the counts and nothing checks that they agree.
 */
package com.example.yoshop.entity;

public class PingLunBean {
/**
 * Every field starts null, and only the default constructor exists, so values arrive only through
 * setters.
 */
private String all;
private String bad;
private String bad_percent;
private String good;
private String good_percent;
private String good_star;
private String normal;
private String normal_percent;

public String getAll() {
	return all;
}

public void setAll(String all) {
	this.all = all;
}

public String getBad() {
	return bad;
}

public void setBad(String bad) {
	this.bad = bad;
}

public String getBad_percent() {
	return bad_percent;
}

public void setBad_percent(String bad_percent) {
	this.bad_percent = bad_percent;
}

public String getGood() {
	return good;
}

public void setGood(String good) {
	this.good = good;
}

public String getGood_percent() {
	return good_percent;
}

public void setGood_percent(String good_percent) {
	this.good_percent = good_percent;
}

public String getGood_star() {
	return good_star;
}

public void setGood_star(String good_star) {
	this.good_star = good_star;
}

public String getNormal() {
	return normal;
}

public void setNormal(String normal) {
	this.normal = normal;
}

public String getNormal_percent() {
	return normal_percent;
}

public void setNormal_percent(String normal_percent) {
	this.normal_percent = normal_percent;
}

@Override
public String toString() {
	// The output puts each count before its percentage, for example bad and then bad_percent.
	return "PingLunBean [all=" + all + ", bad=" + bad + ", bad_percent=" + bad_percent + ", good=" + good
			+ ", good_percent=" + good_percent + ", good_star=" + good_star + ", normal=" + normal
			+ ", normal_percent=" + normal_percent + "]";
}

}
