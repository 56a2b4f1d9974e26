/*
 * Stand-in for zxing's CaptureActivity (the Barcode Scanner app's QR scan screen, com.google.zxing.client.android).
 * Maven Central serves only zxing's core and javase libraries, not this Android activity. There is no camera to scan
 * from here: the activity returns what it is handed (the intent's data and extras, e.g. SCAN_RESULT) as its result,
 * and closes.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent handed = getIntent();
        Intent result = new Intent();
        if (handed != null) {
            result.setData(handed.getData());
            if (handed.getExtras() != null) {
                result.putExtras(handed.getExtras());
            }
        }
        // Always RESULT_OK; the real scanner sets RESULT_CANCELED when backed out.
        setResult(RESULT_OK, result);
        finish();
    }
}
