package com.ixtebex.app.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * Pages the tab fragments in a ViewPager and keeps the pager and the TabHost on the same tab:
 * choosing a tab turns the pager, and swiping the pager selects the tab.
 */
public class FragmentTabsPagerAdapter extends FragmentPagerAdapter
        implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener, TabHost.TabContentFactory {
    private final Context context;
    private final TabHost tabHost;
    private final ViewPager pager;
    private final ArrayList<Class<?>> tabs = new ArrayList<Class<?>>();

    public FragmentTabsPagerAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
        super(activity.getSupportFragmentManager());
        this.context = activity;
        this.tabHost = tabHost;
        this.pager = pager;
        tabHost.setOnTabChangedListener(this);
        pager.setAdapter(this);
        pager.setOnPageChangeListener(this);
    }

    /** Adds a tab whose page is a new instance of the given fragment class. */
    public void addTab(TabHost.TabSpec spec, Class<?> fragmentClass) {
        // The tab's own content is an empty view; the fragment lives in the pager.
        spec.setContent(this);
        // Tab i and page i stay matched only because tabs are only ever added here, to both at
        // once.
        tabs.add(fragmentClass);
        // The page count is updated before tabHost.addTab. Adding the first tab makes the TabHost
        // select it, which calls onTabChanged and turns the pager, and the pager must already
        // count that page.
        notifyDataSetChanged();
        tabHost.addTab(spec);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A fresh instance each time. FragmentPagerAdapter asks for one only when the
        // FragmentManager holds no fragment for that position.
        return Fragment.instantiate(context, tabs.get(position).getName());
    }

    @Override
    public View createTabContent(String tag) {
        return new View(context);
    }

    @Override
    public void onTabChanged(String tabId) {
        // Tab and page share one index. Each side ignores a selection it already has, so the two
        // listeners do not call each other in a loop.
        pager.setCurrentItem(tabHost.getCurrentTab());
    }

    @Override
    public void onPageSelected(int position) {
        tabHost.setCurrentTab(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
