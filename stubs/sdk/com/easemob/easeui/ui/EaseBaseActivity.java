// Stand-in for Easemob EaseUI (com.easemob.easeui, not served by Maven Central): the base of chat
// screens, a support FragmentActivity.
package com.easemob.easeui.ui;

import android.support.v4.app.FragmentActivity;

public class EaseBaseActivity extends FragmentActivity {
}
