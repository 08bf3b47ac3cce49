package com.zalderel.hsc.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalderel.hsc.R;
import com.zalderel.hsc.activity.HomeAct;

/**
 * One page of the first-start guide that HomeAct lays over the home screen.
 */
public class GuideFragment extends Fragment {

	/** One layout per page; HomeAct's pager has as many pages. */
	public static final int[] PAGE_LAYOUTS = { R.layout.guide_page_1, R.layout.guide_page_2,
			R.layout.guide_page_3, R.layout.guide_page_4 };

	public static GuideFragment newInstance(int page) {
		GuideFragment fragment = new GuideFragment();
		Bundle args = new Bundle();
		args.putInt("page", page);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(PAGE_LAYOUTS[getArguments().getInt("page")], container, false);
	}

	/**
	 * Called on the last page while the pager scrolls: fades the page in as it is dragged in from
	 * the page before it, following HomeAct.overlayAlpha.
	 */
	public void startAnimation() {
		View view = getView();
		if (view != null && HomeAct.scrollPosition == PAGE_LAYOUTS.length - 2) {
			view.setAlpha((255 - HomeAct.overlayAlpha) / 255f);
		}
	}
}
