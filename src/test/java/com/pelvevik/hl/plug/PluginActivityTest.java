/*
 * Checks the plugin centre's tab switching, back-key exit and script extra. Each of the four
 * channel buttons selects its tab, and the test compares the resource each icon was created from:
 * only the selected channel shows its highlighted `_p` drawable. Back presses are sent with fixed
 * event times, so the two-second exit window does not depend on the wall clock.
 */
package com.pelvevik.hl.plug;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.pelvevik.hl.R;
import com.pelvevik.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PluginActivityTest {
	@Before
	public void setUp() {
		AppUtils.initWithHandler(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()));
	}

	static int icon(ImageView view) {
		// Reads the resource id the drawable was created from, which tells the normal and
		// highlighted icons apart.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** The icons of the four channels in the order plug list, installed, app list, game assist. */
	static int[] icons(PluginActivity tabs) {
		return new int[] { icon(tabs.plugIcon), icon(tabs.manageIcon), icon(tabs.gameIcon), icon(tabs.assistIcon) };
	}

	@Test
	public void eachChannelButtonSwitchesToItsTabAndLightsOnlyItsIcon() {
		PluginActivity tabs = Robolectric.buildActivity(PluginActivity.class).setup().get();
		// Each row is a button id, the tab tag that button should select, and the four icon
		// resources expected afterwards in the order that `icons` returns.
		Object[][] channels = {
				{ R.id.channel2, PluginActivity.plugDownTag, new int[] { R.drawable.tab_plug_p, R.drawable.tab_manage, R.drawable.tab_game, R.drawable.ico_assist } },
				{ R.id.channel1, PluginActivity.panelTag, new int[] { R.drawable.tab_plug, R.drawable.tab_manage_p, R.drawable.tab_game, R.drawable.ico_assist } },
				{ R.id.channel3, PluginActivity.appDownTag, new int[] { R.drawable.tab_plug, R.drawable.tab_manage, R.drawable.tab_game_p, R.drawable.ico_assist } },
				{ R.id.channel4, PluginActivity.gamePlugTag, new int[] { R.drawable.tab_plug, R.drawable.tab_manage, R.drawable.tab_game, R.drawable.ico_assist_p } } };
		for (Object[] channel : channels) {
			tabs.findViewById((Integer) channel[0]).performClick();
			assertEquals(channel[1], PluginActivity.tabHost.getCurrentTabTag());
			assertArrayEquals((int[]) channel[2], icons(tabs));
		}
	}

	static void pressBack(PluginActivity tabs, long time) {
		// Down and up carry the same time, and that time is what the activity compares between
		// presses.
		tabs.dispatchKeyEvent(new KeyEvent(time, time, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		tabs.dispatchKeyEvent(new KeyEvent(time, time, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
	}

	@Test
	public void backTwiceWithinTwoSecondsLeavesAndASlowerSecondPressOnlyWarnsAgain() {
		PluginActivity tabs = Robolectric.buildActivity(PluginActivity.class).setup().get();
		pressBack(tabs, 100000);
		assertEquals("再按一次返回修改器", ShadowToast.getTextOfLatestToast());
		// 102500 − 100000 = 2500 ms, more than two seconds, so this press only shows the warning
		// toast again (two toasts in all).
		pressBack(tabs, 102500);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(tabs.isFinishing());
		// 104400 − 102500 = 1900 ms, within two seconds of the previous press, so the centre
		// finishes.
		pressBack(tabs, 104400);
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void theScriptExtraOpensTheGameAssistTab() {
		// Any `script` extra opens the centre straight on the game-assist tab with its icon lit.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PluginActivity.class).putExtra("script", 1);
		PluginActivity tabs = Robolectric.buildActivity(PluginActivity.class, intent).setup().get();
		assertEquals(PluginActivity.gamePlugTag, PluginActivity.tabHost.getCurrentTabTag());
		assertEquals(R.drawable.ico_assist_p, icon(tabs.assistIcon));
	}
}
