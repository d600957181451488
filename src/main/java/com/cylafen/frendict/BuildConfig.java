package com.cylafen.frendict;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
