/*
 * Migrates the local task database to schema 3.0.0 inside one transaction opened by
 * updateDataBase. exec first loads the logged-in user id from Preferences, and every step reads
 * that id from a shared field. With no user, only the new tables are created and the old ones
 * dropped. With a user, the steps run in a fixed order: clean bad rows, back up and rewrite sync
 * ids, derive contacts, create the new tables, copy rows into them, then remap values and drop the
 * old tables. A failed step is logged and reported through FlurryAgent, but later steps still run.
 */
package com.meltavia.updateDB;

import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.minetia.common.Constants;
import com.minetia.common.model.TableContent;
import com.minetia.datamanage.DatabaseOperate;
import com.minetia.tasklabels.utils.LogUtils;
import com.meltavia.dialog.AddLabelDialog;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.utils.Utils;

/**
 * One upgrade step for UpgradeUtil. exec is the entry point and must run before any private step,
 * because it loads currentUserId, which the steps build into their SQL.
 */
public class UpgradeTo3_0_0 implements UpgradeUtil.IUpgradFunction {
	public final String className = UpgradeTo3_0_0.class.getName();

	/**
	 * Set by exec from Preferences. A null or empty value selects the reduced no-user path.
	 * Otherwise it is placed in SQL literals through escapeSql.
	 */
	private String currentUserId;
	String newVersion;
	private Context context;
	private DatabaseOperate dbOperate;
	private Preferences pref;
	
	public static final String upgrdeVersion = "3.0.0";

	/**
	 * Only stores its arguments. No database work happens until exec is called.
	 */
	public UpgradeTo3_0_0(String newVersion, DatabaseOperate dbOperate, Context context){
		this.newVersion = newVersion;
		this.context = context;
		this.dbOperate = dbOperate;
	}
	
	public String getCurrentUserId() {
		String userId = Preferences.getInstacne().getUsername();
		return userId;
	}
	
	@Override
	public boolean exec(UpgradeUtil upgradeutil) {
		LogUtils.d("className =" + className);
		boolean bRet = true;
		// Must come before updateDataBase, which branches on this value and builds it into its
		// SQL.
		currentUserId = getCurrentUserId();
		bRet = updateDataBase();
		return bRet;
	}
	
	/**
	 * Prefixes the event with the user id, or with a fixed unknown-user text when there is no id,
	 * so events can be grouped per user.
	 */
	private void sendDataToFlurry(String strEvent){
	    if (null == currentUserId || null == currentUserId || currentUserId.equals("")){
	    	FlurryAgent.logEvent(String.format("unknow user   %s", strEvent));
	    }else{
	    	FlurryAgent.logEvent(String.format("%s  %s", currentUserId, strEvent));
	    }
	}
	
	/*
	 * doubles single quotes so a value can be placed inside an SQL string literal
	 */
	private static String escapeSql(String value){
		if (value == null) {
			return null;
		}
		return value.replace("'", "''");
	}
	
