/*
 * Shows task Items in a list with two row layouts, chosen per call by isDragEnabled: a full
 * task_view row filled by TaskViewHolder, or a compact drag row with a progress circle and the
 * subject. exChange handles drag reordering: it computes a fractional sort value from the
 * neighbours at the drop slot, moves the item in the data list, saves it through DataManager, and
 * refreshes. Sort status 106 writes the item's mapping order and saves the mapping; 102 and 103
 * write the item's own order and save the item; any other status only refreshes. Several drops
 * that would put an unchecked item among checked ones, or a checked item above unchecked ones,
 * return with nothing changed.
 */
package com.meltavia.tasklabels.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.commonuilib.view.ProgressCircleView;
import com.minetia.datamanage.DataManager;
import com.meltavia.tasklabels.customUI.PullRefreshBaseView;
import com.meltavia.tasklabels.customUI.TaskViewHolder;
import com.meltavia.tasklabels.utils.Utils;

import java.util.List;

public class TaskListViewAdapter<T> extends PullLisViewBaseAdapter<T> {

	/**
	 * Kept as an Object and cast to Label whenever a TaskViewHolder is built; the second
	 * constructor sets it and passes no list view to the base class.
	 */
	private Object label;
	/**
	 * Passed to TaskViewHolder.setView on each bind.
	 */
	private boolean isPadCalendar = false;

	public TaskListViewAdapter(Context context, PullRefreshBaseView<T> lv) {
		super(context, lv);
	}

	public TaskListViewAdapter(Context context, Object label) {
		super(context, null);
		this.label = label;
	}
	
	public void setIsPadCalendar(boolean isPadCalendar) {
		this.isPadCalendar = isPadCalendar;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return isDragEnabled() ? getDragView(position, convertView, parent)
				: getNormalView(position, convertView, parent);
	}

