/*
 * Lists every label with a selected or unselected mark, and tapping a row toggles that label.
 * Toggles change only a working copy of the related labels, cloned from the list given to the
 * constructor, and the caller reads the result through getTempRelLabels. Each tap edits the copy
 * and calls notifyDataSetChanged, so the list redraws with the new marks.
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

import java.util.ArrayList;

public class LabelListSelectedAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Label> AllLabels;
    private ArrayList<Label> relLabels;
    private ArrayList<Label> tempRelLabels;

    public LabelListSelectedAdapter(Context context, ArrayList<Label> AllLabels, ArrayList<Label> relLabels) {
        this.context = context;
        this.AllLabels = AllLabels;
        this.relLabels = relLabels;
        // A null related list is replaced by an empty one before cloning, so the working copy then
        // starts empty.
        if (relLabels == null)
            relLabels = new ArrayList<Label>();
        // ArrayList.clone is shallow: toggling adds to or removes from the copy only, while the
        // Label objects are shared with the caller's list.
        tempRelLabels = (ArrayList<Label>) relLabels.clone();
    }

    @Override
    public int getCount() {
        return AllLabels.size();
    }

    @Override
    public Object getItem(int position) {
        return AllLabels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LabelHolder  labelHolder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.label_selected_view, null);
            labelHolder = new LabelHolder(convertView);
            convertView.setTag(labelHolder);
        } else {
            labelHolder = (LabelHolder) convertView.getTag();
        }

        final Label label = AllLabels.get(position);
        // Membership is checked with contains, so whether a label counts as selected depends on
        // Label's equals.
        if (tempRelLabels.contains(label)) {
            labelHolder.selectedView.setBackgroundResource(R.drawable.selected);
        } else {
            labelHolder.selectedView.setBackgroundResource(R.drawable.unselected);
        }
        // A new listener is set on every bind, so the label it captures always matches the row's
        // current position after recycling.
        convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (tempRelLabels.contains(label)) {
                    tempRelLabels.remove(label);
                } else {
                    tempRelLabels.add(label);
                }
                notifyDataSetChanged();
            }
        });
        labelHolder.username.setText(label.getLabelName());
        
        return convertView;
    }

    class LabelHolder {
        ImageView selectedView;
        TextView  username;
        
        public LabelHolder(View v) {
            selectedView = (ImageView) v.findViewById(R.id.selectedView);
            username = (TextView) v.findViewById(R.id.username);
        }
    }
    /**
     * Returns the live working list, not a copy, so changes made by the caller also affect the
     * marks drawn by this adapter.
     */
    public ArrayList<Label> getTempRelLabels () {
        return tempRelLabels;
    }
}
