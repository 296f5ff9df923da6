package com.meltavia.pubinterface;

/**
 * Implemented by screens that reload their data source, redraw, and show a placeholder when there
 * is nothing to list.
 */
public interface  IUpdateUI {

	
	/**
	 * @return update UI
	 * */
	public boolean updateData(boolean bIsClearData);
	
	
	/**
	 * @return refresh data in UI
	 * */
	public boolean refreshUIview();
	
	
    /**
	 * @return when app data is empty will show UI.
	 * */
	public boolean showEmptyUI();
	
	
	
}
