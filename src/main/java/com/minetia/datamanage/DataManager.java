package com.minetia.datamanage;

import android.text.TextUtils;
import android.util.Log;

import com.minetia.common.Constants;
import com.minetia.common.Constants.DATA_CENTER_TYPE;
import com.minetia.common.Constants.DELETE_FLAG_TYPE;
import com.minetia.common.Constants.ITEM_CATEGORY;
import com.minetia.common.Constants.ITEM_ORDER_TYPE;
import com.minetia.common.Constants.LABEL_ORDER_TYPE;
import com.minetia.common.Constants.OPERATE_ACTION_TYPE;
import com.minetia.common.Constants.ORDER;
import com.minetia.common.Constants.SHARE_TYPE;
import com.minetia.common.Constants.USER_ORDER_TYPE;
import com.minetia.common.Constants.USER_TYPE;
import com.minetia.common.Utils_DEL;
import com.minetia.common.model.DBobject;
import com.minetia.common.model.GroupMapping;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.common.model.LabelGroup;
import com.minetia.common.model.Mapping;
import com.minetia.common.model.SearchKeyS;
import com.minetia.common.model.ShareLabel;
import com.minetia.common.model.ShareUser;
import com.minetia.common.model.UserHabit;
import com.minetia.core.util.ActivityUtil;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.core.util.PreferencesWrapper;
import com.minetia.tasklabels.model.CalendarDay;
import com.minetia.tasklabels.utils.LogUtils;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.utils.CalendarUtils;
import com.meltavia.tasklabels.utils.ObjectUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One shared instance lives in gDataManager; every method reaches the database through
 * getOpenDBObj or through the dataCenterByDB field that it fills.
 */
public class DataManager {

	/**
	 * Filter labels read by status 111 in getMoreItems; it starts as an empty list but clearData
	 * sets it to null, so readers after clearData must allow for null.
	 */
	private ArrayList<Label> curLabelList = new ArrayList<Label>();
	/**
	 * Kept in memory only: nothing writes it to preferences, and clearData drops it.
	 */
	private ArrayList<ShareUser> curShareUserList;
	/**
	 * Cached selected label, mirrored under CUR_LABEL by sync id; statuses 106 and 107 of
	 * getMoreItems read this field directly rather than through getCurLabel, so no preference
	 * fallback happens there.
	 */
	private Label curLabel;
	private Label newAddLabel;
	private ShareUser curShareUser;
	private Item curItem;
	private UserHabit curUserHabit;
	private LabelGroup curLabelGroup;
	/**
	 * getItemListByKeyWord reads this field directly, so a keyword that exists only in preferences
	 * is used only after getKeyWord or setKeyWord has filled the field.
	 */
	private String keyWord = "";
	// 是否显示黑名单
	private boolean isShowBlockList = true;
	/**
	 * Held only in memory; whether one is set is recorded separately in the boolean preference
	 * "setCurrentCalendar", which getCurrentCalendar checks.
	 */
	private Calendar currentCalendar;
	private int currentCalendarPosition = -1;

	private String appVersion;
	// 是否为搜索
	private boolean mIsSearchByKeys = false;
	/**
	 * Created on the first getInstance call and reused afterwards; clearData empties its state but
	 * keeps the instance.
	 */
	private static DataManager gDataManager = null;

	/**
	 * Filled once by getOpenDBObj; the constructor calls getOpenDBObj, so methods that use this
	 * field directly find it set.
	 */
	private DataCenterByDB dataCenterByDB;

	private DatabaseOperate dbOperate;

	private int sortType = -1;

	/**
	 * Plain in-memory flag with no preference backing, so it starts false in every new instance.
	 */
	private boolean reminderDialog = false;

	// 获取存储到Preferences中的数据key_value
	private String CUR_USER_HABIT = "cur_user_habit";
	/**
	 * The label, new-label, share-user and item keys store a sync id, or an empty string once the
	 * selection is set to null; the key-word key stores the search text and the remaining keys
	 * store booleans or ints.
	 */
	private String CUR_LABEL = "cur_label";
	private String NEW_ADD_LABEL = "new_add_label";
	private String CUR_SHARE_USER = "cur_share_user";
	private String CUR_ITEM = "cur_item";
	private String KEY_WORD = "key_word";
	private String IS_SHOW_BLOK_LIST = "is_show_blok_list";
	private String CURRENT_CALENDAR_POSITION = "current_calendar_position";
	private String MIS_SEARCH_BY_KEYS = "mis_search_by_keys";
	private String SORT_TYPE = "sort_type";
	

