/*
 * The Application subclass, holding the config and helper objects that start-up hands it, plus the
 * image cache that ComponentInitializer sets. The setters only store references, and only
 * imageCache has a getter here.
 */
package com.brinetec.keyeea89442.model;

import android.app.Application;

/**
 * The Application: keeps what AppUtils.initializeApp hands it.
 */
public class GlobalState extends Application {
    /**
     * A public flag that starts true; MainActivityTest expects it to be false once the first
     * activity has been set up.
     */
    public boolean initializing = true;
    private AppConfig config;
    private ConfigListener configListener;
    private ActivityLifecycle activityLifecycle;
    private StartupComponent startupComponent;
    private AppListener appListener;
    private ImageCache imageCache;

    public void setConfig(AppConfig config) {
        this.config = config;
    }

    public void setConfigListener(ConfigListener configListener) {
        this.configListener = configListener;
    }

    public void setActivityLifecycle(ActivityLifecycle activityLifecycle) {
        this.activityLifecycle = activityLifecycle;
    }

    public void setStartupComponent(StartupComponent startupComponent) {
        this.startupComponent = startupComponent;
    }

    public void setAppListener(AppListener appListener) {
        this.appListener = appListener;
    }

    public ImageCache getImageCache() {
        return imageCache;
    }

    public void setImageCache(ImageCache imageCache) {
        this.imageCache = imageCache;
    }
}
