/*
 * Holds the permission name that senders must have for MusicBaseActivity's broadcast receiver.
 */
package weldeto.oleksandr.zombielines;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "weldeto.oleksandr.zombielines.permission.C2D_MESSAGE";
    }
}
