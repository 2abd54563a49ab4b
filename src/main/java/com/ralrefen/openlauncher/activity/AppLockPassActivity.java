/*
 * Both the OK button and, in four-digit mode, a text watcher lead to check(), which compares the
 * field's text with the passcode stored in AppSettings. A match builds a launcher intent from the
 * two extras, starts it and finishes. A miss shows the error and empties the field for another
 * try.
 */
package com.ralrefen.openlauncher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.launcher.launcher2022.R;

import app.controlcenter.AppSettings;
import common.Logger;

/**
 * Asks the app-lock passcode before a locked app opens (extras packageName and className). The
 * right passcode opens the app and closes this screen; a wrong one shows an error. With the
 * 4-digit pin setting the code is checked as soon as four digits are typed.
 */
public class AppLockPassActivity extends AppCompatActivity {
    private static final int PIN_LENGTH = 4;

    private EditText etPass;
    private View tvError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock_pass);
        etPass = findViewById(R.id.app_lock_pass_et);
        tvError = findViewById(R.id.app_lock_pass_tvError);
        if (AppSettings.getInstance().isApplockPin4digit()) {
            // The length filter keeps the text at four characters or fewer, so the watcher's
            // length check fires only as the fourth digit lands.
            etPass.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PIN_LENGTH)});
            etPass.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() == PIN_LENGTH) check();
                }
            });
        }
        findViewById(R.id.app_lock_pass_tvOk).setOnClickListener(v -> check());
    }

    private void check() {
        if (!etPass.getText().toString().equals(AppSettings.getInstance().getPassAppLock())) {
            tvError.setVisibility(View.VISIBLE);
            // Clearing the field runs afterTextChanged again with length 0, so it does not check a
            // second time.
            etPass.setText("");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(getIntent().getStringExtra("packageName"), getIntent().getStringExtra("className"));
        // The locked app opens in its own task rather than inside this screen's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (Exception e) {
            Logger.error("app lock open", e);
        }
        // This runs even when the launch throws and is only logged, so a failed launch still
        // closes the screen.
        finish();
    }
}
