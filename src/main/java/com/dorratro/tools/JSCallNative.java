/*
 * Exposes one exit callback to WebView JavaScript and passes it to the listener given at
 * construction. The call arrives on the WebView's JavaScript thread, not the UI thread.
 */
package com.dorratro.tools;

import android.webkit.JavascriptInterface;

public class JSCallNative {

    public static final String JSCALL_CLASS = "JSCallPhone";

	private JSCallListener mListener;

	public interface JSCallListener {

		void onExit();
	}

	public JSCallNative(JSCallListener l) {
		mListener = l;
	}

	@JavascriptInterface
	public void onExit() {
		mListener.onExit();
	}
}
