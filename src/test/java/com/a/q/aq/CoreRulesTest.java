/*
 * Checks the small pieces under the SDK's main flows, each test standing alone with no shared
 * state. It covers how AQSDKParams converts string values and what it gives for missing keys, and
 * how SDKPluginFactory answers for supported, unknown and unloadable plugins. It also covers how
 * AQUniR turns resource names into IDs. The static AQSDKParams switches and the factory's params
 * are compared with the shipped configuration, so changing that config changes these expectations.
 */
package com.a.q.aq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.factory.SDKPluginFactory;
import com.a.q.aq.utils.AQUniR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;

/** Rules the core jobs rest on: SDK params, the plugin factory, resource lookup by name. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void sdkParamsParseValuesAndGiveSentinelsForMissingKeys() {
        // Every value is stored as a string, and the asserts below show each typed getter
        // converting it to the type asked for.
        Map<String, String> map = new HashMap<>();
        map.put("n", "5");
        map.put("f", "1.5");
        map.put("b", "TRUE");
        map.put("s", "yes");
        AQSDKParams params = new AQSDKParams(map);
        assertEquals(5, params.getInt("n"));
        assertEquals(1.5f, params.getFloat("f"), 0);
        assertTrue(params.getBoolean("b"));
        // An upper-case "TRUE" reads as true, but "yes" reads as false rather than raising an
        // error.
        assertFalse(params.getBoolean("s"));
        // Missing keys give a sentinel that depends on the getter: getInt gives Integer.MIN_VALUE,
        // while the object-typed getters give null, so callers must test for the right one.
        assertEquals(Integer.MIN_VALUE, params.getInt("missing"));
        assertNull(params.getString("missing"));
        assertNull(params.getLong("missing"));
        assertNull(params.getBoolean("missing"));
        // Unlike getBoolean, getInt has no fallback for an unparsable value: reading "yes" throws
        // NumberFormatException.
        try {
            params.getInt("s");
            throw new AssertionError("no NumberFormatException");
        } catch (NumberFormatException expected) {
        }
        // The static switches read the shipped config.
        assertEquals(0, AQSDKParams.isCPDebug());
        assertEquals(1, AQSDKParams.isTest());
        assertEquals(StandInServer.HOST, AQSDKParams.getCheckURL());
        assertEquals(Integer.MIN_VALUE, AQSDKParams.getGameType());
    }

    @Test
    public void factoryAnswersNullForUnknownOrFailingPlugins() {
        SDKPluginFactory factory = SDKPluginFactory.getInstance();
        // Plugin type 1 is in the shipped plugin table and type 3 is not, and initPlugin on the
        // unsupported type yields null rather than throwing.
        assertTrue(factory.isSupportPlugin(1));
        assertFalse(factory.isSupportPlugin(3));
        assertNull(factory.initPlugin(3));
        assertNull(factory.loadObject("com.a.q.aq.NoSuchPlugin", null));
        assertNull(factory.loadObject("java.lang.Object", null)); // no (Activity) constructor
        // Without a context the params come from the Application.
        assertEquals(StandInServer.HOST, factory.getSDKParams(null).getString("OL_HOST"));
    }

    @Test
    public void uniRFindsResourcesByTheirLiteralNameElseZero() {
        // Names are matched exactly as written, underscores included; an unknown name of any
        // resource kind yields 0 instead of an exception.
        assertNotEquals(0, AQUniR.getStringId("strings_common_network_err"));
        assertNotEquals(0, AQUniR.getStyleId("Theme_Dialog_Custom"));
        assertNotEquals(0, AQUniR.getStyleId("AQProgressDialog"));
        assertEquals(0, AQUniR.getStringId("no_such_string"));
        assertEquals(0, AQUniR.getLayoutId("no_such_layout"));
        assertEquals(0, AQUniR.getViewID("no_such_id"));
    }
}
