package com.ixtebex.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

/**
 * An activity whose tabs sit above a ViewPager of fragments, all under a lock overlay. The views
 * are built in code; subclasses add their tabs in setupTabs.
 */
public abstract class FragmentTabsPagerActivity extends FragmentActivity {
    /** Fixed so that fragments restored by the FragmentManager find their pager again. */
    private static final int PAGER_ID = 0x00fa0001;

    protected TabHost tabHost;
    protected ContentLock contentLock;

    protected abstract void setupTabs(TabHost tabHost, FragmentTabsPagerAdapter pagerAdapter);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        TabWidget tabs = new TabWidget(this);
        tabs.setId(android.R.id.tabs);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        column.addView(tabs, -1, -2);
        FrameLayout tabContent = new FrameLayout(this);
        tabContent.setId(android.R.id.tabcontent);
        // TabHost.setup() looks up children with the ids android.R.id.tabs and
        // android.R.id.tabcontent, so both must exist. The content frame is zero-sized because the
        // pages live in the pager.
        column.addView(tabContent, 0, 0);
        ViewPager pager = new ViewPager(this);
        pager.setId(PAGER_ID);
        // A height of 0 with weight 1 gives the pager all the height the tab strip leaves.
        column.addView(pager, new LinearLayout.LayoutParams(-1, 0, 1f));

        // Only the AttributeSet constructor sets the layout of the tab indicators.
        tabHost = new TabHost(this, null);
        tabHost.addView(column, -1, -1);
        // setup() must run before any tab is added, so it comes before setupTabs.
        tabHost.setup();

        contentLock = new ContentLock(this);
        contentLock.setContent(tabHost);
        setContentView(contentLock);

        // The adapter installs itself on both the TabHost and the pager in its constructor, so
        // subclasses only add tabs.
        setupTabs(tabHost, new FragmentTabsPagerAdapter(this, tabHost, pager));
    }

    /** While locked, a progress overlay covers the tabs and pager and takes every touch. */
    public static final class ContentLock extends InProgressSupportView {
        ContentLock(Context context) {
            super(context);
        }

        public void setLocked(boolean locked) {
            setInProgress(locked);
        }
    }
}
