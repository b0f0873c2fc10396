package com.telvera.sdk.core;

public final class R {

    public final static class string {
        public static final int app_name = 0x7f08002e;
    }
}
