/*
 * Wraps a ListView in a PopupWindow as a drop-down of task types. addItem appends an Effertype and
 * its name in step, so a clicked row's position finds the same Effertype through getItem. Callers
 * attach click and dismiss listeners and anchor the window with showAsDropDown.
 */
package com.valmetra.sdk.activity.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.valmetra.sdk.R;
import com.valmetra.sdk.bean.Effertype;

import java.util.ArrayList;

/** The task-type drop-down: a list of the types' names. */
public class PopMenu {
	/**
	 * Kept parallel with adapter: both grow only in addItem, by one entry each.
	 */
	private final ArrayList<Effertype> items = new ArrayList<Effertype>();
	private final ArrayAdapter<String> adapter;
	private final ListView listView;
	private final PopupWindow popupWindow;

	public PopMenu(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.adwall_adv_pop_menu_view, null);
		listView = (ListView) view.findViewById(R.id.pop_menu_listview);
		adapter = new ArrayAdapter<String>(context, R.layout.adwall_adv_pop_menu_item_view, R.id.textview);
		listView.setAdapter(adapter);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background, focus and outside touch together let a touch outside the window, or Back,
		// close it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
	}

	public void addItem(Effertype item) {
		items.add(item);
		adapter.add(item.getTask_effect_name());
	}

	public Effertype getItem(int position) {
		// Throws IndexOutOfBoundsException for a position that was never added.
		return items.get(position);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		popupWindow.setOnDismissListener(listener);
	}

	public void showAsDropDown(View parent) {
		popupWindow.showAsDropDown(parent);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
