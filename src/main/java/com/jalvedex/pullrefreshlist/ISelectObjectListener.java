/*
 * Receives a selected row's object and its zero-based data index, or null and -1.
 */
package com.jalvedex.pullrefreshlist;

public  interface ISelectObjectListener{
    public void onSelectObj(Object object,int order);
}
