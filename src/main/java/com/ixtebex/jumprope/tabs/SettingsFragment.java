/*
 * Lists the settings through a SettingsAdapter bound to the host MainActivity. On pause, message
 * 13 is posted to the background handler only if the adapter reports a change.
 */
package com.ixtebex.jumprope.tabs;

import android.os.Bundle;
import android.support.v4.app.ListFragment;

import com.ixtebex.jumprope.MainActivity;

public class SettingsFragment extends ListFragment {
    private MainActivity activity;
    private SettingsAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new SettingsAdapter(activity);
        setListAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The activity is cached here, before onActivityCreated builds the adapter with it.
        activity = (MainActivity)getActivity();
    }

    @Override
    public void onPause() {
        super.onPause();

        if(adapter.settingsChanged) {
            // The flag is cleared before posting, so later pauses post nothing until the settings
            // change again.
            adapter.settingsChanged = false;
            activity.bgHandler.sendEmptyMessage(13);
        }
    }

}
