/*
 * Shows a pager of fragments below a row of tab buttons built from an adapter, and keeps the
 * buttons' highlight in step with the shown page. initWithFragmentManager must run first: it
 * inflates the layout held in mResLayoutId, takes the adapter, builds one equal-width button per
 * page and binds the pager, and most other methods forward straight to that adapter. A tab click
 * goes through changeToPosition, where an optional listener may veto the switch before the pager
 * moves and the highlight and currentShowPage update. Empty-data notices from the adapter are
 * recorded here and reposted through a Handler to a registered IDataNotify.
 */
package com.meltavia.tasklabels.customUI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calrodor.bijibao.R;
import com.meltavia.pubinterface.IDataNotify;
import com.meltavia.pubinterface.IUpdateUI;

public class CustomListRelativeLayout extends RelativeLayout implements View.OnClickListener, IUpdateUI, IDataNotify{
	private Context mContext;
    private ViewPagerNoSwip mViewPager;
    /**
     * Set only by initWithFragmentManager; it is null until then, and once it is non-null a second
     * call does nothing.
     */
    FragmetnListViewPagerAdapter mAppSectionsPagerAdapter = null;
    //设置Tab选项改变回调函数
    private OnPageChangeListener mPageChangeLister = null;
    //根据业务确认布局文件
    int mResLayoutId = 0;
    //用户主动选择改变状态的标志
    private boolean mIsUserChangeFragment  = false;
	private boolean mDragEnable = false;//this value control can drag for delete the item fragment
	//Default show first page
	private int currentShowPage = 0;
	//Receive the empty date notify
	private boolean mIsEmptyData = false;
	//Notify the data fragment is empty or have data
	private IDataNotify mDataNotify = null;
	/**
	 * Created on the constructing thread, so posted notifications run on that thread's looper.
	 */
	private Handler mHandler = new Handler();
	
	public interface OnPageChangeListener{
		/**
		 * Returning false cancels the switch to nNextPageIndex and leaves the tab highlight
		 * unchanged.
		 */
		boolean onPageWillChanged(int nNextPageIndex);
	}
	
	public CustomListRelativeLayout(Context context){
		super(context);
		mContext = context;
		initView();
	}
	
	public CustomListRelativeLayout(Context context, AttributeSet attrs){
		super(context, attrs);
		mContext = context;
		initView();
	}
	
	public CustomListRelativeLayout(final Context conext, AttributeSet attrs, int defStyle){
		super(conext, attrs, defStyle);
		mContext = conext;
		initView();
	}
	
	protected void initView(){
		mResLayoutId = R.layout.dynamic_tab_view;
	}
	
	public void setDragEnabled(boolean bSupportDrag){
		mDragEnable = bSupportDrag;
		mAppSectionsPagerAdapter.setDragEnabled(bSupportDrag);
	}
	
	public boolean isDragEnabled(){
		return mAppSectionsPagerAdapter.isDragEnabled();
	}
	
	public void setLayoutResId(int nResLayoutId){
		mResLayoutId = nResLayoutId;
	}

	public void setIsReceiveBroadcast(boolean bIsReceive){
		mAppSectionsPagerAdapter.setIsReceiveBroadcast(bIsReceive);
	}

	public void sendSaveBroadcast(){
		mAppSectionsPagerAdapter.sendSaveBroadcast();
	}
	
	public void setIDataNotify(IDataNotify dataNotify){
		// A null argument is ignored, so an already registered notifier cannot be cleared this
		// way.
		if(dataNotify != null){
			mDataNotify = dataNotify;
		}
	}
	
