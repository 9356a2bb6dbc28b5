package com.javaground.android;

public class AndroidBridgeActivity extends android.app.Activity {
}
