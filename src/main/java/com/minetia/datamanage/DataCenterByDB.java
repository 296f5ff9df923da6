package com.minetia.datamanage;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.util.Log;

import com.minetia.common.Constants;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.common.model.LabelGroup;
import com.minetia.common.model.SearchKeyS;
import com.minetia.common.model.UserHabit;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.utils.ObjectUtil;
import java.util.ArrayList;
import java.util.List;

	public class DataCenterByDB extends IDataCenter {
		private static final Constants.ITEM_ORDER_TYPE OrderType = null;
		static int nNum = 0;
		private Preferences pref;
		private DatabaseOperate dbOperate;
		private Context context;

		public DataCenterByDB(DatabaseOperate dbOperate, Context context) {
			this.dbOperate = dbOperate;
			this.context = context;
		}

		public boolean updateSearchKeys(SearchKeyS value) {
			return dbOperate.insertOrUpdate(value) > -1L;
		}

		private static String sqlText(String value) {
			// String.valueOf turns null into the text "null", which is then quoted, so a null id
			// matches the literal string rather than SQL NULL.
			return DatabaseUtils.sqlEscapeString(String.valueOf(value));
		}

		//	################################# Local DB ######################################	
		public ArrayList<Label> getLabelsCombineTask(int beginNum,Constants.LABEL_ORDER_TYPE oldOTherType,Constants.LABEL_ORDER_TYPE lastOrdertype,Constants.ORDER orderType,Constants.ORDER lastOrder,int loadNum,String user_id){
			long b=System.currentTimeMillis();
			ArrayList<Label> labels=new ArrayList<Label>();
			ArrayList<Item> allTasks = new ArrayList<Item>();
			// The left join keeps labels that have no live mapping. Mapping rows only count when
			// they belong to this user and point to an item that is neither checked nor archived.
			// itemCount is a constant 1, not a real count.
			String label_sql = "select tb_label.sync_id,tb_label.last_action,tb_label.is_finish_sync,tb_label.is_deleted,tb_label.label_name,tb_label.label_type,tb_label.label_icon,"
					+ "tb_label.label_color,tb_label.label_order,tb_label.updated_time,tb_label.created_time,tb_label.user_id, 1 as "+
							"itemCount from tb_label left join tb_mapping on tb_label.sync_id=tb_mapping.label_id and tb_mapping.is_deleted = 0 and tb_mapping.user_id = " + sqlText(user_id) + " " +
							"and tb_mapping.item_id in" +
							"(select sync_id from tb_items where is_checked = 0 and is_archive = 0)" +
							"where tb_label.user_id = " + sqlText(user_id) + " and tb_label.is_deleted = 0 and tb_label.label_type = 1 group by tb_label.sync_id " + orderLabel(beginNum, oldOTherType, lastOrdertype, orderType, lastOrder)+" limit "+beginNum+","+loadNum;
			List<ContentValues> values = dbOperate.getValuesList(label_sql);
			if(values!=null){
				for(ContentValues value:values){//循环数据库查询结果,并添加到List中
					String syncId = (String) value.get("sync_id");
					labels.add(contentValueToLabel(value, false));
				}
			}
			Log.e("datamanager getlabels",""+labels.size());

			long e=System.currentTimeMillis();
			Log.e("getLabelsCombineTask","getLabelsCombineTask:"+(e-b));
			return labels;
		}
		//判断tablename 是否存在
		public boolean getTableName(String table_name)  {
			boolean f= false;
			// sqlite_master lists every schema object; filtering on type='table' keeps an index or
			// view with the same name from counting as a table.
			String sql = "SELECT name FROM sqlite_master WHERE type='table' AND name="+sqlText(table_name);
			Log.e("getTableName","sql:"+sql);
			List<ContentValues> values = dbOperate.getValuesList(sql);
			if (ObjectUtil.ListEmpty(values)){
				f= false;
			}else {
				f= true;
				Log.e("getTableName", "table Name:" + values);
			}
			return f;
		}
		@Override
		public UserHabit getUserHabits(String userhabitsId){
			// An empty id falls back to the current user's "#set#archive" habit record. A null id
			// throws before any query runs.
			String sql = "select * from tb_user_Habits where sync_id = "+sqlText(userhabitsId.equals("")?getCurrentUserId()+"#set#archive":userhabitsId);
			ArrayList<UserHabit> list = dbOperate.getList(sql, UserHabit.class);
			return ObjectUtil.ListEmpty(list)?null:list.get(0);
		}
		@Override
		public boolean setUserHabits(UserHabit userhabits){
			try {
				// Any exception from the write is reported as false, so callers cannot tell a
				// failed write from an error.
				return operateObject(userhabits, Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_UPDATE)>-1;
			} catch (Exception e) {
				return false;
			}
		}
		public int getLabelCount() {
			String sql = "select * from tb_label where is_deleted = 0 and user_id = "+ sqlText(Preferences.getInstacne().getUsername());
			return dbOperate.getCursorCount(sql);
		}
		@Override
		public int getTasksCount(){
			String sql = "select * from tb_items where is_deleted = 0 and is_archive=0 and user_id = "+ sqlText(Preferences.getInstacne().getUsername());
			return dbOperate.getCursorCount(sql);
		}
		public boolean updateMemoStatus(Label taskLabel){
			long curTime = System.currentTimeMillis();
			String sql = "update share_label set share_memo_status = 1, last_action = 1, is_finish_sync = 0, updated_time = "+curTime+" where label_id = "+sqlText(taskLabel.getSyncId());
			return dbOperate.execSQL(sql);
		}
		@Override
		public long createMaxTaskLockCreatedTime() {
			long maxTaskCreateTime = Long.MAX_VALUE;
			int TASK_MAX = Preferences.getInstacne().getTaskLimit() - 1;//从0算
			// OFFSET is zero-based, so with a limit of 5 the offset is 4 and this picks the fifth
			// oldest task; its created time is the lock boundary. With fewer tasks the query
			// returns nothing and the boundary stays Long.MAX_VALUE.
			String sql = "SELECT * FROM tb_items WHERE is_deleted = 0 and is_archive=0 and user_id = "+ sqlText(Preferences.getInstacne().getUsername()) +" and item_type = 1 order by created_time ASC limit 1 offset " + TASK_MAX;
			try {
				Item item = dbOperate.getOne(sql, Item.class);
				maxTaskCreateTime = item == null ? Long.MAX_VALUE : item.getCreatedTime();
			} catch (Exception e) {
				e.printStackTrace();
				maxTaskCreateTime = Long.MAX_VALUE;
			}
			// Member type 2 is stored with no lock at all, but the method still returns the
			// computed boundary rather than the stored value.
			if(Preferences.getInstacne().getMemberType() == 2) {
				Preferences.getInstacne().setTaskCreateTime(Long.MAX_VALUE);
			} else {
				Preferences.getInstacne().setTaskCreateTime(maxTaskCreateTime);
			}
			return maxTaskCreateTime;
		}
		@Override
		public long createMaxGroupLockCreatedTime() {
			long maxGroupCreatedTime = Long.MAX_VALUE;
			int TASK_MAX = 1;//从0算
			// The offset here is TASK_MAX+1 = 2, so the boundary is the third oldest group, not
			// the second as the zero-based note might suggest.
			String sql = "SELECT * FROM tb_label_group WHERE is_deleted = 0 and group_type = 1 order by created_time ASC limit 1 offset " + (TASK_MAX+1);
			try {
				LabelGroup group = dbOperate.getOne(sql, LabelGroup.class);
				maxGroupCreatedTime = group == null ? Long.MAX_VALUE : group.getCreatedTime();
			} catch (Exception e) {
				e.printStackTrace();
				maxGroupCreatedTime = Long.MAX_VALUE;
			}
			// As with tasks, member type 2 stores Long.MAX_VALUE while the computed time is
			// returned.
			if(Preferences.getInstacne().getMemberType() == 2){
				Preferences.getInstacne().setGroupMaxLockCreateTime(Long.MAX_VALUE);
			} else {
				Preferences.getInstacne().setGroupMaxLockCreateTime(maxGroupCreatedTime);
			}
			return maxGroupCreatedTime;
		}

		@Override
		public ArrayList<Label> getSearchKeyWord(int beginNum, int loadNum) {
			ArrayList<SearchKeyS> list = new ArrayList<SearchKeyS>();
			// 按搜索时间进行排序
			ArrayList<Label> labels = new ArrayList<Label>();
			// Newest searches come first. Here beginNum is the offset and loadNum is the row
			// count, the reverse of the "limit a,b" order used above.
			String sql = "select * from searchkeys"
					+ " order by search_time desc " + "limit "
					+ loadNum + " offset " + beginNum;
			list = dbOperate.getList(sql, SearchKeyS.class);
			if (!ObjectUtil.ListEmpty(list)) {
				for (SearchKeyS entity : list) {
					Label label = entity.searchKeyToLabel();
					labels.add(label);
				}
			}
			return labels;
		}

		@Override
		public boolean logoutDeleteAll() {
			// All nine deletes share one transaction. If any of them throws,
			// setTransactionSuccessful is skipped and endTransaction rolls every table back.
			dbOperate.beginTransaction();
			try {
				// Only items with type 1 and labels with a type other than 0 are removed; other
				// rows survive logout.
				String sql_item = "delete from tb_items where item_type = 1";
				String sql_label = "delete from tb_label where label_type != 0";
				String sql_mapping = "delete from tb_mapping";
				String sql_share_label = "delete from share_label";
				String sql_share_user = "delete from share_user";
				String sql_user_habit  = "delete from tb_user_Habits";
				String sql_label_groub = "delete from tb_label_group";
				String sql_label_group_mapping = "delete from tb_group_label_mapping";
				String sql_label_search = "delete from searchkeys";
				dbOperate.execSQL(sql_item);
				dbOperate.execSQL(sql_label);
				dbOperate.execSQL(sql_mapping);
				dbOperate.execSQL(sql_share_label);
				dbOperate.execSQL(sql_share_user);
				dbOperate.execSQL(sql_user_habit);
				dbOperate.execSQL(sql_label_groub);
				dbOperate.execSQL(sql_label_group_mapping);
				dbOperate.execSQL(sql_label_search);
				dbOperate.setTransactionSuccessful();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				dbOperate.endTransaction();
			}
		}


		public int checkName(String share_user_id) {
			String sql = "select * from share_user where is_deleted = 0 and "
					+ "share_user_id = "+sqlText(share_user_id);
			return dbOperate.getCursorCount(sql);
		}

		@Override
		public ArrayList<String> getItemNote() {
			// The order of these codes is fixed, so callers that look them up by position depend
			// on it.
			ArrayList<String> itemNode = new ArrayList<String>();
			itemNode.add("D");
			itemNode.add("WD");
			itemNode.add("W");
			itemNode.add("ETW");
			itemNode.add("M");
			itemNode.add("MDW");
			itemNode.add("MSW");
			itemNode.add("Y");
			return itemNode;
		}
	}
