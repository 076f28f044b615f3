/*
 * Holds a single integer constant, _all, set to zero.
 */
package app.melsavik.com.sanjeev;

public class BR {
  public static final int _all = 0;
}
