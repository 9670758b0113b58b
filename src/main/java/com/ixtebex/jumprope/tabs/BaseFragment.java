/*
 * Base for the tab fragments. It keeps the host MainActivity from onCreate, then wraps the
 * subclass view from createView in an InProgressSupportView and registers that wrapper with a new
 * TextSizeCache.
 */
package com.ixtebex.jumprope.tabs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtebex.app.fragment.InProgressSupportView;
import com.ixtebex.jumprope.MainActivity;
import com.ixtebex.jumprope.view.TextSizeCache;

import java.util.Observer;

public abstract class BaseFragment extends Fragment implements Observer {
    protected MainActivity activity;
    protected InProgressSupportView supportView;
    protected TextSizeCache textSizeCache;

    protected abstract View createView(LayoutInflater inflater);
    public abstract void refresh();

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        activity = (MainActivity)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // supportView is assigned before createView is called, so a subclass may already use it
        // while building its views.
        supportView = new InProgressSupportView(activity);
        supportView.setContent(createView(inflater));

        textSizeCache = new TextSizeCache();
        textSizeCache.registerViews(supportView);

        return supportView;
    }
}
