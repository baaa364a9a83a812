package com.zalvono.timewall.full.core;

import android.content.Context;
import android.nfc.NfcAdapter;
import android.os.Build;

/**
 * Utility class to check current device NFC status
 *
 */
public class NfcSupport {

    /**
     * @return True, if and only if, this device has hardware support for NFC and
     * has NFC enabled.
     */
    public static boolean isNfcEnabled(Context context) {
    	// Below API 14 the result is always false, even on NFC hardware.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
			// A null adapter means the device has no NFC.
			return adapter != null && adapter.isEnabled();
    	}
        return false;
    }
    
}
