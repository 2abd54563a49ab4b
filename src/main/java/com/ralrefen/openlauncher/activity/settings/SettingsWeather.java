package com.ralrefen.openlauncher.activity.settings;

import androidx.appcompat.app.AppCompatActivity;

/**
 * SKELETON (contract only): the weather settings screen. The weather part replaces this body.
 */
public class SettingsWeather extends AppCompatActivity {
}
