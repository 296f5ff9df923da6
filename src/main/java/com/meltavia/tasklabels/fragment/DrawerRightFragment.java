/*
 * Base for right-pane fragments that keeps the instance across configuration changes and forwards
 * left-drawer open, close and state queries to HomeActivity, doing nothing under any other host;
 * subclasses implement leftChangle.
 */
package com.meltavia.tasklabels.fragment;

import android.os.Bundle;

import com.meltavia.tasklabels.activitys2.HomeActivity;

public abstract class DrawerRightFragment extends BaseFragment {
    public void onCreate(Bundle savedInstanceState) {

        setRetainInstance(true);

        super.onCreate(savedInstanceState);
    }

    public void openLeft() {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).openLeft();
        }
    }

    public void closeLeft() {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).closeLeft();
        }
    }

    public boolean leftIsOpen() {
        if (getActivity() instanceof HomeActivity) {
            return ((HomeActivity) getActivity()).leftIsOpen();
        }
        // Under any other host the drawer is reported as closed.
        return false;
    }


    public abstract void leftChangle(boolean isOpen);
}
