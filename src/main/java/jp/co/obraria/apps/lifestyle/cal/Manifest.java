/*
 * Holds the package-scoped permission name as a compile-time constant.
 */
package jp.co.obraria.apps.lifestyle.cal;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="jp.co.obraria.apps.lifestyle.cal.permission.C2D_MESSAGE";
    }
}
