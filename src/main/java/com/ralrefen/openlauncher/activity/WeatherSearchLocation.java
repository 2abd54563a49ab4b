package com.ralrefen.openlauncher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.adapter.WeatherSearchLocationAdapter;
import com.ralrefen.openlauncher.model.SearchLocation;
import com.huyanh.base.view.EditTextExt;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import l2.SearchLocationListener;

import weather.WeatherCache;

import app.controlcenter.LauncherUtils;

/**
 * Location search screen. It returns the chosen SearchLocation under extra "data" with RESULT_OK.
 * Both close buttons return RESULT_CANCELED.
 */
public class WeatherSearchLocation extends AppCompatActivity {

    @BindView(R.id.activity_search_location_et)
    EditTextExt etSearch;
    @BindView(R.id.activity_search_location_rcView)
    RecyclerView rcView;
    @BindView(R.id.activity_search_location_tvNoData)
    TextViewExt tvNoData;
    @BindView(R.id.activity_search_location_pb)
    ProgressBar pb;

    private WeatherSearchLocationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location);
        ButterKnife.bind(this);
        findViewById(R.id.activity_search_location_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LauncherUtils.hideKeyboard(WeatherSearchLocation.this, etSearch);
                setResult(RESULT_CANCELED);
                onBackPressed();
            }
        });
        findViewById(R.id.activity_search_location_ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LauncherUtils.hideKeyboard(WeatherSearchLocation.this, etSearch);
                setResult(RESULT_CANCELED);
                onBackPressed();
            }
        });
        // Keyboard opens immediately so typing can start without tapping the field.
        LauncherUtils.showKeyboard(this, etSearch);
        rcView.setLayoutManager(new LinearLayoutManager(this));
        rcView.setHasFixedSize(true);
        adapter = new WeatherSearchLocationAdapter(this);
        adapter.setListener(new SearchLocationListener() {
            @Override
            public void onLocationSelected(SearchLocation searchLocation) {
                LauncherUtils.hideKeyboard(WeatherSearchLocation.this, etSearch);
                Intent returnIntent = new Intent();
                // Key "data" must match what WeatherLocationActivity reads from the returned
                // extras.
                returnIntent.putExtra("data", searchLocation);
                setResult(RESULT_OK, returnIntent);
                finish();
            }

            @Override
            public void onCancel() {
                LauncherUtils.hideKeyboard(WeatherSearchLocation.this, etSearch);
            }
        });
        rcView.setAdapter(adapter);

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    // Only spaces are encoded; other characters pass as typed. "New York" becomes
                    // "New%20York". Input of only spaces is not empty after this, so it is still
                    // searched.
                    String keyword = etSearch.getText().toString().replaceAll(" ", "%20");
                    if (keyword.isEmpty()) return false;
                    pb.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);

                    // Each search action starts a new request. An earlier reply arriving later can
                    // overwrite newer results.
                    WeatherCache.searchLocations(keyword, new WeatherCache.SearchCallback() {
                        @Override
                        public void onSuccess(ArrayList<SearchLocation> data) {
                            // UI changes are posted with runOnUiThread, which runs at once when
                            // already on the main thread.
                            runOnUiThread(() -> showResults(data));
                        }

                        @Override
                        public void onFailure(String error) {
                            runOnUiThread(() -> showNoResults());
                        }

                        // An empty successful result shows an empty list, and the no-data text
                        // stays hidden.
                        private void showResults(ArrayList<SearchLocation> results) {
                            pb.setVisibility(View.GONE);
                            adapter.items.clear();
                            adapter.items.addAll(results);
                            adapter.notifyDataSetChanged();
                        }

                        private void showNoResults() {
                            pb.setVisibility(View.GONE);
                            tvNoData.setVisibility(View.VISIBLE);
                            adapter.items.clear();
                            adapter.notifyDataSetChanged();
                        }
                    });

                    // Returning true stops the keyboard's default handling of the search action.
                    return true; // consume the action
                }
                return false; // don't consume
            }
        });
    }
}
