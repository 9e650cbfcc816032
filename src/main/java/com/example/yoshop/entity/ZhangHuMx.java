/*
 * Holds two text values, pdr_amount and pdr_payment_time, in a mutable bean with getters, setters
 * and two constructors.
 */
package com.example.yoshop.entity;

public class ZhangHuMx {
	private String pdr_amount;

    private String pdr_payment_time;


    public String getPdr_payment_time() {
        return pdr_payment_time;
    }

    public void setPdr_payment_time(String pdr_payment_time) {
        this.pdr_payment_time = pdr_payment_time;
    }
	
	public ZhangHuMx(){
		super();
	}
    /**
     * Sets both fields at once; the no-argument constructor leaves them null for the setters, and
     * neither path checks its input.
     */
    public ZhangHuMx(String pdr_amount,String pdr_payment_time){
    	super();   	
    	this.pdr_amount = pdr_amount;
    	this.pdr_payment_time = pdr_payment_time; 	
    }
    public String getPdr_amount() {
		return pdr_amount;
	}
	public void setPdr_amount(String pdr_amount) {
		this.pdr_amount = pdr_amount;
	}
}
