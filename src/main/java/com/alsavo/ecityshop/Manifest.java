/*
 * Holds the custom JPush message permission name as a constant.
 */
package com.alsavo.ecityshop;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.alsavo.ecityshop.permission.JPUSH_MESSAGE";
  }
}
