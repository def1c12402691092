/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package es.veldevik.motogp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="es.veldevik.motogp.permission.C2D_MESSAGE";
    }
}
