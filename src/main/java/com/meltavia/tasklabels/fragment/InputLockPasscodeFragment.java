/*
 * A four-digit passcode keypad that, depending on a mode read from Preferences, sets a new lock
 * passcode, changes it, removes it, or checks it to unlock. Each digit key appends to a buffer
 * stored in Preferences (a first-entry buffer and a re-entry buffer), mirrors it into the
 * tempPassword or rePassword field, and shows it as asterisks. When a buffer reaches four digits,
 * a Runnable posted 100 ms later compares it, saves or clears the passcode, and either prompts
 * again or leaves the screen. resetPasscodeStatue must run before any key is handled, because the
 * isProtect, isChangePasscode and isDeltePasscode flags it sets pick the branch in enterPassCode,
 * cleanFunction and updateUI.
 */
package com.meltavia.tasklabels.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.NotifyCenter;
import com.minetia.dialpad.PasscodeWatcher;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activity.pad.HomeActivityPad;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.utils.Utils;

/**
 * Receives keypad clicks through View.OnClickListener and activity-finish requests through
 * PasscodeWatcher.FinishListener.
 */
public class InputLockPasscodeFragment extends CustomToolBarFragment implements
		PasscodeWatcher.FinishListener, View.OnClickListener{
	private ImageView ivOne, ivTwo, ivThree, ivFour, ivFive, ivSix, ivSeven,
			ivEight, ivNine, ivZero, ivDelete;
	private TextView tvPasscodeOne, tvPasscodeTwo, tvPasscodeThree,
			tvPasscodeFour, tvTitle, tvBack;
	/**
	 * Page background; initView makes it transparent or the bg drawable depending on
	 * mIsShowEmptyBg.
	 */
	private RelativeLayout mRllBgId = null;
	/**
	 * True when a lock passcode is already active; false means the screen runs the enter-twice
	 * flow for a new passcode.
	 */
	private boolean isProtect;
	/**
	 * Set for the LOCK_PASSCODE_RESET_PS status; cleared once the old passcode is verified, when
	 * isResetting takes over.
	 */
	private boolean isChangePasscode = false;
	/**
	 * Only set inside this class, once the old passcode is verified in change mode; it then routes
	 * keys to the enter-new-twice flow.
	 */
	private boolean isResetting;
	private boolean isDeltePasscode = false;
	/**
	 * Runs the delayed four-digit checks so the fourth asterisk is drawn before the boxes are
	 * cleared.
	 */
	private Handler handler = new Handler();
	/**
	 * Static, so it is shared by every instance and must be set before onCreateView for initView
	 * to use it.
	 */
	public static boolean mIsShowEmptyBg = false;

	/**
	 * Copy of the Preferences first-entry buffer, reloaded on each key press; the delayed
	 * runnables and cleanFunction read this field.
	 */
	String tempPassword = "";
	/**
	 * Copy of the Preferences re-entry (confirmation) buffer, compared with tempPassword once it
	 * holds four digits.
	 */
	String rePassword = "";
	/**
	 * Stored lock passcode, read on each key in change mode and compared with the first four
	 * digits.
	 */
	String passcode = "";

	private boolean isFromBackground = false;
	@Override
	public int isShowBottomToolBar() {
		return View.GONE;
	}

	/**
	 * In check mode the back key is refused, so the lock screen cannot be dismissed without the
	 * right passcode.
	 */
	@Override
	public boolean isSupportPhysicBackKey() {

		Constants.CONFIG_LOCK_PASSCODE_STATUS enStatus = Preferences
				.getInstacne().getConfigPasscodeUIStatus();
		if (enStatus == Constants.CONFIG_LOCK_PASSCODE_STATUS.LOCK_PASSCODE_CHECK) {
			return false;
		}
		return true;
	}

	@Override
	public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
		return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_CETER_POSITION;
	}

	@Override
	public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
		return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_ALONE_POSITION;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.input_blue;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Keeps the soft keyboard hidden; digits come only from the image keypad.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		initView(view);
		// Must follow initView, since initView fills the mode flags that updateUI reads.
		updateUI();
		String title = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("st_pc_lk_ttv_nor_title");
		setTitle(title);
		return view;
	}

	private void initView(View view) {

		String strTitleInfo = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("st_pc_lk_ttv_nor_tip");
		String strBack = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_btn_nor_back");
		tvBack = (TextView)view.findViewById(R.id.tvBack);
		tvBack.setOnClickListener(this);
		tvBack.setText(strBack);
		// Underlines the back text so it reads as a link.
		tvBack.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mRllBgId = (RelativeLayout) view.findViewById(R.id.rlPage);
		if (mRllBgId != null) {
			if (mIsShowEmptyBg) {
				// Fully transparent ARGB value, so the screen underneath shows through.
				mRllBgId.setBackgroundColor(0x00000000);
			} else {
				mRllBgId.setBackgroundResource(R.drawable.bg);
			}
		}
		tvTitle = (TextView)view.findViewById(R.id.tvTitle);
		tvTitle.setText(strTitleInfo);
		tvTitle.setTextColor(getResources()
				.getColor(R.color.popup_dialog_bg_color));
		tvPasscodeOne = (TextView)view.findViewById(R.id.etPasswordOne);
		tvPasscodeTwo = (TextView)view.findViewById(R.id.etPasswordTwo);
		tvPasscodeThree = (TextView)view.findViewById(R.id.etPasswordThree);
		tvPasscodeFour = (TextView)view.findViewById(R.id.etPasswordFour);

		ivOne = (ImageView) view.findViewById(R.id.passcodeOne);
		ivOne.setOnClickListener(this);
		ivTwo = (ImageView) view.findViewById(R.id.passcodeTwo);
		ivTwo.setOnClickListener(this);
		ivThree = (ImageView) view.findViewById(R.id.passcodeThree);
		ivThree.setOnClickListener(this);
		ivFour = (ImageView) view.findViewById(R.id.passcodeFour);
		ivFour.setOnClickListener(this);
		ivFive = (ImageView) view.findViewById(R.id.passcodeFive);
		ivFive.setOnClickListener(this);
		ivSix = (ImageView) view.findViewById(R.id.passcodeSix);
		ivSix.setOnClickListener(this);
		ivSeven = (ImageView) view.findViewById(R.id.passcodeSeven);
		ivSeven.setOnClickListener(this);
		ivEight = (ImageView) view.findViewById(R.id.passcodeEight);
		ivEight.setOnClickListener(this);
		ivNine = (ImageView) view.findViewById(R.id.passcodeNine);
		ivNine.setOnClickListener(this);
		ivZero = (ImageView) view.findViewById(R.id.passcodeZero);
		ivZero.setOnClickListener(this);
		tvBack = (TextView) view.findViewById(R.id.tvBack);
		tvBack.setOnClickListener(this);
		ivDelete = (ImageView) view.findViewById(R.id.passcodeClean);
		ivDelete.setOnClickListener(this);
		// Loads the mode flags from Preferences; every later branch depends on them.
		resetPasscodeStatue();
	}

	@Override
	protected void goBack() {
		// Sent on every exit, including a saved, removed or verified passcode and the back link,
		// so listeners can refresh their lock state.
		NotifyCenter.sendBoardcastByDataUpdate("CHANGE_LOCK_PASSWORD");
		super.goBack();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.passcodeOne:
		case R.id.passcodeTwo:
		case R.id.passcodeThree:
		case R.id.passcodeFour:
		case R.id.passcodeFive:
		case R.id.passcodeSix:
		case R.id.passcodeSeven:
		case R.id.passcodeEight:
		case R.id.passcodeNine:
		case R.id.passcodeZero:
			// Each key carries its digit as its view tag; for example a tag of "7" appends 7. A
			// tag that is not an integer would throw here.
			enterPassCode(Integer.parseInt(String.valueOf(v.getTag())));
			break;
		case R.id.passcodeClean:
			cleanFunction();
			break;
		case R.id.tvBack:
			backFunction();
			break;
		default:
			break;
		}
	}

	/**
	 * Empties both buffers first, so a half-typed entry is not resumed the next time the screen
	 * opens.
	 */
	public void backFunction() {
		Preferences.getInstacne().setReTempLockPasscode("");
		Preferences.getInstacne().setTempLockPasscode("");
		goBack();
	}

	/**
	 * Backspace. In the enter-twice flows, the tempPassword field decides which buffer to shorten:
	 * under four digits means the first entry is still being typed, exactly four means the
	 * confirmation is. Every other mode has a single buffer.
	 */
	public void cleanFunction() {
		if (!isProtect) {
			if (tempPassword.equals("") || tempPassword.length() < 4) {
				cleanTempPassword();
			} else if (tempPassword.length() == 4) {
				cleanReTempPassword();
			}
		} else {
			if (isChangePasscode) {
				cleanTempPassword();
			} else if (isResetting) {
				if (tempPassword.equals("") || tempPassword.length() < 4) {
					cleanTempPassword();
				} else if (tempPassword.length() == 4) {
					cleanReTempPassword();
				}
			} else if (isDeltePasscode) {
				cleanTempPassword();
			} else {
				cleanTempPassword();
			}
		}
	}

	/**
	 * The local variable shadows the field. The last digit is dropped from the stored buffer and
	 * the boxes are redrawn; for example "123" becomes "12" and shows two asterisks. An empty
	 * buffer is left unchanged.
	 */
	public void cleanTempPassword() {
		String tempPassword = Preferences.getInstacne().getTempLockPasscode();
		if (tempPassword != "" && tempPassword.length() > 0) {
			tempPassword = tempPassword.substring(0, tempPassword.length() - 1);
			Preferences.getInstacne().setTempLockPasscode(tempPassword);
			showPasscode(tempPassword);
		}
	}

	/**
	 * Same as cleanTempPassword but for the confirmation buffer, used once the first entry holds
	 * four digits.
	 */
	public void cleanReTempPassword() {
		String reTempPassword = Preferences.getInstacne()
				.getReTempLockPasscode();
		if (reTempPassword != "" && reTempPassword.length() > 0) {
			reTempPassword = reTempPassword.substring(0,
					reTempPassword.length() - 1);
			Preferences.getInstacne().setReTempLockPasscode(reTempPassword);
			showPasscode(reTempPassword);
		}
	}

	/**
	 * Maps the stored status to flags: RESET_PS means change, DEL means delete, and any other
	 * status while protected means the unlock check. isResetting is left as it is.
	 */
	private void resetPasscodeStatue() {

		isProtect = Preferences.getInstacne().getIsProtect();
		Constants.CONFIG_LOCK_PASSCODE_STATUS enStatus = Preferences
				.getInstacne().getConfigPasscodeUIStatus();
		isChangePasscode = false;
		isDeltePasscode = false;
		if (enStatus == Constants.CONFIG_LOCK_PASSCODE_STATUS.LOCK_PASSCODE_RESET_PS) {
			isChangePasscode = true;
		}
		if (enStatus == Constants.CONFIG_LOCK_PASSCODE_STATUS.LOCK_PASSCODE_DEL) {
			isDeltePasscode = true;
		}
	}

	/**
	 * Routes one digit to the flow chosen by the mode flags. Each flow persists the buffer,
	 * redraws it, and on the fourth digit schedules the check 100 ms later.
	 */
	public void enterPassCode(int tagValue) {
		if (!isProtect) {
			tempPassword = Preferences.getInstacne().getTempLockPasscode();

			// First entry of a new passcode; digits are accepted only while fewer than four are
			// stored.
			if (tempPassword.equals("") || tempPassword.length() < 4) {
				tempPassword += tagValue;
				Preferences.getInstacne().setTempLockPasscode(tempPassword);
				showPasscode(tempPassword);
				// After the delay the boxes are blanked, the user is asked to confirm, and the
				// re-entry buffer is emptied so confirmation starts at zero.
				if (tempPassword.length() == 4) {
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							tvPasscodeOne.setText("");
							tvPasscodeTwo.setText("");
							tvPasscodeThree.setText("");
							tvPasscodeFour.setText("");
							String toastInfo = LanguagePreferences
									.getInstanse_2(getActivity())
									.getPreferenceStringValue("tn_pc_confirm");
							Toast.makeText(getActivity(), toastInfo,
									Toast.LENGTH_LONG).show();
							Preferences.getInstacne().setReTempLockPasscode("");
						}
					}, 100);
				}
			} else if (tempPassword.length() == 4) {
				// Confirmation phase: the first entry is complete, so digits go to the re-entry
				// buffer instead.
				rePassword = Preferences.getInstacne().getReTempLockPasscode();
				rePassword += tagValue;
				Preferences.getInstacne().setReTempLockPasscode(rePassword);
				showPasscode(rePassword);
				if (rePassword.length() == 4) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// On a match the passcode is saved, protection turned on, both buffers
							// emptied, and the screen closed. On a mismatch only the re-entry
							// buffer is cleared, so the first entry stays and the user retypes
							// just the confirmation.
							if (rePassword.equals(tempPassword)) {
								String toastInfoReset = LanguagePreferences
										.getInstanse_2(getActivity())
										.getPreferenceStringValue(
												"st_pc_vw_Reset");
								Toast.makeText(getActivity(),
										toastInfoReset,
										Toast.LENGTH_SHORT).show();
								Preferences.getInstacne().setLockPasscode(
										rePassword, true);
								Preferences.getInstacne().setTempLockPasscode(
										"");
								Preferences.getInstacne().setReTempLockPasscode(
										"");
								Preferences.getInstacne().setIsProtect(true);
								goBack();
							} else {
								shakeAnimation();
								tvPasscodeOne.setText("");
								tvPasscodeTwo.setText("");
								tvPasscodeThree.setText("");
								tvPasscodeFour.setText("");
								Preferences.getInstacne().setReTempLockPasscode(
										"");
								String pwdNotMatch = LanguagePreferences
										.getInstanse_2(getActivity())
										.getPreferenceStringValue(
												"st_pc_vw_tryagain");
								Toast.makeText(getActivity(),
										pwdNotMatch, Toast.LENGTH_SHORT)
										.show();
							}
						}
					}, 100);

				}
			}
		} else {
			if (isChangePasscode) {
				System.out.println("is change passcode");
				// Change mode, step one: the old passcode must be entered before a new one is
				// accepted.
				passcode = Preferences.getInstacne().getLockPasscode();
				tempPassword = Preferences.getInstacne().getTempLockPasscode();
				// There is no length guard here; the buffer is emptied on both outcomes once it
				// reaches four digits.
				tempPassword += tagValue;
				Preferences.getInstacne().setTempLockPasscode(tempPassword);
				showPasscode(tempPassword);
				if (tempPassword.length() == 4) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (tempPassword.equals(passcode)) {
								tvPasscodeOne.setText("");
								tvPasscodeTwo.setText("");
								tvPasscodeThree.setText("");
								tvPasscodeFour.setText("");
								// Switches to the resetting flow; the temp buffer is emptied just
								// below, so the next key starts the new passcode's first entry.
								isResetting = true;
								isChangePasscode = false;
								String newPasscode = LanguagePreferences
										.getInstanse_2(getActivity())
										.getPreferenceStringValue(
												"st_pc_vw_newpasscode");
								Toast.makeText(getActivity(),
										newPasscode,
										Toast.LENGTH_LONG).show();
								Preferences.getInstacne().setTempLockPasscode("");
							} else {
								shakeAnimation();
								tvPasscodeOne.setText("");
								tvPasscodeTwo.setText("");
								tvPasscodeThree.setText("");
								tvPasscodeFour.setText("");
								Preferences.getInstacne().setTempLockPasscode("");
								String wrongPassword = LanguagePreferences
										.getInstanse_2(getActivity())
										.getPreferenceStringValue(
												"st_pc_vw_tryincorrect");
								Toast.makeText(getActivity(),
										wrongPassword,
										Toast.LENGTH_LONG).show();
							}
						}
					}, 100);
				}
			} else if (isResetting) {
				// Change mode, step two: the same enter-twice logic as the unprotected flow,
				// reached after the old passcode passed.
				tempPassword = Preferences.getInstacne().getTempLockPasscode();

				if (tempPassword.equals("") || tempPassword.length() < 4) {
					tempPassword += tagValue;
					Preferences.getInstacne().setTempLockPasscode(tempPassword);
					showPasscode(tempPassword);
					// The re-entry buffer is not cleared here. The confirmation starts empty only
					// if it was cleared earlier, for example by backFunction or a previous save.
					if (tempPassword.length() == 4) {
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								tvPasscodeOne.setText("");
								tvPasscodeTwo.setText("");
								tvPasscodeThree.setText("");
								tvPasscodeFour.setText("");

								String newPasscode = LanguagePreferences
										.getInstanse_2(getActivity())
										.getPreferenceStringValue(
												"st_pc_vw_reenter");
								Toast.makeText(getActivity(),
										newPasscode,
										Toast.LENGTH_LONG).show();
							}
						}, 100);
					}
				} else if (tempPassword.length() == 4) {
					rePassword = Preferences.getInstacne()
							.getReTempLockPasscode();
					rePassword += tagValue;
					Preferences.getInstacne().setReTempLockPasscode(rePassword);
					showPasscode(rePassword);
					if (rePassword.length() == 4) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// Same outcome handling as the new-passcode flow: save and leave
								// on a match, otherwise clear only the confirmation.
								if (rePassword.equals(tempPassword)) {
									String toastInfoReset = LanguagePreferences
											.getInstanse_2(getActivity())
											.getPreferenceStringValue(
													"st_pc_vw_Reset");
									Toast.makeText(getActivity(),
											toastInfoReset,
											Toast.LENGTH_SHORT).show();
									Preferences.getInstacne().setLockPasscode(
											rePassword, true);
									Preferences.getInstacne().setTempLockPasscode(
											"");
									Preferences.getInstacne().setReTempLockPasscode(
											"");
									Preferences.getInstacne().setIsProtect(true);
									goBack();
								} else {
									shakeAnimation();
									tvPasscodeOne.setText("");
									tvPasscodeTwo.setText("");
									tvPasscodeThree.setText("");
									tvPasscodeFour.setText("");
									Preferences.getInstacne().setReTempLockPasscode(
											"");
									String pwdNotMatch = LanguagePreferences
											.getInstanse_2(getActivity())
											.getPreferenceStringValue(
													"st_pc_vw_tryagain");
									Toast.makeText(getActivity(),
											pwdNotMatch, Toast.LENGTH_SHORT)
											.show();
								}
							}
						}, 100);

					}
				}
			} else if (isDeltePasscode) {
				// Delete mode: one four-digit entry must match the stored passcode before
				// protection is removed.
				tempPassword = Preferences.getInstacne().getTempLockPasscode();

				tempPassword += tagValue;
				Preferences.getInstacne().setTempLockPasscode(tempPassword);
				showPasscode(tempPassword);
				if (tempPassword.length() == 4) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							tvPasscodeOne.setText("");
							tvPasscodeTwo.setText("");
							tvPasscodeThree.setText("");
							tvPasscodeFour.setText("");
							if (tempPassword.equals(Preferences.getInstacne()
									.getLockPasscode())) {
								// Clears the stored passcode and turns protection off. No prompt
								// follows; the screen closes.
								Preferences.getInstacne().setLockPasscode("",
										false);
								Preferences.getInstacne().setIsProtect(false);
								Preferences.getInstacne().setTempLockPasscode("");
								goBack();
							} else {
								shakeAnimation();
								String wrongPassword = LanguagePreferences
										.getInstanse_2(getActivity())
										.getPreferenceStringValue(
												"st_pc_vw_tryincorrect");
								Toast.makeText(getActivity(),
										wrongPassword,
										Toast.LENGTH_LONG).show();
								Preferences.getInstacne().setTempLockPasscode("");
							}
						}
					}, 100);
				}
			} else {
				System.out.println("is check in");
				tempPassword = Preferences.getInstacne().getTempLockPasscode();
				// A stored buffer longer than four digits is discarded first; for example a
				// leftover "12345" becomes "" before this digit is added.
				if (tempPassword.length() > 4) {
					tempPassword = "";
					Preferences.getInstacne().setTempLockPasscode(tempPassword);
				}
				tempPassword += tagValue;
				Preferences.getInstacne().setTempLockPasscode(tempPassword);
				showPasscode(tempPassword);
				// Unlock check: after the delay the four digits are compared with the stored
				// passcode.
				if (tempPassword.length() == 4) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							System.out.println("is check in input passcode");
							tvPasscodeOne.setText("");
							tvPasscodeTwo.setText("");
							tvPasscodeThree.setText("");
							tvPasscodeFour.setText("");
							if (tempPassword.equals(Preferences.getInstacne()
									.getLockPasscode())) {
								// When the lock was shown during app start, a correct passcode
								// opens the home screen (tablet or phone layout) and finishes this
								// activity; otherwise the screen just pops back.
								boolean bFlag = Preferences.getInstacne().getIsFromSpashActivity();
								if(bFlag){
									Preferences.getInstacne().setIsFromSpashActivity(false);
									Intent intent = null;
									if(Utils.isTabletDevice()){
										intent = new Intent(TaskLabelsApp.getAppContext(),HomeActivityPad.class);
									}else{
										intent = new Intent(TaskLabelsApp.getAppContext(),HomeActivity.class);
									}
									Preferences.getInstacne().setTempLockPasscode("");
									// 1<<28 equals Intent.FLAG_ACTIVITY_NEW_TASK, required because
									// the intent is started from the application context rather
									// than an activity.
									intent.addFlags(1<<28);
									TaskLabelsApp.getAppContext().startActivity(intent);
									getActivity().finish();
								}else{
									Preferences.getInstacne().setTempLockPasscode("");
									goBack();

								}
							} else {
								// A wrong passcode empties the buffer so the next key starts a
								// fresh attempt.
								shakeAnimation();
								Preferences.getInstacne().setTempLockPasscode("");
								String wrongPassword = LanguagePreferences
										.getInstanse_2(getActivity())
										.getPreferenceStringValue(
												"st_pc_vw_tryincorrect");
								Toast.makeText(getActivity(),
										wrongPassword,
										Toast.LENGTH_LONG).show();
							}
						}
					}, 100);
				}

			}
		}

	}

	/**
	 * Fills as many boxes with asterisks as the buffer has digits, from the left, and blanks the
	 * rest. An empty buffer clears all four. A buffer longer than four leaves the boxes unchanged.
	 */
	public void showPasscode(String temp) {
		if (temp.equals("")) {
			tvPasscodeOne.setText("");
			tvPasscodeTwo.setText("");
			tvPasscodeThree.setText("");
			tvPasscodeFour.setText("");
		}
		if (temp.length() <= 4) {
			if (temp.length() == 1) {
				tvPasscodeOne.setText("*");
				tvPasscodeTwo.setText("");
				tvPasscodeThree.setText("");
				tvPasscodeFour.setText("");
			} else if (temp.length() == 2) {
				tvPasscodeOne.setText("*");
				tvPasscodeTwo.setText("*");
				tvPasscodeThree.setText("");
				tvPasscodeFour.setText("");
			} else if (temp.length() == 3) {
				tvPasscodeOne.setText("*");
				tvPasscodeTwo.setText("*");
				tvPasscodeThree.setText("*");
				tvPasscodeFour.setText("");
			} else if (temp.length() == 4) {
				tvPasscodeOne.setText("*");
				tvPasscodeTwo.setText("*");
				tvPasscodeThree.setText("*");
				tvPasscodeFour.setText("*");
			}
		}
	}

	/**
	 * One loaded animation instance is started on all four boxes so they shake together after a
	 * wrong or mismatched entry.
	 */
	private void shakeAnimation() {
		Animation shake = AnimationUtils.loadAnimation(getActivity(),
				R.anim.shake);
		tvPasscodeOne.startAnimation(shake);
		tvPasscodeTwo.startAnimation(shake);
		tvPasscodeThree.startAnimation(shake);
		tvPasscodeFour.startAnimation(shake);
	}

	/**
	 * Resets the title tip and hides the back link only in the protected check mode, so the lock
	 * has no way out. The other protected modes keep it visible.
	 */
	public void updateUI() {
		String titleInfo = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("st_pc_lk_ttv_nor_tip");
		tvTitle.setText(titleInfo);
		if (isProtect) {
			if (isChangePasscode) {

			} else if (isResetting) {

			} else if (isDeltePasscode) {

			} else {
				tvBack.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * No filters are registered, so this fragment ignores the base class's update broadcasts.
	 */
	@Override
	protected void initFilterForUpdateUI() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reapplies the back-link visibility when the fragment returns to the foreground.
		updateUI();
	}

	/**
	 * Called by PasscodeWatcher to close the hosting activity.
	 */
	@Override
	public void finishActivity() {
		getActivity().finish();

	}

	/**
	 * Localized toolbar title from the language preferences.
	 */
	@Override
	public String getTitle() {
		String title = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("st_ttv_title_passcodelock");
		return title;
	}

	/**
	 * Always reports success after the base refresh, with no extra refresh work here.
	 */
	@Override
	public boolean refreshUIview() {
		super.refreshUIview();
		return true;
	}
}
