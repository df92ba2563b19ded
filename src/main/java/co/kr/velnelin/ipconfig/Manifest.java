/*
 * Declares the app's custom message permission name as a constant.
 */
package co.kr.velnelin.ipconfig;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "co.kr.velnelin.ipconfig.permission.C2D_MESSAGE";
    }
}
