package com.caltenex.ble.conn.callback;

/**
 * language is the device's current language code; supportedLanguages may be null.
 */
public interface CRPDeviceLanguageCallback {
    void onDeviceLanguage(int language, int[] supportedLanguages);
}