	/**
	 *update database to 3.0.0
	 *1. Copy data from the old tables to the new tables
	 *2. After copy old data to new database delete the old table if needed
	 *3. Old table include item label mapping,share_labels,share_party_label,party_contact,mapping
	 */
	private boolean updateDataBase(){
		Log.v("upgradeApp","UpgradeTo3_0_0");
		LogUtils.d("update to 3.0.0,  nowVersion=" + newVersion);
		boolean bret = true;
		// Every statement of both paths runs in this one transaction. endTransaction in the
		// finally block closes it even if a step throws.
		dbOperate.beginTransaction();
		try {
			// A missing user id means there is no data to carry over. Old tables are dropped only
			// when all new tables were created.
			if (null == currentUserId || currentUserId.equals("")){
				sendDataToFlurry("UpgradeTo3_0_0: old version,bug not login");
				Log.v("upgradeApp","UpgradeTo3_0_0: old version,bug not login");
				bret = alertTable();            // create new tables
				if (bret){
				   bret = dropOldTable();       //delete old tables
				   if (!bret){
					   Log.v("upgradeApp","UpgradeTo3_0_0:dropOldTable");
				   }
				}
				// The transaction is marked successful whatever bret is, so the created tables are
				// kept even if the drop failed.
				dbOperate.setTransactionSuccessful();
				return bret;
			}
			sendDataToFlurry("UpgradeTo3_0_0: old version,user hava login");
			Log.v("upgradeApp","UpgradeTo3_0_0: old version,user hava login");
			bret = deletedAbnormalData();           //delete abnormal data
			if (!bret){
				sendDataToFlurry("UpgradeTo3_0_0: deletedAbnormalData");
				Log.v("upgradeApp","UpgradeTo3_0_0: deletedAbnormalData");
			}
			// Must run before updateSyncId, which overwrites sync_id in the same three tables. The
			// old values survive only in the new old_sync_id column.
			bret = backUpOldSyncId();               //backup old sync id , will be use
			if (!bret){
				sendDataToFlurry("UpgradeTo3_0_0: backUpOldSyncId");
				Log.v("upgradeApp","UpgradeTo3_0_0: backUpOldSyncId");
			}
			// Must precede copyData2NewTable, which selects label_icon and label_color from label.
			bret = addLabelColumn();           //add filed label_icon,label_color into table label
			if (!bret){
				sendDataToFlurry("UpgradeTo3_0_0: addLabelColumn");
				Log.v("upgradeApp","UpgradeTo3_0_0: addLabelColumn");
			}
			// Adds contact rows before copyData2NewTable turns contacts into share_user rows.
			bret = updateData();               // according to table share_labels update data to table contact     
			if (!bret){
				sendDataToFlurry("UpgradeTo3_0_0: updateData");
				Log.v("upgradeApp","UpgradeTo3_0_0: updateData");
			}
			// The tb_ tables, share_label and share_user must exist before the copy below inserts
			// into them.
			bret = alertTable();                // create all new tables
			if (!bret){
				sendDataToFlurry("UpgradeTo3_0_0: alertTable");
				Log.v("upgradeApp","UpgradeTo3_0_0: alertTable");
			}
			// Runs before the copy, so the new tables receive the rebuilt composite sync ids.
			bret = updateSyncId();              // update old sync id new 
			if (!bret){
				sendDataToFlurry("UpgradeTo3_0_0: updateSyncId");
				Log.v("upgradeApp","UpgradeTo3_0_0: updateSyncId");
			}
			bret = insertTbUserHabits();        // create archive mode setting record
			if (!bret){
				sendDataToFlurry("UpgradeTo3_0_0: insertTbUserHabits");
				Log.v("upgradeApp","UpgradeTo3_0_0: insertTbUserHabits");
			}
			bret = copyData2NewTable();         // copy data from old table item etc to new table tb_item etc
			boolean bCopied = bret;
			if (!bret){
				sendDataToFlurry("UpgradeTo3_0_0: copyData2NewTable");
				Log.v("upgradeApp","UpgradeTo3_0_0: copyData2NewTable");
			}
			// This and the following remaps update tb_items and tb_label, so they only take effect
			// after copyData2NewTable has filled those tables.
			bret = updatePriority();            //remap priority values
			if (!bret){
				sendDataToFlurry("UpgradeTo3_0_0: updatePriority");
				Log.v("upgradeApp","UpgradeTo3_0_0: updatePriority");
			}
			bret = updateLabelIconAndColor();   //update label icon color by new 
			if (!bret){
				sendDataToFlurry("UpgradeTo3_0_0: updateLabelIconAndColor");
				Log.v("upgradeApp","UpgradeTo3_0_0: updateLabelIconAndColor");
			}
			bret = updateReminder_unit();       //swap reminder units 1 and 3
			if (!bret){
				sendDataToFlurry("UpgradeTo3_0_0: updateReminder_unit");
				Log.v("upgradeApp","UpgradeTo3_0_0: updateReminder_unit");
			}
			bret = updateItemDueTime();         // modify due time when no due time
			if (!bret){
				sendDataToFlurry("UpgradeTo3_0_0: updateItemDueTime");
				Log.v("upgradeApp","UpgradeTo3_0_0: updateItemDueTime");
			}
			// The old tables stay when the copy failed, so their data is not lost.
			bret = bCopied && dropOldTable();   //delete old tables
			if (bret) {
				Log.v("upgradeApp","UpgradeTo3_0_0: dropOldTable");
				Log.e("updateDataBase","updateDataBase finish");
			}else{
				sendDataToFlurry("UpgradeTo3_0_0: upgrade failed");
			}
			Log.v("upgradeApp","UpgradeTo3_0_0: updateDataBase "+bret);
			// Reached whether or not bret is true, so partial results are committed. The return
			// value alone reports failure.
			dbOperate.setTransactionSuccessful();
		} finally {
			dbOperate.endTransaction();
		}
		return bret;
	}
	
