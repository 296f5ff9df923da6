/*
 * Shows a month calendar built from three CalendarViewGroup pages held in a ViewFlipper, with a
 * header of localized month names and seven weekday labels. _calendar holds the month on screen.
 * The header buttons, the page turn callbacks and the today control first move _calendar and flip
 * the ViewFlipper, then call createViewFlipper, which refills only the page that has just become
 * the far neighbour, so the pages stay arranged as previous, current and next month around the
 * displayed child. onCreateView must run init and initCalendar before refreshUIview fills the week
 * labels and all pages. On tablets the toolbars are hidden, an activity-level today image is used,
 * and each refresh opens the day page for the tapped or current date.
 */
package com.meltavia.tasklabels.fragment;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants.PAD_FRAGMENT_UI_POSITION;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.customUI.CalendarViewGroup;
import com.meltavia.tasklabels.customUI.CalendarViewGroup.OnTurnCalendarListener;
import com.meltavia.tasklabels.customUI.PopupViewGroup.ShowPlaceType;
import com.meltavia.tasklabels.utils.CalendarUtils;
import com.meltavia.tasklabels.utils.CalendarUtils.DAY_TYPE;
import com.meltavia.tasklabels.utils.CalendarUtils.Month;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 日历fragment
 *
 */
public class CalendarFragment extends HomeFragment implements OnTurnCalendarListener {

    /**
     * Month currently on screen; only its year and month fields are read. showNextMonth and
     * showPreMonth shift it by one month, and backToCurMonth replaces it with now.
     */
    public Calendar _calendar = Calendar.getInstance();// 配置现在日历
    /**
     * Assigned to the flipper in initCalendar, replacing the layout id it was found by.
     */
    private static int VIEWFLIPPER_ID = 50;
    private ViewFlipper vf;// 日历翻转切换
    /**
     * The three flipper children, at indices 0, 1 and 2; each one reports day taps and turn
     * requests back to this fragment through OnTurnCalendarListener.
     */
    private CalendarViewGroup calendarViewGroup0;
    private CalendarViewGroup calendarViewGroup1;
    private CalendarViewGroup calendarViewGroup2;
    private Button btnFormerMonth;
    private Button btnNextMonth;
    private TextView tvShowDate;
    private RelativeLayout rlParent;
    private RelativeLayout rlBottom;
    private float lastY;
    private static final int SWIPE_MIN_DISTANCE = 150;
    private TextView tvWeek1;
    private TextView tvWeek2;
    private TextView tvWeek3;
    private TextView tvWeek4;
    private TextView tvWeek5;
    private TextView tvWeek6;
    private TextView tvWeek7;
    /**
     * First weekday column; set in onCreateView from the locale, then read by initWeek and by
     * every page reset.
     */
    private DAY_TYPE beginDay;

    /**
     * Last group and position passed to groupClick. Both stay -1 until a day is tapped, and
     * refreshUIview checks this to choose between today and the calendar stored in DataManager.
     */
    private int groupClick = -1;
    private int positionClick = -1;

    /**
     * Selects the weekday table in getWeekString; it starts at 0 and nothing in this class changes
     * it, so the table with Sunday at 1 is used.
     */
    private int flag = 0;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
        // Places this fragment in the left pane of the tablet layout.
        return PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_LEFT_POSITION;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setIsReceiveBroadcast(boolean bIsReceive) {

        super.setIsReceiveBroadcast(bIsReceive);
    }

    @Override
    public String getTitle() {

        // The title text comes from the language preference store rather than from Android string
        // resources.
        String title = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("clndr_vw_title");
        return title;
    }

