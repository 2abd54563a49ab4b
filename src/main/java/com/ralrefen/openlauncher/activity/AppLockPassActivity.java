package com.ralrefen.openlauncher.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * SKELETON (contract only): asks the passcode before a locked app opens (extras packageName and
 * className). The popup part replaces this body.
 */
public class AppLockPassActivity extends AppCompatActivity {
}