	/*
	 * if there is no due time, add a default due time 4102416000000
	 * */
	private boolean updateItemDueTime(){
		// Covers both a stored numeric 0 and an empty text value.
		String sql = "update tb_items " +
				"set due_time = 4102416000000 " +
				"where due_time = 0 or length(due_time) = 0";
		return dbOperate.execSQL(sql);
	}
	
	/*
	 * swap the reminder_unit values 1 and 3, using 5 as a temporary value
	 */
	private boolean updateReminder_unit(){
		boolean isSucc = false;
		
		// Moving 1 to the temporary value first keeps those rows out of the next update. Otherwise
		// 1 to 3 followed by 3 to 1 would leave every such row at 1. Any row that already held 5
		// also ends as 3.
		String sql = "update tb_items set reminder_unit = 5 where reminder_unit = 1";
		isSucc = dbOperate.execSQL(sql);
		
		if (isSucc) {
			sql = "update tb_items set reminder_unit = 1 where reminder_unit = 3";
			isSucc = dbOperate.execSQL(sql);
			if (isSucc) {
				sql = "update tb_items set reminder_unit = 3 where reminder_unit = 5";
				isSucc = dbOperate.execSQL(sql);
			}
			
		}
		return isSucc;
	}
	
	
	/**
	 * update the label's icon and color to new icon form
	 */
	private boolean updateLabelIconAndColor(){
		boolean bRet = false;
		// Splits indexes 0..61 of Utils.getAlpList() into 18 buckets of about 3.44 each. For
		// example, i=0 gives nEnd=(int)3.44=3, so indexes 0..3. i=1 gives (int)6.88=6, so indexes
		// 4..6. i=2 gives (int)10.33=10, so indexes 7..10.
		float flStep = ((float)(62)) / ((float)18);
		int nStart = 0;
		int nEnd = 0 ;
		
		for(int i=0; i<18;i++){
			nEnd = (int)(flStep * (i+1));
			// Pins the last bucket to end exactly at index 61, so float rounding cannot push it
			// one index past the list.
			if(i == 17){
				nEnd = 61;
			}
			String strColor = AddLabelDialog.getColorBySixteen(Utils.color[i]);
			String strTemp;
			StringBuffer buf = new StringBuffer();
			buf.append("(");
			for(int j=nStart; j<=nEnd; j++){
				strTemp = "'" + Utils.getAlpList()[j] + "'";
				buf.append(strTemp);
				if(j<nEnd){
					buf.append(",");
				}
			}
			buf.append(")");
			strTemp = buf.toString();
			
			// A label is matched by the first character of its sync_id. Every label whose first
			// character falls in bucket i gets color Utils.color[i] and icon
			// Utils.getDrawableName(i) with .png added.
			String sql = "update tb_label set label_color = '" + strColor + "', label_icon = '"+ 
					Utils.getDrawableName(i) + ".png" + "' where substr(sync_id,1,1) in"+strTemp;
			Log.e( " update label icon sql:","sql:"+sql+" start:"+nStart+ " end:"+nEnd);
			// bRet is overwritten on each pass, so the method reports only the result of the last
			// of the 18 updates.
			bRet = dbOperate.execSQL(sql);
			nStart = nEnd + 1;	
		}
		return bRet;
	}
	
	/**
	 * Strips everything from the first dot, then looks the name up among 18 icon names. For
	 * example, heart.png becomes heart, which returns 5. An unknown name returns 0, the same as
	 * star, and a null argument throws on contains.
	 */
	public int getIconItem(String strIcon){
		if(strIcon.contains(".")){
			String[] strs = strIcon.split("\\.");
			strIcon = strs[0];
		}
		String[] strIcons = {"star", "box","plane","adjunct","direction","heart", 
				"file", "light","redflag","chart2",
				"chart", "medal","voice","chart3",
				"point", "folder","jingly","earth"};
		for (int i=0; i<strIcons.length; i++){
			if (strIcons[i].equals(strIcon)){
				return i;
			}
		}
		return 0;
	}
	
