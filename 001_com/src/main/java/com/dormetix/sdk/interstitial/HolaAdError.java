package com.dormetix.sdk.interstitial;

public class HolaAdError {
    private final int code;
    private final String message;

    public HolaAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