	/**
	 * Opening the data center here guarantees that dataCenterByDB is non-null for the methods that
	 * skip getOpenDBObj. The calendar flag is reset because a new instance holds no calendar, so
	 * getCurrentCalendar will not treat the empty field as lost state.
	 */
	public DataManager() {
		getOpenDBObj();
		PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).setPreferenceBooleanValue("setCurrentCalendar", false);
	}
	
	/**
	 * Only the in-memory fields are reset; the stored preference ids stay, so getCurLabel,
	 * getCurItem, getCurShareUser and getCurUserHabit can reload their objects afterwards. The
	 * search flag ends as true here, not false as in a new instance. The "setCurrentCalendar" flag
	 * is left untouched, so if it was true, the next getCurrentCalendar finds a null field and
	 * restarts the app.
	 */
	public void clearData(){
		curUserHabit = null;
		curLabelGroup = null;
		curLabel = null;
		newAddLabel = null;
		curShareUser = null;
		curShareUserList = null;
		curItem = null;
		curLabelList = null;
		keyWord = "";
		currentCalendar = null;
		isShowBlockList = true;
		currentCalendarPosition = -1;
		mIsSearchByKeys = true;
		sortType = -1;
	}
	/**
	 * The first call builds the instance, which opens the database and clears the calendar flag;
	 * later calls return the same object.
	 */
	public static DataManager getInstance() {
		if (gDataManager == null) {
			gDataManager = new DataManager();
		}
		return gDataManager;
	}

	/**
	 * Plain pass-through; the boolean comes straight from the data center's check for this user
	 * id.
	 */
	public boolean getTableName(String userIdName) {
		return getOpenDBObj().getTableName(userIdName);
	}

	private DataCenterByDB getOpenDBObj() {
		if (dataCenterByDB == null) {
			if (dbOperate == null) {
				dbOperate = DatabaseOperate.getInstance(TaskLabelsApp.getAppContext(), "todo.db");
			}
			dataCenterByDB = (DataCenterByDB) DataCenterByDB.getInstance(
					DATA_CENTER_TYPE.EN_DATA_CENTER_MEMORY_TYPE, dbOperate,TaskLabelsApp.getAppContext());
		}
		return dataCenterByDB;
	}

	/**
	 * Computes the maximum task lock time first and the group lock time second, both inside the
	 * data center.
	 */
	public void calculateLockCreateTimeForNormalMember() {
		getOpenDBObj().createMaxTaskLockCreatedTime();
		getOpenDBObj().createMaxGroupLockCreatedTime();
	}

	public void resetAlarm() {
		getOpenDBObj().reSetAlarm();
	}

	public boolean setUserHabits(UserHabit userHabit) {
		return getOpenDBObj().setUserHabits(userHabit);
	}

	/**
	 * Lazy load: with the field empty, the stored habit sync id is read and, if non-empty, the
	 * habit is fetched from the database; an empty stored id leaves the result null.
	 */
	public UserHabit getCurUserHabit() {
		if (curUserHabit == null) {
			String uHabitId = PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).getPreferenceStringValue(CUR_USER_HABIT);
			if(!TextUtils.isEmpty(uHabitId) && !uHabitId.equals("")){
				curUserHabit = getOpenDBObj().getUserHabits(uHabitId);
			}
		}
		return curUserHabit;
	}

	/**
	 * Stores the sync id, or an empty string for null, so that a later getCurUserHabit after
	 * clearData reloads the same habit or none.
	 */
	public void setCurUserHabit(UserHabit curUserHabit) {
		String strSyncId = "";
		if(curUserHabit != null){
			strSyncId = curUserHabit.getSyncId();
		}
		PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).setPreferenceStringValue(CUR_USER_HABIT, strSyncId); 
		this.curUserHabit = curUserHabit;
	}

	/**
	 * Passes an empty id to the data center instead of the stored current-habit id, so the result
	 * is whatever the data center returns for "".
	 */
	public UserHabit getUserHabits() {
		return getOpenDBObj().getUserHabits("");
	}

	public int getItemId(String itemSysId) {
		return getOpenDBObj().getItemId(itemSysId);
	}

	/**
	 * Written to both preferences and the field; the getters in this file do not read it back.
	 */
	public void setSortType(int sortType) {
		PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).setPreferenceIntValue(SORT_TYPE, sortType);
		this.sortType = sortType;
	}

	public int getCurrentCalendarPosition() {
		if(TextUtils.isEmpty(String.valueOf(currentCalendarPosition))){
			currentCalendarPosition = PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).getPreferenceIntValue(CURRENT_CALENDAR_POSITION);
		}
		return currentCalendarPosition;
	}

	/**
	 * Persisted as an int in preferences as well as held in the field.
	 */
	public void setCurrentCalendarPosition(int currentCalendarPosition) {
		PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).setPreferenceIntValue(CURRENT_CALENDAR_POSITION, currentCalendarPosition);
		this.currentCalendarPosition = currentCalendarPosition;
	}

	/**
	 * 获取刚添加的label
	 * 
	 * @return
	 */
	public Label getNewAddLabel() {
		// Same lazy pattern as getCurUserHabit: the stored sync id is resolved with getLabelById
		// only when the field is empty and the id is non-empty.
		if(newAddLabel == null){
			String id = PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).getPreferenceStringValue(NEW_ADD_LABEL);
			if(!TextUtils.isEmpty(id) && !id.equals("")){
				newAddLabel = getOpenDBObj().getLabelById(id);
			}
		}
		return newAddLabel;
	}

	/**
	 * A null label stores an empty id, which makes the next getNewAddLabel return null instead of
	 * reloading.
	 */
	public void setNewAddLabel(Label newAddLabel) {
		String strSyncId = "";
		if(newAddLabel != null){
			strSyncId = newAddLabel.getSyncId();
		}
		PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).setPreferenceStringValue(NEW_ADD_LABEL, strSyncId);
		this.newAddLabel = newAddLabel;
	}

	/**
	 * 获取当前的Shareuser
	 * 
	 * @return
	 */
	public ShareUser getCurShareUser() {
		// Resolves the stored share-user sync id through getShareUserById when the cache is empty;
		// setShareUser does not write this key, so only setCurShareUser affects what is reloaded
		// here.
		if(curShareUser == null){
			String id = PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).getPreferenceStringValue(CUR_SHARE_USER);
			if(!TextUtils.isEmpty(id) && !id.equals("")){
				curShareUser = getOpenDBObj().getShareUserById(id);
			}
		}
		return curShareUser;
	}

	/**
	 * Persists the sync id, or an empty string for null, then caches the object.
	 */
	public void setCurShareUser(ShareUser curShareUser) {
		String strSyncId = "";
		if(curShareUser != null){
			strSyncId = curShareUser.getSyncId();
		}
		PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).setPreferenceStringValue(CUR_SHARE_USER, strSyncId);
		this.curShareUser = curShareUser;
	}

	/**
	 * 获取shareUserList
	 * 
	 * @return
	 */
	public ArrayList<ShareUser> getCurShareUserList() {
		// Returns the field as set, which may be null; nothing reloads it.
		return curShareUserList;
	}

	public void setCurShareUserList(ArrayList<ShareUser> curShareUserList) {
		this.curShareUserList = curShareUserList;
	}

	/**
	 * 好友黑名单，白名单
	 * 
	 * @return
	 */
	public boolean isShowBlockList() {
		if(TextUtils.isEmpty(String.valueOf(isShowBlockList))){
			isShowBlockList = PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).getPreferenceBooleanValue(IS_SHOW_BLOK_LIST);
		}
		return isShowBlockList;
	}

	/**
	 * getBlockAndAllowList reads the field this sets, choosing between the block-and-allow list
	 * and the white list.
	 */
	public void setShowBlockList(boolean isShowBlockList) {
		PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).setPreferenceBooleanValue(IS_SHOW_BLOK_LIST, isShowBlockList);
		this.isShowBlockList = isShowBlockList;
	}

	public Calendar getCurrentCalendar() {
		// If a calendar was recorded as set but the field is empty, for example after clearData,
		// the app is restarted through the home activity's splash class, which needs
		// BaseActivity.g_pHomeActivity to be non-null. The possibly null field is still returned
		// afterwards.
		boolean bFlag = PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).getPreferenceBooleanValue("setCurrentCalendar");
		if(bFlag && currentCalendar == null){
			ActivityUtil.restartApp(BaseActivity.g_pHomeActivity,BaseActivity.g_pHomeActivity.getSplashActivityClass());
		} 
		return currentCalendar;
	}

	/**
	 * The preference flag follows the argument: true for a calendar, false for null, so that
	 * getCurrentCalendar can tell a deliberate null from a lost value.
	 */
	public void setCurrentCalendar(Calendar currentCalendar) {
		if(currentCalendar != null){
			PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).setPreferenceBooleanValue("setCurrentCalendar", true);
		} else {
			PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).setPreferenceBooleanValue("setCurrentCalendar", false);
		}
		this.currentCalendar = currentCalendar;
	}

	/**
	 * 获取当前过滤的labelList
	 * 
	 * @return
	 */
	public ArrayList<Label> getCurLabelList() {
		// Returns the field itself, which is null after clearData.
		return curLabelList;
	}

	public void setCurLabelList(ArrayList<Label> curLabelList) {
		this.curLabelList = curLabelList;
	}

	/**
	 * 搜索关键字
	 * 
	 * @return
	 */
	public String getKeyWord() {
		// Falls back to the stored keyword whenever the field is null or empty; since setKeyWord
		// stores the same text, setting "" stores "" and the fallback also gives "".
		if(TextUtils.isEmpty(keyWord)){
			keyWord = PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).getPreferenceStringValue(KEY_WORD);
		}
		return keyWord; 
	}

	/**
	 * Both the preference and the field are updated, so getItemListByKeyWord, which reads the
	 * field, sees the new text at once.
	 */
	public void setKeyWord(String keyWord) {
		PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).setPreferenceStringValue(KEY_WORD, keyWord);
		this.keyWord = keyWord;
	}

	public Item getItemById(String id) {
		return getOpenDBObj().getItemById(id);
	}

	public ArrayList<Item> getItemsByAlert(long createTime) {
		return getOpenDBObj().getItemsByAlert(createTime);
	}

	public boolean logoutDeleteAll() {
		return getOpenDBObj().logoutDeleteAll();
	}

	public int checkName(String userName) {
		return getOpenDBObj().checkName(userName);
	}
	
	public List<Item> getAlarmTimeList(long taskCreatedTimeTemp){
		return getOpenDBObj().getAlarmTimeList(taskCreatedTimeTemp);
	}
	
	public boolean updateSearchKeys( SearchKeyS value){
		return getOpenDBObj().updateSearchKeys(value);
	}
	
	public boolean updateMemoStatus(Label label){
		return getOpenDBObj().updateMemoStatus(label);
	}

	/**
	 * 始终返回空列表
	 */
	public ArrayList<Item> getItemsByOrder(int order, int order2,
			int isShareByOthers, boolean isSortInverse) {
		ArrayList<Item> itemList = new ArrayList<Item>();
		return itemList;
	}

	/**
	 * 获取task总数
	 * 
	 * @return
	 */
	public int getTasksCount() {
		return getOpenDBObj().getTasksCount();
	}

	
	/**
	 * Builds five pseudo-labels in a fixed order: all, unlabeled, today, overdue, archive. Each
	 * has a localized name from LanguagePreferences, a fixed sync id such as "all_tasks_sync_id"
	 * that callers can match on, and a badge count from one getAllBageInfo call. None of them is
	 * stored in the database.
	 */
	public ArrayList<Label> getDefaultItems(){
		// * 获取所有task的个数 EN_ALL_CATE
		// * 获取Unlabeled task的个数 EN_UN_LABEL_CATE
		// * 获取Duedate task的个数 EN_TODAY_CATE
		// * 获取over due date的个数 EN_OVER_DUEDATE_CATE
		// * 获取Archive task的个数 EN_ARCHIVE_CATE
		IDataCenter.BageInfo bageInfo = DataManager.getInstance().getAllBageInfo();
		ArrayList<Label> result = new ArrayList<Label>();
		Label label1 = new Label();
		String allTask = LanguagePreferences.getInstanse_2(TaskLabelsApp.getAppContext()).getPreferenceStringValue("lmn_vw_btn_nor_alltks");
		label1.setLabelName(allTask);
		label1.setSyncId("all_tasks_sync_id");
		label1.setShowNum(bageInfo.nAllItemNums);
		result.add(label1);
		
		Label label2 = new Label();
		String unlabeledTask = LanguagePreferences.getInstanse_2(TaskLabelsApp.getAppContext()).getPreferenceStringValue("lmn_vw_btn_nor_unlbtks");
		label2.setLabelName(unlabeledTask);
		label2.setSyncId("unlabeled_tasks_sync_id");
		label2.setShowNum(bageInfo.nUnlabelItemNums);
		result.add(label2);
		
		Label label3 = new Label();
		String todayTask = LanguagePreferences.getInstanse_2(TaskLabelsApp.getAppContext()).getPreferenceStringValue("lmn_vw_btn_nor_tytk");
		label3.setLabelName(todayTask);
		label3.setSyncId("today_tasks_sync_id");
		label3.setShowNum(bageInfo.nTodayItemNums);
		result.add(label3);
		
		Label label4 = new Label();
		String overDue = LanguagePreferences.getInstanse_2(TaskLabelsApp.getAppContext()).getPreferenceStringValue("lmn_vw_btn_nor_od");
		label4.setLabelName(overDue);
		label4.setSyncId("over_tasks_sync_id");
		label4.setShowNum(bageInfo.nOverDuedateNums);
		result.add(label4);
		
		Label label5 = new Label();
		String archStr = LanguagePreferences.getInstanse_2(TaskLabelsApp.getAppContext()).getPreferenceStringValue("lmn_vw_btn_nor_arc");
		label5.setLabelName(archStr);
		label5.setSyncId("archive_tasks_sync_id");
		label5.setShowNum(bageInfo.nArchiveNums);
		result.add(label5);
		
		return result;
	}
	
	public ArrayList<Label> getSearchKeyWord(int beginNum, int loadNum){
		return getOpenDBObj().getSearchKeyWord(beginNum, loadNum);
	}
	
	
	/**
	 * Routes a label page request by status code: 1001 to 1003 give own labels (isSelf) or
	 * incoming shared labels, 1005 gives the five default entries without paging, and 1006 gives
	 * saved search keywords. Any other code, 1004 included, returns an empty list, never null.
	 */
	public ArrayList<Label> getMoreLabels(int nGetDataStatus,DBobject objLast, int beginNum,
			int loadNum, boolean isSelf) {
		ArrayList<Label> list = new ArrayList<Label>();
		// for labels
		if (nGetDataStatus >= 1001
				&& nGetDataStatus <= 1003) {
			if (isSelf) {
				// my label
				list = getLabels(beginNum, loadNum);
			} else {
				// my friend label
				list = getIncomingLabels(beginNum, loadNum);
			}
			// default item
		} else if(nGetDataStatus == 1005){
			
			list = getDefaultItems();
			
		} else if(nGetDataStatus == 1006){
			list = getSearchKeyWord(beginNum, loadNum);
		}
		return list;
	}

	public GroupMapping getGroupMapping(String groupId, String labelId) {
		return getOpenDBObj().getGroupMapping(groupId, labelId);
	}

	/** 测试label功能 */
	public ArrayList<Label> getTestLabel() {
		return getOpenDBObj().getTestLabel();
	}

	/** 插入测试label功能 */
	public void insertTextLabel() {
		getOpenDBObj().insertTextLabel();
	}

	/**
	 * 获取更多task
	 * 
	 * @param nGetDataStatus
	 * @param objLast
	 * @param beginNum
	 * @param loadNum
	 * @param isSelf
	 * @param bIsClearData
	 * @return
	 */
	
	
	
	public ArrayList<Item> getMoreItems(int nGetDataStatus, DBobject objLast,
			int beginNum, int loadNum, boolean isSelf, boolean bIsClearData) {
		// Left null for any status outside 101 to 112, so callers must handle a null page.
		ArrayList<Item> list = null;
		// Status map: 101 today and 104 overdue split by isSelf into own and others' categories;
		// 102 unlabeled, 103 all and 105 archive ignore isSelf; 106 and 107 use the current label;
		// 108 to 110 search by keyword; 111 filters by curLabelList; 112 pages by the current
		// calendar day.
		if (nGetDataStatus == 101) {
			if (isSelf) {
				list = getItems(ITEM_CATEGORY.EN_ITEM_MY_TODAY_CATE, beginNum, loadNum);
			} else {
				list = getItems(ITEM_CATEGORY.EN_ITEM_OTHERS_TODAY_CATE, beginNum, loadNum);
			}

		} else if (nGetDataStatus == 102) {
			list = getItems(ITEM_CATEGORY.EN_ITEM_UN_LABEL_CATE, beginNum,
					loadNum);
		} else if (nGetDataStatus == 103) {
			list = getItems(ITEM_CATEGORY.EN_ITEM_ALL_CATE, beginNum,
					loadNum);
		} else if (nGetDataStatus == 104) {
			if (isSelf) {
				list = getItems(ITEM_CATEGORY.EN_ITEM_OVER_DUEDATE_CATE, beginNum, loadNum);

			} else {
				list = getItems(ITEM_CATEGORY.EN_ITEM_OTHERS_OVER_DUEDATE_CATE, beginNum, loadNum);

			}
		} else if (nGetDataStatus == 105) {
			list = getItems(ITEM_CATEGORY.EN_ITEM_ARCHIVE_CATE, beginNum,
					loadNum);

		} else if (nGetDataStatus == 106) {
			// With bIsClearData set, the label's held items are cleared before the first page is
			// loaded; a null curLabel skips the clear and is still passed to the query.
			if (bIsClearData) {
				if (curLabel != null) {
					curLabel.clearItems();
				}
			}
			// The data-center result is cast to ArrayList, so the call only works while
			// getItemListByLabel returns an ArrayList instance; otherwise a ClassCastException
			// follows.
			list = (ArrayList<Item>) getItemListByLabel(curLabel, beginNum, loadNum);
		} else if (nGetDataStatus == 107) {
			// Manual order returns every item of the label without paging; beginNum and loadNum
			// are not passed on.
			list = (ArrayList<Item>) getItemListByLabelManual(curLabel);
		} else if (nGetDataStatus == 108
				|| nGetDataStatus == 109
				|| nGetDataStatus == 110) {
			// 搜索默认任务
			list = getItemListByKeyWord(nGetDataStatus);
		} else if (nGetDataStatus == 111){
			// 根据过滤条件，搜索任务
			list = searchItemByFilterLabels(curLabelList);
		} else if(nGetDataStatus == 112){
			// Uses getCurrentCalendar, so asking for this page while the calendar flag is set but
			// the field is empty restarts the app.
			list = getItemByDate(beginNum,loadNum,isSelf);
		}
		return list;
	}
	
	//获取当天所有的任务【自己的和朋友的】
	public ArrayList<Item> getToadyItemsByOrder(long beginTime,long endTime,boolean isSelfItem) {
		// Time bounds and the own-or-friends flag go straight to the data center.
		return getOpenDBObj().getToadyItemsByOrder(beginTime,endTime,isSelfItem);
	}
	
	/**
	 * Both the current and the previous sort key and direction come from Preferences, so the
	 * secondary order follows the sort the user chose before the current one.
	 */
	public ArrayList<Item> getItemByDate(int beginNum,int loadNum,boolean isMyData){
		Preferences config = Preferences.getInstacne();
		ITEM_ORDER_TYPE curOrderType = config
				.getCurItemOrderType();
		ORDER curOrder = config.getCurItemOrder();
		ITEM_ORDER_TYPE lastOrderType = config
				.getLastItemOrderType();
		ORDER lastOrder = config.getLastItemOrder();
		return getOpenDBObj().getItemByDate(beginNum,loadNum, getCurrentCalendar(),isMyData, curOrderType, curOrder,
				lastOrderType, lastOrder);
	}
	
	

	/**
	 * 搜索页面根据条件搜索任务
	 */

	public synchronized ArrayList<Item> getItemListByKeyWord(int statePage) {
		// Synchronized on this instance so that two searches do not run at once; the status page
		// number is passed through, and the keyword is the cached field, not a fresh preference
		// read.
		Preferences config = Preferences.getInstacne();
		ITEM_ORDER_TYPE curOrderType = config
				.getCurItemOrderType();
		ORDER curOrder = config.getCurItemOrder();
		ITEM_ORDER_TYPE lastOrderType = config
				.getLastItemOrderType();
		ORDER lastOrder = config.getLastItemOrder();
		// The argument order here is last type, last order, current type, current order, unlike
		// getItemListByLabel; each data-center method expects its own order, so keep these as they
		// are.
		return getOpenDBObj().getItemByKeyWord(statePage, keyWord,
				lastOrderType, lastOrder, curOrderType, curOrder);
	}

	/**
	 * 始终返回null
	 */
	public ArrayList<LabelGroup> getMoreGroupss(LabelGroup beginLabelGroup,
			boolean isSelf) {
		return null;
	}

	/**
	 * 始终返回null
	 */
	public ArrayList<ShareLabel> getMoreShareLabels(ShareLabel shareLabel,
			boolean isSelf) {
		return null;
	}

	/**
	 * 获取当前点击的label（实质是group）
	 * 
	 * @return
	 */
	public LabelGroup getCurLabelGroup() {
		// When the cache is empty the stored group id is loaded without an emptiness check, and a
		// "CHANGE_GROUP" broadcast is sent each time this reload path runs, even if the lookup
		// returns null.
		if(curLabelGroup == null){
			String groupId = PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).getPreferenceStringValue(Constants.LABEL_GROUP_ID);
			curLabelGroup = getOpenDBObj().getGroupById(groupId);
			NotifyCenter.sendBoardcastByDataUpdate("CHANGE_GROUP");
		}
		return curLabelGroup;
	}

	/**
	 * 设置当前点击的label（实质指group）
	 * 
	 * @param curLabelGroup
	 */
	public void setCurLabelGroup(LabelGroup curLabelGroup) {
		// Dereferences the argument to store its sync id, so passing null throws a
		// NullPointerException before the field changes.
		PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).setPreferenceStringValue(Constants.LABEL_GROUP_ID, curLabelGroup.getSyncId());
		this.curLabelGroup = curLabelGroup;
	}

	/**
	 * 删除当前所有完成的任务
	 */
	public void deleteAllCompletedItem() {
		// Uses the field directly; this works because the constructor has already run
		// getOpenDBObj.
		dataCenterByDB.deleteAllCompletedItem();
	}

	/**
	 * 归档当前所有完成的任务
	 */
	public boolean archiveAllCompletedItem() {
		return dataCenterByDB.archiveCompletedItems();
	}

	/**
	 * check count 用户计算已经选择任务的个数
	 */
	public int getCheckCount() {
		return dataCenterByDB.getCheckCount();
	}

	public int isMemberNeedChange(String userId) {
		return getOpenDBObj().isMemberNeedChange(userId);
	}

	public IDataCenter.BageInfo getAllBageInfo() {
		IDataCenter.BageInfo bageInfo = getOpenDBObj().getBageInfo();
		return bageInfo;
	}

	public ArrayList<CalendarDay> getCalendarDay(ArrayList<CalendarUtils.Day> arrDays) {
		ArrayList<CalendarDay> arryCalendarDay = new ArrayList<CalendarDay>();
		// Copies only year, month and day into new CalendarDay objects; counts and item lists
		// start at their defaults.
		for (int i = 0; i < arrDays.size(); i++) {
			CalendarDay cDay = new CalendarDay();
			CalendarUtils.Day arrDay = arrDays.get(i);
			cDay.mMonth = arrDay.mMonth;
			cDay.mYear = arrDay.mYear;
			cDay.nDay = arrDay.nDay;
			arryCalendarDay.add(cDay);
		}
		return arryCalendarDay;
	}

	/**
	 * Turns a calendar day into epoch milliseconds at 00:00:00 (isBegin) or 23:59:59 of that day.
	 * The text is parsed by a SimpleDateFormat with no time zone set, so the device's default zone
	 * applies. A parse failure is printed and 0 is returned.
	 */
	private long getMileSecondGMT(CalendarUtils.Day day, boolean isBegin) {
		int nYear = day.mYear;
		int nMonth = day.mMonth.GetValues();
		int nDay = day.nDay;
		long beginTime = 0;
		try {
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// Example: year 2021, month value 3, day 7 gives "2021-03-07 23:59:59", or "2021-03-07
			// 00:00:00" when isBegin is true.
			String strdate = String.format("%04d-%02d-%02d 23:59:59", nYear,
					nMonth, nDay);
			if (isBegin) {
				strdate = String.format("%04d-%02d-%02d 00:00:00", nYear,
						nMonth, nDay);
			}
			Date date = format.parse(strdate);
			beginTime = date.getTime();
			Log.e("Calendar:", "date format:" + strdate + "YEAR: " + nYear
					+ " MONTH:" + nMonth + " DAY" + nDay);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return beginTime;
	}

	public ArrayList<CalendarDay> getCalendarDayInfo(ArrayList<CalendarDay> cDay) {
		// The list must be non-empty: the range runs from the start of its first day to the end of
		// its last. Items in that range are fetched ordered by due date descending, then by name
		// descending.
		long beginTime = getMileSecondGMT(cDay.get(0), true);
		CalendarDay day = cDay.get(cDay.size() - 1);
		long endTime = getMileSecondGMT(day, false);
		Log.e("beginTime and endTime", "begin: " + beginTime + " endTime:"
				+ endTime);
		ArrayList<Item> listItem = getOpenDBObj().getItemsByTimes(beginTime,
				endTime, ITEM_ORDER_TYPE.EN_ITEM_ORDER_DUE_DATE,
				ORDER.ORDER_DESC, ITEM_ORDER_TYPE.EN_ITEM_ORDER_ALPA,
				ORDER.ORDER_DESC);

		if (listItem != null) {
			for (int i = 0; i < listItem.size(); i++) {
				Item tempItem = listItem.get(i);
				long dueTime = tempItem.getDueTime();
				int isCheck = tempItem.getIsChecked();
				// The day index is the number of whole days from the range start, so the list must
				// hold consecutive days from beginTime; a due time past the last entry would index
				// outside the list.
				int count = getDayByDueTimeInMonth(dueTime, beginTime);
				// Completed items only raise that day's finish count; open items are appended to
				// that day's today list.
				if (isCheck == 1) {
					int finishNum = cDay.get(count).getFinishNums();
					cDay.get(count).setFinishNums(finishNum + 1);

				} else {
					ArrayList<Item> mArrayTodayItems = cDay.get(count)
							.getTodayItems();
					// A day with no list yet gets a new one holding this item; setTodayItems below
					// stores it in either case.
					if (mArrayTodayItems == null) {
						mArrayTodayItems = new ArrayList<Item>();
						mArrayTodayItems.add(tempItem);
					} else {
						mArrayTodayItems.add(tempItem);
					}
					cDay.get(count).setTodayItems(mArrayTodayItems);
				}
			}
			return cDay;
		}
		Log.e("itemlist", "itemlist is null");
		return cDay;
	}

	public int getDayByDueTimeInMonth(long lDueTime, long lBeginTime) {
		// Example: a due time 36 hours after the start gives 1.5 days, the text "1.5" and the
		// index 1, so any time within the second day maps to 1.
		float between_days = (float) ((lDueTime - lBeginTime) / (1000.0 * 3600 * 24));
		String strValue = String.valueOf(between_days);
		// The fraction is cut from the decimal text rather than rounded, so -0.5 becomes "-0" and
		// parses to 0; a due time just before beginTime therefore lands on the first day.
		if (strValue.contains(".")) {
			String str[] = strValue.split("\\.");
			return Integer.parseInt(str[0]);
		} else {
			return Integer.parseInt(String.valueOf(between_days));
		}
	}

	public boolean isBelongtoFavorite(Label label){
		return getOpenDBObj().isBelongtoFavorite(label);
	}
	
	/**
	 * Fixed false, visible only within this package.
	 */
	boolean isSyncing() {
		return false;
	}

	boolean isAppReadMode() {
		return false;
	}

	/**
	 * labels count
	 * 
	 * @return
	 */
	public int getLabelCount() {
		return getOpenDBObj().getLabelCount();
	}

	/**
	 * 带task count的labels获取
	 * 
	 * @param beginLabel
	 * @param nGetNums
	 * @return
	 */
	public ArrayList<Label> getLabelsCombineTask(int beginLabel,
			int nGetNums) {
		// Labels come back sorted alphabetically and ascending for both the current and the
		// previous key, for the current user id as the data center reports it.
		LABEL_ORDER_TYPE curLabelOrderType = LABEL_ORDER_TYPE.EN_LABEL_ORDER_ALPA;
		LABEL_ORDER_TYPE lastLabelOrderType = LABEL_ORDER_TYPE.EN_LABEL_ORDER_ALPA;
		ORDER curOrder = ORDER.ORDER_ASC;
		ORDER lastOrder = ORDER.ORDER_ASC;
		String strUserId = getOpenDBObj().getCurrentUserId();
		return getOpenDBObj().getLabelsCombineTask(beginLabel, curLabelOrderType,
				lastLabelOrderType, curOrder, lastOrder, nGetNums, strUserId);
	}

	/**
	 * labels获取
	 * 
	 * @param beginLabel
	 * @param nGetNums
	 * @return
	 */
	public ArrayList<Label> getLabels(int beginLabel, int nGetNums) {
		LABEL_ORDER_TYPE curLabelOrderType = LABEL_ORDER_TYPE.EN_LABEL_ORDER_ALPA;
		LABEL_ORDER_TYPE lastLabelOrderType = LABEL_ORDER_TYPE.EN_LABEL_ORDER_ALPA;
		ORDER curOrder = ORDER.ORDER_ASC;
		ORDER lastOrder = ORDER.ORDER_ASC;
		String strUserId = getOpenDBObj().getCurrentUserId();
		return getOpenDBObj().getLabels(beginLabel, curLabelOrderType,
				lastLabelOrderType, curOrder, lastOrder, nGetNums, strUserId);
	}
	
	public ArrayList<Label> getLabels() {
		// 99999999 is used here and below as a limit large enough to mean "all rows".
		return getLabels(0, 99999999);
	}

	/**
	 * 某个label下面的task
	 * 
	 * @param label
	 * @return
	 */
	public List<Item> getItemListByLabel(Label label, int beginNum, int nGetNums) {
		// The item sort is taken from Preferences on every call, so a change of sort setting
		// applies to the next page without reloading anything else.
		Preferences config = Preferences.getInstacne();
		ITEM_ORDER_TYPE curOrderType = config
				.getCurItemOrderType();
		ORDER curOrder = config.getCurItemOrder();
		ITEM_ORDER_TYPE lastOrderType = config
				.getLastItemOrderType();
		ORDER lastOrder = config.getLastItemOrder();

		// Argument order is current type, current order, last type, last order, which differs from
		// getItems and searchItemByFilterLabels.
		return getOpenDBObj().getItemListByLabel(label, beginNum, nGetNums,
				curOrderType, curOrder, lastOrderType, lastOrder);
	}
	
	/**
	 * 通过label获取task
	 * @param label
	 * @return
	 */
	public boolean getItemsByLabel(Label label, int loadNum) {
		Preferences config = Preferences.getInstacne();
		ITEM_ORDER_TYPE curOrderType = config
				.getCurItemOrderType();
		ORDER curOrder = config.getCurItemOrder();
		ITEM_ORDER_TYPE lastOrderType = config
				.getLastItemOrderType();
		ORDER lastOrder = config.getLastItemOrder();
		// The boolean is whatever the data center reports for loading the label's items, with the
		// same sort settings as getItemListByLabel.
		return getOpenDBObj().getItemsByLabel(label,loadNum, curOrderType, curOrder, lastOrderType, lastOrder);
		
	}
	
	/**
	 * 通过label获取task
	 * @param label
	 * @return
	 */
	public boolean getItemsByLabel(Label label) {
		Preferences config = Preferences.getInstacne();
		ITEM_ORDER_TYPE curOrderType = config
				.getCurItemOrderType();
		ORDER curOrder = config.getCurItemOrder();
		ITEM_ORDER_TYPE lastOrderType = config
				.getLastItemOrderType();
		ORDER lastOrder = config.getLastItemOrder();
		// Same as the paged overload, with 99999999 standing for every item.
		return getOpenDBObj().getItemsByLabel(label, 99999999, curOrderType, curOrder, lastOrderType, lastOrder);
		
	}
	
	/**
	 * 过滤label所有的任务，Manual（手动排序，EN_ITEM_ORDER_MANUAL）
	 * 
	 * @param label
	 * @return
	 */
	public List<Item> getItemListByLabelManual(Label label) {

		return getOpenDBObj().getItemListByLabelManual(label);
	}

	/**
	 * Task是否共享给Friend
	 * 
	 * @param item
	 * @return
	 */
	public Label getshareLabelandShareUserByItem(Item item) {
		return getOpenDBObj().getshareLabelandShareUserByItem(item);
	}

	public boolean updateMapping(Mapping map,OPERATE_ACTION_TYPE operType) {
		return getOpenDBObj().updateMapping(map, operType);
	}

	/**
	 * 更新label gmapping 的种类
	 * @param groupMapping
	 * @param operType
	 * @return
	 */
	public boolean updateGroupMapping(GroupMapping groupMapping,OPERATE_ACTION_TYPE operType) {
		return getOpenDBObj().updateGroupMapping(groupMapping, operType);
	}
	
	/**
	 * 根据不同种类，获取不同的task[lable all today ...]
	 * @param enCategory
	 * @param beginItem
	 * @param nGetNums
	 * @return
	 */
	public ArrayList<Item> getItems(ITEM_CATEGORY enCategory, int beginItem,
			int nGetNums) {
		// Unlike the label methods, the user id here is the Preferences username, not the data
		// center's current user id.
		Preferences config = Preferences.getInstacne();
		ITEM_ORDER_TYPE curOrderType = config.getCurItemOrderType();
		ORDER curOrder = config.getCurItemOrder();
		ITEM_ORDER_TYPE lastOrderType = config.getLastItemOrderType();
		ORDER lastOrder = config.getLastItemOrder();
		String strUserId = config.getUsername();
		// The previous sort settings are passed before the current ones, matching the data
		// center's getItems signature.
		return getOpenDBObj().getItems(enCategory, beginItem, nGetNums,
				lastOrderType, lastOrder, curOrderType, curOrder, strUserId);
	}
	
	/**
	 * 根据不同种类，获取不同的task[lable all today ...]
	 * @param enCategory
	 * @return
	 */
	public ArrayList<Item> getItems(ITEM_CATEGORY enCategory) {
		Preferences config = Preferences.getInstacne();
		ITEM_ORDER_TYPE curOrderType = config.getCurItemOrderType();
		ORDER curOrder = config.getCurItemOrder();
		ITEM_ORDER_TYPE lastOrderType = config.getLastItemOrderType();
		ORDER lastOrder = config.getLastItemOrder();
		String strUserId = config.getUsername();
		// Category query with no paging: it starts at 0 and asks for 99999999 items.
		return getOpenDBObj().getItems(enCategory, 0, 99999999, lastOrderType, lastOrder,
				 curOrderType, curOrder, strUserId);
	}
	
	/**
	 * Builds the text of today's open tasks, own first and then shared, each name decoded by
	 * Utils_DEL.decodeSpecial and followed by two newlines. With no tasks the result is an empty
	 * string.
	 */
	public String getTodayTask() {
		String itemname = "";
		ArrayList<Item> todayItems = new ArrayList<Item>();
		ArrayList<Item> myItems = getItems(ITEM_CATEGORY.EN_ITEM_MY_TODAY_CATE);
		LogUtils.i("myItems = " + myItems);
		if (myItems == null) {
			myItems = new ArrayList<Item>();
		}
		todayItems.addAll(myItems);
		ArrayList<Item> sharedItems = getItems(ITEM_CATEGORY.EN_ITEM_OTHERS_TODAY_CATE);
		LogUtils.i("sharedItems = " + sharedItems);
		if (sharedItems != null) {
			todayItems.addAll(sharedItems);
		}
		LogUtils.i("todayItems = " + todayItems);
		if (!todayItems.isEmpty()) {
			for (Item item : todayItems) {
				// The loop stops at the first completed task, so open tasks listed after it are
				// left out. Example: open A, checked B, open C gives "A\n\n".
				if (item.getIsChecked() == 1) {
					break;
				} else {
					String name = item.getItemName();
					name = Utils_DEL.decodeSpecial(name);
					itemname = itemname + name +"\n\n";
				}
			}
			return itemname;
		} else {
			return itemname;
		}
	}
	
	/**
	 * 用户拉黑
	 * @param shareUser
	 * @param uType
	 * @return
	 */
	public boolean blockOrAllow(ShareUser shareUser, USER_TYPE uType){
		return getOpenDBObj().blockOrAllow(shareUser, uType);
	}


	/**
	 * 获取friend list
	 * @param beginShareUser
	 * @param nGetNums
	 * @param userType
	 * @return
	 */
	public ArrayList<ShareUser> getFriendList(int beginShareUser, int nGetNums,
			USER_TYPE userType) {
		// Friends come back sorted alphabetically and filtered by the given user type.
		USER_ORDER_TYPE enOrderType = USER_ORDER_TYPE.EN_USER_ORDER_ALPA;
		return getOpenDBObj().getFriendList(beginShareUser, nGetNums, enOrderType, userType);
	}
	
	/**
	 * 获取friend list
	 * @param beginCount
	 * @param mGetNumber
	 * @return
	 */
	public ArrayList<ShareUser> getFriendList(int beginCount, int mGetNumber) {
		USER_ORDER_TYPE enOrderType = USER_ORDER_TYPE.EN_USER_ORDER_ALPA;
		return getOpenDBObj().getFriendList(beginCount,mGetNumber,enOrderType,USER_TYPE.EN_USER_ALL);
	}
	
	/**
	 * Filer 过滤黑名单或者白名单
	 * 
	 * @param begin
	 * @param getCounts
	 * @return
	 */
	public ArrayList<ShareUser> getBlockAndAllowList(int begin, int getCounts) {
		USER_ORDER_TYPE enOrderType = USER_ORDER_TYPE.EN_USER_ORDER_ALPA;
		// The begin and getCounts arguments are not used; both branches ask for rows 0 to
		// 99999999, and the cached flag picks the user type.
		if (isShowBlockList)
			return getOpenDBObj().getFriendList(0, 99999999,
					enOrderType, USER_TYPE.EN_USER_BLOCK_AND_ALLOW);
		else
			return getOpenDBObj().getFriendList(0, 99999999,
					enOrderType, USER_TYPE.EN_USER_WHITE);
	}

	public ArrayList<ShareLabel> getShareLabels(int beginLoad, int count) {
		// Fixed null.
		return null;
	}
	
	/**
	 * 获取某个task的共享朋友
	 * @param label
	 * @param isGetAll
	 * @return
	 */
	public List<ShareUser> getShareUsersByLabel(Label label,boolean isGetAll){
		// The data center is called for this label first; the share list is then read from the
		// label itself, so the label must be non-null.
		getOpenDBObj().getShareUsersByLabel(label);
		ArrayList<ShareUser> checkList = new ArrayList<ShareUser>();;
		List<ShareUser> allList = new ArrayList<ShareUser>();
		List<ShareUser> tempList = new ArrayList<ShareUser>();
		if(isGetAll){
			checkList= label.getArryShareUser();
			// With isGetAll, every friend is reset to unmapped with editable mode 1; friends
			// already on the label are then marked mapped and take that share's editable mode.
			allList = getFriendList(0,99999999);
			Log.e("isgetAll", "checkList:"+checkList.size()+" allList:"+allList);
			if(allList!=null){
					for(int i=0;i<allList.size();i++){
						ShareUser temp = allList.get(i);
						temp.setMapLabel(false);
						temp.setMapLabelDynamic(false);
						temp.setnEditableMode(1);
						temp.setnEditableModeDynamic(1);
						for(int k=0;k<checkList.size();k++){
							ShareUser user =checkList.get(k);
							// Direct users, whose third-party type is 0, match on share user id;
							// others match on third-party id. Example: a checked user of type 0
							// with id "u1" marks the friend whose share user id is "u1".
							if((user.getThirdPartyType()==0&&user.getShareUserId().equals(temp.getShareUserId()))||
									(user.getThirdPartyType()!=0&&user.getThirdPartyId().equals(temp.getThirdPartyId()))){
									temp.setMapLabel(true);
									temp.setMapLabelDynamic(true);
									temp.setnEditableMode(user.getnEditableMode());
									temp.setnEditableModeDynamic(user.getnEditableMode());
									tempList.add(temp);
									Log.e("getshareUSER", "USER:"+user.getShareUserId());
									break;
								
							}
						}
				}
					// Matched friends are moved to the front in their original order, so the
					// result lists current sharers first, then all other friends.
					allList.removeAll(tempList);
					allList.addAll(0, tempList);
					return allList;
				
			}
		}else{
			// Without isGetAll the label's own list is returned as is, which may be null.
			return label.getArryShareUser();
		}
		// Reached only when the friend list came back null.
		return null;
	}
	
	public boolean addShareLabelToThirty(ShareUser shareUser, Label label,String memo){
		return getOpenDBObj().addShareLabelToThirty(shareUser, label, memo);
	}
	
	/**
	 * Label分享给朋友
	 * @param label
	 * @param arrChecekedUsers
	 * @param strMemo
	 * @return
	 */
	public boolean shareLabelToUsers(Label label,ArrayList<ShareUser> arrChecekedUsers,String strMemo){
		// Both lists are dereferenced in this log line, so label, its share-user list and
		// arrChecekedUsers must all be non-null.
		Log.e("init label", "arrChecekedUsers:"+arrChecekedUsers.size()+" label.getarray:"+label.getArryShareUser().size());
		ArrayList<ShareUser> arrDelUsers = new ArrayList<ShareUser>();
		ArrayList<ShareUser> arrUpdateUsers = new ArrayList<ShareUser>();
		ArrayList<ShareUser> arrInsertUsers = null;
		ArrayList<ShareUser> arrTempUsers = new ArrayList<ShareUser>();
		ArrayList<ShareUser> arrExistedUsers = label.getArryShareUser();
		// Each existing sharer is looked up in the checked list by case-insensitive share user id.
		// A match is kept, and it is queued for update when its editable mode differs from its
		// dynamic mode. An existing sharer with no match is queued for deletion.
		for(int i = 0; null != arrExistedUsers && i < arrExistedUsers.size(); ++i){
			ShareUser user1 = arrExistedUsers.get(i);
			boolean bIsExited = false;
			for(int j = 0; null != arrChecekedUsers && j < arrChecekedUsers.size(); ++j){
				ShareUser user2 = arrChecekedUsers.get(j);
				if(null != user1.getShareUserId() && 0 == user1.getShareUserId().compareToIgnoreCase(user2.getShareUserId())){
					bIsExited = true;
					arrTempUsers.add(user2);
					// 可编辑模式发生变化
					if (user2.getnEditableMode()!=user2.getnEditableModeDynamic()) {
						arrUpdateUsers.add(user2);
					}
				}
			}
			if(bIsExited == false){
				// 删除
				arrDelUsers.add(user1);
			}
		}
		if(null != arrChecekedUsers){
			// Inserts are the checked users minus the matched ones; removeAll works here because
			// arrTempUsers holds the same objects taken from arrChecekedUsers. Example: existing
			// {a, b} and checked {b, c} give delete {a}, insert {c}, and update {b} only if b's
			// mode changed.
			arrInsertUsers = (ArrayList<ShareUser>)arrChecekedUsers.clone();
			arrInsertUsers.removeAll(arrTempUsers);
		}
		
		// 批量操作
		boolean bFlag = false;
		// The data center is called only when there is something to delete, update or insert;
		// otherwise the method returns false without touching the database.
		if((ObjectUtil.ListEmpty(arrDelUsers) == false) || (ObjectUtil.ListEmpty(arrUpdateUsers) == false) || (ObjectUtil.ListEmpty(arrInsertUsers) == false)){
			Log.e("shareLabelToUsers", "delete:"+arrDelUsers.size()+" updateUSER:"+arrUpdateUsers.size()+" arrInsertUsers:"+arrInsertUsers.size());
			bFlag = getOpenDBObj().shareLabelToUsers(label, arrDelUsers, arrUpdateUsers, arrInsertUsers, strMemo);
		}
		return bFlag;
	}
	
	/**
	 * share 页面获取朋友和重要朋友任务
	 * @param beginUser
	 * @param nGetNums
	 * @return
	 */
	public ArrayList<ShareUser> getShareUserAndLabels(ShareUser beginUser,int nGetNums){
		USER_ORDER_TYPE enUserOrderType = USER_ORDER_TYPE.EN_USER_ORDER_ALPA;
		LABEL_ORDER_TYPE enLabelOrderType = LABEL_ORDER_TYPE.EN_LABEL_ORDER_ALPA;
		// Users and their labels are both ordered alphabetically, paged from beginUser.
		return getOpenDBObj().getShareUserAndLabels(beginUser, enUserOrderType,enLabelOrderType, nGetNums);
	}

	public ArrayList<ShareUser> getShareUserAndLabels(int beginLoad, int count) {
		return null;
	}

	/**
	 * 获取最近分享的label，最多返回10个
	 * 
	 * @return
	 */
	public ArrayList<Label> getRecentShareLabels() {
		// Capped at 10 rows from offset 0 across all share types.
		return getOpenDBObj().getShareLabels(SHARE_TYPE.EN_ALL, 0, 10);
	}

	public ArrayList<Label> getIncomingLabels(int offset, int count) {
		// Paged incoming shares only; getMoreLabels uses this for the friends' label view.
		return getOpenDBObj().getShareLabels(SHARE_TYPE.EN_INCOMING, offset,
				count);
	}

	public ArrayList<Item> searchItemByFilterLabels(ArrayList<Label> arrLabels) {
		Preferences config = Preferences.getInstacne();
		ITEM_ORDER_TYPE curOrderType = config
				.getCurItemOrderType();
		ORDER curOrder = config.getCurItemOrder();
		ITEM_ORDER_TYPE lastOrderType = config
				.getLastItemOrderType();
		ORDER lastOrder = config.getLastItemOrder();
		// The filter labels and both sort settings go to the data center; getMoreItems passes
		// curLabelList here, which may be null.
		return getOpenDBObj().searchItemByFilterLabels(arrLabels, lastOrderType,
				lastOrder, curOrderType, curOrder);
	}

	public boolean newItem(Item item, ArrayList<Label> arrLabels) {
  
		return getOpenDBObj().newItem(item, arrLabels);
	}
	
	public boolean newLabelGroup(LabelGroup labelGroup,ArrayList<Label> arrLabels) {
		return getOpenDBObj().newGroup(labelGroup, arrLabels);
	}

	public double getMaxOrderByLabel(Label label) {
		return getOpenDBObj().getMaxOrderByLabel(label);
	}

	public boolean operateObject(DBobject obj,
			Constants.OPERATE_ACTION_TYPE operType) {
		// The data center returns an int; any value of 0 or above counts as success, so 0 gives
		// true and -1 gives false.
		return getOpenDBObj().operateObject(obj, operType) > -1 ? true : false;
	}

	public boolean updateItem(Item item, ArrayList<Label> arrSelectedLabels) {
		// Diffs the item's current labels against the selection by case-insensitive sync id.
		// Example: current {A, B} and selected {B, C} give unlink {A} and insert {C}.
		ArrayList<Label> oldLabels = item.getAssociatedLabels();
		ArrayList<Label> insertLabel = new ArrayList<Label>();
		ArrayList<Label> sameLabel = new ArrayList<Label>();
		// An item with no label list unlinks nothing and inserts every selected label.
		if (oldLabels == null) {
			ArrayList<Label> deleteLabel = new ArrayList<Label>();
			return getOpenDBObj().updateItem(item, deleteLabel,
					arrSelectedLabels);
		}
		@SuppressWarnings("unchecked")
		ArrayList<Label> labelsToUnlink = (ArrayList<Label>) oldLabels.clone();
		if (arrSelectedLabels != null) {
			for (int i = 0; i < arrSelectedLabels.size(); i++) {
				Label label = arrSelectedLabels.get(i);
				boolean flag = false;
				for (int j = 0; j < oldLabels.size(); j++) {
					Label tempLabel = oldLabels.get(j);
					// Every selected label must have a non-null sync id, since compareToIgnoreCase
					// is called on it.
					if (label.getSyncId().compareToIgnoreCase(
							tempLabel.getSyncId()) == 0) {
						flag = true;
						sameLabel.add(tempLabel);
						break;
					}
				}
				if (!flag) {
					insertLabel.add(label);
				}
			}
		}
		// After this, labelsToUnlink holds the old labels that were not selected again. Only the
		// copy changes; the item's own associated list is left as it was.
		labelsToUnlink.removeAll(sameLabel);
		return getOpenDBObj().updateItem(item, labelsToUnlink, insertLabel);
	}
	
	public boolean updateLabelGroup(LabelGroup labelGroup,
			ArrayList<Label> arrSelectedLabels) {
		// The group's current labels are fetched with the favorite flag set and compared by
		// case-insensitive sync id. Labels still selected stay, unselected ones are removed and
		// new selections are inserted.
		ArrayList<Label> temp = getLabelsByGroup(0, labelGroup,true);
		ArrayList<Label> insertLabels = new ArrayList<Label>();
		ArrayList<Label> sameLabels = new ArrayList<Label>();
		if (temp != null) {
			@SuppressWarnings("unchecked")
			ArrayList<Label> list = (ArrayList<Label>) temp.clone();
			// arrSelectedLabels must be non-null in this branch, because its size is read.
			for (int i = 0; i < arrSelectedLabels.size(); i++) {
				Label label = arrSelectedLabels.get(i);
				boolean flag = false;
				for (int j = 0; j < temp.size(); j++) {
					Label tempLabel = temp.get(j);
					if (label.getSyncId().compareToIgnoreCase(
							tempLabel.getSyncId()) == 0) {
						flag = true;
						sameLabels.add(tempLabel);
						break;
					}
				}
				if (!flag) {
					insertLabels.add(label);
				}
			}
			// After this the fetched list holds only the labels to remove from the group; that
			// list is passed as the removal set.
			temp.removeAll(sameLabels);
			return getOpenDBObj().updateGroup(labelGroup, temp, insertLabels);
		} else {
			// With no current labels nothing is removed and every selected label is inserted.
			ArrayList<Label> removeLabels = new ArrayList<Label>();
			return getOpenDBObj().updateGroup(labelGroup, removeLabels,
					arrSelectedLabels);
		}

	}

	/**
	 * 在搜索页面筛选其中一个label,获取该label下的所有task，筛选任务后会执行getItemListByKeyWord，更新curLabel
	 * 
	 * @param item
	 * @return
	 */
	public Label getLabelBySearchItem(Item item) {
		return getOpenDBObj().getLabelBySearchItem(item);
	}

	/**
	 * 获取该任务所属的label
	 * 
	 * @param itemId
	 * @return
	 */
	public ArrayList<Label> getLabelsByItem(String itemId) {
		return getOpenDBObj().getLabelsByItem(itemId);
	}

	/**
	 * 删除group
	 * 
	 * @param labelGroup
	 * @return
	 */
	public boolean delGroup(LabelGroup labelGroup) {
		return getOpenDBObj().delGroup(labelGroup);
	}

	public boolean deleteItem(Item item, boolean isRealDel) {
		return getOpenDBObj().deleteItem(item, isRealDel);
	}
	
	public boolean deleteLabel(Label label,boolean isRealDel){
		return getOpenDBObj().deleteLabel(label,isRealDel);
	}
	
	public boolean deleteSearchKey(String searchKey){
		return getOpenDBObj().deleteSearchKey(searchKey);
	}

	/**
	 * 添加新label s
	 * 
	 * @param label
	 * @return
	 */
	public boolean newLabel(Label label,boolean bIsAddToMyFav) {
		return getOpenDBObj().newLabel(label,bIsAddToMyFav);
	}

	/**
	 * new label名字重复性检测
	 * 
	 * @param labelName
	 * @return
	 */
	public boolean isDuplicatedLabelName(String labelId, String labelName) {
		return getOpenDBObj().isDuplicatedLabelName(labelId, labelName);
	}

	public int getMemoryNum() {
		return getOpenDBObj().getMemoryNum(
				getOpenDBObj().getCurrentUserId());
	}

	/**
	 * delete and archive objects
	 * @param flag
	 * @param dBobject
	 * @return
	 */
	public boolean delORArchive(DELETE_FLAG_TYPE flag, DBobject dBobject) {
		boolean isDel = false;
		// Deletions are soft deletes through fakeDelObject. The follow-up afterDelItem or
		// afterDelLabel runs only when the delete succeeded and the object has the matching type.
		// Unknown flags return false.
		switch (flag) {

		case EN_DEL_TASK:
			if (fakeDelObject(dBobject) > -1) {
				isDel = true;
			} else {
				isDel = false;
			}
			if (isDel && dBobject instanceof Item) {
				Item item = (Item) dBobject;
				getOpenDBObj().afterDelItem(item);
			}
			break;

		case EN_DEL_LABEL:
			if (fakeDelObject(dBobject) > -1) {
				isDel = true;
			} else {
				isDel = false;
			}
			if (isDel && dBobject instanceof Label) {
				Label label = (Label) dBobject;
				getOpenDBObj().afterDelLabel(label);
			}
			break;

		case EN_ARCHIVE_TASK:
			// Archiving casts to Item, so passing any other DBobject with this flag throws a
			// ClassCastException.
			Item rItem = (Item) dBobject;
			isDel = archiveItem(rItem);
			break;

		case EN_DEL_COMPLETED_ALLTASK:
			isDel = getOpenDBObj().delCompletedItems();
			break;

		case EN_ARCHIVE_COMPLETED_ALLTASK:
			isDel = getOpenDBObj().archiveCompletedItems();
			break;

		default:
			break;
		}

		return isDel;
	}

	
	/**
	 * 根据不同的类型，获取不同的group 【以前是ALLGROUPS，现在只有NORMAL和FAVORITE】
	 * @param beginLabelGroup
	 * @param groupType
	 * @return
	 */
	public ArrayList<LabelGroup> getGroupsByType(
			LabelGroup beginLabelGroup, Constants.GROUP_TYPE groupType) {
		Constants.ORDER orderType = Constants.ORDER.ORDER_ASC;
		// Groups are ordered ascending with a 99999999 limit, starting from beginLabelGroup, which
		// may be null.
		return getOpenDBObj().getGroups(beginLabelGroup, orderType, groupType,
				99999999);
	}
	
	public LabelGroup getFavoriteGroups(){
		Constants.GROUP_TYPE groupType = Constants.GROUP_TYPE.EN_MY_FAVORITE;
		List<LabelGroup> list = getGroupsByType(null, groupType);
		LabelGroup group = null;
		// When no favorite group exists, one is built and inserted with no labels. The new object
		// is returned even if the insert fails; the failure is only logged.
		if(ObjectUtil.ListEmpty(list)){
			group = new LabelGroup();
			// The sync id is the username followed by "-favorite-group", so user "u1" gets
			// "u1-favorite-group"; a null username becomes "null-favorite-group".
			String syncId  = new StringBuilder(String.valueOf(Preferences.getInstacne().getUsername())).append("-favorite-group").toString();
			group.setSyncId(syncId);
			group.setGroupName("Favorite");
			group.setGroupType(0);
			group.setUserId(Preferences.getInstacne().getUsername());
			boolean flag = getOpenDBObj().newGroup(group, null);
			if(!flag){
				Log.i("favority group", "Create favority failed");
			}
			
		}else{
			group = list.get(0);
		}
		return group; 
	}
	
	/**
	 * 获取custom title
	 * @param beginLabelGroup
	 * @return
	 */
	public ArrayList<LabelGroup> getNormalGroups(LabelGroup beginLabelGroup) {

		Constants.GROUP_TYPE groupType = Constants.GROUP_TYPE.EN_NORMAL_GROUP;
		return getGroupsByType(beginLabelGroup, groupType);
	}

	/**
	 * 获取该group(favorite)下的所有label.
	 * 
	 * @param beginLabel
	 * @param loadCount
	 * @param isFavorite
	 * @return
	 */
	public ArrayList<Label> getLabelsByGroup(int beginLabel, int loadCount,
			boolean isFavorite) {
		// Uses the cached group field as it is, without getCurLabelGroup's preference fallback;
		// loadCount is not passed on, so the full list up to 99999999 comes back.
		return getLabelsByGroup(beginLabel, curLabelGroup, isFavorite);
	}
	
	/**
	 * 获取自己的favorite
	 * @return
	 */
	public ArrayList<Label> getLabelsByFavorite(){
		return getOpenDBObj().getLabelByFavorite(getFavoriteGroups());
	}

	/**
	 * 获取自己的group
	 * 
	 * @param beginLabel
	 * @param labelGroup
	 * @param isFavorite
	 * @return
	 */
	public ArrayList<Label> getLabelsByGroup(int beginLabel,
			LabelGroup labelGroup, boolean isFavorite) {
		LABEL_ORDER_TYPE curLabelOrderType = LABEL_ORDER_TYPE.EN_LABEL_ORDER_ALPA;
		LABEL_ORDER_TYPE lastLabelOrderType = LABEL_ORDER_TYPE.EN_LABEL_ORDER_ALPA;
		ORDER curOrder = ORDER.ORDER_ASC;
		ORDER lastOrder = ORDER.ORDER_ASC;
		// Alphabetical ascending labels of the given group with the caller's favorite flag and no
		// effective row limit.
		return getOpenDBObj().getLabelsByGroup(beginLabel, curLabelOrderType,
				lastLabelOrderType, curOrder, lastOrder, 99999999, labelGroup, isFavorite);
	}
	
	public ArrayList<Label> getLabelsByGroup(int beginLabel,int loadCount,
			LabelGroup labelGroup) {
		LABEL_ORDER_TYPE curLabelOrderType = LABEL_ORDER_TYPE.EN_LABEL_ORDER_ALPA;
		LABEL_ORDER_TYPE lastLabelOrderType = LABEL_ORDER_TYPE.EN_LABEL_ORDER_ALPA;
		ORDER curOrder = ORDER.ORDER_ASC;
		ORDER lastOrder = ORDER.ORDER_ASC;
		int nGetNums = loadCount;
		// Unlike the overloads above, this one honours loadCount and always passes true for the
		// favorite flag.
		return getOpenDBObj().getLabelsByGroup(beginLabel, curLabelOrderType,
				lastLabelOrderType, curOrder, lastOrder, nGetNums, labelGroup, true);
	}

	public ArrayList<LabelGroup> getGroupsByOrder() {
		return getOpenDBObj().getGroupsByOrder();
	}

	/**
	 * 归档task
	 * 
	 * @param item
	 */
	public boolean archiveItem(Item item) {
		return getOpenDBObj().archiveItem(item);
	}

	/**
	 * 伪删除该对象
	 * 
	 * @param obj
	 */
	public int fakeDelObject(DBobject obj) {
		// Routes through operateObject with the delete action, so the result follows its
		// convention: -1 for failure, 0 or more for success.
		Constants.OPERATE_ACTION_TYPE operType = Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_DELETE;
		return getOpenDBObj().operateObject(obj, operType);
	}

	/**
	 * 批量添加或删除label gmapping
	 * @param labelGroup
	 * @param arrLabels
	 * @param actionType
	 * @return
	 */
	public boolean operateMappingForLabelAndGroup(LabelGroup labelGroup,
			ArrayList<Label> arrLabels,
			Constants.OPERATE_ACTION_TYPE actionType) { 
		// Applies the given action to the mapping between the group and each label in one
		// data-center call.
		return getOpenDBObj().operateMappingForLabelAndGroup(labelGroup, arrLabels,
				actionType);
	}

	/**
	 * 判断是否中转模式需要更改
	 * @return
	 */
	public int isMemberNeedChange() {
		return getOpenDBObj().isMemberNeedChange();
	}

	/**
	 * 获取TaskListFragment中的label
	 * 
	 * @return
	 */
	public Label getCurLabel() {
		// Lazy reload from the stored label sync id, skipped when the stored id is empty;
		// getMoreItems bypasses this and reads the field directly.
		if(curLabel == null){
			String curLabelId = PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).getPreferenceStringValue(CUR_LABEL);
			if(!TextUtils.isEmpty(curLabelId) && !curLabelId.equals("")){
				curLabel = getOpenDBObj().getLabelById(curLabelId);
			}
		}
		return curLabel;
	}

	/**
	 * 设置TaskListFragment选中的label
	 * 
	 * @param curLabel
	 */
	public void setCurLabel(Label curLabel) {
		String strSyncId = "";
		if(curLabel != null){
			strSyncId = curLabel.getSyncId();
		}
		// Persisting the id lets getCurLabel restore the label after clearData; a null label
		// stores "" so nothing is restored.
		PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).setPreferenceStringValue(CUR_LABEL, strSyncId);
		this.curLabel = curLabel;
	}

	/**
	 * 获取当前AddFriendsToLabelActivity朋友
	 * 
	 * @return
	 */
	public ShareUser getShareUser() {
		// Returns the same field as getCurShareUser but never falls back to preferences.
		return curShareUser;
	}

	/**
	 * 设置当前AddFriendsToLabelActivity朋友
	 * 
	 * @param shareUser
	 */
	public void setShareUser(ShareUser shareUser) {
		// Changes only the in-memory value; the stored id under CUR_SHARE_USER keeps its old value
		// and is what getCurShareUser reloads after clearData.
		this.curShareUser = shareUser;
	}

	/**
	 * 获取当前更改后的task
	 * 
	 * @return
	 */
	public Item getCurItem() {
		// Reloads through getItemById from the stored sync id when the cache is empty and the id
		// is non-empty.
		if(curItem == null){
			String id = PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).getPreferenceStringValue(CUR_ITEM);
			if(!TextUtils.isEmpty(id) && !id.equals("")){
				curItem = getItemById(id);
			}
		}
		return curItem;
	}

	/**
	 * 设置更改后的task
	 * 
	 * @param curItem
	 */
	public void setCurItem(Item curItem) {
		String strSyncId = "";
		if(curItem != null){
			strSyncId = curItem.getSyncId();
		}
		PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).setPreferenceStringValue(CUR_ITEM, strSyncId);
		this.curItem = curItem;
	}

	public boolean isSearchByKeys() {
		if(TextUtils.isEmpty(String.valueOf(mIsSearchByKeys))){
			mIsSearchByKeys = PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).getPreferenceBooleanValue(MIS_SEARCH_BY_KEYS);
		}
		return mIsSearchByKeys;
	}

	public void setIsSearchByKeys(boolean mIsSearchByKeys) {
		// Persisted so the flag is in preferences as well as in the field; clearData later sets
		// the field to true.
		PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).setPreferenceBooleanValue(MIS_SEARCH_BY_KEYS, mIsSearchByKeys);
		this.mIsSearchByKeys = mIsSearchByKeys;
	}

	/**
	 * Not persisted; a new instance starts with false.
	 */
	public boolean isReminderDialog() {
		return reminderDialog;
	}

	public void setReminderDialog(boolean reminderDialog) {
		this.reminderDialog = reminderDialog;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public int getIntAppVersion() {
		// setAppVersion must have been given a text of at least three dot-separated integers, or
		// this throws. Each part is weighted by 10000, 100 and 1, so "1.2.3" gives 10203; parts of
		// 100 or more overlap the next weight.
		String[] newStr = appVersion.split("\\.");
		int intAppVersion = Integer.valueOf(newStr[0]) * 10000 + Integer.valueOf(newStr[1]) * 100 + Integer.valueOf(newStr[2]);
		return intAppVersion;
	}

}
