/*
 * Defines a thread whose run only defers to Thread.run, which has no target here.
 */
package com.example.yoshop.net;

public class DoodsListData extends Thread {
    @Override
    public void run() {
        super.run();
    }
}
