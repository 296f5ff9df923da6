/*
 * Placeholder for the right-hand pane that shows the app logo in empty_object_layout and puts
 * itself on the right in both the phone and pad layouts. It has an empty title and no data to
 * load, and its bottom toolbar offers only a sync entry.
 */
package com.meltavia.tasklabels.fragment;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

public class EmptyObjectFragment extends CustomToolBarFragment {
    private ImageView imageView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        init(view);
        return view;
    }

    public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
        return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_RIGHT_POSITION;
    }

    public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
        return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_RIGHT_POSITION;
    }

    public void init(View view) {
        imageView = (ImageView) view.findViewById(R.id.imageView1);

        // The logo drawable is looked up by name through Utils rather than by a fixed resource id.
        imageView.setImageResource(Utils.getDrawableIdByName("tasklabels_logo"));
    }

    public boolean refreshView() {
        return true;
    }

    public boolean refreshUIview() {
        // Runs the base refresh, then returns the result of refreshView, which is always true.
        super.refreshUIview();
        return refreshView();
    }

    /**
     * There is nothing to load, so the flag is ignored.
     */
    public boolean updateData(boolean bIsClearData) {
        return true;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.empty_object_layout;
    }


    @Override
    public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getRightTextViewInfoForBottomToolBar() {
        // Holds one entry, built by createSyncViewInfo.
        ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
        arrList.add(this.createSyncViewInfo());
        return arrList;
    }
}
