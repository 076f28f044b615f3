/*
 * Exposes two permission name strings as constants inside a nested permission class.
 */
package app.melsavik.com.sanjeev;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "app.melsavik.com.sanjeev.permission.C2D_MESSAGE";

    public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
  }
}
