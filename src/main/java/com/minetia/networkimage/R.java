package com.minetia.networkimage;

public final class R {

    public static final class string {
        public static final int better_version = 2131296294;
        public static final int cancel = 2131296283;
        public static final int close = 2131296285;
        public static final int connection_failed = 2131296290;
        public static final int connection_timed_out = 2131296289;
        public static final int later = 2131296287;
        public static final int network_error = 2131296288;
        public static final int ok = 2131296284;
        public static final int request_wrong = 2131296292;
        public static final int retry = 2131296286;
        public static final int server_wrong = 2131296291;
        public static final int unkown_error = 2131296293;
        public static final int update_now = 2131296295;
    }
}
