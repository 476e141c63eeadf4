/*
 * Builds and runs the plugin panel. The constructor creates the built-in pages, wraps each
 * framework bundle in a BundlePlugin, and merges and sorts both into sortedItems. It then waits
 * for the first layout pass, when layoutPages splits sortedItems into ViewPager pages of nine grid
 * cells. Opening a page hides the pager and the dot row and shows pluginContainer, and
 * showPluginList reverses that. Bundle results reported through onPluginResult reload, re-sort and
 * lay out the pages again. The adapters, listeners and message handler read this object's
 * package-level fields directly.
 */
package com.pelvevik.plugin;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.hl.HlProxyApp;
import com.pelvevik.hl.R;
import com.pelvevik.hl.plug.PluginResultCallback;
import com.pelvevik.utils.AppUtils;
import com.pelvevik.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apkplug.app.FrameworkInstance;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * 管理所有页面， 及其它更新UI的操作都依赖于此类
 *
 */
public final class PluginManager implements PluginResultCallback {
    /**
     * Holds the built-in pages only. Bundles are kept in bundleItems, and sortedItems merges the
     * two lists.
     */
    private	ArrayList plugins = null;
    ViewGroup pluginContainer = null;
    PluginItem fixedPlugin = null;
    /**
     * 当前展开的页面
     */
    PluginItem selectedPlugin = null;
    /**
     * Kept out of plugins, so this page is not in the grid. Message 307 toggles it.
     */
    AboutPlugin aboutPlugin = null;
    /**
     * Kept out of plugins, so this page is not in the grid. Message 325 toggles it.
     */
    NoticePlugin noticePlugin = null;
    private PluginItem screenshotPlugin = null;
    /**
     * Set once layoutPages finds a non-zero pager size. PluginLayoutListener stops calling it
     * after that.
     */
    boolean pageLayoutDone = false;
    /**
     * Sets the item order for all grid pages: item k sits on page k/9, in cell k%9.
     */
    ArrayList sortedItems;
    private ArrayList bundleItems;
    private FrameworkInstance frameworkInstance = null;
    LinearLayout pageIndicatorLayout = null;
    LinearLayout pagerLayout = null;
    private ViewPager pluginPager = null;
    private PlugPagerChangeListener pageChangeListener = null;
    /**
     * This view stays visible only until the first successful layoutPages, which measures it and
     * then hides it.
     */
    private TextView testHeightView;
    /**
     * Stays 0 until it is measured. While it is 0, the adapter estimates the title height from
     * font metrics.
     */
    int testViewHeight = 0;

    public Handler messageHandler = new PluginMessageHandler(this);
    /* 网格项点击事件监听 */
    private AdapterView.OnItemClickListener itemClickListener = new PluginGridClickListener(this);

    public PluginManager(LinearLayout layout, ViewGroup container, LinearLayout pageLayout) {
        // Registers this object as the app-wide instance in HlProxyApp.
        HlProxyApp.pluginManager = this;
        if (this.plugins != null) {
            this.plugins.clear();
        } else {
            this.plugins = new ArrayList();
        }

        if (this.sortedItems != null) {
            this.sortedItems.clear();
        } else {
            this.sortedItems = new ArrayList();
        }

        if (this.bundleItems != null) {
            this.bundleItems.clear();
        } else {
            this.bundleItems = new ArrayList();
        }

        // HlProxyApp.pluginFramework must be set before construction, because loadBundles reads
        // this instance.
        this.frameworkInstance = HlProxyApp.pluginFramework.getFrameworkInstance();
        this.pluginContainer = container;
        this.pageIndicatorLayout = layout;
        this.pagerLayout = pageLayout;
        this.pluginPager = (ViewPager) this.pagerLayout.findViewById(R.id.child_pager);
        this.testHeightView = (TextView) pageLayout.findViewById(R.id.testheight);
        this.pageChangeListener = new PlugPagerChangeListener(this); /*创建滑动监听事件*/
        this.pluginPager.setOnPageChangeListener(this.pageChangeListener); /*设置滑动监听事件*/
        // Insertion order matters only to showDefaultPlugin, which opens index 2, the speed page.
        // The grid order comes from sortItems.
        this.plugins.add(new SearchPage("内存修改", container));
        this.plugins.add(new AssistPlugin("游戏防闪", container));
        this.plugins.add(new SpeedPage("游戏变速", container));
        this.plugins.add(new KeySpritePlugin("按键精灵", container));
        screenshotPlugin = new ScreenCapturePlugin("游戏截屏", container);
        this.plugins.add(screenshotPlugin);
        this.plugins.add(new VolumePage("音量管理", container));
        this.plugins.add(new ScriptPlugin(5, "挂机辅助", container));
        this.plugins.add(new PluginLauncher("拓展应用", container));
        this.plugins.add(new HelpPlugin("游戏攻略", container));
        // A second ScriptPlugin, with order 10, runs with the fixed test settings.
        ScriptPlugin scriptPlugin = new ScriptPlugin(10, "脚本调试", container);
        scriptPlugin.enableTestMode();
        this.plugins.add(scriptPlugin);
        noticePlugin = new NoticePlugin("公告", container);
        aboutPlugin = new AboutPlugin("关于", container);
        // Bundles must be loaded before sortItems merges them.
        this.loadBundles();
        this.sortItems();
        // Pager width and height are 0 until the first layout pass, so the pages are built from
        // this listener.
        pageLayout.getViewTreeObserver().addOnGlobalLayoutListener(new PluginLayoutListener(this));/*在视图树创建完毕后做些什么*/
    }

