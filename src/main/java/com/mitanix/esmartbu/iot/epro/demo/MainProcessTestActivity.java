/*
 * Defines an activity that does nothing on creation except inflate the
 * activity_main_process_test_activity layout as its content view.
 */
package com.mitanix.esmartbu.iot.epro.demo;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mitanix.esmartbu.iot.epro.R;

public class MainProcessTestActivity extends AppCompatActivity {





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_process_test_activity);
    }
}
