/*
 * Binds three weather controls to AppSettings. Each control reads its stored value on start and
 * writes back as soon as it changes. setResult(RESULT_OK) is called only from the change handlers,
 * so leaving the screen without a change keeps the default cancelled result.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import app.controlcenter.AppSettings;
import app.controlcenter.LauncherUtils;
import base.BaseActivity;

/**
 * The weather settings AppSettings holds: units (0 Celsius, 1 Fahrenheit), refresh delay in
 * minutes, and refresh on next open. Each change is written at once and the screen answers
 * RESULT_OK, so the weather screen reloads.
 */
public class SettingsWeather extends BaseActivity {
    private AppSettings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_weather);
        settings = AppSettings.getInstance();
        findViewById(R.id.settings_weather_back).setOnClickListener(v -> finish());

        RadioGroup units = findViewById(R.id.settings_weather_units);
        // Any stored value other than 1 is shown as Celsius.
        units.check(settings.getWeatherUnits() == 1 ? R.id.settings_weather_fahrenheit : R.id.settings_weather_celsius);
        // The listener is attached after check(), so the initial selection is not written back.
        units.setOnCheckedChangeListener((group, checkedId) -> {
            settings.setWeatherUnits(checkedId == R.id.settings_weather_fahrenheit ? 1 : 0);
            setResult(RESULT_OK);
        });

        TextViewExt delay = findViewById(R.id.settings_weather_delay_tv);
        delay.setText(String.valueOf(settings.getWeatherDelayTime()));
        // The picker is limited to 10 to 240 and starts at the current value. A picked value is
        // stored, shown in the row and marks the result OK.
        findViewById(R.id.settings_weather_delay).setOnClickListener(v -> LauncherUtils.showNumberPickerDialog(this,
                getString(R.string.settings_weather_delay), 10, 240, settings.getWeatherDelayTime(), value -> {
                    settings.setWeatherDelayTime(value);
                    delay.setText(String.valueOf(value));
                    setResult(RESULT_OK);
                }));

        AppCompatCheckBox forceUpdate = findViewById(R.id.settings_weather_force_update);
        // Set before the listener is attached, so the stored value is not rewritten on start.
        forceUpdate.setChecked(settings.isWeatherForceUpdate());
        forceUpdate.setOnCheckedChangeListener((button, checked) -> {
            settings.setWeatherForceUpdate(checked);
            setResult(RESULT_OK);
        });
    }
}
