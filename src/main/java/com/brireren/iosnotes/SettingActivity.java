/*
 * Hosts the settings screen by placing a SettingPreference fragment in the window's content area.
 * It also reports each resume and pause to the analytics agent.
 */
package com.brireren.iosnotes;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: after a rotation the fragment manager restores the fragment
        // itself, and replacing it here would swap the restored one for a new one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingPreference())
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause below so the agent can tell when this screen is shown.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
