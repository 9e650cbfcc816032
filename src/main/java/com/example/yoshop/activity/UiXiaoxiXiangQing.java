/*
 * An empty class in the activity package, with no members.
 */
package com.example.yoshop.activity;

public class UiXiaoxiXiangQing {
}
