package com.sdk.com;

/**
 * Stand-in for the native SDK environment: it holds no values, so every call answers null.
 */
public class ComAppEnv {

    public static ComAppEnv instance;

    public static ComAppEnv getComAppEnv() {
        if (instance == null) {
            instance = new ComAppEnv();
        }
        return instance;
    }

    public String jniComCall(String code, String key) {
        return null;
    }
}
