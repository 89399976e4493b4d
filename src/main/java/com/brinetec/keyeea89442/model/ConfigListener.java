/*
 * Keeps the AppConfig passed to it; nothing here reads it.
 */
package com.brinetec.keyeea89442.model;

public class ConfigListener {
    private AppConfig config;

    public ConfigListener(AppConfig config) {
        this.config = config;
    }
}
