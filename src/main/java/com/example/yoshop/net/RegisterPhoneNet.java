/*
 * Thread that stores a phone number; its run only calls Thread.run, which has no target here and
 * does nothing.
 */
package com.example.yoshop.net;

public class RegisterPhoneNet extends Thread{
    private String phone;
    public RegisterPhoneNet(String phone){
        this.phone = phone;
    }


    @Override
    public void run() {
        super.run();
    }
}