	/*
	 * remap priority values from 1,2 to 2,4
	 */
	private boolean updatePriority(){
		boolean isSucc = false;
		
		// The order matters. Mapping 2 to 4 first keeps the rows that the second update turns from
		// 1 into 2 from being raised again to 4.
		String sql = "update tb_items set item_priority = 4 where item_priority = 2";
		isSucc = dbOperate.execSQL(sql);
		
		if (isSucc) {
			 sql = "update tb_items set item_priority = 2 where item_priority = 1";
			isSucc = dbOperate.execSQL(sql);
		}
		return isSucc;
	}

	
	/**
	 * Runs its statements in order and stops at the first failure. User ids outside 6 to 20
	 * characters count as invalid, and so do contact and share rows whose sender and receiver are
	 * the same id.
	 */
	private boolean deletedAbnormalData(){
		String sql = "";
		boolean isSucc = false;
		
		sql = "delete from contact where (user_id = to_user_id) or length(user_id) < 6 or length(user_id) > 20 or length(to_user_id) < 6 or length(to_user_id) > 20";
		isSucc = dbOperate.execSQL(sql);
		if (!isSucc){
			return false;
		}
		
		// Ownerless, non-default items that are not shared by others get the current user as
		// owner, before the length check below judges them by that id.
		sql = "update item set user_id ='" + escapeSql(currentUserId) + "' where is_share_by_others = 0  and is_default = 0 and user_id is null";
		isSucc = dbOperate.execSQL(sql);
		if (!isSucc){
			return false;
		}
		
		sql = "delete from item where is_default = 0 and (length(user_id) < 6 or length(user_id) > 20)";
		isSucc = dbOperate.execSQL(sql);
		if (!isSucc){
			return false;
		}
		
		sql = "update item set due_time = '4102416000000' where due_time = 0 or length(due_time) = 0";
		isSucc = dbOperate.execSQL(sql);
		if (!isSucc){
			return false;
		}
		
		sql = "delete from label where  is_share_by_others = 0 and (length(user_id) < 6 or length(user_id) > 20)";
		isSucc = dbOperate.execSQL(sql);
		if (!isSucc){
			return false;
		}
		
		// Assigns the current user to every non-default mapping that is not shared by others,
		// whatever its previous user_id was.
		sql = "update mapping set user_id ='" + escapeSql(currentUserId) + "' where is_share_by_others = 0 and is_default = 0";
		isSucc = dbOperate.execSQL(sql);
		if (!isSucc){
			return false;
		}
		
		sql = "delete from mapping where is_default = 0  and (length(user_id) < 6 or length(user_id) > 20)";
		isSucc = dbOperate.execSQL(sql);
		if (!isSucc){
			return false;
		}
		
		sql = "delete from share_labels where (user_id = to_user_id) or length(user_id) < 6 or length(user_id) > 20 or length(to_user_id) < 6 or length(to_user_id) > 20";
		isSucc = dbOperate.execSQL(sql);
		if (!isSucc){
			return false;
		}
		
		sql = "delete from share_party_label where length(user_id) < 6 or length(user_id) > 20";
		isSucc = dbOperate.execSQL(sql);
		if (!isSucc){
			return false;
		}
	    
		// Runs last, so shared items lose their reference once the mappings that pointed to them
		// were deleted above.
		sql = "delete from item where is_share_by_others = 1 and sync_id not in (select ss_item_id from mapping)";
		isSucc = dbOperate.execSQL(sql);
		if (!isSucc){
			return false;
		}
		
		return true;
	}
	
