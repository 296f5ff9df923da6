/*
 * Declares one callback that takes an int flag and a show-UI switch, returning a boolean.
 */
package com.meltavia.pubinterface;

public interface IDataNotify {
	public boolean emptyDataNotify(final int nFlag,boolean bShowUI);
}
