/*
 * Reads the config XML in a single pass with a pull parser, keeping a stack of open element names
 * so each start tag knows its parent. parse fills a new AppConfig with the root's version and the
 * splash image path; collectStates adds each states/state location to an existing config. Both go
 * through read, which closes the stream, so a parser serves one call and reading both needs two
 * parsers on two streams.
 */
package com.brinetec.keyeea89442.config;

import android.util.Log;
import android.util.Xml;

import com.brinetec.keyeea89442.model.AppConfig;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads the config XML: the root's version attribute, appearance/splashScreen's imagePath and
 * the location of each states/state. Each parser reads its stream once and closes it.
 */
public class ConfigParser {
    private InputStream is;

    public ConfigParser(InputStream is) {
        this.is = is;
    }

    public AppConfig parse() {
        AppConfig config = new AppConfig();
        read(config, false);
        return config;
    }

    public void collectStates(AppConfig config) {
        read(config, true);
    }

    /**
     * A malformed file is logged, and what was read before the error is kept.
     */
    private void read(AppConfig config, boolean states) {
        // A stack of open element names whose last entry is the parent of the next start tag; the
        // root sees "" as its parent, which matches no checked name.
        ArrayList<String> open = new ArrayList<String>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, null);
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    String parent = open.isEmpty() ? "" : open.get(open.size() - 1);
                    if (states) {
                        // Only direct children count, so states/other/state has the parent other
                        // and is skipped.
                        if (name.equals("state") && parent.equals("states"))
                            config.states.add(parser.getAttributeValue(null, "location"));
                    } else if (open.isEmpty()) {
                        // A missing version attribute makes parseInt throw, and the catch below
                        // leaves version at 0.
                        config.version = Integer.parseInt(parser.getAttributeValue(null, "version"));
                    } else if (name.equals("splashScreen") && parent.equals("appearance")) {
                        String imagePath = parser.getAttributeValue(null, "imagePath");
                        config.appearance.splashScreen.imagePath = imagePath == null ? "" : imagePath;
                    }
                    // The name is pushed after the tag is handled, so the tag's own children see
                    // it as their parent; for an empty-element tag the parser also reports
                    // END_TAG, which keeps the push and pop balanced.
                    open.add(name);
                } else if (event == XmlPullParser.END_TAG) {
                    open.remove(open.size() - 1);
                }
            }
        } catch (Exception e) {
            Log.e("BrineTec", "Failed to parse config file.");
            e.printStackTrace();
        } finally {
            try {
                // Runs after a failure too; an error while closing is ignored.
                if (is != null) is.close();
            } catch (IOException e) {
            }
        }
    }
}
