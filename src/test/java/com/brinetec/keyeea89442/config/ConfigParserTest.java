/*
 * Feeds XML strings to ConfigParser through byte streams and checks the fields that parsing fills,
 * including after the input ends partway.
 */
package com.brinetec.keyeea89442.config;

import static org.junit.Assert.*;

import com.brinetec.keyeea89442.model.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ConfigParserTest {
    /**
     * A new stream is made on each call, because each read closes its stream.
     */
    private static ConfigParser parser(String xml) {
        return new ConfigParser(new ByteArrayInputStream(xml.getBytes()));
    }

    @Test
    public void readsConfig() {
        // The state inside other is nested one level too deep, so only a.xml and b.xml are
        // expected, in document order.
        String xml = "<appConfig version=\"3\"><appearance><splashScreen imagePath=\"s.png\"/></appearance>"
                + "<states><state location=\"a.xml\"/><other><state location=\"no.xml\"/></other>"
                + "<state location=\"b.xml\"/></states></appConfig>";
        AppConfig config = parser(xml).parse();
        parser(xml).collectStates(config);

        assertEquals(3, config.version);
        assertEquals("s.png", config.appearance.splashScreen.imagePath);
        assertEquals(Arrays.asList("a.xml", "b.xml"), config.states);
    }

    @Test
    public void malformedKeepsWhatWasRead() {
        // The input ends inside the splashScreen tag, so the version read from the root is kept
        // and imagePath keeps its "" default.
        AppConfig config = parser("<appConfig version=\"2\"><appearance><splashScreen").parse();

        assertEquals(2, config.version);
        assertEquals("", config.appearance.splashScreen.imagePath);
    }
}