    @Override
    public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
        // 添加菜单按钮
        ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>();
        // Phones get the more-menu button; tablets get an empty list, since init hides the
        // toolbars there.
        if (!Utils.isTabletDevice()) {
            arrList.add(createMoreMenuViewInfo());
        }
        return arrList;
    }

    @Override
    public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getRightTextViewInfoForTopToolBar() {
        ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>();
        if (!Utils.isTabletDevice()) {
            createHomePageRightTextViews(arrList, 2);
        }
        return arrList;
    }

    @Override
    public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getLeftTextViewInfoForBottomToolBar() {
        ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>();
        if (!Utils.isTabletDevice())
            arrList.add(createAppLogoTextViewInfo());
        return arrList;
    }

    @Override
    public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getRightTextViewInfoForBottomToolBar() {
        ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>();
        // Phone bottom bar: sync, add (popup shown at the top) and a today button that jumps back
        // to the current month; tablets use the activity's imageTodayId for that instead.
        if (!Utils.isTabletDevice()) {
            arrList.add(createSyncViewInfo());
            arrList.add(createAddViewInfo(ShowPlaceType.TOP));
            arrList.add(createViewInfo(1, R.drawable.today_button, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    backToCurMonth();
                }
            }));
        }
        return arrList;
    }

    @Override
    protected void initFilterForUpdateUI() {
        // Registers with the base class the four broadcast names this calendar listens for.
        addFilterForUpdateUI("NEW_ITEM", true);
        addFilterForUpdateUI("DELETE_ITEM", true);
        addFilterForUpdateUI("UPDATE_ITEM", true);
        addFilterForUpdateUI("SHOW_SHARED_ONCALENDAR_PAGE", true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.calendar_layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);


        // 判断是否是周日
        Calendar c = Calendar.getInstance();

        // The device locale's first day of week decides beginDay. Its values are Calendar's
        // (1 = Sunday), which is the numbering of getWeekString's flag 0 table.
        boolean isFirstSunday = (c.getFirstDayOfWeek() == Calendar.SUNDAY);

        // beginDay must be set before refreshUIview runs, because initWeek and every page reset
        // read it.
        if (isFirstSunday) {
            beginDay = DAY_TYPE.Sun;
        } else {
            beginDay = DAY_TYPE.Mon;
        }

        mBaseView = view;

        if (Utils.isTabletDevice()) {
            // On tablets the today control lives in the activity layout, so it is looked up
            // through getActivity and that view must exist there.
            getActivity().findViewById(R.id.imageTodayId).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    backToCurMonth();

                }
            });
        }

        // init must run first, since setTodayYear and initWeek write to the header and weekday
        // views it looks up; initCalendar then binds the three pages.
        init(view);

        initCalendar(view);
        return view;
    }

    private void showOrHideTodayBtn() {
        if (Utils.isTabletDevice()) {

            boolean bShowFlag = true;
            // The today control is hidden (INVISIBLE, so it keeps its space) only when _calendar's
            // year and month equal the current ones; any other month shows it. On phones this
            // method does nothing.
            if (Calendar.getInstance().get(Calendar.YEAR) == _calendar.get(Calendar.YEAR) && Calendar.getInstance().get(Calendar.MONTH) == _calendar.get(Calendar.MONTH))
                bShowFlag = false;
            if (bShowFlag)
                getActivity().findViewById(R.id.imageTodayId).setVisibility(View.VISIBLE);
            else
                getActivity().findViewById(R.id.imageTodayId).setVisibility(View.INVISIBLE);
        }
    }


    public void initCalendar(final View view) {

        vf = (ViewFlipper) view.findViewById(R.id.calendarViewFlipper);
        vf.setVisibility(View.VISIBLE);
        // From here on the flipper carries VIEWFLIPPER_ID instead of its layout id.
        vf.setId(VIEWFLIPPER_ID);

        calendarViewGroup0 = (CalendarViewGroup) view.findViewById(R.id.calendarViewGroup0);
        calendarViewGroup1 = (CalendarViewGroup) view.findViewById(R.id.calendarViewGroup1);
        calendarViewGroup2 = (CalendarViewGroup) view.findViewById(R.id.calendarViewGroup2);

        // Registers this fragment as the listener of each page, together with that page's flipper
        // index.
        calendarViewGroup0.setOnTurnCalendarListener(this, 0);
        calendarViewGroup1.setOnTurnCalendarListener(this, 1);
        calendarViewGroup2.setOnTurnCalendarListener(this, 2);
        // Child 1 starts in front; createViewFlipper's -1 case fills all three pages only in this
        // position.
        vf.setDisplayedChild(1);
    }

    /**
     * Keeps the three pages as a ring of previous, current and next month around the displayed
     * child. lastDisplayId is the child shown before the flip, or -1 for a full refill. Only the
     * page two steps away from the old one changes. Example: showNextMonth goes from child 1 to
     * child 2, so group0 gets laterMonth, because after child 2 the flipper wraps to child 0,
     * while child 1 already holds the month before.
     */
    public void createViewFlipper(DAY_TYPE beginDay, int lastDisplayId) {
        CalendarUtils.Month month = new Month();
        month.mYear = _calendar.get(Calendar.YEAR);
        // Calendar months are 0-based while MONTH_TYPE takes 1 to 12, hence the +1.
        month.mMonth = CalendarUtils.MONTH_TYPE.GetObject(_calendar.get(Calendar.MONTH) + 1);
        Month formerMonth = CalendarUtils.getPreMonth(month);
        Month laterMonth = CalendarUtils.getNextMonth(month);
        // Read after the flip, so this is the newly shown child.
        int currentDisplayId = vf.getDisplayedChild();
        /*
         * 刷新当前年月的日历月份
		 */
        if (currentDisplayId == 0) {
            // Wrapped forward from 2 to 0, so child 1, which follows 0 in the ring, becomes the
            // next month.
            if (lastDisplayId == 2) {
                calendarViewGroup1.resetDate(laterMonth, beginDay);
            } else if (lastDisplayId == 1) {
                // Went back from 1 to 0, so child 2, which now sits behind 0 in the ring, gets the
                // previous month.
                calendarViewGroup2.resetDate(formerMonth, beginDay);
            }
        } else if (currentDisplayId == 1) {
            // -1 refills all three pages; if child 0 or 2 is showing, no branch matches and only
            // the header below is updated.
            if (lastDisplayId == -1) {
                calendarViewGroup0.resetDate(formerMonth, beginDay);
                calendarViewGroup1.resetDate(month, beginDay);
                calendarViewGroup2.resetDate(laterMonth, beginDay);
            } else if (lastDisplayId == 0) {
                calendarViewGroup2.resetDate(laterMonth, beginDay);
            } else if (lastDisplayId == 2) {
                calendarViewGroup0.resetDate(formerMonth, beginDay);
            }
        } else {
            // Child 2 in front: going back from 0 (wrap) makes child 1 the previous month, and
            // going forward from 1 makes child 0 the next month.
            if (lastDisplayId == 0) {
                calendarViewGroup1.resetDate(formerMonth, beginDay);
            } else if (lastDisplayId == 1) {
                calendarViewGroup0.resetDate(laterMonth, beginDay);
            }
        }
        setTodayYear(_calendar);
    }

    /**
     * 设置顶部 今天日期
     */
    public void setTodayYear(Calendar c) {
        int year = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH) + 1;
        // Header text is the localized name of the 1-based month, a space and the year.
        tvShowDate.setText(new StringBuilder(String.valueOf(fullMonthString(mMonth))).append(" ").append(year).toString());
        // The side buttons show the neighbouring months and wrap at year ends: month 1 gives 12
        // and 2, and month 12 gives 11 and 1.
        int preM = mMonth - 1;
        int nextM = mMonth + 1;
        if (preM == 0)
            preM = 12;
        if (nextM == 13)
            nextM = 1;
        btnFormerMonth.setText(fullMonthString(preM));
        btnNextMonth.setText(fullMonthString(nextM));
    }

    /**
     * 翻译成相应语言的月份英文单词
     */
    public String fullMonthString(int mMonth) {
        // Stays empty for any value outside 1..12.
        String monthStr = "";
        switch (mMonth) {
            case 1:
                monthStr = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_ttv_nor_mh1");
                break;
            case 2:
                monthStr = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_ttv_nor_mh2");
                break;
            case 3:
                monthStr = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_ttv_nor_mh3");
                break;
            case 4:
                monthStr = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_ttv_nor_mh4");
                break;
            case 5:
                monthStr = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_ttv_nor_mh5");
                break;
            case 6:
                monthStr = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_ttv_nor_mh6");
                break;
            case 7:
                monthStr = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_ttv_nor_mh7");
                break;
            case 8:
                monthStr = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_ttv_nor_mh8");
                break;
            case 9:
                monthStr = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_ttv_nor_mh9");
                break;
            case 10:
                monthStr = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_ttv_nor_mh10");
                break;
            case 11:
                monthStr = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_ttv_nor_mh11");
                break;
            case 12:
                monthStr = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_ttv_nor_mh12");
                break;
        }
        return monthStr;
    }

    /**
     * 点击上个月监听
     */
    private OnClickListener preMonthListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            showPreMonth();
        }
    };

    /**
     * 点击下个月监听
     */
    private OnClickListener nextMonthListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            showNextMonth();
        }
    };

    /**
     * Looks up the header, toolbar and weekday views and wires the month buttons; it must run
     * before setTodayYear or initWeek.
     */
    public void init(View view) {
        rlParent = (RelativeLayout) view.findViewById(R.id.custom_top_tool_bar_relativelayout_id);
        rlBottom = (RelativeLayout) view.findViewById(R.id.custom_buttom_tool_bar_relativelayout_id);
        btnFormerMonth = (Button) view.findViewById(R.id.formerMonth);
        // Tablets hide both toolbars; the toolbar getters above return empty lists there to match.
        if (Utils.isTabletDevice()) {
            rlParent.setVisibility(View.GONE);
            rlBottom.setVisibility(View.GONE);
        }
        btnNextMonth = (Button) view.findViewById(R.id.laterMonth);
        tvShowDate = (TextView) view.findViewById(R.id.todayYear);
        // The layout's calendarView is hidden; the flipper pages are shown instead.
        view.findViewById(R.id.calendarView).setVisibility(View.GONE);
        btnFormerMonth.setOnClickListener(preMonthListener);
        btnNextMonth.setOnClickListener(nextMonthListener);

        tvWeek1 = (TextView) view.findViewById(R.id.week1);
        tvWeek2 = (TextView) view.findViewById(R.id.week2);
        tvWeek3 = (TextView) view.findViewById(R.id.week3);
        tvWeek4 = (TextView) view.findViewById(R.id.week4);
        tvWeek5 = (TextView) view.findViewById(R.id.week5);
        tvWeek6 = (TextView) view.findViewById(R.id.week6);
        tvWeek7 = (TextView) view.findViewById(R.id.week7);

    }


    /**
     * Labels the seven columns starting from beginDay. Each offset is wrapped into 1..7 by
     * subtracting 7 once, which is enough while the base value is 1..7. Example: a base of 2
     * yields 2, 3, 4, 5, 6, 7, 1.
     */
    public void initWeek() {
        tvWeek1.setText(new StringBuilder().append(getWeekString(beginDay.GetValues())).toString());
        int week2;
        week2 = beginDay.GetValues() + 1;
        if (week2 > 7) {
            week2 -= 7;
        }
        int week3 = beginDay.GetValues() + 2;
        if (week3 > 7) {
            week3 -= 7;
        }

        int week4 = beginDay.GetValues() + 3;
        if (week4 > 7) {
            week4 -= 7;
        }

        int week5 = beginDay.GetValues() + 4;
        if (week5 > 7) {
            week5 -= 7;
        }

        int week6 = beginDay.GetValues() + 5;
        if (week6 > 7) {
            week6 -= 7;
        }

        int week7 = beginDay.GetValues() + 6;
        if (week7 > 7) {
            week7 -= 7;
        }

        tvWeek2.setText(new StringBuilder().append(getWeekString(week2)).toString());
        tvWeek3.setText(new StringBuilder().append(getWeekString(week3)).toString());
        tvWeek4.setText(new StringBuilder().append(getWeekString(week4)).toString());
        tvWeek5.setText(new StringBuilder().append(getWeekString(week5)).toString());
        tvWeek6.setText(new StringBuilder().append(getWeekString(week6)).toString());
        tvWeek7.setText(new StringBuilder().append(getWeekString(week7)).toString());

    }

    /**
     * Maps 1..7 to a localized weekday name. With flag 0, 1 means Sunday; with any other flag, 1
     * means Monday. Values outside 1..7 return null.
     */
    private String getWeekString(int interge) {
        String weekStr = null;

        if (flag == 0) {
            switch (interge) {
                case 1:
                    weekStr = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_ttv_nor_6sun");
                    break;
                case 2:
                    weekStr = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_ttv_nor_0mon");
                    break;
                case 3:
                    weekStr = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_ttv_nor_1Tue");
                    break;
                case 4:
                    weekStr = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_ttv_nor_2wed");
                    break;
                case 5:
                    weekStr = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_ttv_nor_3thu");
                    break;
                case 6:
                    weekStr = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_ttv_nor_4fri");
                    break;
                case 7:
                    weekStr = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_ttv_nor_5sat");
                    break;
            }
        } else {
            switch (interge) {
                case 1:
                    weekStr = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_ttv_nor_0mon");
                    break;
                case 2:
                    weekStr = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_ttv_nor_1Tue");
                    break;
                case 3:
                    weekStr = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_ttv_nor_2wed");
                    break;
                case 4:
                    weekStr = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_ttv_nor_3thu");
                    break;
                case 5:
                    weekStr = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_ttv_nor_4fri");
                    break;
                case 6:
                    weekStr = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_ttv_nor_5sat");
                    break;
                case 7:
                    weekStr = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_ttv_nor_6sun");
                    break;
            }
        }
        return weekStr;
    }


    // 回到当前月份
    public void backToCurMonth() {

        vf.clearAnimation();
        // The same calendar_back animation is used for both the outgoing and the incoming page.
        vf.setOutAnimation(getActivity().getApplicationContext(), R.anim.calendar_back);
        vf.setInAnimation(getActivity().getApplicationContext(), R.anim.calendar_back);

        // Child 1 is shown before the refill because createViewFlipper's -1 case repopulates the
        // pages only while child 1 is in front; _calendar is reset to now in between, so all three
        // pages are built around the current month.
        vf.setDisplayedChild(1);
        _calendar = Calendar.getInstance();
        createViewFlipper(beginDay, -1);

        showOrHideTodayBtn();
    }

    /**
     * 下个月
     */
    public void showNextMonth() {
        vf.clearAnimation();
        vf.setOutAnimation(getActivity().getApplicationContext(), R.anim.calendar_up_out);
        vf.setInAnimation(getActivity().getApplicationContext(), R.anim.calendar_down_in);
        // Captured before showNext so that createViewFlipper learns which page was left.
        int currentDisplayId = vf.getDisplayedChild();
        // showNext wraps from child 2 to child 0, which the ring arrangement relies on.
        vf.showNext();
        // Calendar.add carries into the year, so month 12 moves to month 1 of the next year.
        _calendar.add(Calendar.MONTH, 1);
        setTodayYear(_calendar);
        createViewFlipper(beginDay, currentDisplayId);

        showOrHideTodayBtn();

    }

    /**
     * 上一个月
     */
    public void showPreMonth() {
        vf.clearAnimation();
        vf.setInAnimation(getActivity().getApplicationContext(), R.anim.calendar_up_in);
        vf.setOutAnimation(getActivity().getApplicationContext(), R.anim.calendar_down_out);
        // Captured before showPrevious, which wraps from child 0 to child 2.
        int currentDisplayId = vf.getDisplayedChild();
        vf.showPrevious();
        // Subtracting one from month 1 gives month 12 of the previous year.
        _calendar.add(Calendar.MONTH, -1);
        setTodayYear(_calendar);
        createViewFlipper(beginDay, currentDisplayId);

        showOrHideTodayBtn();
    }

    public void showNextPage() {
        showNextMonth();

    }

    public void showPrePage() {
        showPreMonth();

    }


    /**
     * 一天的单击事件 接口
     */
    @Override
    public void groupClick(int groupPosition, int clickPosition) {
        // Forwards the press to all three pages, not only the tapped one, then stores the pair for
        // refreshUIview.
        calendarViewGroup0.press(groupPosition, clickPosition);
        calendarViewGroup1.press(groupPosition, clickPosition);
        calendarViewGroup2.press(groupPosition, clickPosition);
        groupClick = groupPosition;
        positionClick = clickPosition;
    }

    @Override
    public void showPre() {
        // Turn requests from a page take the same path as the header button.
        showPreMonth();
    }

    @Override
    public void showNext() {
        showNextPage();
    }

    @Override
    public boolean updateData(boolean bIsClearData) {

        return true;
    }

    @Override
    public boolean refreshUIview() {
        super.refreshUIview();
        // Week labels and the ring are rebuilt with beginDay first; after that, each page's
        // no-argument resetDate runs.
        initWeek();
        createViewFlipper(beginDay, -1);
        vf.getDisplayedChild();
        calendarViewGroup0.resetDate();
        calendarViewGroup1.resetDate();
        calendarViewGroup2.resetDate();
        if (Utils.isTabletDevice()) {
            showOrHideTodayBtn();
            Calendar c;
            // Before any tap, today is used; after one, the calendar last stored in DataManager is
            // used.
            if (groupClick == -1 && positionClick == -1) {
                c = Calendar.getInstance();
            } else {
                c = DataManager.getInstance().getCurrentCalendar();
            }

            Bundle b = new Bundle();
            b.putString("tap_year", c.get(Calendar.YEAR) + "");
            // Bundle values are strings, and the month is converted to 1..12.
            b.putString("tap_month", c.get(Calendar.MONTH) + 1 + "");
            b.putString("tap_day", c.get(Calendar.DAY_OF_MONTH) + "");
            // Stored back so the next refresh after a tap reads the same date.
            DataManager.getInstance().setCurrentCalendar(c);
            ((BaseActivity) getActivity()).gotoPager(AppointDateFragment.class, b);
        }
        return true;
    }

}
