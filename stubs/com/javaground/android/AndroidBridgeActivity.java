// Stand-in for the J2ME bridge's launcher activity (outside code that no registry serves): it
// creates the MIDlet the app descriptor names and drives its lifecycle, and nothing more.
package com.javaground.android;

import android.app.Activity;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.ActivityHolder;
import unnamed.BaseMidlet;

public class AndroidBridgeActivity extends Activity {
	private BaseMidlet midlet;

	/** Reads the stream to its end; the caller closes it. */
	public static byte[] a(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return out.toByteArray();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHolder.register(this);
		try {
			midlet = (BaseMidlet) Class.forName(BaseMidlet.getAppProperty("MIDlet-1")).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		midlet.startApp();
	}

	@Override
	protected void onPause() {
		midlet.pauseApp();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		midlet.destroyApp(true);
		ActivityHolder.release();
		super.onDestroy();
	}
}
