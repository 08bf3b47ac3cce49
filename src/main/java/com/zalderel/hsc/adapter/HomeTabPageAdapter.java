/*
 * Supplies the five home tabs and their titles to a ViewPager. Each tab's fragment is kept in its
 * own field. getItem creates it on first use, instantiateItem re-reads whatever fragment the
 * FragmentManager hands back, and destroyItem clears the field. The public pageChangeListener
 * calls setupRetry on the newly selected fragment, and lets the sliding menu open by a full-screen
 * swipe only on the home tab. Until a page has been selected, finishUpdate also calls setupRetry
 * on the home fragment.
 */
package com.zalderel.hsc.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.zalderel.hsc.fragment.KoreaFreeFragment;
import com.zalderel.hsc.fragment.MainBaseFragment;
import com.zalderel.hsc.fragment.MainHomeFragment;
import com.zalderel.hsc.fragment.MainLastBerserkFragment;
import com.zalderel.hsc.fragment.MainPurehandmadeFragment;
import com.zalderel.hsc.fragment.MainWellOnLineFragment;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class HomeTabPageAdapter extends FragmentPagerAdapter {

	/**
	 * These indices match the order of TAB_TITLES and the cases in getItem, destroyItem and
	 * onPageSelected, so all of them must change together.
	 */
	public static final int INDEX_HOME = 0;
	public static final int INDEX_KOREA_FREE = 1;
	public static final int INDEX_PUREHANDMADE = 2;
	public static final int INDEX_LAST_BERSERK = 3;
	public static final int INDEX_WELL_ONLINE = 4;

	private static final String TITLE_HOME = "最新上线";
	private static final String TITLE_KOREA_FREE = "文玩特卖";
	private static final String TITLE_PUREHANDMADE = "大师珍品";
	private static final String TITLE_LAST_BERSERK = "最后疯抢";
	private static final String TITLE_WELL_ONLINE = "即将上线";
	private Activity activity;
	/**
	 * Its length sets the page count. Adding a tab means adding a title, an index and a case in
	 * each switch.
	 */
	public static final String[] TAB_TITLES = { TITLE_HOME, TITLE_KOREA_FREE, TITLE_PUREHANDMADE, TITLE_LAST_BERSERK, TITLE_WELL_ONLINE };

	private MainHomeFragment homeFragment; // 主页面
	private KoreaFreeFragment koreaFreeFragment;
	private MainPurehandmadeFragment purehandmadeFragment;
	private MainLastBerserkFragment lastBerserkFragment; // 最后疯抢页面
	private MainWellOnLineFragment wellOnLineFragment;
	private SlidingMenu slidingMenu;
	/**
	 * Stays -1 until onPageSelected runs.
	 */
	private int selectedPage = -1;

	public HomeTabPageAdapter(Activity activity, FragmentManager fm, SlidingMenu slidingMenu) {
		super(fm);
		this.activity = activity;
		this.slidingMenu = slidingMenu;
	}

	@Override
	public Fragment getItem(int position) {
		// Stays null for any position outside 0 to 4.
		MainBaseFragment fragment = null;
		switch (position) {
		case INDEX_HOME:
			if (homeFragment == null) {
				homeFragment = new MainHomeFragment();
				fragment = homeFragment;
			} else {
				fragment = homeFragment;
			}
			break;
		case INDEX_KOREA_FREE:
			if (koreaFreeFragment == null) {
				koreaFreeFragment = new KoreaFreeFragment();
				fragment = koreaFreeFragment;
			} else {
				fragment = koreaFreeFragment;
			}
			break;
		case INDEX_PUREHANDMADE:
			if (purehandmadeFragment == null) {
				purehandmadeFragment = new MainPurehandmadeFragment();
				fragment = purehandmadeFragment;
			} else {
				fragment = purehandmadeFragment;
			}
			break;
		case INDEX_LAST_BERSERK:
			if (lastBerserkFragment == null) {
				lastBerserkFragment = new MainLastBerserkFragment();
				fragment = lastBerserkFragment;
			} else {
				fragment = lastBerserkFragment;
			}
			break;
		case INDEX_WELL_ONLINE:
			if (wellOnLineFragment == null) {
				wellOnLineFragment = new MainWellOnLineFragment();
				fragment = wellOnLineFragment;
			} else {
				fragment = wellOnLineFragment;
			}
			break;
		}

		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps any position in range; for example, 7 gives index 2.
		return TAB_TITLES[position % TAB_TITLES.length];
	}

	@Override
	public int getCount() {
		return TAB_TITLES.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The superclass may return a fragment the FragmentManager already holds without calling
		// getItem, so the matching field is updated here to the instance actually shown. Classes
		// are compared exactly, so a subclass would not be captured.
		Object object = super.instantiateItem(container, position);

		if (object != null && object.getClass() == MainHomeFragment.class) {
			homeFragment = (MainHomeFragment) object;
		} else if (object != null && object.getClass() == KoreaFreeFragment.class) {
			koreaFreeFragment = (KoreaFreeFragment) object;
		} else if (object != null && object.getClass() == MainLastBerserkFragment.class) {
			lastBerserkFragment = (MainLastBerserkFragment) object;
		} else if (object != null && object.getClass() == MainWellOnLineFragment.class) {
			wellOnLineFragment = (MainWellOnLineFragment) object;
		} else if (object != null && object.getClass() == MainPurehandmadeFragment.class) {
			purehandmadeFragment = (MainPurehandmadeFragment) object;
		}

		return object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// With the field null, getItem would build a new fragment. A fragment that the superclass
		// reattaches is captured again by instantiateItem.
		super.destroyItem(container, position, object);

		switch (position) {
		case INDEX_HOME:
			homeFragment = null;
			break;
		case INDEX_KOREA_FREE:
			koreaFreeFragment = null;
			break;
		case INDEX_PUREHANDMADE:
			purehandmadeFragment = null;
			break;
		case INDEX_LAST_BERSERK:
			lastBerserkFragment = null;
			break;
		case INDEX_WELL_ONLINE:
			wellOnLineFragment = null;
			break;
		default:
			break;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (selectedPage == -1) { // 如果是初始显示，刷新homeFragment
			// Runs on every update batch until the first page selection, so the home fragment is
			// set up as soon as it exists.
			refreshHomeFragment();
		}
		super.finishUpdate(container);
	}

	public void refreshHomeFragment() {
		// Does nothing before the home fragment exists.
		if (homeFragment != null) {
			homeFragment.setupRetry();
		}
	}

	// 页面切換监听
	public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Stored before the switch, so finishUpdate stops refreshing the home fragment from
			// now on.
			selectedPage = position;
			switch (position) {
			case INDEX_HOME:
				((MainHomeFragment) getItem(INDEX_HOME)).setupRetry();
				// getItem returns the cached fragment or creates it, and the cast relies on each
				// index mapping to that class. Only the home tab enables full-screen touch, which
				// lets a swipe anywhere open the menu.
				slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
				break;
			case INDEX_KOREA_FREE:
				((KoreaFreeFragment) getItem(INDEX_KOREA_FREE)).setupRetry();
				// On the other tabs the menu cannot be opened by touching the content.
				slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
				break;
			case INDEX_PUREHANDMADE:
				((MainPurehandmadeFragment) getItem(INDEX_PUREHANDMADE)).setupRetry();
				slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
				break;
			case INDEX_LAST_BERSERK:
				((MainLastBerserkFragment) getItem(INDEX_LAST_BERSERK)).setupRetry();
				slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
				break;

			case INDEX_WELL_ONLINE:
				((MainWellOnLineFragment) getItem(INDEX_WELL_ONLINE)).setupRetry();
				slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

}
