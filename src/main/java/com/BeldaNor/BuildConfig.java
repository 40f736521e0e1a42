package com.BeldaNor;

public final class BuildConfig { public static final boolean DEBUG = true; }
