package com.solrovex.drawnguess.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.solrovex.drawnguess.GameRequests;
import com.solrovex.drawnguess.R;

/**
 * Shown while the server is under maintenance, with the message of the GameRequests.Error given
 * as the extra "data".
 */
public class MaintainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintain);
        // The starter must put a GameRequests.Error under "data", because its message is read on
        // the next line.
        GameRequests.Error error = (GameRequests.Error) getIntent().getSerializableExtra("data");
        ((TextView) findViewById(R.id.messageText)).setText(error.getErrorMessage());
    }
}
