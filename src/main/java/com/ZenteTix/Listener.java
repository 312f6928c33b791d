/*
 * Single-method callback for receiving events identified by a string.
 */
package com.ZenteTix;

interface Listener {
  public void onEvent(String event);
}
