package com.zalderel.hsc.widget;

import app.common.CartDbHelper;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalderel.hsc.bean.DestDialogBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a province, then one of its cities, then one of its districts from the local table
 * T_PROVINCE, and reports the three to the listener. Every level is in that table: a province id
 * has two digits, and a city's or district's id is its parent's id plus two digits.
 */
public class AreaPickerDialog extends Dialog implements AdapterView.OnItemClickListener {

	public interface OnAreaSelectedListener {
		void onAreaSelected(DestDialogBean bean);
	}

	private OnAreaSelectedListener listener;
	private ArrayAdapter<String> names;
	private List<String> ids = new ArrayList<String>();
	/** Id and name of the province, the city and the district, as they are picked. */
	private String[] picked = { "", "", "", "", "", "" };
	private int level;

	public AreaPickerDialog(Context context, OnAreaSelectedListener listener) {
		super(context);
		this.listener = listener;
		setTitle("选择地区");
		names = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		ListView list = new ListView(context);
		list.setAdapter(names);
		list.setOnItemClickListener(this);
		setContentView(list);
		load("");
	}

	/** Lists the rows whose id is parentId plus two digits. */
	private void load(String parentId) {
		names.clear();
		ids.clear();
		Cursor cursor = CartDbHelper.query(getContext(),
				"select id, name from T_PROVINCE where id like ? and length(id) = length(?) + 2 order by id",
				new String[] { parentId + "%", parentId });
		try {
			while (cursor.moveToNext()) {
				ids.add(cursor.getString(0));
				names.add(cursor.getString(1));
			}
		} finally {
			cursor.close();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String areaId = ids.get(position);
		picked[level * 2] = areaId;
		picked[level * 2 + 1] = names.getItem(position);
		level++;
		if (level < 3) {
			load(areaId);
		}
		// A place with no smaller areas ends the choice early; its missing parts stay empty.
		if (level == 3 || names.isEmpty()) {
			listener.onAreaSelected(new DestDialogBean(picked[0], picked[1], picked[2], picked[3],
					picked[4], picked[5]));
			dismiss();
		}
	}
}
