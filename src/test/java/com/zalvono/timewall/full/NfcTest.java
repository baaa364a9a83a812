/*
 * Tests sending settings over NFC and applying received ones under Robolectric. A sending
 * NfcSupportActivity registers itself as the push callback and builds a MIME record whose payload
 * is a Java-serialized map of preferences. receive feeds a message back in through the launcher,
 * the way the system delivers it. The tests check which keys are sent, that received values
 * overwrite local ones, that a payload holding an unexpected class is ignored, and the screen
 * shown when the device has no NFC.
 */
package com.zalvono.timewall.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.widget.TextView;

import com.zalvono.timewall.full.preferences.MainPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** Beaming the settings over NFC and applying received ones. */
@RunWith(RobolectricTestRunner.class)
public class NfcTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = MainPreferences.migratePrefs(app);
    }

    /** Delivers the message as Android does: to the launcher, which hands it on. */
    private NfcSupportActivity receive(NdefMessage message) {
        // Typed with the app's preferences MIME type, the same type the sent record carries.
        Intent discovered = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .setType(app.getString(R.string.preferences_mimetype))
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] {message});
        TimewallActivity launcher = Robolectric.buildActivity(TimewallActivity.class, discovered).setup().get();
        // The launcher does not apply the message itself; it starts another activity with this
        // intent.
        Intent handedOn = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(NfcSupportActivity.class, handedOn).setup().get();
    }

    @Test
    public void beamedSettingsAreAppliedExceptLocalOnlyKeys() throws Exception {
        // Without this feature flag the sender would show the no-NFC hint instead.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        prefs.edit().putString("settings_text_alignement", "3").putBoolean("settings_unlock_fonts_share", true).commit();
        NfcSupportActivity sender = Robolectric.buildActivity(NfcSupportActivity.class).setup().get();
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(app);
        // The activity itself is the push callback.
        assertSame(sender, shadowOf(adapter).getNdefPushMessageCallback());
        NdefMessage message = shadowOf(adapter).getNdefPushMessageCallback().createNdefMessage(null);
        assertEquals(app.getString(R.string.preferences_mimetype), new String(message.getRecords()[0].getType()));
        // The payload is read back as a serialized map from key to value.
        Map<?, ?> sent = (Map<?, ?>) new ObjectInputStream(new ByteArrayInputStream(message.getRecords()[0].getPayload())).readObject();
        assertEquals("3", sent.get("settings_text_alignement"));
        // The unlock flag is left out of what is sent.
        assertFalse(sent.containsKey("settings_unlock_fonts_share"));

        // The local values are changed first, so the checks below show that the received value
        // replaced the local one and that the unlock flag was left alone.
        prefs.edit().putString("settings_text_alignement", "0").putBoolean("settings_unlock_fonts_share", false).commit();
        receive(message);
        assertEquals("3", prefs.getString("settings_text_alignement", null));
        assertFalse(prefs.getBoolean("settings_unlock_fonts_share", true));
    }

    @Test
    public void withoutNfcTheScreenShowsAHintAndUpGoesToTheLauncher() {
        // No NFC feature is set in this test, so the hint is shown.
        NfcSupportActivity activity = Robolectric.buildActivity(NfcSupportActivity.class).setup().get();
        assertEquals("NFC is not available on this device.",
                ((TextView) activity.findViewById(R.id.nfc_support_hint)).getText().toString());
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Intent up = shadowOf(activity).getNextStartedActivity();
        assertEquals(TimewallActivity.class.getName(), up.getComponent().getClassName());
        // CLEAR_TOP returns to an existing launcher instead of stacking a new one.
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPayloadWithAForeignClassChangesNothing() throws Exception {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("settings_text_alignement", "4");
        // Date is not among the value classes the receiver accepts.
        map.put("settings_when", new Date());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(map);
        receive(new NdefMessage(NdefRecord.createMime(app.getString(R.string.preferences_mimetype), bytes.toByteArray())));
        // "1" is the default written by migration: even the plain string entry was not applied, so
        // the whole payload is rejected, not just the unknown entry.
        assertEquals("1", prefs.getString("settings_text_alignement", null));
        assertNull(prefs.getAll().get("settings_when"));
    }
}
