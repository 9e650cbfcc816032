/*
 * Provides Privince area names to a wheel widget through WheelAdapter. The item count comes from
 * the list, and the maximum length is either the value passed in or DEFAULT_LENGTH (-1).
 */
package com.example.yoshop.adapter;

import com.example.yoshop.entity.Privince;

import java.util.List;

public class MWheelAdapter implements WheelAdapter {
	
	
	public static final int DEFAULT_LENGTH =-1;

	private int length;  //textViewSize
	
	private boolean isFirstEnter = true;
	
	private List<Privince> list;

	public MWheelAdapter(List<Privince> list, int length) {
		super();
		this.list = list;
		this.length = length;
	}
	
	public MWheelAdapter(List<Privince> list) {
		this(list,DEFAULT_LENGTH);
	}
	
	
	@Override
	public int getItemsCount() {
		
		return list.size();
	}

	
	@Override
	public int getMaximumLength() {
		return length;
	}



	@Override
	public String getItem(int index) {
		String value = "";
		try {
			// Any exception, such as an out-of-range index, leaves the value as an empty string.
			value = list.get(index).getArea_name();
		} catch (Exception e) {}
		return value;
	}

}
