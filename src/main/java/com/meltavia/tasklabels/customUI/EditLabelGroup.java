/*
 * Shows a dialog for editing a label group, with two switches that fill one shared list with
 * either the user's own labels or incoming shared labels. showEditGroupDialog builds the list
 * adapter over that list and the group's related labels. The caller's listener handles save and
 * delete, then reads back the group name and the adapter's chosen labels, so those getters depend
 * on showEditGroupDialog having run first.
 */
package com.meltavia.tasklabels.customUI;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.model.Label;
import com.minetia.common.model.LabelGroup;
import com.minetia.datamanage.DataManager;
import com.meltavia.tasklabels.adapters.LabelListSelectedAdapter;
import com.meltavia.tasklabels.utils.DialogManager;

import java.util.ArrayList;

public class EditLabelGroup implements View.OnClickListener {
	
	private ArrayList<Label> mAllLabels = new ArrayList<Label>();
	private ArrayList<Label> relLabels = new ArrayList<Label>();
	private LabelListSelectedAdapter labelListSelectedAdapter;
	private View.OnClickListener onClickListener;
	private TextView myLabelSwith;
	private TextView sharedLabelSwith;
	private ListView labelListView;
	private Context context;
	private InputTextField groupNameEdit;
	
	private boolean isMyFavorite;
	
	public EditLabelGroup(Context context,ArrayList<Label> relLabels,View.OnClickListener onClickListener) {
		this.context = context;
		this.onClickListener = onClickListener;
		// relLabels is null when the two-argument constructor is used; it goes straight to the
		// adapter.
		this.relLabels = relLabels;
	}
	
	public EditLabelGroup(Context context,View.OnClickListener onClickListener) {
		this(context, null, onClickListener);
	}
	
	public ArrayList<Label> getTempRelLabels() {
		// No adapter exists before the dialog is shown, so null is returned then.
		if(labelListSelectedAdapter == null) {
			return null;
		}
		return labelListSelectedAdapter.getTempRelLabels();
	}
	
	public String getGroupName() {
		// groupNameEdit is only set in showEditGroupDialog; it still holds the group's name when
		// hidden for favorites.
		return groupNameEdit.getText().toString();
	}
	
	public void showEditGroupDialog(LabelGroup labelGroup) {
		Dialog dialog = DialogManager.getEditGroupPage(context, null);
		TextView saveBtn = (TextView) dialog.findViewById(R.id.saveBtn);
		// Save and delete go to the caller's listener, while the two switches are handled by this
		// class's onClick.
		saveBtn.setOnClickListener(onClickListener);
		TextView titleText = (TextView) dialog.findViewById(R.id.titleText);
		myLabelSwith = (TextView) dialog.findViewById(R.id.myLabelSwith);
		myLabelSwith.setOnClickListener(this);
		sharedLabelSwith = (TextView) dialog.findViewById(R.id.sharedLabelSwith);
		sharedLabelSwith.setOnClickListener(this);
		labelListView = (ListView) dialog.findViewById(R.id.labelListView);
		labelListSelectedAdapter = new LabelListSelectedAdapter(context,
				mAllLabels, relLabels);
		labelListView.setAdapter(labelListSelectedAdapter);
		groupNameEdit = (InputTextField) dialog.findViewById(R.id.groupNameEdit);
		// This simulated tap loads the user's own labels and highlights that switch; it must
		// follow setAdapter because updateAllLabel notifies the adapter.
		myLabelSwith.performClick();
		Button delGroup = (Button) dialog.findViewById(R.id.delGroup);
		delGroup.setOnClickListener(onClickListener);
		
		if(labelGroup != null) {
			// Group type 0 is treated as favorites: the title changes, the name field leaves the
			// layout, and the delete button is hidden but keeps its space.
			isMyFavorite = labelGroup.getGroupType() == 0;
			groupNameEdit.setText(labelGroup.getGroupName());
			if(isMyFavorite) {
				titleText.setText("Manage Favorites");
				groupNameEdit.setVisibility(View.GONE);
				delGroup.setVisibility(View.INVISIBLE);
			}
		}
		dialog.show();
	}
	
	private void updateAllLabel(boolean sharedLabels) {
		// The list object handed to the adapter is cleared and refilled rather than replaced, then
		// the adapter is told to redraw.
		mAllLabels.clear();
		ArrayList<Label> tempLabels = new ArrayList<Label>();
		if(sharedLabels) {
			tempLabels = DataManager.getInstance().getIncomingLabels(0, 999);
		} else {
			tempLabels = DataManager.getInstance().getLabels();
		}
		mAllLabels.addAll(tempLabels);
		labelListSelectedAdapter.notifyDataSetChanged();
	}

	private void changeSwithOn(boolean sharedLabelOn) {
		if(sharedLabelOn) {
			myLabelSwith.setBackgroundColor(Color.GRAY);
			sharedLabelSwith.setBackgroundColor(Color.GREEN);
		} else {
			myLabelSwith.setBackgroundColor(Color.GREEN);
			sharedLabelSwith.setBackgroundColor(Color.GRAY);
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.myLabelSwith) {
			updateAllLabel(false);
			changeSwithOn(false);
		} else if (id == R.id.sharedLabelSwith) {
			updateAllLabel(true);
			changeSwithOn(true);
		}
	}
}
