package com.ironsource.sdk.measurement.omid;

public class OmidLibrary {
  /** Placeholder: the OM SDK version is not in this tree. */
  public static final String OMID_LIB_VERSION = "0.0.0";
}
