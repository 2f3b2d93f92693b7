package com.pelvevan.forklift.utils;

/**
 * Error reply of the backend, JSON {code, message}. The no-argument constructor and setters let
 * fastjson fill it.
 */
public class Code {

    private int code;
    private String message;

    public Code() {
    }

    public Code(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
