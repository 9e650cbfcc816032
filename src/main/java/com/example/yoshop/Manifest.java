/*
 * Holds the app's JPush message permission name as a string constant.
 */
package com.example.yoshop;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.example.yoshop.permission.JPUSH_MESSAGE";
  }
}