	/**
	 * Each table gets an old_sync_id column holding a copy of sync_id. ALTER TABLE ADD COLUMN
	 * fails if the column already exists, so a second run stops at the first statement.
	 */
	private boolean backUpOldSyncId(){
		String sql = "ALTER TABLE share_labels ADD COLUMN old_sync_id TEXT";
		
		boolean isSucc = dbOperate.execSQL(sql);
		if (!isSucc) {
			return false;
		}
		
		sql = "update share_labels set old_sync_id = sync_id";
		
		isSucc = dbOperate.execSQL(sql);
		if (!isSucc) {
			return false;
		}
		
		sql = "ALTER TABLE share_party_label ADD COLUMN old_sync_id TEXT";
		
		isSucc = dbOperate.execSQL(sql);
		if (!isSucc) {
			return false;
		}
		
		sql = "update share_party_label set old_sync_id = sync_id";
		
		isSucc = dbOperate.execSQL(sql);
		
		if (!isSucc) {
			return false;
		}
		
		sql = "ALTER TABLE contact ADD COLUMN old_sync_id TEXT";
		
		isSucc = dbOperate.execSQL(sql);
		if (!isSucc) {
			return false;
		}
		
		sql = "update contact set old_sync_id = sync_id";
		
		isSucc = dbOperate.execSQL(sql);
		if (!isSucc) {
			return false;
		}
		return true;
	}
	
	
	/**
	 * The defaults fill these columns in every existing label row, so the later copy into the NOT
	 * NULL label_icon and label_color columns of tb_label has a value for each row.
	 */
	private boolean addLabelColumn(){
		boolean bRet = false;
		String sql = "ALTER TABLE label ADD COLUMN label_icon TEXT default 'label_icon0.png'";
		bRet = dbOperate.execSQL(sql);
		if (!bRet){
			return false;
		}else{
		   sql = "ALTER TABLE label "
				+ "ADD COLUMN label_color TEXT default '255,255,255,255'";
		   bRet = dbOperate.execSQL(sql);
		}
		return bRet;
	}
	
	/*
	 *may be no use
	 */
	private boolean updateColor(){
		boolean bRet = false;
		float flStep = (float)3;
		int nStart = 0;
		int nEnd = 0;
		for(int i=0;i<18;i++){
			nEnd = (int)(flStep * (i+1));
			if(i == 17){
				nEnd = 61;
			}
			nStart = nEnd +1;
		}
		return bRet;
	}
	
	
	/**
	 * Creates contact rows, with status 2 and sync_id built as user_id#to_user_id, for ids that
	 * appear in share_labels but not yet in contact. The current user is excluded. There is one
	 * row per missing id, with updated taken as the maximum and created as the minimum over that
	 * id's share rows.
	 */
	private boolean updateData(){
		boolean isSucc = false;
		
		// Covers the sharer side: one row per user_id. The to_user_id is taken from one row of the
		// group.
		String sql = "insert into contact (sync_id,last_action," +
				"is_finish_sync,is_delete,updated,created,user_id," +
				"to_user_id,status) " +
				"select user_id || '#' || to_user_id,0," +
				"0,0,max(updated),min(created),user_id," +
				"to_user_id,2 " +
				"from share_labels " +
				"where user_id <> '" + escapeSql(currentUserId) + 
				"' and user_id not in (select user_id " +
				"from contact " +
				"where user_id <> '" + escapeSql(currentUserId) + "' group by user_id) group by user_id";
		
		isSucc = dbOperate.execSQL(sql);
		if (!isSucc) {
			return false;
		}
		
		// Covers the receiver side in the same way, with one row per to_user_id.
		sql = "insert into contact (sync_id,last_action,is_finish_sync,is_delete," +
				"updated,created,user_id," +
				"to_user_id,status) " +
				"select " +
				"user_id || '#' || to_user_id,0,0,0,max(updated),min(created),user_id,to_user_id,2 " +
				"from share_labels where to_user_id <> '" + escapeSql(currentUserId) + 
				"' and to_user_id not in (select to_user_id from contact where to_user_id <> '"+ 
				escapeSql(currentUserId) + "' group by to_user_id) group by to_user_id";
		
		isSucc = dbOperate.execSQL(sql);
		if (!isSucc) {
			return false;
		}
		return true;
	}
	
