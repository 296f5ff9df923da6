package com.calrodor.bijibao;

public final class Manifest {
    public static final class permission {
        /**
         * The permission name keeps the com.minetia.tasklabels prefix, not this package's.
         */
        public static final String C2D_MESSAGE = "com.minetia.tasklabels.permission.C2D_MESSAGE";
    }
}
