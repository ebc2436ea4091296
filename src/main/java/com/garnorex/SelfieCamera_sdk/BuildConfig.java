package com.garnorex.SelfieCamera_sdk;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
