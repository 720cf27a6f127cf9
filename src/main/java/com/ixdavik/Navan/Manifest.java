/*
 * Exposes this package's custom permission name as a string constant.
 */
package com.ixdavik.Navan;

public final class Manifest {
    public static final class permission {
        /**
         * Inlined wherever referenced, as a compile-time constant.
         */
        public static final String C2D_MESSAGE="com.ixdavik.Navan.permission.C2D_MESSAGE";
    }
}
