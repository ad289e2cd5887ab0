package hovn.app.YK;

import hovn.app.YK.core.BaseActivity;

// The main list screen; its pages come with the main-screen issue.
public class MainActivity extends BaseActivity {
}