	public View getNormalView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					 R.layout.task_view, parent, false);

			hold = new TaskViewHolder(context, convertView, null,
					(Label) label);
			convertView.setTag(hold);
		} else {
			Object obj = convertView.getTag();
			// A recycled view may carry a tag from the other layout, so the tag's class name is
			// compared and a fresh task_view is inflated when it does not match.
			if (obj.getClass().getName()
					.equalsIgnoreCase("com.meltavia.tasklabels.customUI.TaskViewHolder")) {
				hold = (TaskViewHolder) obj;
			} else {
				convertView = LayoutInflater.from(context).inflate(
						 R.layout.task_view,
						parent, false);

				hold = new TaskViewHolder(context, convertView, null,
						(Label) label);
				convertView.setTag(hold);
			}
		}

		hold.setView((Item) datas.get(position), isPadCalendar);

		// The row filled above goes back through the base class's getView, and its result is what
		// the list shows.
		return super.getView(position, convertView, parent);
	}

	/**
	 * Holder of the row bound most recently; setCurLabel updates only this one, while holders
	 * created later get the label through their constructor.
	 */
	TaskViewHolder hold;

	public void setCurLabel(Label label) {
		this.label = label;
		if(hold != null)
		   hold.setCurLabel(label);
	}

	@Override
	public void exChange(int startPosition, int toPosition) {
		int sortType = getGetDataStatus();
		double itemsort = 0;
		// Scaling a neighbour's order by 1.001 or 0.999 places a value just past it when there is
		// no second neighbour to average with, e.g. 100 becomes 100.1 or 99.9.
		double sortUp = 1.001;
		double sortDown = 0.999;
		List<Item> itemList = (List<Item>) getDatas();
		 Item item = itemList.get(startPosition);
		 boolean itemIsCheck = item.isChecked();
		if (sortType == 106){

			// Dropping at the end gives the last item's order times 0.999, e.g. 50 gives 49.95; an
			// unchecked item dropped onto a checked last item is refused.
			if (toPosition >= itemList.size() - 1) {  // move to last cell
				double sortValue = itemList.get(toPosition).getMapping().getMappingOrder();
				if (itemIsCheck) {
					itemsort = sortValue * sortDown;
				} else {
					if (itemList.get(toPosition).isChecked() ) {
						return;
					} else {
						itemsort = sortValue * sortDown;
					}
				}
			} else if (toPosition <= 0) {  //move to first cell
				double sortValue = itemList.get(0).getMapping().getMappingOrder();
				if (itemIsCheck) {
					if (itemList.get(0).isChecked() == true) {
						itemsort = sortValue * sortUp;
					} else {
						return;
					}
				} else {
					itemsort = sortValue * sortUp;
				}
			} else {
				// Moving down normally takes the midpoint of the target and the item after it,
				// e.g. 30 and 20 give 25; for an unchecked item whose next item is checked, it
				// goes just below the target instead, so it stays above the checked run.
				if (toPosition > startPosition) { // move down
					if (itemIsCheck) { // item checked
						double mappingOrder = itemList.get(toPosition).getMapping().getMappingOrder();
						itemsort = (mappingOrder + itemList.get(toPosition + 1).getMapping().getMappingOrder()) / 2;
					} else {
						if (itemList.get(toPosition).isChecked() == true) {
							return;
						} else if (itemList.get(toPosition + 1).isChecked() == true) {
							itemsort = itemList.get(toPosition).getMapping().getMappingOrder() * sortDown;
						} else {
							double mappingOrder = itemList.get(toPosition).getMapping().getMappingOrder();
							itemsort = (mappingOrder + itemList.get(toPosition + 1).getMapping().getMappingOrder()) / 2;
						}
					}
				} else { // move up
					if (itemIsCheck) { // item checked
						// A checked item may only land on a checked target; it takes the midpoint
						// with the item above if that is also checked, or else sits just above the
						// target.
						if (itemList.get(toPosition).isChecked() == true) {
							if (itemList.get(toPosition - 1).isChecked() == true) {
								double mappingOrder = itemList.get(toPosition).getMapping().getMappingOrder();
								itemsort = (mappingOrder + itemList.get(toPosition - 1).getMapping().getMappingOrder()) / 2;
							} else {
								itemsort = itemList.get(toPosition).getMapping().getMappingOrder() * sortUp;
							}
						} else {
							return;
						}
					} else {
						// An unchecked item moving up takes the midpoint of the target and the
						// item above it, e.g. 40 and 60 give 50.
						double mappingOrder = itemList.get(toPosition).getMapping().getMappingOrder();
						itemsort = (mappingOrder + itemList.get(toPosition - 1).getMapping().getMappingOrder()) / 2;
					}
				}
			}
			// The new order is set first, then remove and insert put the item at the drop slot, so
			// the list matches the saved value.
			item.getMapping().setMappingOrder(itemsort);
			itemList.remove(item);
			itemList.add(toPosition, item);
			DataManager.getInstance().updateMapping(item.getMapping(),Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_UPDATE);
		 }else if ((sortType == 103) || (sortType == 102)){ // all task and related task
			 double sortValue;
			if (toPosition >= itemList.size() - 1) {  // move to last cell
				sortValue = itemList.get(toPosition).getItemOrder();
				if (itemIsCheck) {
					itemsort = sortValue * sortDown;
				} else {
					if (itemList.get(toPosition).isChecked() ) {
						return;
					} else {
						itemsort = sortValue * sortDown;
					}
				}
			} else if (toPosition <= 0) {  //move to first cell
				sortValue = itemList.get(0).getItemOrder();
				if (itemIsCheck) {
					if (itemList.get(0).isChecked() == true) {
						itemsort = sortValue * sortUp;
					} else {
						return;
					}
				} else {
					itemsort = sortValue * sortUp;
				}
			} else {
				if (toPosition > startPosition) { // move down
					if (itemIsCheck) { // item checked
						double itemOrder = itemList.get(toPosition).getItemOrder();
						itemsort = (itemOrder + itemList.get(toPosition + 1).getItemOrder()) / 2;
					} else {
						if (itemList.get(toPosition).isChecked() == true) {
							return;
						} else if (itemList.get(toPosition + 1).isChecked() == true) {
							itemsort = itemList.get(toPosition).getItemOrder() * sortDown;
						} else {
							double itemOrder = itemList.get(toPosition).getItemOrder();
							itemsort = (itemOrder + itemList.get(toPosition + 1).getItemOrder()) / 2;
						}
					}
				} else { // move up
					if (itemIsCheck) { // item checked
						if (itemList.get(toPosition).isChecked() == true) {
							if (itemList.get(toPosition - 1).isChecked() == true) {
								double itemOrder = itemList.get(toPosition).getItemOrder();
								itemsort = (itemOrder + itemList.get(toPosition - 1).getItemOrder()) / 2;
							} else {
								itemsort = itemList.get(toPosition).getItemOrder() * sortUp;
							}
						} else {
							return;
						}
					} else {
						double itemOrder = itemList.get(toPosition).getItemOrder();
						itemsort = (itemOrder + itemList.get(toPosition - 1).getItemOrder()) / 2;
					}
				}
			}
			 item.setItemOrder(itemsort);
			 itemList.remove(item);
			 itemList.add(toPosition, item);
			 DataManager.getInstance().operateObject(item, Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_UPDATE);
		 }
		 // Runs for any sort status, but the early returns above skip it, which leaves the list as
		 // it was.
		 notifyDataSetChanged();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
	}

	class HolderView {
		ProgressCircleView pcv;
		TextView tvName;
	}

	public View getDragView(int position, View convertView, ViewGroup parent) {

		HolderView hold;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.drag_listview_item, null);

			hold = new HolderView();
			hold.pcv = (ProgressCircleView) convertView
					.findViewById(R.id.pcvProgress);
			hold.tvName = (TextView) convertView.findViewById(R.id.tvName);

			convertView.setTag(hold);

			Log.i("AAAAA", hold.getClass().getName());
		} else {
			Object obj = convertView.getTag();
			if (obj.getClass().getName()
					.equalsIgnoreCase("com.meltavia.tasklabels.customUI.HolderView")) {
				hold = (HolderView) obj;
			} else {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.drag_listview_item,
						null);

				hold = new HolderView();
				hold.pcv = (ProgressCircleView) convertView
						.findViewById(R.id.pcvProgress);
				hold.tvName = (TextView) convertView.findViewById(R.id.tvName);

				convertView.setTag(hold);
			}
		}

		// Compact drag row: the circle shows the checked state and the due-time progress.
		Item item = (Item) datas.get(position);
		boolean check = item.isChecked();
		hold.pcv.setChecked(check);

		// progress toward the due time; negative means overdue
		int percent = Utils.pcvPercent(item.getDueTime());
		if (percent >= 0) {
			hold.pcv.setProgressColor(context.getResources().getColor(
					R.color.complete_circle_green));
		} else {
			hold.pcv.setProgressColor(Color.RED);
		}
		// Negative percents become their size for the angle, e.g. -30 draws a red arc of 30, while
		// 30 draws a green one.
		if (percent <= 0) {
			percent = (-1) * percent;
		}
		hold.pcv.setAngle(percent);

		hold.tvName.setText(item.getItemSubject());

		// As in getNormalView, the filled row is passed through the base class's getView.
		return super.getView(position, convertView, parent);
	}
}
