package com.ralrefen.openlauncher.activity.settings;

import androidx.appcompat.app.AppCompatActivity;

/**
 * SKELETON (contract only): the launcher's settings screen. The settings part replaces this body.
 */
public class SettingsActivity extends AppCompatActivity {
}
