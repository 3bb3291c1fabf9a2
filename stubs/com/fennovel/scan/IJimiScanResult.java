// Stand-in for the Jimi QR scanner library (not served by any registry): only the members this app calls.
package com.fennovel.scan;

/** What a scan view reports to its screen. */
public interface IJimiScanResult {

    void onScanQRCodeSuccess(String result);

    void onCameraAmbientBrightnessChanged(boolean isDark);

    void onScanQRCodeOpenCameraError();
}
