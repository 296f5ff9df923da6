/*
 * Reacts to each edit of the passcode field by lighting one dot per digit. On the fourth digit it
 * dispatches on a mode fixed at construction from Preferences. An unprotected app goes through a
 * two-entry setup that keeps the first entry as the stored temp passcode. A protected app either
 * changes, deletes or checks the passcode. The change mode first verifies the old passcode, then
 * switches itself into the same two-entry flow. Clearing the field with setText("") re-enters
 * afterTextChanged with length 0, which also resets the dots.
 */
package com.minetia.dialpad;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants.CONFIG_LOCK_PASSCODE_STATUS;
import com.minetia.core.util.LanguagePreferences;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activity.pad.HomeActivityPad;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.utils.Utils;

/**
 * Drives a four-digit passcode screen: first setup, change, reset, delete and plain check-in. It
 * acts only when the fourth digit arrives. setFinishListener must be called before then, because listener is
 * used without a null check.
 */
public class PasscodeWatcher implements TextWatcher {
	private static final String TAG = "PasscodeWatcher";
	
	public static final String TEMP_PASSWORD = "temp_password";
	private EditText etPasscode;
	private TextView tvInfo;
	private TextView tvTitleInfo;
	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	private ImageView iv4;
	private Context context;
	private FinishListener listener;
	/**
	 * Set only by changePasscode once the old passcode matches; it sends the next four digits to
	 * the new-passcode flow.
	 */
	private boolean isResetting;
	/**
	 * Read once at construction; false sends the fourth digit to first-time setup. It is not
	 * updated after setIsProtect(true) here.
	 */
	private boolean isProtect;
	private boolean isChangePasscode;
	private boolean isDeltePasscode;
	private String strList;
	private String tempPassword;
	private String currentUser;
	boolean isFromBackGround = false;
	
