/*
 * Draws one share participant as an avatar with a coloured border, with an optional name,
 * direction arrow, plus overlay and platform badge. The ShareUser constructor chooses the badge
 * from the third-party type and resolves an avatar URL through setAvaterUrl. It also falls back to
 * the third-party id for the name and picks the arrow drawable and border colour from the share
 * direction. It then shows a name, a default portrait or the URL in the avatar. The setters only
 * switch visibility or colour of the views found by initView, which every constructor runs first.
 */
package com.meltavia.tasklabels.customUI;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.minetia.common.model.ShareUser;
import com.minetia.common.platforms.GBPlatform;
import com.minetia.common.platforms.GBUserInfo;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.platforms.PlatformManager;
import com.meltavia.tasklabels.utils.LinkManager;

import java.util.HashMap;
import java.util.Map;

public class SharedUserView extends RelativeLayout {

    /**
     * Child views looked up in initView; the setters use them directly, so they must be called
     * only after a constructor has run.
     */
    private RoundedImageView avater;
    private ImageView arrowView;
    private ImageView addView;
    private ImageView ivIcon;

    /**
     * Each flag records the last value given to its setter; only the visibility change it triggers
     * affects the display.
     */
    private boolean mIsShowName;
    private boolean mIsShowArrow;
    private boolean mIsShowPlus;
    private boolean mIsShowIcon=false;
    private TextView tvUserName;

    /**
     * Set only by the two Activity constructors; it stays null when the view is built from a
     * ShareUser, and setAvaterUrl passes it on as is.
     */
    private Activity activity;
    private ShareUser shareUser;

    /**
     * Filled by setAvaterUrl for the two handled platform types; otherwise it stays null, which
     * the constructor treats as "no image".
     */
    private String avaterUrl;
    private String userName;
    private int mBorderColor;

    private Map<String,String> urlSet = new HashMap<String,String>();
    /**
     * 是否显示人名。
     *
     * @return
     */
    public boolean isShowName() {
        return mIsShowName;
    }


    public void setIsShowName(boolean isShowName) {
        mIsShowName = isShowName;
        if (mIsShowName) {
            tvUserName.setVisibility(View.VISIBLE);
            // This text colour overrides one set earlier by setBorderAndTextColor, so call that
            // method afterwards to keep its colour.
            tvUserName.setTextColor(getResources().getColor(R.color.popup_dialog_bg_color));
        } else {
            tvUserName.setVisibility(View.GONE);
        }
    }

    public void setBorderAndTextColor(int color)
    {
        mBorderColor= color;
        // Replaces the per-direction border colour chosen in the ShareUser constructor and uses
        // the same colour for the name.
        avater.setBorderColor(mBorderColor);
        tvUserName.setTextColor(mBorderColor);
    }

    public boolean isIsShowArrow() {
        return mIsShowArrow;
    }

