package com.seldelia.pe.main;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