	public PasscodeWatcher(EditText etPasscode, 
			ImageView iv1, 
			ImageView iv2,
			ImageView iv3, 
			ImageView iv4,
			TextView tvTitleInfo,
			TextView tvInfo,
			Context context,
			boolean isfrombackground) {
		super();
		this.etPasscode = etPasscode;
		this.tvInfo = tvInfo;
		this.tvTitleInfo = tvTitleInfo;
		this.iv1 = iv1;
		this.iv2 = iv2;
		this.iv3 = iv3;
		this.iv4 = iv4;
		this.context = context;
		this.isFromBackGround = isfrombackground;
		// Preferences are read only here, so changes made elsewhere after construction are not
		// seen by this watcher.
		isProtect = Preferences.getInstacne().getIsProtect();
		CONFIG_LOCK_PASSCODE_STATUS enStatus = Preferences.getInstacne().getConfigPasscodeUIStatus();
		isChangePasscode = false ;
		isDeltePasscode = false ;
		// Only RESET_PS and DEL set a mode flag; any other status leaves both false, so a
		// protected screen falls through to check-in.
		if( enStatus == CONFIG_LOCK_PASSCODE_STATUS.LOCK_PASSCODE_RESET_PS ){ //修改密码
			isChangePasscode = true;
		}else if( enStatus == CONFIG_LOCK_PASSCODE_STATUS.LOCK_PASSCODE_DEL ){ //清除密码
			isDeltePasscode = true;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		//更新ui显示
		if(s.length() == 0){
			setBackground(0);
		}else if(s.length() == 1){
			setBackground(1);
		}else if(s.length() == 2){
			setBackground(2);
		}else if(s.length() == 3){
			setBackground(3);
		}else if(s.length() == 4){
			// Only exactly four characters trigger an action; a longer text matches no branch and
			// does nothing.
			setBackground(4);
			if( !isProtect ){ //first deal
				tempPassword = Preferences.getInstacne().getTempLockPasscode();
				// An empty temp passcode marks this as the first of the two entries. Setup assumes
				// it is empty at the start, otherwise the first entry is treated as the
				// confirmation.
				if(tempPassword.equals("")){
					String password = etPasscode.getText().toString();
					Preferences.getInstacne().setTempLockPasscode(password);
					//隐藏，切换，再现动画
					String strInfo = LanguagePreferences.getInstanse(context).getPreferenceStringValue("tn_pc_confirm");
					slideLeftAnimation();
					// Clearing triggers a nested afterTextChanged with length 0 before the prompt
					// text is changed.
					etPasscode.setText("");
					setDefaultBackground();
					tvInfo.setText(strInfo);
				}else {
					String rePassword = etPasscode.getText().toString();
					// Example: first entry 1234 is stored as temp. A second 1234 is saved as the
					// lock passcode and the screen closes. A second 1243 shakes and clears, but
					// temp stays 1234, so the next entry is compared with 1234 again.
					if(rePassword.equals(tempPassword)){
						//重置密码成功
						String resetTip = LanguagePreferences.getInstanse(context).getPreferenceStringValue("rpp_title");
						Toast.makeText(context, resetTip, Toast.LENGTH_SHORT).show();
						
						Preferences.getInstacne().setLockPasscode(rePassword, true);
						Preferences.getInstacne().setIsProtect(true);
						
						listener.finishActivity();
					}else {
						//两次密码输入不一致
						//摇晃动画
						shakeAnimation();
						//修改提示
						String pwdNotMatch = LanguagePreferences.getInstanse(context).getPreferenceStringValue("st_pc_vw_tryagain");
						tvInfo.setText(pwdNotMatch);
						
						etPasscode.setText("");
						setDefaultBackground();
					}
				}
			} else {
				// Order matters: changePasscode turns isChangePasscode off and isResetting on, so
				// the next four digits reach the resetting branch below instead of verifying the
				// old passcode again.
				if( isChangePasscode ){ //is change passcode
					System.out.println("is change passcode");
					changePasscode();
				} else if(isResetting) {
					//验证是否密码一致
					tempPassword = Preferences.getInstacne().getTempLockPasscode();
					if(tempPassword.equals("")){
						String password = etPasscode.getText().toString();
						Preferences.getInstacne().setTempLockPasscode(password);
						//输入再现动画
						slideLeftAnimation();
						etPasscode.setText("");
						setDefaultBackground();
						String newPasscode = LanguagePreferences.getInstanse(context).getPreferenceStringValue("st_pc_vw_reenter");
						tvInfo.setText(newPasscode);
					}else {
						String rePassword = etPasscode.getText().toString();
						if(rePassword.equals(tempPassword)){
							//重置密码成功
							//toast 提示成功
							String resetTip = LanguagePreferences.getInstanse(context).getPreferenceStringValue("rpp_title");
							Toast.makeText(context, resetTip, Toast.LENGTH_SHORT).show();
							Preferences.getInstacne().setLockPasscode(rePassword, true);
							Preferences.getInstacne().setIsProtect(true);
							
							listener.finishActivity();
						}else {
							//两次密码输入不一致
							//摇晃动画
							shakeAnimation();
							//修改提示
							String pwdNotMatch = LanguagePreferences.getInstanse(context).getPreferenceStringValue("st_pc_vw_tryagain");
							tvInfo.setText(pwdNotMatch);
							
							etPasscode.setText("");
							setDefaultBackground();
						}
					}
				}else if( isDeltePasscode ){	//delte passcode
					deletePasscode();
				} else {	//check in
					System.out.println("is check in");
					checkIn();
				}
			}
		}		
	}
	
	/**
	* 验证密码
	* */
	private void checkIn(){
		String password = etPasscode.getText().toString();
		if(password.equals(Preferences.getInstacne().getLockPasscode())){
			//if FromSplash Activity == true , then intent to HomeActivity
			boolean bFlag = Preferences.getInstacne().getIsFromSpashActivity();
			// The flag is cleared before navigating, so later check-ins only close the screen. The
			// home screen is chosen by device type.
			if( bFlag ){
				//设置成false
				Preferences.getInstacne().setIsFromSpashActivity(false);
				//登录成功后，跳页面
				Intent intent ;
				if( Utils.isTabletDevice() ){
					intent = new Intent(TaskLabelsApp.getAppContext() , HomeActivityPad.class );
				}else{
					intent = new Intent(TaskLabelsApp.getAppContext() , HomeActivity.class );
				}
				// Needed because the activity is started from the application context rather than
				// from an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				TaskLabelsApp.getAppContext().startActivity(intent);	
			}
			listener.finishActivity();
		}else {
			shakeAnimation();
			String wrongPassword = LanguagePreferences.getInstanse(context).getPreferenceStringValue("st_pc_vw_tryincorrect");
			tvInfo.setText(wrongPassword);
			etPasscode.setText("");
			setDefaultBackground();
		}
	}
	
	/**
	 * 删除密码
	 */
	private void deletePasscode() {
		String password = etPasscode.getText().toString();
		if(password.equals(Preferences.getInstacne().getLockPasscode())){
			Preferences.getInstacne().setLockPasscode( "", false );
			Preferences.getInstacne().setIsProtect(false);
			
			listener.finishActivity();
		}else {
			shakeAnimation();
			String wrongPassword = LanguagePreferences.getInstanse(context).getPreferenceStringValue("st_pc_vw_tryincorrect");
			tvInfo.setText(wrongPassword);
			
			etPasscode.setText("");
			setDefaultBackground();
		}
	}

	/**
	 * if is old passcode correct ,then input new passcode
	 */
	private void changePasscode() {
		String password = etPasscode.getText().toString();
		if(password.equals(Preferences.getInstacne().getLockPasscode())){
			//输入再现动画
			slideLeftAnimation();
			etPasscode.setText("");
			setDefaultBackground();
			isResetting = true;
			isChangePasscode = false;
			String newPasscode = LanguagePreferences.getInstanse(context).getPreferenceStringValue("st_pc_vw_newpasscode");
			tvInfo.setText(newPasscode);
		}else {
			shakeAnimation();
			String wrongPassword = LanguagePreferences.getInstanse(context).getPreferenceStringValue("st_pc_vw_tryincorrect");
			tvInfo.setText(wrongPassword);
			
			etPasscode.setText("");
			setDefaultBackground();
		} 
	}
	
	/**
	 * Same visual result as setBackground(0).
	 */
	private void setDefaultBackground(){
		iv1.setBackgroundResource(R.drawable.dian_no);
		iv2.setBackgroundResource(R.drawable.dian_no );
		iv3.setBackgroundResource(R.drawable.dian_no);
		iv4.setBackgroundResource(R.drawable.dian_no );
	}
	
	/**
	 * One loaded Animation instance is shared by all six views, so they shake in step.
	 */
	private void shakeAnimation(){
		Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
		tvTitleInfo.startAnimation(shake);
		tvInfo.startAnimation(shake);
		iv1.startAnimation(shake);
		iv2.startAnimation(shake);
		iv3.startAnimation(shake);
		iv4.startAnimation(shake); 
	}
	
	private void slideLeftAnimation(){
		Animation slideLeft = AnimationUtils.loadAnimation(context, R.anim.slide_left);
		tvTitleInfo.startAnimation(slideLeft);
		tvInfo.startAnimation(slideLeft);
		iv1.startAnimation(slideLeft);
		iv2.startAnimation(slideLeft);
		iv3.startAnimation(slideLeft);
		iv4.startAnimation(slideLeft); 		
	}
	
	/**
	 * Fills the first num dots and empties the rest; any value outside 0 to 4 empties all four.
	 */
	private void setBackground(int num){
		switch(num)  
		{  
			case 0:  
				iv1.setBackgroundResource(R.drawable.dian_no);
				iv2.setBackgroundResource(R.drawable.dian_no);
				iv3.setBackgroundResource(R.drawable.dian_no);
				iv4.setBackgroundResource(R.drawable.dian_no);
				break; 
			case 1:  
				iv1.setBackgroundResource(R.drawable.dian);
				iv2.setBackgroundResource(R.drawable.dian_no);
				iv3.setBackgroundResource(R.drawable.dian_no);
				iv4.setBackgroundResource(R.drawable.dian_no);
				break;  
			case 2:  
				iv1.setBackgroundResource(R.drawable.dian);
				iv2.setBackgroundResource(R.drawable.dian);
				iv3.setBackgroundResource(R.drawable.dian_no);
				iv4.setBackgroundResource(R.drawable.dian_no); 
				break;  
			case 3:  
				iv1.setBackgroundResource(R.drawable.dian);
				iv2.setBackgroundResource(R.drawable.dian);
				iv3.setBackgroundResource(R.drawable.dian);
				iv4.setBackgroundResource(R.drawable.dian_no);
				break;
			case 4:  
				iv1.setBackgroundResource(R.drawable.dian);
				iv2.setBackgroundResource(R.drawable.dian);
				iv3.setBackgroundResource(R.drawable.dian);
				iv4.setBackgroundResource(R.drawable.dian);
				break;
			default:  
				iv1.setBackgroundResource(R.drawable.dian_no);
				iv2.setBackgroundResource(R.drawable.dian_no);
				iv3.setBackgroundResource(R.drawable.dian_no);
				iv4.setBackgroundResource(R.drawable.dian_no);
				break;  
		}  
	}
	
	public void setFinishListener(FinishListener finishListener) {
		listener = finishListener;
	}
	
	/**
	 * Called on every successful outcome (setup, reset, delete or check-in) to close the hosting
	 * screen.
	 */
	public interface FinishListener{
		void finishActivity();
	}
	
}