	@SuppressLint("ResourceAsColor")
	public void initWithFragmentManager(FragmetnListViewPagerAdapter adapter){
		Log.i("DynamicTabView", "init function");
		//要求只调用一次
		if(mAppSectionsPagerAdapter == null){
			LayoutInflater inflater = LayoutInflater.from(mContext);  
			View view = inflater.inflate(mResLayoutId, this, true);  
			
			mAppSectionsPagerAdapter = adapter;
			// Registering this view routes the adapter's empty-data calls to emptyDataNotify
			// below.
			mAppSectionsPagerAdapter.setIDataNotify(this);
			
			//控制顶部显示隐藏
			LinearLayout linearlayt = (LinearLayout)view.findViewById(R.id.lltop);
			// Tabs appear only with more than one page: 1 page hides the header, 2 pages use text
			// size 20, and 3 or more use 15.
			if(mAppSectionsPagerAdapter .getCount() > 1){
				for(int i1=0; i1<mAppSectionsPagerAdapter.getCount();i1++){
					//动态生成tab选项
					Button button = new Button(mContext);
					//设置按钮上名称
					button.setText(mAppSectionsPagerAdapter.getPageTitle(i1));
					
					// Resolves the colour resource to its colour value before applying it.
					button.setTextColor(mContext.getResources().getColor(R.color.text_gray));
					if(mAppSectionsPagerAdapter.getCount() > 2){
						button.setTextSize(15);
					}else{
						button.setTextSize(20);
					}					
			        // The page index stored as the tag lets onClick and changeBtnColor map a
			        // button to its page.
			        button.setTag(i1);
			        button.setOnClickListener(this); 
			             
			        //按钮平分宽度  
			        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(  
			                    LayoutParams.FILL_PARENT,  
			                    LayoutParams.FILL_PARENT, 1);   
			            
			        linearlayt.addView(button, layoutParams);
				}
				
				// Highlights page 0 to match the pager's starting item.
				changeBtnColor(0);
			}else{
				linearlayt.setVisibility(View.GONE);
			}
			
			mViewPager = (ViewPagerNoSwip) findViewById(R.id.pagerId);
			
			mViewPager.setAdapter(mAppSectionsPagerAdapter);
	      	
	      	mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                	Log.i("OnPageChangeListen is", "position:" + position);
                }
            });
	      	
	      	mAppSectionsPagerAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Only the visibility flag is used; the whole tab header is shown or hidden.
	 */
	public void showOrHidePostion(int nPostion, boolean bIsShowFlag){
		int nStatus = View.GONE;
		if(bIsShowFlag){
			nStatus = View.VISIBLE;
		}
		
		LinearLayout linearlayt = (LinearLayout)findViewById(R.id.lltop);
		linearlayt.setVisibility(nStatus);
	}
    
	public boolean refreshUIview(){
		return mAppSectionsPagerAdapter.refreshUIview();
	}
	
	public boolean updateData(boolean bIsClearData){
		return mAppSectionsPagerAdapter.updateData(bIsClearData);
	}
	
	public void changeBtnColor(int nSelectedIndex){
		for(int newp=0;newp<mAppSectionsPagerAdapter.getCount();newp++){
			// Buttons are found by their Integer tag; missing ones (header hidden) are skipped,
			// and currentShowPage is updated either way.
			View btnNow = findViewWithTag(newp);
			if(btnNow == null){
				continue;
			}
			if(newp == nSelectedIndex){
				btnNow.setBackgroundColor(mContext.getResources().getColor(R.color.btn_selected));
			}else{
				btnNow.setBackgroundColor(mContext.getResources().getColor(R.color.btn_unselected));
			}
		}
		
		currentShowPage = nSelectedIndex;
	}
	
	@Override
	public void onClick(View v) {
		int nPosition = (Integer)v.getTag();
		
		// The flag is set only when the clicked tab differs from the page already shown.
		if(mViewPager.getCurrentItem() != nPosition)
		{
			mIsUserChangeFragment = true;	
		}
		
		changeToPosition(nPosition);
	}

	public void changeToPosition(int nPosition){
		// An index at or past the page count is ignored without consulting the listener.
		if(nPosition < mAppSectionsPagerAdapter.getCount()){
			//确认是否可以切换
			boolean bIsChangePageFlag = true;
			if(mPageChangeLister != null){
				bIsChangePageFlag = mPageChangeLister.onPageWillChanged(nPosition);
			}
			
			if(bIsChangePageFlag){
				mViewPager.setCurrentItem(nPosition);
				changeBtnColor(nPosition);
			}
		}
	}
	
	public void setPageChangeLister(
			OnPageChangeListener mPageChangeLister) {
		this.mPageChangeLister = mPageChangeLister;
	}
	
	public int getCurrentShowPage() {
		return currentShowPage;
	}

	@Override
	public boolean emptyDataNotify(final int nIndex, final boolean isEmptyData) {
		// The flag is stored at once, while the forward to mDataNotify runs later on the handler's
		// thread; the returned false does not depend on it.
		setIsEmptyData(isEmptyData);
		if(mDataNotify != null){
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					mDataNotify.emptyDataNotify( nIndex, isEmptyData);
				}
			});
		}
		
		return false;
	}

	@Override
	public boolean showEmptyUI() {
		return false;
	}
	
	public boolean isEmptyData(int index) {
		return mIsEmptyData;
	}

	public void setIsEmptyData(boolean mIsEmptyData) {
		this.mIsEmptyData = mIsEmptyData;
	}
}
