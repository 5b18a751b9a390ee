package com.fa13.android.api;

/** A month of the calendar's spinner: code is year * 100 + month (1..12). */
public class Godmes {
    private final int code;
    private final String text;

    public Godmes(int code, String text) {
        this.code = code;
        this.text = text;
    }

    public int getYear() {
        return code / 100;
    }

    public int getMonth() {
        return code % 100;
    }

    public String getText() {
        return text;
    }
}
