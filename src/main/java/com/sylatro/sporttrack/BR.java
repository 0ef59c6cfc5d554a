/*
 * Data-binding id table; its only entry, _all, is fixed at 0.
 */
package com.sylatro.sporttrack;

public class BR {
  public static final int _all = 0;
}
