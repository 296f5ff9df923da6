/*
 * Declares a callback that receives a selected DBobject together with its list position.
 */
package com.meltavia.pubinterface;

import com.minetia.common.model.DBobject;

public interface ISelectObjectListener {
    public void onSelectObj(DBobject selectedObj, int selectedPostion);
}
