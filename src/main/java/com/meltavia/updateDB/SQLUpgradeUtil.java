/*
 * Registers the database upgrade steps, each keyed by the app version that it upgrades to, in the
 * inherited mArrayFuncs list.
 */
package com.meltavia.updateDB;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.minetia.datamanage.DatabaseOperate;

public class SQLUpgradeUtil extends UpgradeUtil {

	private DatabaseOperate dbOperate;
	private Context context;

	public SQLUpgradeUtil(Context context) {
		super(context);
		this.context = context;
		dbOperate = DatabaseOperate.getInstance(context, "todo.db");
		// Called only after dbOperate is set, because each upgrade step is given the database
		// handle when it is created.
		InitUpdateFunctions();
	}

	@Override
	public void InitUpdateFunctions() {
		Log.i("DemoUpgradeUtil", "InitUpdateFunctions()");
		mArrayFuncs.add(new Pair<String, UpgradeUtil.IUpgradFunction>("2.4.6", new UpgradeTo2_4_6(getNewVersion(), dbOperate, context)));
		mArrayFuncs.add(new Pair<String, UpgradeUtil.IUpgradFunction>("3.0.0", new UpgradeTo3_0_0(getNewVersion(), dbOperate, context)));

	}

}
