/*
 * Lists labels for selection, marking those present in an associated list, and reports a
 * per-position array of 1 (associated) and 0 flags to the listener each time a row is drawn.
 * changerPosition moves the associated labels to the top, and notifyDataSetChanged resizes the
 * flag array to the current list.
 */
package com.meltavia.tasklabels.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.model.Label;
import com.meltavia.tasklabels.app.InterfaceManager;
import com.meltavia.tasklabels.utils.ObjectUtil;

import java.util.ArrayList;

public class ItemAllLabelAdapter extends BaseAdapter {
	private ArrayList<Label> datas;
	private ArrayList<Label> associatedLabel;
	private LayoutInflater inflater;
	private int[] checkLabels;
	private InterfaceManager.OnSelectedLabelListener listener;

	public ItemAllLabelAdapter(Context context, ArrayList<Label> datas,
			ArrayList<Label> assLabel, InterfaceManager.OnSelectedLabelListener listener) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.datas = datas;
		this.associatedLabel = assLabel;
		// datas must not be null here, and the flag array is sized to it.
		checkLabels = new int[datas.size()];
		this.listener = listener;
	}
	public void changerPosition() {
		if (ObjectUtil.ListEmpty(datas) || ObjectUtil.ListEmpty(associatedLabel)) {
			return;
		}
		ArrayList<Label> tempList = new ArrayList<Label>();
		for (int i = 0; i < datas.size(); i++) {
			Label label = datas.get(i);
			for (int j = 0; j < associatedLabel.size(); j++) {
				Label temp = associatedLabel.get(j);
				if (label.getSyncId().equals(temp.getSyncId())) {
					tempList.add(label);
				}
			}
		}
		// Matches are removed and then inserted at index 0 one by one, which reverses their order,
		// e.g. associated A then B ends up as B, A, then the rest.
		datas.removeAll(tempList);
		if (!ObjectUtil.ListEmpty(tempList)) {
			for (Label label : tempList) {
				datas.add(0, label);
			}
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Reallocating after a data change keeps the array the same length as datas; a list
		// swapped in by setData needs this call before rows are drawn.
		checkLabels = new int[datas.size()];
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.label_row_select, null);
			holder = new Holder();
			holder.iv_isChecked = (ImageView) convertView.findViewById(R.id.ivChecked);
			holder.tv_labelName = (TextView) convertView.findViewById(R.id.tvLabelName);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Label label = datas.get(position);
		if (!ObjectUtil.ListEmpty(associatedLabel)) {
			// Each mismatch sets the off state and the first match sets on and stops, so the row
			// ends checked only if some associated label has the same sync id.
			for (int i = 0 ; i < associatedLabel.size(); i++) {
				Label temp = associatedLabel.get(i);
				if (temp.getSyncId().equals(label.getSyncId())) {
					holder.iv_isChecked
							.setImageResource(R.drawable.option_on);
					checkLabels[position] = 1;
					break;
				} else {
					holder.iv_isChecked
							.setImageResource(R.drawable.option_off);
					checkLabels[position] = 0;
				}

			}
		} else {
			holder.iv_isChecked.setImageResource(R.drawable.option_off);
			checkLabels[position] = 0;
		}
		// The whole array is passed each time, but only positions drawn since the last
		// reallocation have been set; the rest stay 0.
		listener.checkedLabel(checkLabels);

		String labelName = label.getLabelName();
		holder.tv_labelName.setText(labelName);
		return convertView;
	}

	class Holder {
		ImageView iv_isChecked;
		TextView tv_labelName;
	}

	public void setAssocitatedLabel(ArrayList<Label> labels) {
		this.associatedLabel = labels;
	}

	public void setData(ArrayList<Label> labels) {
		this.datas = labels;
	}
}
