/*
 * Loads template.json before each test, takes the first entry of its objects array, and feeds that
 * object's sections to the separate readers for layout, time layout, performer, filter and
 * animator. Each reader reports success from read and exposes its result through getData, so the
 * tests check both the boolean and the parsed fields. The last test builds objects with keys
 * missing to show when a read fails.
 */
package com.cyvolio.xlmediasdk.media.jsonreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Rect;

import com.cyvolio.xlmediasdk.media.xmobject.xmanimator.XMAnimator;
import com.cyvolio.xlmediasdk.media.xmobject.xmdresser.XMFilterId;
import com.cyvolio.xlmediasdk.media.xmobject.xmlayout.XMLayout;
import com.cyvolio.xlmediasdk.media.xmobject.xmlayout.XMTimeLayout;
import com.cyvolio.xlmediasdk.media.xmobject.xmperformer.XMEffectId;
import com.cyvolio.xlmediasdk.media.xmobject.xmperformer.XMPerformer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** The template readers on template.json, an image object's parts as a magic template gives them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateReadersTest {
    private JsonObject template;
    private JsonObject image;

    @Before
    public void readTemplate() throws Exception {
        try (InputStreamReader reader = new InputStreamReader(
                getClass().getResourceAsStream("template.json"), StandardCharsets.UTF_8)) {
            template = JsonParser.parseReader(reader).getAsJsonObject();
        }
        // The first object is the image whose sections every test below reads.
        image = template.getAsJsonArray("objects").get(0).getAsJsonObject();
    }

    @Test
    public void imageObjectPartsAreRead() {
        JsonLayoutReader layoutReader = new JsonLayoutReader();
        // read returns true on success; getData then holds the parsed layout.
        assertTrue(layoutReader.read(image.getAsJsonObject("layout")));
        XMLayout layout = layoutReader.getData();
        assertEquals(100, layout.centerPoint.x);
        assertEquals(200, layout.width);
        assertEquals(0.5f, layout.alpha, 0f);
        // The flip is compared with the enum's int value, so the reader stores it as a number.
        assertEquals(XMLayout.XMFlipType.XMFLIP_TYPE_VERTICAL.value(), layout.flip);
        // rect_auto 20 crops 10% off each side of the 200x100 frame around (100, 50).
        assertEquals(new Rect(20, 10, 180, 90), layout.cropRect);
        assertEquals(0.5f, layout.backgroundColor.green, 0f);

        JsonTimeLayoutReader timeReader = new JsonTimeLayoutReader();
        assertTrue(timeReader.read(image.getAsJsonObject("time_layout")));
        XMTimeLayout time = timeReader.getData();
        assertEquals(1000, time.startTime);
        assertEquals(2000, time.duration);
        assertTrue(time.contentLoop);
        // contentLoop and the 2.0 time scale come from the template; the defaults seen in the last
        // test are false and 1.0.
        assertEquals(2.0f, time.timeScale, 0f);

        JsonPerformerReader performerReader = new JsonPerformerReader();
        assertTrue(performerReader.read(image.getAsJsonObject("performer")));
        XMPerformer performer = performerReader.getData();
        // effectID 42 names no effect, so only the rotation is kept.
        assertEquals(1, performer.getFiltersNum());
        assertEquals(XMEffectId.XMEffectId_Rotation.value(), performer.getXMEffect(0).getEffectId());
        // The kept rotation effect has a length of 900.
        assertEquals(900, performer.getXMEffect(0).length);

        JsonFilterReader filterReader = new JsonFilterReader();
        assertTrue(filterReader.read(image.getAsJsonObject("dresser").getAsJsonArray("filters").get(0).getAsJsonObject()));
        // The first filter resolves to the alpha-mask id.
        assertEquals(XMFilterId.FILTER_ID_ALPHA_MASK.value(), filterReader.getData().filterId);
        // read returns false for the second filter entry of the same dresser.
        assertFalse(filterReader.read(image.getAsJsonObject("dresser").getAsJsonArray("filters").get(1).getAsJsonObject()));
    }

    @Test
    public void animatorKeepsOnlyItemsWhoseLayoutReads() {
        JsonAnimatorReader reader = new JsonAnimatorReader();
        assertTrue(reader.read(image.getAsJsonObject("animator")));
        XMAnimator animator = reader.getData();
        // The second item has no property, so its layout needs all four position and size keys.
        assertEquals(2, animator.getAnimatorCount());
        XMAnimator.AnimationItem scale = animator.getAnimationItem(0);
        // The first item names the scale property; its end layout carries scale 1.5 and its
        // deadZone is 3.
        assertEquals(XMAnimator.Property_scale, scale.property);
        assertEquals(1.5f, scale.endlayout.scale, 0f);
        assertEquals(3, scale.deadZone);
        // The second item has a null property yet still yields an end layout, with width 544.
        assertNull(animator.getAnimationItem(1).property);
        assertEquals(544, animator.getAnimationItem(1).endlayout.width);
    }

    @Test
    public void missingRequiredKeysFailAndLeaveNoData() {
        JsonObject time = new JsonObject();
        time.addProperty("startTime", 0);
        JsonTimeLayoutReader timeReader = new JsonTimeLayoutReader();
        // startTime alone is not enough: read fails and getData returns null.
        assertFalse(timeReader.read(time));
        assertNull(timeReader.getData());
        time.addProperty("duration", 300);
        // Adding duration makes the same object read, with contentLoop false and timeScale 1.0
        // when those keys are absent.
        assertTrue(timeReader.read(time));
        assertFalse(timeReader.getData().contentLoop);
        assertEquals(1.0f, timeReader.getData().timeScale, 0f);

        // deepCopy keeps the shared template unchanged while the height key is removed from the
        // copy.
        JsonObject layout = image.getAsJsonObject("layout").deepCopy();
        layout.remove("height");
        assertFalse(new JsonLayoutReader().read(layout));
        // A null object is refused with false rather than an exception.
        assertFalse(new JsonLayoutReader().read(null));
    }
}
