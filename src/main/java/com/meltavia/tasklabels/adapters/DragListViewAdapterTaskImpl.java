/*
 * Shows task items as rows with a progress circle and a subject, and reorders them by drag without
 * renumbering other rows: exChange gives the moved item a new fractional order taken from its
 * neighbours. A sortType of 1 sorts on the item's mapping order, 2 and 3 on the item's own order,
 * and any other value changes nothing. Guards refuse drops that would put an unchecked item below
 * checked ones, or a checked item above unchecked ones. After a move the item is reinserted, the
 * drag position recorded, the change saved through DataManager and the list redrawn.
 */
package com.meltavia.tasklabels.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.minetia.common.model.Item;
import com.minetia.commonuilib.view.ProgressCircleView;
import com.minetia.datamanage.DataManager;
import com.meltavia.tasklabels.utils.Utils;

import java.util.List;

public class DragListViewAdapterTaskImpl extends DragListViewAdapter {
	private Context context;
	private List<Item> itemList;
	private int sortType;
	/**
	 * Scaling factors for drops at an end: with positive orders, 10 becomes 9.99 just below the
	 * last row or 10.01 just above the first, so larger values list first.
	 */
	private double sortDown = 0.999;
	private double sortUp = 1.001;

	public DragListViewAdapterTaskImpl(Context c, List<Item> list, int sortType) {
		this.context = c;
		this.itemList = list;
		this.sortType = sortType;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView hold = null;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.drag_listview_item, null);
			hold = new HolderView();
			hold.pcv = (ProgressCircleView) convertView
					.findViewById(R.id.pcvProgress);
			hold.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(hold);
		} else {
			hold = (HolderView) convertView.getTag();
		}
		Item item = itemList.get(position);
		boolean check = item.isChecked();
		hold.pcv.setChecked(check);

		// Only the sign and size of the value from Utils.pcvPercent are used: non-negative draws
		// green, negative draws red, and the angle is the magnitude, so -30 draws a red 30.
		int percent = Utils.pcvPercent(item.getDueTime());
		if (percent >= 0) {
			hold.pcv.setProgressColor(Color.GREEN);
		} else {
			hold.pcv.setProgressColor(Color.RED);
		}
		if (percent <= 0) {
			percent = -percent;
		}
		hold.pcv.setAngle(percent);

		hold.tvName.setText(item.getItemSubject());
		return convertView;
	}

	/**
	 * 前面的为不完成的任务，后面为完成任务
	 */
	@Override
	public void exChange(int startPosition, int toPosition) {
		double itemNewOder = 0;

		// The dragged item and its checked state are read before the list changes; toPosition must
		// be a valid index, since neighbours are read at it.
		Item item = itemList.get(startPosition);
		boolean itemIsCheck = item.isChecked();

		if (sortType == 1) {// 按映射顺序排序

			// Any drop at or past the last index counts as the end, so the new order is scaled
			// just below that row's order.
			if (toPosition >= itemList.size() - 1)// 移动到最后一项
			{
				double lastSort = itemList.get(toPosition).getMapping()
						.getMappingOrder();
				if (itemIsCheck)// 拖动的是Check项
				{
					itemNewOder = lastSort * sortDown;
				} else {
					// 移动到后面全是选中
					if (itemList.get(toPosition).isChecked()) {
						return;
					}
					itemNewOder = lastSort * sortDown;
				}

			} else if (toPosition <= 0)// 移动到第一项
			{
				double firstSort = itemList.get(0).getMapping()
						.getMappingOrder();
				// A checked item may reach the top only if the first row is checked too; an
				// unchecked item always may.
				if (itemIsCheck) {
					if (!itemList.get(0).isChecked()) {
						return;
					}
					itemNewOder = firstSort * sortUp;
				} else {
					itemNewOder = firstSort * sortUp;
				}

			} else if (toPosition > startPosition)// 往下移动
			{
				// Moving down, the item is removed from above, so inserting at toPosition lands it
				// between the rows now at toPosition and toPosition + 1; the midpoint of their
				// orders, e.g. 8 and 6 giving 7, keeps it there.
				if (itemIsCheck) {
					double near = itemList.get(toPosition).getMapping()
							.getMappingOrder();
					double far = itemList.get(toPosition + 1).getMapping()
							.getMappingOrder();
					itemNewOder = (near + far) / 2.0;
				} else {
					// 移动到后面全是选中
					if (itemList.get(toPosition).isChecked()) {
						return;
					}

					// If the next row starts the checked block, the unchecked item goes just below
					// its target, e.g. 5 becomes 4.995, and so stays above every checked row.
					if (itemList.get(toPosition + 1).isChecked()) {
						itemNewOder = itemList.get(toPosition).getMapping()
								.getMappingOrder() * sortDown;
					} else {
						// 不是直接移动到第一个
						double near = itemList.get(toPosition).getMapping()
								.getMappingOrder();
						double far = itemList.get(toPosition + 1)
								.getMapping().getMappingOrder();
						itemNewOder = (near + far) / 2.0;
					}
				}
			} else if (!itemIsCheck)// 往上移动，没有选中
			{
				// Moving up, the item lands between the rows at toPosition - 1 and toPosition, so
				// the midpoint of those two is used.
				double far = itemList.get(toPosition).getMapping()
						.getMappingOrder();
				double near = itemList.get(toPosition - 1).getMapping()
						.getMappingOrder();
				itemNewOder = (near + far) / 2.0;
			} else// 往上移动，并且得选中
			{
				if (itemList.get(toPosition).isChecked()) {
					if (itemList.get(toPosition - 1).isChecked()) {
						// 不是直接移动到第一个
						double near = itemList.get(toPosition).getMapping()
								.getMappingOrder();
						double far = itemList.get(toPosition - 1)
								.getMapping().getMappingOrder();
						itemNewOder = (near + far) / 2.0;
					} else {
						// The item above is unchecked, so the value is placed just above the first
						// checked target. This keeps the item inside the checked block.
						itemNewOder = itemList.get(toPosition).getMapping()
								.getMappingOrder() * sortUp;
					}
				} else {
					// 已选中项不能移动到未选中项之间
					return;
				}
			}
			// The order is set on the mapping before the reshuffle; remove then add at toPosition
			// puts the item at the place its order was computed for, and the mapping is saved as
			// an update.
			item.getMapping().setMappingOrder(itemNewOder);
			itemList.remove(item);
			itemList.add(toPosition, item);
			this.setDrogPosition(toPosition);
			
			DataManager.getInstance().updateMapping(item.getMapping(), Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_UPDATE);
		} else if (sortType == 2
				|| sortType == 3) {
			// Same placement rules as above, applied to the item's own order instead of its
			// mapping order.
			if (toPosition >= itemList.size() - 1)// 移动到最后一项
			{
				double lastSort = itemList.get(toPosition).getItemOrder();
				if (itemIsCheck)// 拖动的是Check项
				{
					itemNewOder = lastSort * sortDown;
				} else {
					// 移动到后面全是选中
					if (itemList.get(toPosition).isChecked()) {
						return;
					}
					itemNewOder = lastSort * sortDown;
				}

			} else if (toPosition <= 0)// 移动到第一项
			{
				double firstSort = itemList.get(0).getItemOrder();
				if (itemIsCheck) {
					if (!itemList.get(0).isChecked()) {
						return;
					}
					itemNewOder = firstSort * sortUp;
				} else {
					itemNewOder = firstSort * sortUp;
				}

			} else if (toPosition > startPosition)// 往下移动
			{
				if (itemIsCheck) {
					double near = itemList.get(toPosition).getItemOrder();
					double far = itemList.get(toPosition + 1).getItemOrder();
					itemNewOder = (near + far) / 2.0;
				} else {
					// 移动到后面全是选中
					if (itemList.get(toPosition).isChecked()) {
						return;
					}

					if (itemList.get(toPosition + 1).isChecked()) {
						itemNewOder = itemList.get(toPosition).getItemOrder()
								* sortDown;
					} else {
						// 不是直接移动到第一个
						double near = itemList.get(toPosition).getItemOrder();
						double far = itemList.get(toPosition + 1)
								.getItemOrder();
						itemNewOder = (near + far) / 2.0;
					}

				}

			} else if (itemIsCheck)// 往上移动，并且得选中
			{
				// A checked item moving up stops at the first checked row; dropping it onto an
				// unchecked row changes nothing.
				if (!itemList.get(toPosition).isChecked()) {
					return;
				}
				if (itemList.get(toPosition - 1).isChecked()) {
					// 不是直接移动到第一个
					double near = itemList.get(toPosition).getItemOrder();
					double far = itemList.get(toPosition - 1).getItemOrder();
					itemNewOder = (near + far) / 2.0;
				} else {
					itemNewOder = itemList.get(toPosition).getItemOrder()
							* sortUp;
				}
			} else
			// 往上移动，没有选中
			{
				double far = itemList.get(toPosition).getItemOrder();
				double near = itemList.get(toPosition - 1).getItemOrder();
				itemNewOder = (near + far) / 2.0;
			}
			// 更新item
			item.setItemOrder(itemNewOder);
			itemList.remove(item);
			itemList.add(toPosition, item);
			this.setDrogPosition(toPosition);
			
			// Item orders are saved through operateObject, while mapping orders go through
			// updateMapping.
			DataManager.getInstance().operateObject(item, Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_UPDATE);

		}
		// Early returns skip this refresh, so refused drags leave the list and the drag position
		// as they were; other sortType values only refresh.
		notifyDataSetChanged();
	}

	class HolderView {
		ProgressCircleView pcv;
		TextView tvName;
	}
}
