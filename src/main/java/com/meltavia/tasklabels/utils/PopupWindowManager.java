/*
 * Builds and tracks the popup where the user picks how task items are sorted. Each sort option is
 * a TextView whose layout id maps to an ITEM_ORDER_TYPE through getSortHashMap and back through
 * getSortIdByKey. getSortPopupWindow closes any earlier popup, inflates the layout, loads option
 * labels through initView, hides options that do not apply to the category, and marks the current
 * sort with a highlight and a direction arrow. When an option is clicked, setCurItemOrderType
 * saves the chosen type and direction in Preferences, and that saved state is what the next popup
 * reads to show its selection.
 */
package com.meltavia.tasklabels.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.minetia.common.Constants.ITEM_CATEGORY;
import com.minetia.common.Constants.ITEM_ORDER_TYPE;
import com.minetia.common.Constants.ORDER;
import com.minetia.core.util.LanguagePreferences;
import com.meltavia.tasklabels.Preferences.Preferences;

import java.util.ArrayList;
import java.util.HashMap;

public class PopupWindowManager {

	/**
	 * Only one popup is tracked: getSortPopupWindow replaces this reference and dismissWindow
	 * clears it.
	 */
	public static PopupWindow window;

	 // 排序字段
    private static TextView tvManual; // 手动排序
    /**
     * These view references are overwritten by initView each time a popup is built, so they always
     * point at the most recently inflated layout.
     */
    private static TextView tvAlphabet; // 字母排序
    private static TextView tvDueDate; // 截止日期排序
    private static TextView tvPriority; // 优先级排序
    private static TextView tvCreatedDate; // 创建日期排序
    private static TextView tvCompletedDate; // 完成日期排序
    private static TextView tvUpdatedDate; // 更新日期排序
    
    //可能显示的位置
    public static final int[] SORT_ID = {
           R.id.tvManual,
           R.id.tvAlphabet, 
           R.id.tvDueDate, 
           R.id.tvPriority,
           R.id.tvCreatedDate,
           R.id.tvUpdatedDate,
           R.id.tvCompletedDate
    };
    
    /**
     * Reverses getSortHashMap; a null or unmatched type returns 0, which getSortPopupWindow treats
     * as "nothing to highlight".
     */
    public static Integer getSortIdByKey(ITEM_ORDER_TYPE itemOrderType)
    {
        int sortId = 0;
        if (itemOrderType == ITEM_ORDER_TYPE.EN_ITEM_ORDER_MANUAL)
        {
            sortId = R.id.tvManual;
        }else if (itemOrderType == ITEM_ORDER_TYPE.EN_ITEM_ORDER_ALPA)
        {
            sortId= R.id.tvAlphabet;
        }else if (itemOrderType == ITEM_ORDER_TYPE.EN_ITEM_ORDER_DUE_DATE)
        {
            sortId= R.id.tvDueDate;
        }else if (itemOrderType == ITEM_ORDER_TYPE.EN_ITEM_ORDER_PRIORITY)
        {
            sortId= R.id.tvPriority;
        }else if (itemOrderType == ITEM_ORDER_TYPE.EN_ITEM_ORDER_CREATE)
        {
        	 sortId= R.id.tvCreatedDate;
        }else if (itemOrderType == ITEM_ORDER_TYPE.EN_ITEM_ORDER_UPDATE)
        {
            sortId= R.id.tvUpdatedDate;
        }else if (itemOrderType == ITEM_ORDER_TYPE.EN_ITEM_ORDER_COMPLETE)
        {
        	 sortId= R.id.tvCompletedDate;
        }
        
        return sortId;
    }

    /**
     * Clicking the option that is already the current type flips the stored direction. Clicking a
     * different option brings back the direction last remembered for that view id. For example,
     * with priority ascending current, clicking tvPriority saves priority with the opposite of
     * ascending. An id missing from the map yields a null type.
     */
    public static void setCurItemOrderType(int id)
    {
    	ITEM_ORDER_TYPE itemOrderType = getSortHashMap().get(id);
    	ORDER curOrder;
    	if(itemOrderType == Preferences.getInstacne().getCurItemOrderType()){
    		curOrder = ORDER.getOppObject(Preferences.getInstacne().getCurItemOrder().GetValues());
		}
    	else{
    		curOrder = Preferences.getInstacne().getLastSortByKey(id);//上次排序方式
    	}
    	Preferences.getInstacne().setCurrentItemOrderInfo(itemOrderType, curOrder);
    }
    
