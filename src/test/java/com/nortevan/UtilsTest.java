package com.nortevan;

import static org.junit.Assert.*;

import com.nortevan.base.reflection.Clazz;
import com.nortevan.base.utils.ClickLocker;
import com.nortevan.base.utils.MetaData;
import com.nortevan.base.utils.SizeFormat;
import com.nortevan.open.GoatEnv;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@Config(instrumentedPackages = {"com.nortevan.event", "com.nortevan.base.utils"})
public class UtilsTest extends SdkTestCase {

    @Test // MetaData: manifest values, setValue, platform override, env by name in any case, game key per env
    public void metaData() {
        MetaData m = MetaData.getInstance(app());
        assertEquals("1001", m.getValue("GOAT_GAME_ID"));
        assertEquals("", m.getValue("X"));
        assertEquals(GoatEnv.SANDBOX, m.getEnv());
        assertEquals("sandboxkey", m.getGameKey(GoatEnv.SANDBOX));
        assertEquals("sandboxkey", m.getGameKey(GoatEnv.FEATURE));
        assertEquals("releasekey", m.getGameKey(GoatEnv.RELEASE));
        assertEquals("releasekey", m.getGameKey(GoatEnv.PREPARE));
        assertEquals("", m.getGameKey(null));
        m.setValue("GOAT_GAME_KEY", "k");
        assertEquals("k", m.getGameKey(GoatEnv.RELEASE));
        assertEquals("android", m.getPlatform());
        m.setValue("GOAT_CUSTOM_PLATFORM", "c");
        assertEquals("c", m.getPlatform());
        String[] v = {"Feature", "SANDBOX", "prepare", "Release", "x", ""};
        for (int i = 0; i < 6; i++) {
            m.setValue("GOAT_ENV", v[i]);
            assertEquals(i < 4 ? GoatEnv.values()[i] : null, m.getEnv());
        }
    }

    @Test // SizeFormat: a unit step above 900, SI or IEC, decimals by size and FLAG_SHORTER, the sign kept
    public void sizeFormat() {
        assertEquals("900B", SizeFormat.format(900));
        assertEquals("0.90kB", SizeFormat.format(901));
        assertEquals("1.50kB", SizeFormat.format(1500));
        assertEquals("1.5kB", SizeFormat.format(1500, SizeFormat.FLAG_SHORTER));
        assertEquals("15.00kB", SizeFormat.format(15000));
        assertEquals("15kB", SizeFormat.format(15000, SizeFormat.FLAG_SHORTER));
        assertEquals("150kB", SizeFormat.format(150000));
        assertEquals("1.00MB", SizeFormat.format(1 << 20, SizeFormat.FLAG_IEC_UNITS));
        assertEquals("2.00GB", SizeFormat.format(2000000000));
        assertEquals("-1.50kB", SizeFormat.format(-1500));
    }

    @Test // ClickLocker: the same tag is refused within the window, another tag passes, a refusal keeps the window
    public void clickLocker() {
        ClickLocker c = new ClickLocker(1000);
        assertTrue(c.allowClick("a"));
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        assertFalse(c.allowClick("a"));
        ShadowSystemClock.advanceBy(Duration.ofMillis(401));
        assertTrue(c.allowClick("a"));
        assertTrue(c.allowClick("b"));
        assertTrue(c.allowClick("a"));
    }

    @Test // Clazz: a bundled class is a dependency, a missing one is not
    public void clazz() {
        assertTrue(Clazz.isDependency(Clazz.Name.PLUGIN_GDT));
        assertFalse(Clazz.isDependency(Clazz.Name.SDK_H5));
    }
}
