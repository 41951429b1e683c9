/*
 * Declares the app's single custom permission name as a compile-time string constant.
 */
package com.cyterex.TroubleShootingForCCB;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.cyterex.TroubleShootingForCCB.permission.JPUSH_MESSAGE";
    }
}
