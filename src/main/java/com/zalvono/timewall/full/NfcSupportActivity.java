/*
 * Exchanges the app's preferences between devices over Android Beam. For a push, the system calls
 * createNdefMessage, which serializes the current preferences minus the local-only keys into a
 * MIME record placed ahead of two application records. For a receive, onResume checks the current
 * intent for NDEF_DISCOVERED, and handleNdefIntent passes the first record's payload to
 * restorePreferences. That method deserializes the payload under a class allow-list and writes the
 * values back. onNewIntent replaces the stored intent so that the next onResume sees it, and the
 * ClockView shown in the layout is released in onDestroy.
 */
package com.zalvono.timewall.full;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvono.timewall.full.daydream.ClockView;
import com.zalvono.timewall.full.preferences.MainPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NfcSupportActivity extends Activity implements NfcAdapter.CreateNdefMessageCallback, NfcAdapter.OnNdefPushCompleteCallback {

	private NfcAdapter nfcAdapter;

	private TextView hintView;

    private ClockView changeView;

	/**
	 * Preferences that stay on this device and are never exchanged.
	 */
	private static final String[] LOCAL_ONLY_KEYS = {
			"settings_unlock_fonts_share",
			"settings_unlock_additional_feats",
			"settings_time_click_chosen_app_pkg",
			"settings_time_click_chosen_app_class",
			"settings_hide_app_icon",
			"settings_show_on_lockscreen",
			"settings_extended_background"
	};

	/**
	 * Classes that may appear in a serialized preferences map.
	 */
	private static final Set<String> PREFERENCE_CLASSES = new HashSet<String>(Arrays.asList(
			"java.util.HashMap",
			"java.util.HashSet",
			"java.lang.String",
			"java.lang.Number",
			"java.lang.Integer",
			"java.lang.Long",
			"java.lang.Boolean",
			"java.lang.Float"));

	/**
	 * Writes the preferences contained in a serialized map into the app preferences.
	 */
	@SuppressWarnings("resource")
	private void restorePreferences(byte[] bytes) {
		Log.i("", "--getByteToBundle------> " +bytes);

		ObjectInputStream objectInput;
		try {
			ByteArrayInputStream in = new ByteArrayInputStream(bytes);
			// Every class descriptor in the stream passes through resolveClass. This includes
			// superclass descriptors, which is why Number is in the allowed set alongside Integer
			// and the other boxed types. Any other name makes readObject throw
			// InvalidClassException, which is an IOException and is caught below.
			objectInput = new ObjectInputStream(in) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!PREFERENCE_CLASSES.contains(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "Unexpected class in preferences payload");
					}
					return super.resolveClass(desc);
				}
			};

	
			Object object = objectInput.readObject();

			// A payload that is not a map writes nothing, but the stream is still closed.
			if(object instanceof Map<?, ?>){
				Map<?, ?> map = (Map<?, ?>) object;

				SharedPreferences.Editor prefEdit = MainPreferences.migratePrefs(this).edit();

				for (Object key : map.keySet()) {		
					
					// Non-string keys and local-only keys are skipped, so an incoming payload
					// never overwrites those settings.
					if(key instanceof String && !Arrays.asList(LOCAL_ONLY_KEYS).contains(key)){
						Object value = map.get(key);
						// Only String, Integer, Boolean and Long values are stored. A Float or a
						// HashSet passes the class check but is dropped here.
						if(value instanceof String){
							
							prefEdit.putString((String) key, (String) value);
						}else if(value instanceof Integer){
							
							prefEdit.putInt((String) key, (Integer) value);
						}else if(value instanceof Boolean){
							
							prefEdit.putBoolean((String) key, (Boolean) value);
						}else if(value instanceof Long){
							
							prefEdit.putLong((String) key, (Long) value);
						}
					}
				}
				// commit writes synchronously, so the restored values are on disk before this
				// method returns.
				prefEdit.commit();
			}

			try {
				objectInput.close();
			} catch (Throwable ex) {}

		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

	}


	/**
	 * Removes the local-only keys from the map returned by getAll and serializes the rest. It
	 * returns null if writing fails.
	 */
	private byte[] backupPreferences() {
		Map<String, ?> keys = MainPreferences.migratePrefs(this).getAll();
		byte[] bytes = null;
		try {

			for (String localKey : LOCAL_ONLY_KEYS) {
				keys.remove(localKey);
			}

			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			ObjectOutputStream objectOutput = new ObjectOutputStream(bos);

			objectOutput.writeObject(keys);
			objectOutput.flush();
			objectOutput.reset();

			bytes = bos.toByteArray();

			bos.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return bytes;
	}

	/**
	 * Only the first record of the first message is read. createNdefMessage puts the preferences
	 * record at index 0 for exactly this reason.
	 */
	void handleNdefIntent(Intent intent) {

		Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);

		NdefMessage msg = (NdefMessage) messages[0];
		byte[] pref = msg.getRecords()[0].getPayload();
		restorePreferences(pref);
	}

	@Override
	public NdefMessage createNdefMessage(NfcEvent event) {
		byte[] backup = backupPreferences();

		// The preferences record goes first because the receiver reads record 0. The two
		// android.com:pkg records are Android Application Records naming both package names.
		NdefRecord nefRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
				getString(R.string.preferences_mimetype).getBytes(), new byte[0], backup);

		NdefRecord record1 = new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE,
				"android.com:pkg".getBytes(), new byte[0], "com.zalvono.timewall".getBytes(Charset.forName("US-ASCII")));

		NdefRecord record2 = new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE,
				"android.com:pkg".getBytes(), new byte[0], "com.zalvono.timewall.full".getBytes(Charset.forName("US-ASCII")));

		NdefRecord[] records = { nefRecord, record1, record2 };

		return new NdefMessage(records);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nfc_support);

		getActionBar().setDisplayHomeAsUpEnabled(true);

		hintView = (TextView) findViewById(R.id.nfc_support_hint);


        LinearLayout layout = (LinearLayout) findViewById(R.id.nfc_support_changeview);
        changeView = new ClockView(this);
        if (layout != null && changeView != null) {
            layout.addView(changeView);
        }

		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// Without an adapter no callbacks are registered, so this device never pushes. An NDEF
		// intent is still handled in onResume.
		if (nfcAdapter == null) {
            hintView.setText("NFC is not available on this device.");
        } else {
            // With the callback registered, the system asks createNdefMessage for fresh content at
            // each push, so the payload reflects the preferences at that moment.
            nfcAdapter.setNdefPushMessageCallback(this, this);
            nfcAdapter.setOnNdefPushCompleteCallback(this, this);
        }

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

        if (changeView != null) {
            changeView.release();
            changeView = null;
        }
	}

	@Override
	public void onNdefPushComplete(NfcEvent event) {

    }

	@Override
	public void onNewIntent(Intent intent) {
		// onResume runs after onNewIntent, so storing the intent here lets it handle the new NDEF
		// payload rather than the old one.
		setIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up navigation starts the main activity with CLEAR_TOP and finishes this one, so
				// the main activity is not stacked twice.
				Intent intent = new Intent(this, TimewallActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The intent is not cleared after it is handled, so each later resume with the same intent
		// restores the payload again.
		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(getIntent().getAction())) {
            handleNdefIntent(getIntent());
        }
	}
}
