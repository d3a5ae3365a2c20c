package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens that set a Toolbar as their action bar.
 */
public class BaseActivity extends AppCompatActivity {
}
