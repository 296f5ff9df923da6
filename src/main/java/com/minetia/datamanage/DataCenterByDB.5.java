package com.minetia.datamanage;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.util.Log;

import com.minetia.common.Constants;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.common.model.ShareLabel;
import com.minetia.common.model.ShareUser;
import com.minetia.tasklabels.utils.LogUtils;
import com.meltavia.tasklabels.utils.ObjectUtil;
import java.util.ArrayList;
import java.util.List;

public class DataCenterByDB extends IDataCenter{
	private DatabaseOperate dbOperate;

	/**
	 * Every interpolated value goes through this so it lands in SQL as a single-quoted literal
	 * with embedded quotes doubled; a null becomes the literal 'null', not SQL NULL.
	 */
	private static String quote(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	@Override
	public ArrayList<ShareUser> getFriendList(int beginCount, int nGetNums, Constants.USER_ORDER_TYPE enOrderType, Constants.USER_TYPE userType) {
		 String sql="SELECT * FROM share_user WHERE is_deleted = 0 ";
		 switch(userType){
		 case US_REJECTED:
			 sql+=" and status = 0 and share_type = 0 ";
			 break;
		 case US_ALL_ACCEPTED:
			 sql+=" and status = 1 ";
			 break;
		 case US_BE_REQUESTED:	
			 sql+=" and status = 2 ";
			 break;
		 case US_POSITIVE_REQUESTED:	
			 sql+=" and status = 3 and share_type = 0 ";
			 break;
		 case US_REGISTERD:	
			 // This replaces the whole query instead of appending, so the is_deleted filter is
			 // restated here and each share_user_id appears once however many share_type rows it
			 // has.
			 sql="select * from share_user where is_deleted = 0 group by share_user_id ";
			 break;
		 case US_POSITIVE_SHARE:
			 sql +=" and (status = 0 or status = 3) and share_type = 0 ";
			 break;
		 default:
			 break;
		 }
		 String orderType="";
		 switch(enOrderType){
		 case ID_DESC:
			 orderType=" ORDER BY share_user_id,share_type desc";
			 break;
	     default: 
	    	 break;
		 }
		 // SQLite "LIMIT offset, count" form: beginCount rows are skipped, then at most nGetNums
		 // are returned, e.g. 20, 10 yields rows 21 to 30.
		 sql+= orderType + " LIMIT "+beginCount+", "+nGetNums;
		 LogUtils.i(sql);
		 return dbOperate.getList(sql, ShareUser.class);
	}

	//获取标签的共享用户列表，并设置到该标签上
	@Override
	public void getShareUsersByLabel(Label label) {
		// Existing share users are dropped first, so the label ends up holding only what the two
		// queries below return.
		label.clearShareUser();
		ArrayList<ShareUser> listShareUser=new ArrayList<ShareUser>();
		//检索出符合条件的第三方账号列表
		String strSql="select share_label.to_user_id, share_user.third_party_type, share_label.mode, share_user.third_party_id from share_label, share_user where share_label.label_id = "+quote(label.getSyncId())+" "
				+ "and share_label.to_user_id  = share_user.share_user_id and share_label.to_user_id in(select share_user_id from share_user where share_user.is_deleted = 0 and share_user.share_type = 1) group by share_label.to_user_id";
		//检索出符合条件的内部账号列表
		String strSql2="select share_label.to_user_id, share_label.mode, share_label.to_user_type from share_label, share_user where share_label.label_id = "+quote(label.getSyncId())+" "
				+ "and share_label.to_user_id not in(select share_user_id from share_user where share_user.is_deleted = 0 and share_user.share_type = 1) group by share_label.to_user_id";
		List<ContentValues> contents=dbOperate.getValuesList(strSql);
		List<ContentValues> contents2=dbOperate.getValuesList(strSql2);
		for(ContentValues content:contents){
			ShareUser user=new ShareUser();
			user.setShareType(Constants.SHARE_TYPE.EN_OUTGOING.GetValues());
			int third_party_type= content.getAsInteger("third_party_type");
			// Only types 0, 1 and 4 get their fields copied; any other type still adds a user
			// carrying nothing but the outgoing share type.
			if(third_party_type==0){
				user.setThirdPartyType(0);
				user.setnEditableMode(content.getAsInteger("mode"));
				user.setShareUserId(content.getAsString("to_user_id"));
				
			}else if(third_party_type==1||third_party_type==4){
				user.setThirdPartyType(third_party_type);
				user.setnEditableMode(content.getAsInteger("mode"));
				user.setShareUserId(content.getAsString("to_user_id"));
				user.setThirdPartyId(content.getAsString("third_party_id"));
				
			}
			
			listShareUser.add(user);
	}
		for(ContentValues content:contents2){
		ShareUser user=new ShareUser();
			user.setShareType(Constants.SHARE_TYPE.EN_OUTGOING.GetValues());
			int third_party_type= content.getAsInteger("to_user_type");
			user.setThirdPartyType(third_party_type);
			// Internal accounts store to_user_id as the third-party id and set no share user id.
			user.setThirdPartyId(content.getAsString("to_user_id"));
			user.setnEditableMode(content.getAsInteger("mode"));
			
			listShareUser.add(user);
				
		}
		label.setArryShareUser(listShareUser);
}
	@Override
	public boolean shareLabelToUsers(Label label,
			ArrayList<ShareUser> arrDelUsers,
			ArrayList<ShareUser> arrUpdateUsers,
			ArrayList<ShareUser> arrInsertUsers, String strMemo) {
		// All deletes, updates and inserts share one transaction; endTransaction in finally
		// commits only if setTransactionSuccessful was reached, otherwise everything rolls back.
		dbOperate.beginTransaction();   
		boolean bIsSuccess=true;
		try{
		// Each loop checks bIsSuccess first, so once one step fails the later lists are skipped; a
		// null list counts as empty.
		for(int i=0;(bIsSuccess&&(arrDelUsers!=null&&i<arrDelUsers.size()));i++){
			ShareUser shareUser=arrDelUsers.get(i);
			//删除该分享用户列表
			String strSql="SELECT * FROM share_label WHERE is_deleted = 0 and user_id = "+quote(this.getCurrentUserId())+" "
					+ "and to_user_id =" +quote(shareUser.getShareUserId())+" and label_id = " +quote(label.getSyncId())+" ";
			ShareLabel shareLabel=dbOperate.getOne(strSql, ShareLabel.class);
			// A user with no live share_label row for this label is skipped rather than treated as
			// a failure.
			if(shareLabel!=null){
				int nValues =operateObject(shareLabel, Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_DELETE);
				if(nValues<0){
					bIsSuccess=false;
					break;
				}
			}

		}
		//更新分享备注
		for(int i=0;(bIsSuccess&&(arrUpdateUsers!=null&&i<arrUpdateUsers.size()));i++){
			ShareUser shareUser=arrUpdateUsers.get(i);
			//更新该分享用户列表
			String strSql="SELECT * FROM share_label WHERE is_deleted = 0 and user_id = "+quote(this.getCurrentUserId())+" "
					+ "and to_user_id =" +quote(shareUser.getShareUserId())+" and label_id = " +quote(label.getSyncId())+" ";
			ShareLabel shareLabel=dbOperate.getOne(strSql, ShareLabel.class);
			// Here the row is used without a null check, unlike the delete loop above.
			shareLabel.setShareMemo(strMemo);
			shareLabel.setShareMemoStatus(0);
			shareLabel.setMode(shareUser.getnEditableModeDynamic());
			int nValues =operateObject(shareLabel, Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_UPDATE);
			if(nValues<0){
				bIsSuccess=false;
				break;
			}

		}
		//增加该分享用户列表
		for(int i=0;(bIsSuccess&&(arrInsertUsers!=null&&i<arrInsertUsers.size()));i++){
			ShareUser shareUser=arrInsertUsers.get(i);
			// Insert failure is reported as false rather than a negative count.
			bIsSuccess=newShareLabel(shareUser,label,strMemo);
			if(bIsSuccess == false){
				break;
			}
		}
		if(bIsSuccess){
			dbOperate.setTransactionSuccessful(); //此处不执行回滚，将会提交所做的修改到数据库  
		}
		
		// Returning inside try still runs the finally block, so the transaction is always ended.
		return bIsSuccess;
		}finally{
		dbOperate.endTransaction();
		}
	}
		
	
	@Override
	public ArrayList<ShareUser> getShareUserAndLabels(ShareUser beginUser, Constants.USER_ORDER_TYPE enUserOrderType,
			                                         Constants.LABEL_ORDER_TYPE enLabelOrderType, int nGetNums) {
		ArrayList<ShareUser> shareusers;
		ArrayList<ShareUser> tempList= new ArrayList<ShareUser>();
		// Only users with status 0 are listed here.
		String sqlShareUsers="SELECT * from share_user WHERE is_deleted = 0 and status = 0";
		String userOrderType="";
		switch(enUserOrderType){
		case ID_ASC:
			userOrderType="";
			break;
		case ID_DESC:
			userOrderType=" ORDER BY share_user_id ";
			if(beginUser!=null)
				sqlShareUsers+=" and share_user_id > "+quote(beginUser.getShareUserId());
			break;
			default:
				break;
		}
		// nGetNums caps the number of users, not labels.
		sqlShareUsers+=" Group by share_user_id "+ userOrderType+" LIMIT "+nGetNums;
		LogUtils.i(sqlShareUsers);
		shareusers = dbOperate.getList(sqlShareUsers, ShareUser.class);
		if(shareusers!=null){
			for(int i=0;i<shareusers.size()&&shareusers!=null;i++){
				ArrayList<Label> labels=new ArrayList<Label>();
				String sqlSelect="SELECT l.sync_id,l.last_action,l.is_finish_sync,l.is_deleted,l.label_name,l.label_type,l.label_color,l.label_icon, l.label_order,l.updated_time,l.created_time,l.user_id,count(tb_mapping.sync_id) AS itemCount, sl.mode, sl.share_memo, sl.share_memo_status FROM tb_label AS l,share_label AS sl";
			// The left join keeps labels that have no live unchecked, unarchived item, so
			// itemCount can be 0.
			String sqlLeftJoin=" left join tb_mapping on l.sync_id=tb_mapping.label_id  and tb_mapping.is_deleted = 0  and tb_mapping.item_id in (select sync_id from tb_items where is_deleted = 0 and is_checked = 0 and is_archive = 0) ";
			String sqlWhere=" WHERE sl.label_id = l.sync_id and  l.is_deleted = 0 and sl.is_deleted = 0  and " 
			+"((l.user_id = "+quote(this.getCurrentUserId())+" and sl.to_user_id = "+quote(shareusers.get(i).getShareUserId())+") "
			+ "or ( l.user_id = "+quote(shareusers.get(i).getShareUserId())+" and l.user_id in (SELECT share_user_id FROM share_user WHERE is_deleted = 0 and share_type = 0 and status <> 3))) ";
			String sqlGroudBy=" group by l.sync_id ";
			String sqlOrderBy =" order by l.label_name COLLATE NOCASE asc ";
			String sql=sqlSelect+sqlLeftJoin+sqlWhere+sqlGroudBy+sqlOrderBy;
			LogUtils.i(sql);
			List<ContentValues> contentValuesList=dbOperate.getValuesList(sql);
			for(int j=0;j<contentValuesList.size();j++){ 
				ContentValues values=contentValuesList.get(j);
				boolean flag=getOverTime(values.getAsString("sync_id"));
				Label label= contentValueToLabel(values,flag);
				int mode = values.getAsInteger("mode");
				if(mode == 1){
					label.setEditStatus(true);
				}else {
                    label.setEditStatus(false);
				}
				String memo = values.getAsString("share_memo");
				
				if(memo != null && !memo.equals("")){
					label.setMemo(memo);
				}
				else{
                    label.setMemo("");
				}
				
				int memostatus = values.getAsInteger("share_memo_status");
				label.setMemo_status(memostatus);
				labels.add(label);
			}
			Log.e("getShareUserAndLabels", "label size:"+labels.size());
			// Users with no matching labels are collected and removed after the loop, since
			// removing them inside the index loop would skip elements.
			if(labels.size()==0){
				tempList.add(shareusers.get(i));
			}
			else{
				shareusers.get(i).setArrLabels(labels);
			}

		}
		}
        if (shareusers!=null){
		   shareusers.removeAll(tempList);
		  }
		return shareusers;
	}
	
	/*根据书籍ID组获取关联的标签信息*/
	public List<ContentValues> getLabelsAndItemMappingsByItmes(ArrayList<Item> arrItems){
		
		List<ContentValues> list = null;
		
		// Null or empty input returns null, not an empty list; callers must check.
		if((arrItems == null) || (arrItems.size() == 0))
			return list;
		
		// The trailing '' closes the comma list so the IN clause stays valid SQL, e.g. two items
		// give ('a','b', '').
		StringBuffer strItemIds = new StringBuffer("(");
		
		if(!ObjectUtil.ListEmpty(arrItems)){
			for(int i=0;i<arrItems.size();i++){
				strItemIds.append( quote(arrItems.get(i).getSyncId()) +",");
			}
			strItemIds.append(" '') ");
			
			String sql = String.format("select tb_mapping.item_id,tb_mapping.label_id,tb_label.user_id,tb_label.label_color,tb_label.label_name"
					+" from tb_mapping,tb_label where tb_mapping.item_id in %s and tb_mapping.label_id "
					+ "= tb_label.sync_id and tb_mapping.is_deleted = 0  order by tb_label.label_name ",strItemIds.toString());
			
			list = dbOperate.getValuesList(sql);
			LogUtils.i("list = "+list.size());
		}
		
		return list;
	}

	/*获取书与标签的对应关系*/
	public List<ContentValues> getAllLabelAndItemMappings(){
		String sql = "select tb_mapping.item_id,tb_mapping.label_id,tb_label.user_id,tb_label.label_color,tb_label.label_name from tb_mapping,tb_label where tb_mapping.label_id "
				+ "= tb_label.sync_id and tb_mapping.is_deleted = 0 order by tb_label.label_name ";
		List<ContentValues> list = dbOperate.getValuesList(sql);
		LogUtils.i("list = "+list.size());
		return list;
		}
	
	/*根据书籍ID获取标签信息*/
	public void getLabelsByItems(ArrayList<Item> arrItems){
		List<ContentValues> list = getLabelsAndItemMappingsByItmes(arrItems);
		// Items keep their current associated labels when nothing matched; otherwise every item
		// gets a fresh list, possibly empty.
		if((arrItems==null)||(list==null)||(list.isEmpty())){
			return;
		}
		
		for(int i=0;i<arrItems.size();i++){
			Item item = arrItems.get(i);
			ArrayList<Label> list_label = new ArrayList<Label>();
			for(int j=0;j<list.size();j++){
				// A Label is created for each mapping row but kept only when the item id matches.
				Label label = new Label();
				if(list.get(j).getAsString("item_id").equals(item.getSyncId())){			
				label.setSyncId(list.get(j).getAsString("label_id"));
				label.setLabelName(list.get(j).getAsString("label_name"));
				label.setLabelColor(list.get(j).getAsString("label_color"));
				label.setUserId(list.get(j).getAsString("user_id"));
				list_label.add(label);
			}

			}
			item.setAssociatedLabels(list_label);
			
		}

	}
	
	public Label getLabelBySearchItem(Item item){
		/*
		 * 根据书籍获取标签信息
		 * 1、当标签被取消了所有的分享，则该标签不显示
		 * 2、当书同时归属于多个标签，则显示获取到的第一个标签信息
		 */
		Label label = null;
		String sql="select tb_label.sync_id,tb_label.last_action,tb_label.is_finish_sync,tb_label.is_deleted,tb_label.label_name,tb_label.label_type,tb_label.label_icon,"
			 		+ "tb_label.label_color, tb_label.updated_time,tb_label.created_time,tb_label.user_id, share_label.mode from tb_label, share_label, "
			 		+ "tb_mapping where tb_mapping.is_deleted = 0 and tb_mapping.item_id = "+quote(item.getSyncId())+" and tb_mapping.label_id = share_label.label_id and tb_mapping.label_id = tb_label.sync_id";
		List<ContentValues> values=dbOperate.getValuesList(sql);
		if(!ObjectUtil.ListEmpty(values)){
			// When the item maps to several labels or shares, only the first row returned is used.
			ContentValues value = values.get(0);
			label=contentValueToLabel(value, false);
			if (null != label) {
				getShareUsersByLabel(label);
			}
		}

		
		return label;
	}

	public Label getLabelById(String id){
		Label label = null;
		String sql="select tb_label.sync_id,tb_label.last_action,tb_label.is_finish_sync,tb_label.is_deleted,tb_label.label_name,tb_label.label_type,tb_label.label_icon,"
			 		+ "tb_label.label_color, tb_label.updated_time,tb_label.created_time,tb_label.user_id from tb_label where tb_label.sync_id = "+quote(id);
		List<ContentValues> values=dbOperate.getValuesList(sql);
		if(!ObjectUtil.ListEmpty(values)){
			ContentValues value = values.get(0);
			label=contentValueToLabel(value, false);
		}

		
		return label;
	}
	public ShareUser getShareUserById(String id){
		// An unknown id returns an empty ShareUser, never null.
		ShareUser shareUser=new ShareUser();
		String sql = "select * from share_user where sync_id = "+quote(id);
		List<ContentValues> list=dbOperate.getValuesList(sql);
		if(!ObjectUtil.ListEmpty(list))
		{
			shareUser.setShareType(list.get(0).getAsInteger("share_type"));
			shareUser.setShareUserId(list.get(0).getAsString("share_user_id"));
		
		}
		return shareUser;
		
	}
	public ArrayList<Label> getLabelsByItem(String itemId){
		// The mapping subquery does not filter is_deleted, so labels linked through deleted
		// mappings are returned too.
		String sql="select * from tb_label where sync_id in (select label_id from tb_mapping where item_id = "+quote(itemId)+") and is_deleted = 0";
		ArrayList<Label> list = dbOperate.getList(sql, Label.class);
		return list;
	}
	@Override
	public ArrayList<Label> getShareLabels(Constants.SHARE_TYPE sType,int nGetNums, int count) {
		ArrayList<Label> arrayLabels = new ArrayList<Label>();
		// distinct inside count stops item counts from being multiplied by the number of
		// share_label rows joined per label.
		String sqlSelect="SELECT distinct(l.sync_id),l.last_action,l.is_finish_sync,l.is_deleted,l.label_name,l.label_type,l.label_color,l.label_icon, l.label_order,l.updated_time,l.created_time,l.user_id," +
				"count(distinct(tb_mapping.sync_id)) AS itemCount," +
				"sl.mode, sl.share_memo, sl.share_memo_status, Max(sl.share_time) as share_time " +
				"FROM " +
				"tb_label AS l,share_label AS sl";
		String sqlLeftJoin=" left join tb_mapping on l.sync_id=tb_mapping.label_id  and tb_mapping.is_deleted = 0 " +
						    " and tb_mapping.item_id in (select sync_id from tb_items where is_deleted = 0 and is_checked = 0 and is_archive = 0) ";
		String sqlWhere=" WHERE sl.label_id = l.sync_id and sl.is_deleted = 0 and l.is_deleted = 0 ";
		String sqlShareType="";
		String sqlGroudBy=" group by l.sync_id ";
		String sqlOrderBy="";
		switch (sType) {
		case EN_INCOMING:	
			// Incoming labels come from other users who are live personal contacts with status
			// neither 3 nor 2.
			sqlShareType=" and ( l.user_id <> "+quote(this.getCurrentUserId())+" and l.user_id in (SELECT share_user_id FROM share_user "
					+ "WHERE is_deleted = 0 and share_type = 0 and status != 3 and status != 2)) ";
			sqlOrderBy=" order by sl.updated_time desc ";
			break;
		case EN_OUTGOING:
			sqlShareType=" and l.user_id = "+quote(this.getCurrentUserId())+" ";
			break;
		case EN_ALL:
			sqlShareType=" and ( l.user_id = "+quote(this.getCurrentUserId())+"   or l.user_id in (SELECT share_user_id FROM share_user "
					+ "WHERE is_deleted = 0 and share_type = 0 and status != 3 and status != 2)) ";
			// share_time is the latest share of each label across its share_label rows.
			sqlOrderBy=" order by share_time desc ";
			break;
		default: 
			break;
		}
		// nGetNums is the offset and count the page size, the reverse of what the names suggest.
		String sqllimit=" LIMIT "+nGetNums+", "+count;
		String sql=sqlSelect+sqlLeftJoin+sqlWhere+sqlShareType+sqlGroudBy+sqlOrderBy+sqllimit;
		LogUtils.i(sql);
		List<ContentValues> contentValues = dbOperate.getValuesList(sql);
		Label label;
		for (int i=0; i<contentValues.size();i++){
			ContentValues values = contentValues.get(i);
			boolean flag=getOverTime(values.getAsString("sync_id"));
			label= contentValueToLabel(values,flag);
			arrayLabels.add(label);
			
			// Only mode 1 means editable; every other value is read-only.
			int mode = values.getAsInteger("mode");
			if(mode == 1){
				label.setEditStatus(true);
			}else {
                label.setEditStatus(false);
			}				
			String memo = values.getAsString("share_memo");			
			if(memo != null && !memo.equals("")){
				label.setMemo(memo);
			}
			else{
                label.setMemo("");
			}				
			int memostatus = values.getAsInteger("share_memo_status");
			label.setMemo_status(memostatus);
		}
		if(arrayLabels!=null){
			for(Label label1 :arrayLabels){
				// Each label triggers two more queries to load its share users.
				getShareUsersByLabel(label1);
			}
		}
		else{
			return arrayLabels;
		}
		return arrayLabels;

	}

}
