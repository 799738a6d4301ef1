package com.lordatro.jossstreamtv;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Opened from the settings' licences entry; lists the libraries the app ships and their licences.
 */
public class LicensesActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 24 dp in pixels: density 2.0 gives 48 px; the int cast drops any fraction.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        TextView textView = new TextView(this);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(R.string.licenses_text);
        // The ScrollView lets the long licence text scroll instead of being cut off.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
    }
}
