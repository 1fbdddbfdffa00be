/*
 * Adapts the editable menu list for a drag grid, where the selected item is drawn in the theme
 * colour and the first item can't be edited. moveItem reorders the list and marks the target cell
 * to be drawn once as an empty drop slot. setSelectedItem must be called before any row is drawn,
 * because getItemView reads its name. getSelectedPosition is only as current as the last time the
 * selected row was drawn.
 */
package app.broke.list;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.views.CustomTextView;
import com.xjmty.ksdqrmtzx.R;

import java.util.List;

/**
 * 菜单的适配器
 */

public class BrokeMenuAdapter extends BaseListAdapter<BrokeMenuEntity.BrokeMenuItem> {

	private int themeColor;
	private ColorStateList dragColor;
	private boolean editing = false;
	private OnChangeListener changeListener;
	private BrokeMenuEntity.BrokeMenuItem selectedItem;
	private boolean dragPending = false;
	/**
	 * Set by any move so callers can tell the order was edited; never reset here.
	 */
	public boolean changed = false;
	private int dragPosition;
	boolean dragEnabled = true;

	//当前选中项位置
	private int selectedPosition;

	public BrokeMenuAdapter(Context context, List<BrokeMenuEntity.BrokeMenuItem> items) {
		themeColor = ActivityUtils.getThemeColor(context);
		if (null == dragColor) {
			dragColor = ActivityUtils.createDragColor(context);
		}
		init(context, items);
	}

	@Override
	protected View getItemView(int position, View convertView,ViewGroup parent) {
		// convertView is ignored, so every row is inflated anew.
		convertView  = LayoutInflater.from(context).inflate(R.layout.view_broke_menu_item,null);
		CustomTextView name = convertView.findViewById(R.id.text_item);
		ImageView deleteIndicator = convertView.findViewById(R.id.deleteindicator); // 删除指示器
		//设置选中菜单的颜色
		if(selectedItem.getName().equals(list.get(position).getName())){
			name.setTextColor(themeColor);
			selectedPosition=position;
		}else{
			name.setTextColor(dragColor);
		}
		name.setText(getItem(position).getName());
		if(position == 0){//第一项不可编辑
			name.setEnabled(false);
			deleteIndicator.setVisibility(View.INVISIBLE);
		}
		// dragPending is cleared after one draw, so the blank slot shows only on the first redraw
		// after a move, and only outside edit mode.
		if (dragPending && position == dragPosition && !editing) { // 拖动覆盖
			name.setText("");
			name.setSelected(true);
			name.setEnabled(true);
			dragPending = false;
			deleteIndicator.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * 移动菜单项，并标记已改变
	 */
	public void moveItem(int currentPosition, int targetPosition) {
		dragPosition = targetPosition;
		BrokeMenuEntity.BrokeMenuItem item = getItem(currentPosition);
		// Example, list [A,B,C,D]: moving 1 to 3 inserts B at 4 and removes index 1, giving
		// [A,C,D,B]; moving 3 to 1 inserts D at 1 and removes index 4, giving [A,D,B,C].
		if (currentPosition < targetPosition) {
			list.add(targetPosition + 1, item);
			list.remove(currentPosition);
		} else {
			list.add(targetPosition, item);
			list.remove(currentPosition + 1);
		}
		notifyDataSetChanged();
		dragPending = true;
		changed = true;
	}


	/**
	 * 获取所有项
	 */
	public List<BrokeMenuEntity.BrokeMenuItem> getItems() {
		return list;
	}

	/**
	 * 获取当前选中项位置
	 */
	public int getSelectedPosition() {
		return   selectedPosition;
	}

	public interface OnChangeListener {
		void onChanged();
	}

	public void setChangeListener(OnChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	/**
	 * 设置选中项
	 */
	public void setSelectedItem(BrokeMenuEntity.BrokeMenuItem selectedItem) {
		this.selectedItem = selectedItem;
	}

	/**
	 * 设置是否编辑状态
	 */
	public void setEditMode(boolean enableEdit) {
		this.editing = enableEdit;
		// changeListener is called without a null check, so setChangeListener must come first.
		changeListener.onChanged();
	}

}
