/*
 * Fills a menu list with rows of an icon and a title taken from each MenuBean, and reuses rows
 * through a holder stored in the view's tag.
 */
package com.zalderel.hsc.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.bean.MenuBean;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter
{
	private List<MenuBean> menus = new ArrayList<MenuBean>();
	private Activity activity;

	public MenuAdapter(Activity activity)
	{
		this.activity = activity;
	}

	/**
	 * Copies the given items into the adapter's own list without notifying, so the caller must
	 * call notifyDataSetChanged.
	 */
	public void setMenus(List<MenuBean> list)
	{
		menus.clear();
		menus.addAll(list);
	}

	@Override
	public int getCount()
	{
		return menus.size();
	}

	@Override
	public Object getItem(int position)
	{
		return menus.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		MenuBean item = menus.get(position);
		MenuItemHolder holder = null;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(activity).inflate(R.layout.menu_frg_item, parent,false);
			holder = new MenuItemHolder();
			holder.icon = ((ImageView) convertView.findViewById(R.id.ic_left_menu));
			holder.title = ((TextView) convertView.findViewById(R.id.txt_left_menu));
			convertView.setTag(holder);
		}
		else
		{
			holder = ((MenuItemHolder) convertView.getTag());
		}
		// item.ic is used as a drawable resource id and item.txt as the title text.
		holder.icon.setImageResource(item.ic);
		holder.title.setText(item.txt);
		// The title view carries its MenuBean as its tag, so code holding the view can get back
		// the row's item.
		holder.title.setTag(item);
		return convertView;
	}

	class MenuItemHolder
	{
		public ImageView icon;
		public TextView title;

		MenuItemHolder()
		{
		}
	}
}
