/*
 * Reads template.json from the test resources with Gson, hands it to JsonSample.getData with a
 * directory prefix, and checks the resulting ComposedMedia's width, duration and object list. It
 * also checks that dropping the top-level time_layout makes getData fail.
 */
package com.cyvolio.xlmediasdk.media.jsonreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyvolio.xlmediasdk.media.xmobject.ComposedMedia;
import com.cyvolio.xlmediasdk.media.xmobject.MediaObject;
import com.cyvolio.xlmediasdk.media.xmobject.XMAudioObject;
import com.cyvolio.xlmediasdk.media.xmobject.XMImageObject;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonSampleTest {
    @Test
    public void templateBecomesAComposedMedia() throws Exception {
        JsonObject json;
        try (InputStreamReader reader = new InputStreamReader(
                getClass().getResourceAsStream("template.json"), StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        }
        // The prefix is joined to each object's path, as the image path checked below shows.
        ComposedMedia media = JsonSample.getData("/templates/1001/", json);
        assertEquals(544, media.width);
        assertEquals(6000, media.getTimeLayout().duration);
        // image, its copy from copyObjects, then the audio
        assertEquals(3, media.getMediaObjectNum());
        MediaObject image = media.getMediaObject(0);
        assertTrue(image instanceof XMImageObject);
        assertEquals("/templates/1001/1.jpg", image.getPath());
        // One performer filter and one dresser filter are kept for the image.
        assertEquals(1, image.getPerformer().getFiltersNum());
        assertEquals(1, image.getDresser().getFiltersNum());
        MediaObject copy = media.getMediaObject(1);
        // The copy gets its own start time and layout: 3000 and a width of 200.
        assertEquals(3000, copy.getTimeLayout().startTime);
        assertEquals(200, copy.getLayout().width);
        XMAudioObject audio = (XMAudioObject) media.getMediaObject(2);
        assertEquals(0.8f, audio.getVolume(), 0f);
        json.remove("time_layout");
        // Without the root time_layout, getData yields null rather than a partial media, here with
        // an empty prefix.
        assertNull(JsonSample.getData("", json));
    }
}
