/*
 * Callback base whose handler, created on the constructing thread's Looper, passes each message's
 * what code, a MODAL constant, to onResult.
 */
package com.lorbetec.kwlibrary;

import android.os.Handler;
import android.os.Message;

public abstract class KWListener {
	public static final int MODAL_OK = 0;
	public static final int MODAL_CANCEL = 1;
	public static final int MODAL_CLOSE = 2;
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			onResult(msg.what);
		}
	};
	
	public Handler getHandler() {
		return handler;
	}

	public abstract void onResult(int value);
}
