/*
 * Abstract contract for the app's data access. It covers operations on DBobject values chosen by
 * an action type, queries for labels, groups, items and share users, and changes such as creating,
 * archiving, deleting and sharing. Callers get an implementation through the package-private
 * static getInstance. That method picks a concrete class from the data-center type, stores it in
 * the shared static field and returns it. Every branch yields a DataCenterByDB or its subclass
 * DataCenterMemory, built from the same DatabaseOperate and Context.
 */
package com.minetia.datamanage;

import android.content.Context;

import com.minetia.common.Constants;
import com.minetia.common.Constants.GROUP_TYPE;
import com.minetia.common.Constants.ITEM_CATEGORY;
import com.minetia.common.Constants.ITEM_ORDER_TYPE;
import com.minetia.common.Constants.LABEL_ORDER_TYPE;
import com.minetia.common.Constants.OPERATE_ACTION_TYPE;
import com.minetia.common.Constants.ORDER;
import com.minetia.common.Constants.SHARE_TYPE;
import com.minetia.common.Constants.USER_ORDER_TYPE;
import com.minetia.common.Constants.USER_TYPE;
import com.minetia.common.model.DBobject;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.common.model.LabelGroup;
import com.minetia.common.model.ShareUser;

import java.util.ArrayList;

/**
 * 数据中心
 */
public abstract class IDataCenter {
	
	/**
	 * Plain counter holder returned by getBageInfo. It is a non-static inner class, so each
	 * instance is tied to an enclosing IDataCenter and has to be created through one.
	 */
	public class BageInfo{
		public int nAllItemNums;
		public int nTodayItemNums;
		public int nOverDuedateNums;
		public int nUnlabelItemNums;
		public int nArchiveNums;
	}
	
	/*
	 * 当前使用的数据中心，每次调用getInstance都会重新创建
	 * 
	 * */
	static IDataCenter mDataCenter = null;
	
	/**
	 * Replaces mDataCenter on every call, so a reference obtained earlier keeps pointing at the
	 * old instance while the field moves on. It is package-private, so only code in
	 * com.minetia.datamanage can call it. A null nType makes the enum switch throw
	 * NullPointerException before any instance is built.
	 */
	static IDataCenter getInstance(Constants.DATA_CENTER_TYPE nType , DatabaseOperate dbOperate ,Context context){
		
		switch (nType) {
		case EN_DATA_CENTER_DB_TYPE:
			mDataCenter = new DataCenterByDB(dbOperate,context);
			break;
		case EN_DATA_CENTER_MEMORY_TYPE:
			mDataCenter = new DataCenterMemory(dbOperate,context);
			break;			
		// Any other DATA_CENTER_TYPE constant falls back to the DB implementation, so the returned
		// value is never null.
		default:
			mDataCenter = new DataCenterByDB(dbOperate,context);
			break;
		}
		return mDataCenter;

	}
	
	// objects operate
	/**
	 * 对象(item\label) 操作
	 * @param  obj  : 操作对象
	 * @param  ACTION : 操作动作类型
	 * */
	public abstract int operateObject(DBobject obj , OPERATE_ACTION_TYPE ACTION);
	
	// label getter
	public abstract ArrayList<Label> getLabels(int nCategory ,LABEL_ORDER_TYPE orderType ,LABEL_ORDER_TYPE filterType , ORDER order , ORDER sortOrder ,int pOffset, String strWhere);
	public abstract ArrayList<Label> getShareLabels(SHARE_TYPE shareType , int snid , int pOffset);
	public abstract ArrayList<Label> getLabelsByGroup(int nCategory ,LABEL_ORDER_TYPE pLabelOrderType, LABEL_ORDER_TYPE pLabelFilterType, ORDER order , ORDER filterOrder ,int pOffset, LabelGroup group , boolean isSearchGroup );
	/**
	 * Declared void, so an implementation can report results only through side effects.
	 */
	public abstract void getShareUsersByLabel(Label label);
	public abstract BageInfo getBageInfo();
	public abstract int getMemoryNum(String userID);
	
	// group getter
	public abstract ArrayList<LabelGroup> getGroupsByOrder( );
	public abstract ArrayList<LabelGroup> getGroups(LabelGroup filter,ORDER order , GROUP_TYPE pGroupType , int pOffset);
	public abstract LabelGroup getGroupById(String strId);
	
	// item getter
	public abstract ArrayList<Item> getItems(ITEM_CATEGORY pCategory , int pRemindStatus , int pLabelStatus ,ITEM_ORDER_TYPE pOrderType, ORDER order ,ITEM_ORDER_TYPE pMixOrderType, ORDER Mixorder ,String strFilter);
	/**
	 * Returns a success flag rather than a list, unlike the other item getters.
	 */
	public abstract boolean getItemsByLabel(Label label,int pOffset, ITEM_ORDER_TYPE pItemOrderType, ORDER order,  ITEM_ORDER_TYPE pItemMixOrderType, ORDER mixorder );
	public abstract ArrayList<Item> searchItemByFilterLabels(ArrayList<Label> filterLabels, ITEM_ORDER_TYPE pMainItemOrderType, ORDER order, ITEM_ORDER_TYPE pSubItemOrderType, ORDER mixorder);
	
	// label and label 's group friends
	public abstract ArrayList<ShareUser> getFriendList(int nShareStatus , int pOffset ,USER_ORDER_TYPE pOrderType, USER_TYPE pFilterType);
	public abstract ArrayList<ShareUser> getShareUserAndLabels(ShareUser shareUser , USER_ORDER_TYPE pUserOrderType , LABEL_ORDER_TYPE pLabelOrderType,int pOffset);
	
	// data operator
	public abstract boolean newItem(Item item ,ArrayList<Label> labels);
	public abstract boolean newGroup(LabelGroup group ,ArrayList<Label> labels);
	public abstract boolean delGroup(LabelGroup group);
	public abstract boolean updateItem(Item item , ArrayList<Label> addLabels , ArrayList<Label> delLabels );
	public abstract boolean updateGroup(LabelGroup group ,ArrayList<Label> addLabels , ArrayList<Label> delLabels);
	public abstract boolean archiveItem(Item item );
	public abstract boolean archiveCompletedItems();
	public abstract boolean delCompletedItems();
	public abstract boolean afterDelItem(Item item );
	public abstract boolean afterDelLabel(Label label );
	public abstract boolean deleteItem( Item item , boolean isDelRemote );
	public abstract boolean deleteLabel(Label label , boolean isDelRemote);
	public abstract boolean shareLabelToUsers(Label label , ArrayList<ShareUser> newShareUsers , ArrayList<ShareUser> deleteShareUsers ,ArrayList<ShareUser> updateShareUsers,String strMail );
	public abstract boolean blockOrAllow(ShareUser shareUser , USER_TYPE pUserType );
	public abstract double getMaxOrderByLabel(Label label);
	
	// item and other funtions
	public abstract boolean lockMyItem(String pServiceWord,long TimeStamp );

}
