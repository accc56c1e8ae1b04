/*
 * Exposes a custom permission name as a constant for code to reference.
 */
package com.calbenor.generalgears;

public final class Manifest {
    public static final class permission {
        /**
         * A compile-time constant, so other classes copy its value when compiled.
         */
        public static final String C2D_MESSAGE = "jp.sammy_net.googleplay.sb0001.permission.C2D_MESSAGE";
    }
}
