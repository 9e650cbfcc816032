/*
 * Declares an empty public class in the listview package, with no fields or methods.
 */
package com.example.yoshop.listview;

public class RadioListView {
}