    /**
     * 加载bundle
     */
    private void loadBundles() {
        BundleContext bc = this.frameworkInstance.getSystemBundleContext();
        // The list is emptied so that a reload from onPluginResult does not add duplicate items.
        if (this.bundleItems != null && this.bundleItems.size() > 0) {
            bundleItems.clear();
        }

        for (int i = 0; i < bc.getBundles().length; i++) {
            // The framework's "System Bundle" is skipped, and every other bundle becomes a grid
            // item.
            if (!(bc.getBundles()[i].getName().equals("System Bundle"))) {
                Bundle bundle = bc.getBundles()[i];
                String bundleName = bundle.getName();
                // A name such as "A;B" is shown as "A". A name without ';' stays whole.
                String[] sp = bundleName.split(";");
                if (sp.length >= 2)
                    bundleName = sp[0];
                BundlePlugin bundleItem = new BundlePlugin(bundleName,
                        pluginContainer);
                bundleItem.bundle = bundle;
                this.bundleItems.add(bundleItem);
            }
        }
    }

    private void sortItems() {
        // The HashSet drops repeated instances but loses order, and Collections.sort with
        // PluginComparator puts the order back.
        Set set = new HashSet(bundleItems);
        Set set2 = new HashSet(plugins);
        set.addAll(set2);
        // sortedItems is replaced rather than edited. Adapters read manager.sortedItems on each
        // call, so layoutPages must rebuild them to match the new count.
        this.sortedItems = new ArrayList(set);
        Collections.sort(this.sortedItems, new PluginComparator(this));
    }

