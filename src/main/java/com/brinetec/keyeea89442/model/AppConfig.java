package com.brinetec.keyeea89442.model;

import java.util.ArrayList;

/**
 * The app's configuration, as ConfigParser reads it from the bundled or the downloaded config.
 */
public class AppConfig {
    /**
     * Stays 0 when the root's version attribute cannot be read.
     */
    public int version;
    public boolean bundled;
    /**
     * Never null, because ConfigParser writes into these nested objects without creating them.
     */
    public Appearance appearance = new Appearance();
    /**
     * State locations, in the order of the config; filled by ConfigParser.collectStates.
     */
    public ArrayList<String> states = new ArrayList<String>();

    public static class Appearance {
        public SplashScreen splashScreen = new SplashScreen();
    }

    public static class SplashScreen {
        /**
         * Relative to the app directory; "" when the config names no image.
         */
        public String imagePath = "";
    }
}
