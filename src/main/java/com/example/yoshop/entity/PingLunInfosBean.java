/*
 * Describes one review: time added, text, member name, a score string, a single image string and a
 * list of image URL strings. Every value is stored as given, with no parsing of the score or the
 * time.
 */
package com.example.yoshop.entity;

import java.util.List;

public class PingLunInfosBean {
private String geval_addtime;
private String geval_content;
private String geval_frommembername;
/**
 * Kept separately from geval_image_url; the class does not derive one from the other or keep them
 * in step.
 */
private String geval_image;
/**
 * The list reference is stored and returned as is, so callers share the same list.
 */
private List<String> geval_image_url;
private String geval_scores;

public String getGeval_addtime() {
	return geval_addtime;
}

public void setGeval_addtime(String geval_addtime) {
	this.geval_addtime = geval_addtime;
}

public String getGeval_content() {
	return geval_content;
}

public void setGeval_content(String geval_content) {
	this.geval_content = geval_content;
}

public String getGeval_frommembername() {
	return geval_frommembername;
}

public void setGeval_frommembername(String geval_frommembername) {
	this.geval_frommembername = geval_frommembername;
}

public String getGeval_scores() {
	return geval_scores;
}

public void setGeval_scores(String geval_scores) {
	this.geval_scores = geval_scores;
}

public String getGeval_image() {
	return geval_image;
}

public void setGeval_image(String geval_image) {
	this.geval_image = geval_image;
}

public List<String> getGeval_image_url() {
	return geval_image_url;
}

public void setGeval_image_url(List<String> geval_image_url) {
	this.geval_image_url = geval_image_url;
}

@Override
public String toString() {
	return "PingLunInfosBean [geval_addtime=" + geval_addtime + ", geval_content=" + geval_content
			+ ", geval_frommembername=" + geval_frommembername + ", geval_scores=" + geval_scores + ", geval_image="
			+ geval_image + ", geval_image_url=" + geval_image_url + "]";
}

}
