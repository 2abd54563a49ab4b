package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's settings screens: an AppCompatActivity, so they can use the AppCompat
 * dialogs and widgets.
 */
public class BaseActivity extends AppCompatActivity {
}