	/**
	 * Rebuilds sync ids as composite keys. For example, user abc123, receiver def456 and label L9
	 * give abc123#def456#0#L9 in share_labels. share_party_label uses to_user_type in place of the
	 * 0.
	 */
	private boolean updateSyncId(){
		boolean isSucc = false;
		
		String sql = "update contact set sync_id = user_id || '#' || to_user_id";
		
		isSucc = dbOperate.execSQL(sql);
		if (!isSucc) {
			return false;
		}
		
		sql = "update share_labels set sync_id = user_id || '#' || to_user_id || '#' || '0' || '#' || ss_label_id";
		
		isSucc = dbOperate.execSQL(sql);
		if (!isSucc) {
			return false;
		}
		
		sql = "update share_party_label set sync_id = user_id || '#' || to_user_id || '#' || to_user_type || '#' || ss_label_id";
		
		isSucc = dbOperate.execSQL(sql);
		if (!isSucc) {
			return false;
		}
		
		// The mapping key becomes label#item. copyData2NewTable groups mapping rows by this value,
		// so rows with the same label and item collapse into one row.
		sql = "update mapping set sync_id = ss_label_id || '#' || ss_item_id";
		
		isSucc = dbOperate.execSQL(sql);
		if (!isSucc) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Creates the tables one by one and stops at the first failure. CREATE TABLE fails if a table
	 * already exists.
	 */
	private boolean alertTable(){
		boolean bRet = false;
		String sqlTemp = "";
		
		sqlTemp = TableContent.TB_ITEMS.TABLE_CREATE_SQL;
		LogUtils.d(sqlTemp);
		bRet = dbOperate.execSQL(sqlTemp);
		if (!bRet) {
			return false;
		}
		
		// Unlike the other tables, tb_label is defined inline. Its label_order column is filled
		// later from created_time.
		sqlTemp = "CREATE TABLE tb_label ("
				+ " sync_id TEXT PRIMARY KEY,"
				+ "last_action  INTEGER NOT NULL,"
				+ "is_finish_sync INTEGER NOT NULL,"
				+ "is_deleted BOOLEAN DEFAULT 0,"
				+ "label_name TEXT NOT NULL,"
				+ "label_type INTERGER DEFAULT 1, "
				+ "label_icon TEXT NOT NULL,"
				+ "label_color TEXT NOT NULL,"
				+ "label_order DOUBLE,"
				+ "updated_time LONG NOT NULL,"
				+ "created_time LONG NOT NULL,"
				+ "user_id TEXT "
				+ ");";
		LogUtils.d(sqlTemp);
		bRet = dbOperate.execSQL(sqlTemp);
		if (!bRet) {
			return false;
		}
		
		sqlTemp = TableContent.TB_MAPPING.TABLE_CREATE_SQL;
		LogUtils.d(sqlTemp);
		bRet = dbOperate.execSQL(sqlTemp);
		if (!bRet) {
			return false;
		}
		
		sqlTemp = TableContent.SHARE_LABEL.TABLE_CREATE_SQL;
		LogUtils.d(sqlTemp);
		bRet = dbOperate.execSQL(sqlTemp);
		if (!bRet) {
			return false;
		}
		
		sqlTemp = TableContent.SHARE_USER.TABLE_CREATE_SQL;
		LogUtils.d(sqlTemp);
		bRet = dbOperate.execSQL(sqlTemp);
		if (!bRet) {
			return false;
		}
		
		sqlTemp = TableContent.TB_USER_HABITS.TABLE_CREATE_SQL;
		LogUtils.d(sqlTemp);
		bRet = dbOperate.execSQL(sqlTemp);
		if (!bRet) {
			return false;
		}
		
		sqlTemp = TableContent.TB_LABEL_GROUP.TABLE_CREATE_SQL;
		LogUtils.d(sqlTemp);
		bRet = dbOperate.execSQL(sqlTemp);
		if (!bRet) {
			return false;
		}
		
		sqlTemp = TableContent.TB_GROUP_LABEL_MAPPING.TABLE_CREATE_SQL;
		LogUtils.i(sqlTemp);
		bRet = dbOperate.execSQL(sqlTemp);
		if (!bRet) {
			return false;
		}
		
		//create table tb_sync_id
		sqlTemp = TableContent.TB_SYNC_ID.TABLE_CREATE_SQL;
		LogUtils.d(sqlTemp);
		bRet = dbOperate.execSQL(sqlTemp);
		if(!bRet){
			return false;
		}
		
		//for search keys
		sqlTemp = "create table searchkeys" +
				"(search_text TEXT PRIMARY KEY," +
				" search_time LONG NOT NULL " +
				");";
		LogUtils.d(sqlTemp);
		bRet = dbOperate.execSQL(sqlTemp);
		if(!bRet){
			return false;
		}
		
		return true;
	}
	
	/**
	 * Each INSERT selects from an old table into its new counterpart, and the method stops at the
	 * first failing statement. The final party_contact update decides the return value.
	 */
	private boolean copyData2NewTable(){
		String sql = "";
		boolean isSucc = false;
		
		// Column renames: updated becomes updated_time and created becomes created_time.
		// item_subject is the first 70 characters of item_name, item_type is 1 for non-default
		// items and 0 for default ones, and item_note is copied into item_repeat_type.
		sql = "INSERT INTO tb_items (" +
				"sync_id,last_action," +
				"is_finish_sync,is_deleted,is_checked,is_archive," +
				"item_name,item_subject," +
				"item_type,item_order," +
				"item_priority,item_repeat_type,due_time," +
				"updated_time," +
				"modified_time," +
				"completed_time," +
				"created_time," +
				"reminder_unit,reminder_value," +
				"lock,user_id) " +
				"SELECT " +
				"sync_id,last_action," +
				"is_finish_sync,is_deleted,is_checked,is_archive," +
				"item_name,substr(item_name,1,70)," +
				"is_default==0,item_order," +
				"item_priority,item_note,due_time," +
				"updated," +
				"modified_time," +
				"completed_time," +
				"created," +
				"reminder_unit,reminder_value," +
				"lock,user_id " +
				"FROM item";
		
		isSucc = dbOperate.execSQL(sql);
		if (!isSucc) {
			return false;
		}
		
		sql = "INSERT INTO tb_label (" +
				"sync_id,last_action," +
				"is_finish_sync,is_deleted,label_name,label_icon,label_color," +
				"label_type,updated_time," +
				"created_time,user_id) "+
				"SELECT "+
				"sync_id,last_action," +
				"is_finish_sync,is_deleted,label_name,label_icon,label_color," +
				"is_default ==0,updated" +
				",created,user_id " +
				"from label";
		
		isSucc = dbOperate.execSQL(sql);
		if (!isSucc) {
			return false;
		}
		
		// Labels start out ordered by creation time, so their existing order is kept.
		sql =  "update tb_label set label_order = created_time";	
		isSucc = dbOperate.execSQL(sql);
		if (!isSucc) {
			return false;
		}
		
		// Grouping by the rebuilt sync_id keeps one row per label and item pair, with the latest
		// updated value.
		sql = "INSERT INTO tb_mapping (" +
				"sync_id,last_action," +
				"is_finish_sync,is_deleted,label_id,item_id,mapping_type," +
				"mapping_order,updated_time," +
				"created_time,user_id) " +
				"SELECT " +
				"sync_id,last_action," +
				"is_finish_sync,is_deleted,ss_label_id,ss_item_id,is_default==0," +
				"item_order," +
				"max(updated),created,user_id " +
				"FROM mapping "+
				"group by sync_id";
		isSucc = dbOperate.execSQL(sql);
		if (!isSucc) {
			return false;
		}
		
		// Plain shares from share_labels get to_user_type 0, and get_memo becomes
		// share_memo_status.
		sql = "INSERT INTO share_label (" +
				"sync_id,last_action," +
				"is_finish_sync,is_deleted,label_id,updated_time," +
				"created_time," +
				"mode,share_time," +
				"share_memo,share_memo_status,to_user_id,to_user_type,user_id) " +
				"SELECT " +
				"sync_id,last_action," +
				"is_finish_sync,is_delete,ss_label_id,max(updated)," +
				"created," +
				"status,share_time," +
				"memo,get_memo,to_user_id,0,user_id " +
				"FROM share_labels " +
				"group by sync_id";
		isSucc = dbOperate.execSQL(sql);
		if (!isSucc) {
			return false;
		}
		
		// Party shares keep their own to_user_type and get share_memo_status 0.
		sql = "INSERT INTO share_label (" +
				"sync_id,last_action," +
				"is_finish_sync,is_deleted,label_id,updated_time," +
				"created_time," +
				"mode,share_time," +
				"share_memo,share_memo_status,to_user_id,to_user_type,user_id) " +
				"SELECT " +
				"sync_id,last_action," +
				"is_finish_sync,is_delete,ss_label_id,max(updated)," +
				"created," +
				"status,share_time," +
				"share_memo,0,to_user_id,to_user_type,user_id " +
				"FROM share_party_label " +
				"group by sync_id";
		isSucc = dbOperate.execSQL(sql);
		if (!isSucc) {
			return false;
		}
		
		Log.e("shareUserSql2","shareUserSql2");
		// Contacts in which the current user is the receiver become share_type 0, with the sender
		// as share_user_id.
		sql = "insert into share_user " +
				"(sync_id,last_action," +
				"is_finish_sync,is_deleted,updated_time," +
				"created_time," +
				"share_user_id," +
				"share_type," +
				"status) " +
				"select sync_id,last_action," +
				"is_finish_sync,is_delete,max(updated)," +
				"created,user_id,0,status " +
				"from contact " +
				"where to_user_id = '"+escapeSql(currentUserId)+"' " +
				"group by "+
				"sync_id";
		
		isSucc = dbOperate.execSQL(sql);
		if (!isSucc) {
			return false;
		}
		
		// All other contacts become share_type 1, with the receiver as share_user_id.
		sql = "insert into share_user " +
				"(sync_id,last_action," +
				"is_finish_sync,is_deleted," +
				"updated_time,created_time," +
				"share_user_id," +
				"share_type,status) " +
				"select " +
				"sync_id,last_action," +
				"is_finish_sync,is_delete,max(updated)," +
				"created,to_user_id,1,status " +
				"from contact "+
				"where to_user_id != '"+escapeSql(currentUserId)+"' "+
				"group by sync_id";
		isSucc = dbOperate.execSQL(sql);
		if (!isSucc) {
			return false;
		}
		/**
		 *update share_user set third_party_id,type,name if in party_contact
		 */
		Log.e("shareUserSql4","shareUserSql4");
		// The WHERE clause limits the update to users listed in party_contact, so other share_user
		// rows keep their third-party fields unchanged.
		sql = "update share_user set third_party_type = (select third_party_type from party_contact where user_id = share_user.share_user_id)," +
				" third_party_id = (select third_party_id from party_contact where user_id = share_user.share_user_id)," +
				" third_party_name = (select third_party_name from party_contact where user_id = share_user.share_user_id)"+
				" where share_user.share_user_id in (select user_id from party_contact)" ;
		isSucc = dbOperate.execSQL(sql);
		Log.e("shareUserSql4","finish");
		return isSucc;
	}
	
	/**
	 * Inserts only when Constants.CREATED is non-empty. When it is empty the step is skipped and
	 * still reports success.
	 */
	private boolean insertTbUserHabits(){
		boolean isSucc = false;
		if(!Constants.CREATED.equals("")){
			String sql = "insert into tb_user_habits " +
					"(sync_id,last_action,is_finish_sync,is_deleted," +
					"updated_time," +
					"created_time," +
					"user_id," +
					"setting_key,setting_value) " +
					"value ('" +
					escapeSql(currentUserId)+"_"+"archive',"+
					"0,0,0,"+
					Constants.CREATED+","+
					Constants.UPDATED+","+
					escapeSql(currentUserId)+
					","+"archive,"+Constants.ARCHIVEMODE+")";
			isSucc = dbOperate.execSQL(sql);
			if (!isSucc) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Drops six old tables in a fixed order and stops at the first failure. The contact table is
	 * not dropped.
	 */
	private boolean dropOldTable(){                 //old table item,label  etc
		String sql = "drop table party_contact";
		boolean isSucc = dbOperate.execSQL(sql);
		if (!isSucc) {
			return false;
		}
		sql = "drop table item";
		isSucc = dbOperate.execSQL(sql);
		if (!isSucc) {
			return false;
		}
		sql = "drop table label";
		isSucc = dbOperate.execSQL(sql);
		if (!isSucc) {
			return false;
		}
		sql = "drop table mapping";
		isSucc = dbOperate.execSQL(sql);
		if (!isSucc) {
			return false;
		}
		sql = "drop table share_labels";
		isSucc = dbOperate.execSQL(sql);
		if (!isSucc) {
			return false;
		}
		
		sql = "drop table share_party_label";
		isSucc = dbOperate.execSQL(sql);
		if (!isSucc) {
			return false;
		}
		return true;  
	}
}
