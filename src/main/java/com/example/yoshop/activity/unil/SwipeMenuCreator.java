package com.example.yoshop.activity.unil;

/**
 * Interface definition for a callback to be invoked to list create the menu for each item.
 *
 */
public interface SwipeMenuCreator {

    /**
     * Fills the given menu for one list item.
     */
    void create(SwipeMenu menu);

}