    /**
     * A new map is built on each call, with seven entries from option view id to sort type.
     */
    public static HashMap<Integer, ITEM_ORDER_TYPE> getSortHashMap()
    {
        HashMap<Integer, ITEM_ORDER_TYPE> sortOrderType = new HashMap<Integer, ITEM_ORDER_TYPE>();
        sortOrderType.put(R.id.tvManual, ITEM_ORDER_TYPE.EN_ITEM_ORDER_MANUAL);
        sortOrderType.put(R.id.tvAlphabet, ITEM_ORDER_TYPE.EN_ITEM_ORDER_ALPA);
        sortOrderType.put(R.id.tvDueDate, ITEM_ORDER_TYPE.EN_ITEM_ORDER_DUE_DATE);
        sortOrderType.put(R.id.tvPriority, ITEM_ORDER_TYPE.EN_ITEM_ORDER_PRIORITY);
        sortOrderType.put(R.id.tvCreatedDate, ITEM_ORDER_TYPE.EN_ITEM_ORDER_CREATE);
        sortOrderType.put(R.id.tvUpdatedDate, ITEM_ORDER_TYPE.EN_ITEM_ORDER_UPDATE);
        sortOrderType.put(R.id.tvCompletedDate, ITEM_ORDER_TYPE.EN_ITEM_ORDER_COMPLETE);
        return sortOrderType;
    }

    /**
     * Copies SORT_ID in its declared order into boxed Integers.
     */
    public static ArrayList<Integer> getSortIds() {
        ArrayList<Integer> sortIds = new ArrayList<Integer>();
        
        for (int i = 0; i < SORT_ID.length; i++) {
            sortIds.add(Integer.valueOf(SORT_ID[i]));
        }
        
        return sortIds;
    }
	
	/**
	 * The reference is cleared only when a showing popup is dismissed; a popup that is not showing
	 * keeps its reference.
	 */
	public static void dismissWindow() {
        if (window != null && window.isShowing()) {
            window.dismiss();
            window = null;
        }
    }
	//Set or clear the right-side drawable of the TextView
	private static void setDrawableRight(Context context ,TextView showTextView,int resourcesId) {
	    if(resourcesId == 0)
        {
	        showTextView.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }
	    else
        {
	    	showTextView.setCompoundDrawablesWithIntrinsicBounds(null,null,context.getResources().getDrawable(resourcesId), null);
        }
    }
	
	//Set or clear the right-side drawable of the TextView
	private static void setDrawableRight(Context context ,TextView showTextView,BitmapDrawable drawable) {
		
		if(drawable == null){
			showTextView.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
		}else{
			showTextView.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
		}
		
	}
	
