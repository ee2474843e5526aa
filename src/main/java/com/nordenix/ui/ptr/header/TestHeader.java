/*
 * A vertical LinearLayout pull-to-refresh header that reacts to every PtrUIHandler callback only
 * by writing a log line and draws nothing of its own.
 */
package com.nordenix.ui.ptr.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.nordenix.log.Logger;
import com.nordenix.ui.ptr.PtrFrameLayout;
import com.nordenix.ui.ptr.PtrUIHandler;
import com.nordenix.ui.ptr.indicator.PtrIndicator;

public class TestHeader extends LinearLayout implements PtrUIHandler{


	public TestHeader(Context context) {
		super(context);
		init();
	}


	public TestHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * Both constructors call this, so the layout is vertical whether it is built in code or
	 * inflated from XML.
	 */
	private void init(){
		setOrientation(LinearLayout.VERTICAL);
	}

	
	
	@Override
	public void onUIReset(PtrFrameLayout frame) {
		Logger.info("====== onUIReset");
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {
		Logger.info("====== onUIRefreshPrepare");
	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		Logger.info("====== onUIRefreshBegin");
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		Logger.info("====== onUIRefreshComplete");
	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
			PtrIndicator ptrIndicator) {
		// Logs the same line for every call and ignores the position arguments.
		Logger.info("====== onUIPositionChange");
	}

	

}
