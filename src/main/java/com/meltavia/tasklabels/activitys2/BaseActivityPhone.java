/*
 * Empty abstract subclass of BaseActivity that adds no members or behavior.
 */
package com.meltavia.tasklabels.activitys2;

public abstract class BaseActivityPhone extends BaseActivity{

}
