package com.pelvevan.forklift.utils;

/**
 * The type of the shared client handed out by FMApplication. It carries no behaviour; requests go
 * through HttpManager.
 */
public class HttpClient {
}
