// Stand-in for Umeng socialize (not served by any registry): a sign-in error.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
	public SocializeException(String message) {
		super(message);
	}
}