    /**
     * 显示默认插件
     */
    public final void showDefaultPlugin() {
        // Opens plugins[2] after sending message 301 with 0. With fewer than three pages, nothing
        // happens.
        if (2 < this.plugins.size()) {
            AppUtils.sendMessageWithArgs(301, 0);
            this.selectedPlugin = ((PluginItem) (plugins.get(2)));
            if (this.selectedPlugin.activate()) {
                this.pageIndicatorLayout.setVisibility(View.INVISIBLE);
                this.pagerLayout.setVisibility(View.INVISIBLE);
                this.pluginContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void sendMessageToHandler(int msgId, int arg) {
        // The message carries arg as arg1 and is queued for PluginMessageHandler.
        Message msg = messageHandler.obtainMessage(msgId, arg, 0);
        messageHandler.sendMessage(msg);
    }

    /**
     * Pauses built-in pages only, then records the shared last state. packageName becomes
     * targetPackage and appName becomes targetName.
     */
    public final void resetPlugins(int pid, String packageName, String appName) {
        for (Object obj : this.plugins) {
            PluginItem plug = (PluginItem) obj;
            plug.onPause();
        }
        PluginItem.setLastState(pid, packageName, appName);
    }

    @Override
    public final void onPluginResult(int requestCode, Bundle res) {
    	// requestCode and res are ignored. Any result reloads bundles, re-sorts and rebuilds the
    	// pages, in this order, because layoutPages sizes the pages from the new sortedItems.
    	this.loadBundles();
        this.sortItems();
        this.layoutPages();
    }

    /**
     * 显示插件列表
     */
    public final void showPluginList() {
        // 0 is View.VISIBLE. Clearing the container detaches the closed page's view.
        pageIndicatorLayout.setVisibility(0);
        pagerLayout.setVisibility(0);
        pluginContainer.setVisibility(View.INVISIBLE);
        pluginContainer.removeAllViews();
        AppUtils.sendMessageWithArgs(312, 0);
    }

    /**
     * 显示页面指示点
     *
     */
    public final void showPageIndicator(int selPage, int totlaPages) {
    	// Every call rebuilds all the dots. Out-of-range arguments leave the row empty and only
    	// log.
    	this.pageIndicatorLayout.removeAllViews();
        if (totlaPages > 0 && selPage >= 0 && selPage < totlaPages) {
            Context mContext = AppUtils.getContext();
            for (int i = 0; i < totlaPages; i++) {
                // Every dot except the first gets a left margin of 2 px. For example, 3 pages give
                // margins of 0, 2 and 2.
                if (i != 0) {
                    LinearLayout.LayoutParams mParm = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    mParm.setMargins(2, 0, 0, 0);
                    this.pageIndicatorLayout.addView(new PageDotView(this, mContext), mParm);
                } else
                    this.pageIndicatorLayout.addView(new PageDotView(this, mContext));
            }

            ((PageDotView) this.pageIndicatorLayout.getChildAt(selPage)).setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pt_sel));
            return;
        } else
            Log.e("hulei", "total_pages or sel_page is outofrange.");
    }

    public final synchronized void layoutPages() {
        LinearLayout.LayoutParams params;
        int scrollHei;
        // On the first run the test view's height is measured, the view is hidden, and its height
        // is added to the page height. Later runs use the pager height alone.
        if (this.testHeightView.getVisibility() == View.VISIBLE) {
            this.testViewHeight = this.testHeightView.getHeight();
            this.testHeightView.setVisibility(View.GONE);
            scrollHei = pluginPager.getHeight() + this.testViewHeight;
            Logger.info("hide me++++++++");
        } else
            scrollHei = pluginPager.getHeight();

        int scrollWid = pluginPager.getWidth();
        // Both sizes are 0 before the first layout pass. In that case the method returns without
        // setting pageLayoutDone, so the listener tries again.
        if (scrollWid > 0 && scrollHei > 0) {
            this.pageLayoutDone = true;
            // This converts 9 density-independent units to pixels. At density 2, padding is 18.
            int padding = (int) (9F * AppUtils.getDensity());
            // Three columns share the width with three gaps. For example, width 720 and padding 18
            // give (720-54)/3 = 222.
            int itemWid = (scrollWid - padding * 3) / 3;
            // Three rows share the height with four gaps. For example, height 900 gives (900-72)/3
            // = 276.
            int itemHei = (scrollHei - padding * 4) / 3;
            Logger.verbose((new StringBuilder()).append("mod:").append(itemWid).append(";").append(itemHei).append(";").append(testViewHeight).toString());
            ArrayList totlaPages = new ArrayList();
            // Ceiling division by 9 items per page. An empty list still gives one page, with 0
            // cells.
            int totlaPage = (sortedItems.size() - 1) / 9 + 1;
            int i = 0;
            // sel_page is the page index and always equals i.
            int sel_page = 0;
            while (i < totlaPage) {
                int nums;
                // The last page takes the remainder. For example, 20 items make 3 pages, and the
                // last one has 20-18 = 2 cells.
                if (sel_page == totlaPage - 1)
                    nums = sortedItems.size() - (totlaPage - 1) * 9;
                else
                    nums = 9;
                GridView grid = (GridView) LayoutInflater.from(AppUtils.getContext()).inflate(R.layout.plug_grid, null);
                grid.setAdapter(new PluginGridAdapter(this, AppUtils.getContext(), itemWid, itemHei, sel_page,  nums));
                grid.setOnItemClickListener(this.itemClickListener);
                params = new LinearLayout.LayoutParams(scrollWid, scrollHei);
                // PluginGridClickListener reads this page number to turn a cell position into a
                // sortedItems index.
                grid.setTag(Integer.valueOf(sel_page));
                grid.setLayoutParams(params);
                grid.setColumnWidth(itemWid);
                grid.setHorizontalSpacing(padding);
                grid.setVerticalSpacing(padding);
                // 2 is GridView.STRETCH_COLUMN_WIDTH.
                grid.setStretchMode(2);
                grid.setNumColumns(3);
                totlaPages.add(grid);
                i++;
                sel_page++;
            }
            // The new adapter replaces all old pages, and the dots reset to page 0.
            PlugViewPageAdapter mPagerAdapter = new PlugViewPageAdapter(totlaPages);
            pluginPager.setAdapter(mPagerAdapter);//设置适配器
            showPageIndicator(0, totlaPage);
            return;
        } else {
            Log.d("hulei", "scrollWid or scrollHei is less than 0");
            return;
        }
    }
}
