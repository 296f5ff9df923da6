/*
 * Subclass of DataCenterByDB that adds no behaviour of its own and passes its operator and context
 * straight to the parent.
 */
package com.minetia.datamanage;

import android.content.Context;

public class DataCenterMemory  extends DataCenterByDB {
	
	public DataCenterMemory(DatabaseOperate dbOperate ,Context context){	
		super(dbOperate,context);
	}
}