	@SuppressLint("ResourceAsColor")
	public static PopupWindow getSortPopupWindow(
			Context ctx,
			ITEM_CATEGORY iCategory,
			OnClickListener onClickListener,
			String colorString
			){
		// Closing the previous popup first keeps the single static reference accurate.
		dismissWindow();
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		View view = inflater.inflate(R.layout.sort_popupwindow, null);; 
        initView(view, ctx);
        
        LinearLayout llSortWindow = (LinearLayout)view.findViewById(R.id.llSortWindow);
        // A supplied color string sets the panel background; otherwise the default blue resource
        // is used.
        if(colorString!=null){
        	int sColor = Utils.getColorByString(colorString);
        	llSortWindow.setBackgroundColor(sColor);
        }else{
        	llSortWindow.setBackgroundColor(ctx.getResources().getColor(R.color.pub_blue_bg));
        }
        //根据分类隐藏手动排序和截止日期排序
        if(iCategory != null)
        {
            // "My today" hides both the manual and due-date options, four other categories hide
            // only manual, and a null or other category hides nothing.
            switch (iCategory) 
            {
                case EN_ITEM_MY_TODAY_CATE://我的今天
                    view.findViewById(R.id.tvManual).setVisibility(View.GONE);
                    view.findViewById(R.id.tvDueDate).setVisibility(View.GONE);
                    break;
                case EN_ITEM_OVER_DUEDATE_CATE://超期
                    view.findViewById(R.id.tvManual).setVisibility(View.GONE);
                    break;
                case EN_ITEM_ARCHIVE_CATE://归档
                	view.findViewById(R.id.tvManual).setVisibility(View.GONE);
                	break;
                case EN_ITEM_FILTER_LABEL_CATE://标签过滤
                	view.findViewById(R.id.tvManual).setVisibility(View.GONE);
                	break;
                case EN_ITEM_KEYWORD_SEARCH_CATE://关键字搜索查询
                	view.findViewById(R.id.tvManual).setVisibility(View.GONE);
	                break;
		        default:
		            break;
            }
        }
 
        // The highlighted option comes from the sort saved for this category; if no view id
        // matches, 0 skips the highlight block.
        int curSortTypeId  = getSortIdByKey(Preferences.getInstacne().getInitSortByKey(iCategory));
        
        // Every option, hidden ones included, gets the click listener and has its arrow cleared
        // before the current one is marked.
        for (int i = 0; i < SORT_ID.length; i++) {
            TextView tv = (TextView)view.findViewById(SORT_ID[i]);
            tv.setOnClickListener(onClickListener);
            setDrawableRight(ctx, tv, 0);
        }
        
        if (curSortTypeId != 0) 
        {   
            TextView textView = (TextView)view.findViewById(curSortTypeId); 
            //设置当前选中状态
            textView.setBackgroundResource(R.color.popup_item_select_bg_color);
            
            // Direction is remembered per option view id, so each sort type keeps its own
            // ascending or descending choice.
            Constants.ORDER order = Preferences.getInstacne().getLastSortByKey(curSortTypeId);
            
            // Manual order has no direction, so it is highlighted without an arrow.
            if (curSortTypeId != R.id.tvManual) 
            {
                if (order == Constants.ORDER.ORDER_ASC)
                {//箭头往下,升序
                    setDrawableRight(ctx,textView, R.drawable.list_pull_down);
                }
                else
                {//箭头往上,Descending Order
                    
                	// Descending reuses the same arrow image turned 180 degrees. It is also scaled
                	// by the display density, so at density 2.0 a 24x24 bitmap becomes 48x48
                	// before it is wrapped as a drawable.
                	Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.list_pull_down);
                	Matrix matrix = new Matrix();
                	matrix.preRotate(180);
                	DisplayMetrics dm = new DisplayMetrics();
                	float DENSITY = ctx.getResources().getDisplayMetrics().density;
                	matrix.postScale(DENSITY, DENSITY);
                	bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), matrix, true);
                	BitmapDrawable drawable = new BitmapDrawable(bitmap);
                	setDrawableRight(ctx,textView, drawable);
                }

            }
        }
        
        // The popup sizes itself to its content and takes focus, so key and touch input go to it
        // while it is open.
        window = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,true);
		// A background drawable is set together with outside-touchable, which on Android is what
		// lets a touch outside the popup dismiss it.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		// 刷新状态
		window.update();
		return window;
	}
	
	 /**
	  * Reads the seven option labels from LanguagePreferences by key instead of from layout
	  * resources, stores the option views in the static fields, and sets each label on its view.
	  */
	 private static void initView(View root, Context ctx)
    {
	    String top = LanguagePreferences.getInstanse_2(ctx).getPreferenceStringValue("tsk_srt_ttv_nor_mnl");
		String alb = LanguagePreferences.getInstanse_2(ctx).getPreferenceStringValue("tsk_srt_ttv_nor_apahb");
		String cdt = LanguagePreferences.getInstanse_2(ctx).getPreferenceStringValue("tsk_srt_ttv_nor_ddt");
		String pry = LanguagePreferences.getInstanse_2(ctx).getPreferenceStringValue("tsk_srt_ttv_nor_prty");
		String crtd = LanguagePreferences.getInstanse_2(ctx).getPreferenceStringValue("tsk_srt_ttv_nor_dtcrt");
		String mdfd = LanguagePreferences.getInstanse_2(ctx).getPreferenceStringValue("tsk_srt_ttv_nor_dtmdf");
		String cptd = LanguagePreferences.getInstanse_2(ctx).getPreferenceStringValue("tsk_srt_ttv_nor_dtcpt");
		
    	tvManual = (TextView)root.findViewById(R.id.tvManual);
        tvAlphabet = (TextView)root.findViewById(R.id.tvAlphabet);
        tvDueDate = (TextView)root.findViewById(R.id.tvDueDate);
        tvPriority = (TextView)root.findViewById(R.id.tvPriority);
        tvCreatedDate = (TextView)root.findViewById(R.id.tvCreatedDate);
        tvUpdatedDate = (TextView)root.findViewById(R.id.tvUpdatedDate);
        tvCompletedDate = (TextView)root.findViewById(R.id.tvCompletedDate);
        
        tvManual.setText(top);
        tvAlphabet.setText(alb);
        tvDueDate.setText(cdt);
        tvPriority.setText(pry);
        tvCreatedDate.setText(crtd);
        tvUpdatedDate.setText(mdfd);
        tvCompletedDate.setText(cptd);
    }
}