    public void setIsShowArrow(boolean isShowArrow) {
        mIsShowArrow = isShowArrow;
        if (isShowArrow) {
            arrowView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the arrow's space in the layout, whereas the plus overlay below uses
            // GONE and frees it.
            arrowView.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isShowPlus() {
        return mIsShowPlus;
    }

    public void setIsShowPlus(boolean isShowPlus) {
        mIsShowPlus = isShowPlus;
        if (mIsShowPlus) {
            addView.setVisibility(View.VISIBLE);
        } else {
            addView.setVisibility(View.GONE);
        }
    }

    public void setIsShowIcon(boolean isShowIcon) {
        mIsShowIcon = isShowIcon;
        if(mIsShowIcon){
            ivIcon.setVisibility(View.VISIBLE);
        }else
            ivIcon.setVisibility(View.INVISIBLE);
    }

    public SharedUserView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        activity = context;
        initView();
    }


    public SharedUserView(Activity context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        activity = context;
    }


    public SharedUserView(Context context, ShareUser shareUser) {
        super(context);
        initView();
        tvUserName.setVisibility(View.GONE);
        this.shareUser = shareUser;
        setIsShowPlus(false);
        // Types 1 and 4 each get their own badge drawable; any other type leaves the badge
        // invisible.
        if(shareUser.getThirdPartyType() == 1){
            ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.facebook_icon_b));
            ivIcon.setVisibility(View.VISIBLE);
        }else if(shareUser.getThirdPartyType() == 4){
            ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.linkedin_icon_b));
            ivIcon.setVisibility(View.VISIBLE);
        }else
            ivIcon.setVisibility(View.INVISIBLE);

        // Without a third-party id no URL is resolved, so the avatar falls back to the default
        // portrait unless the user is a membership entry.
        if(shareUser.getThirdPartyId()!=null){
            setAvaterUrl(shareUser.getThirdPartyType(), shareUser.getThirdPartyId());
        }

        String useName = shareUser.getShareUserId();
        // If the share user id is null or empty, the third-party id is shown instead.
        if(useName == null || useName.length() == 0)useName = shareUser.getThirdPartyId();
        tvUserName.setText(useName);
        // Incoming shares get an editable or read-only arrow and the incoming border colour; every
        // other share type is treated as outgoing.
        if(shareUser.getShareType() ==  Constants.SHARE_TYPE.EN_INCOMING.GetValues()){
            if(shareUser.isEditable()){
                arrowView.setBackgroundResource(R.drawable.editable_3);
            }else arrowView.setBackgroundResource(R.drawable.readonly_3);
            mBorderColor = context.getResources().getColor(R.color.share_arrow_value_in);
        } else {
            //outcoming
            mBorderColor = context.getResources().getColor(R.color.share_arrow_value_out);
            arrowView.setBackgroundResource(R.drawable.shared_icon);
        }
        // The plus overlay is always tinted with the incoming colour, whatever the direction.
        addView.setColorFilter(context.getResources().getColor(R.color.share_arrow_value_in));
        avater.setBorderColor(mBorderColor);

        // Priority: a membership entry draws the name in the avatar, then an empty URL gives the
        // default portrait, and only then is the URL loaded.
        if (shareUser.IsMembership()) {
            //当朋友是框框时候，需要设置名称
            avater.setUserName(useName);
        }else if(TextUtils.isEmpty(avaterUrl)){
            avater.setDefaultImageResId(R.drawable.portrait_noborder);
        }else{
            avater.setImageUrl(avaterUrl);
        }
    }

    private void initView() {
        // Inflating with attachToRoot true makes the layout's views children of this
        // RelativeLayout, so findViewById below finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.shareuser_view,this, true);
        arrowView    = (ImageView)findViewById(R.id.arrowView);
        addView      = (ImageView)findViewById(R.id.addView);
        avater       = (RoundedImageView)findViewById(R.id.avater);
        tvUserName   = (TextView)findViewById(R.id.tvUserName);
        ivIcon       = (ImageView)findViewById(R.id.ivIcon);
    }

    public void setAvaterUrl(int thirtParty,String fThirdPartyId){
        if (thirtParty == GBUserInfo.PLATFORM_TYPE.EN_FACEBOOK_PLATFORM.GetValues()) {
            avaterUrl = LinkManager.getFBSquareAvaterUrl(fThirdPartyId);
            Log.e("facebook Avater url", "id:"+fThirdPartyId);
        } else if (thirtParty == GBUserInfo.PLATFORM_TYPE.EN_LINKIN_PLATFORM.GetValues()) {
            // If the id matches the id stored in Preferences, the stored avatar is used; any other
            // id is asked of a fresh platform instance, and a null answer becomes "" so the
            // empty-URL check picks the default portrait.
            if(TextUtils.equals(fThirdPartyId, Preferences.getInstacne().getThirtyId())){
                Log.e("linkedin Avater url", "url:"+Preferences.getInstacne().getLinkedInAvater());
                avaterUrl = Preferences.getInstacne().getLinkedInAvater();
            } else {
                GBPlatform platform = PlatformManager.newPlatformInstance(activity, TaskLabelsApp.getAppContext(), GBUserInfo.PLATFORM_TYPE.EN_LINKIN_PLATFORM);
                String strURL = platform.getFriendAvaterUrlByThirdId(fThirdPartyId);
                if (strURL != null) {
                    avaterUrl = strURL;
                }else{
                    avaterUrl = "";
                }
            }
        }
    }
}
