/*
 * Horizontal navigation bar made of equal-width text items, each with an icon on top. addItem
 * appends an item and stores its normal and checked icons at the same index. setCheckedIndex
 * restyles every item so that only the given index shows its checked icon and red text. A tap
 * checks the tapped item and then notifies the listener. A direct setCheckedIndex call, such as
 * from a pager listener, does not notify.
 */
package com.dj.code.activity.shouye;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏：每项一个图标加文字，点中的一项换成选中图标
 */
public class CustomRadioGroup extends LinearLayout {

	private static final int COLOR_NORMAL = Color.GRAY;
	/**
	 * Opaque red, used as the text colour of the checked item.
	 */
	private static final int COLOR_CHECKED = 0xffd32f2f;

	/**
	 * Parallel to icons: entry i of icons holds {normal, checked} for item i.
	 */
	private List<TextView> items = new ArrayList<TextView>();
	private List<int[]> icons = new ArrayList<int[]>();
	/**
	 * -1 means no item is checked yet.
	 */
	private int checkedIndex = -1;
	private OnItemChangedListener onItemChangedListener;

	public CustomRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * 添加一项
	 */
	public void addItem(int normalIcon, int checkedIcon, String text) {
		// The index is captured before the item is added, so it equals the item's position in
		// items and icons. For example, the third item added gets index 2.
		final int index = items.size();
		TextView item = new TextView(getContext());
		item.setText(text);
		item.setGravity(Gravity.CENTER);
		item.setTextColor(COLOR_NORMAL);
		item.setCompoundDrawablesWithIntrinsicBounds(0, normalIcon, 0, 0);
		// The item is checked before the listener is called, so the listener sees the new value
		// from getCheckedIndex.
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setCheckedIndex(index);
				if (onItemChangedListener != null) {
					onItemChangedListener.onItemChanged();
				}
			}
		});
		items.add(item);
		icons.add(new int[]{normalIcon, checkedIcon});
		// Width 0 with weight 1 splits the bar evenly, so four items get a quarter each.
		addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
	}

	public int getCheckedIndex() {
		return checkedIndex;
	}

	/**
	 * 选中一项（只换图标和文字颜色，不通知监听）
	 */
	public void setCheckedIndex(int index) {
		// An index outside 0..size-1, such as -1, is stored unchanged and leaves every item
		// unchecked.
		checkedIndex = index;
		for (int i = 0; i < items.size(); i++) {
			boolean checked = i == index;
			// Slot 1 of the pair holds the checked icon and slot 0 the normal one.
			items.get(i).setCompoundDrawablesWithIntrinsicBounds(0, icons.get(i)[checked ? 1 : 0], 0, 0);
			items.get(i).setTextColor(checked ? COLOR_CHECKED : COLOR_NORMAL);
		}
	}

	public void setOnItemChangedListener(OnItemChangedListener onItemChangedListener) {
		this.onItemChangedListener = onItemChangedListener;
	}

	/**
	 * Has no arguments, so the listener reads getCheckedIndex to learn which item was tapped.
	 */
	public interface OnItemChangedListener {
		void onItemChanged();
	}
}
