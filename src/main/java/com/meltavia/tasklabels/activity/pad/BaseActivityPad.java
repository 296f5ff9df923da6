package com.meltavia.tasklabels.activity.pad;

import com.meltavia.tasklabels.activitys2.BaseActivity;

/**
 * Tablet twin of BaseActivityPhone; declares no members of its own, everything comes from
 * BaseActivity.
 */
public abstract class BaseActivityPad extends BaseActivity{

}
