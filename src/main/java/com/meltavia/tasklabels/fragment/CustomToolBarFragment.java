/*
 * Base fragment that inflates a subclass layout and builds its top and bottom toolbars in code
 * from descriptor lists that subclasses override. Each descriptor is a pair (type, (resource id,
 * click listener)) and becomes a TextView, ChangeColorButton or SyncIconView inside a
 * RelativeLayout. The first view on a side is pinned to the parent edge, and each later view is
 * chained beside the one before it, using ids generated from one counter per bar and side.
 * mViewMap records the resource id of each created view against its generated id, so findViewById
 * can locate toolbar views by the resource they were built from. initToolBar resets the counters
 * and flags every time the view is created.
 */
package com.meltavia.tasklabels.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.customUI.ChangeColorButton;
import com.meltavia.tasklabels.customUI.PopupViewGroup;
import com.meltavia.tasklabels.customUI.SyncIconView;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class CustomToolBarFragment extends DrawerRightFragment {
    protected RelativeLayout mTopToolBarRelativeLayout = null;
    public RelativeLayout mBottomToolBarRelativeLayout = null;

    private TextView mTopToolBarTitleTextView = null;

    /**
     * Id counters, one per bar and side: 10000, 20000, 30000 and 40000. Each new id is the counter
     * plus one, so the first top-left view gets 10001. The ranges stay apart while a side holds
     * fewer than 10000 views.
     */
    private int mCurTopBarLeftTextViewId = 10000;
    private int mCurTopBarRightTextViewId = mCurTopBarLeftTextViewId * 2;

    private int mCurBottomToolBarLeftTextViewId = mCurTopBarLeftTextViewId * 3;
    private int mCurBottomToolBarRightTextViewId = mCurTopBarLeftTextViewId * 4;

    /**
     * True until the first view is added on that bar and side; isFirstAddToLayout reads and clears
     * these flags.
     */
    private boolean bIsFirstAddToTopLeft = true;
    private boolean bIsFirstAddToTopRight = true;
    private boolean bIsFirstAddToBottomLeft = true;
    private boolean bIsFirstAddToBottomRight = true;

    private InputMethodManager imm;

    // maps the resource id a toolbar view was created from to the view id it was given
    private HashMap<Integer, Integer> mViewMap = new HashMap<Integer, Integer>();

    /**
     * A resource id found in mViewMap is swapped for the generated view id; any other id is looked
     * up unchanged. If two toolbar views were built from the same resource id, the map holds only
     * the one put last. Returns null while the fragment has no view.
     */
    public final View findViewById(int id) {
        if (mViewMap != null) {
            Integer nViewId = mViewMap.get(id);
            if (nViewId != null) {
                id = nViewId.intValue();
            }
        }
        return getView() != null ? getView().findViewById(id) : null;
    }


    @Override
    public void leftChangle(boolean isOpen) {
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initToolBar(View view) {
        // These values match the field initializers. The reset matters when the view is created
        // again: without it, ids would keep rising and the first view on each side would not be
        // pinned to the parent edge.
        mCurTopBarLeftTextViewId = 10000;
        mCurTopBarRightTextViewId = 20000;
        mCurBottomToolBarLeftTextViewId = 30000;
        mCurBottomToolBarRightTextViewId = 40000;
        bIsFirstAddToTopLeft = true;
        bIsFirstAddToTopRight = true;
        bIsFirstAddToBottomLeft = true;
        bIsFirstAddToBottomRight = true;
        mTopToolBarTitleTextView = (TextView) view.findViewById(R.id.custom_top_tool_bar_relativelayout_title_id);
        // top toolbar
        mTopToolBarRelativeLayout = (RelativeLayout) view.findViewById(R.id.custom_top_tool_bar_relativelayout_id);
        if (mTopToolBarRelativeLayout != null) {
            // Starts hidden and is shown only when isShowTopToolBar() is true; a layout without
            // this id skips the top bar entirely.
            mTopToolBarRelativeLayout.setVisibility(View.GONE);
            if (isShowTopToolBar()) {
                mTopToolBarRelativeLayout.setVisibility(View.VISIBLE);
                // Right and left have separate counters and flags, so their build order does not
                // change placement; inside each list, index 0 goes at the edge.
                initToolBar(mTopToolBarRelativeLayout, getRightTextViewInfoForTopToolBar(), RelativeLayout.ALIGN_RIGHT);
                initToolBar(mTopToolBarRelativeLayout, getLeftTextViewInfoForTopToolBar(), RelativeLayout.ALIGN_LEFT);
                if (isShowTopCorner()) {
                    mTopToolBarRelativeLayout.setBackgroundResource(R.drawable.top_pop_tar_corner_bg);
                } else {
                    mTopToolBarRelativeLayout.setBackgroundResource(R.drawable.top_pop_tar_bg);
                }
            }
        }

        // bottom toolbar
        mBottomToolBarRelativeLayout = (RelativeLayout) view.findViewById(R.id.custom_buttom_tool_bar_relativelayout_id);
        if (mBottomToolBarRelativeLayout != null) {
            // The visibility constant is applied as given, but contents are built only for
            // VISIBLE, so INVISIBLE keeps the space with nothing in it.
            int nStatus = isShowBottomToolBar();
            mBottomToolBarRelativeLayout.setVisibility(nStatus);
            if (nStatus == View.VISIBLE) {
                initToolBar(mBottomToolBarRelativeLayout, getRightTextViewInfoForBottomToolBar(), RelativeLayout.ALIGN_RIGHT);
                initToolBar(mBottomToolBarRelativeLayout, getLeftTextViewInfoForBottomToolBar(), RelativeLayout.ALIGN_LEFT);
                // Center items use the bottom-left counter and first flag, because only
                // ALIGN_RIGHT selects the right-hand ones. A center item is therefore pinned with
                // CENTER_IN_PARENT only when the left list is empty.
                initToolBar(mBottomToolBarRelativeLayout, getCenterTextViewInfoForBottomToolBar(), RelativeLayout.CENTER_IN_PARENT);
                if (isShowBottomCorner()) {
                    mBottomToolBarRelativeLayout.setBackgroundResource(R.drawable.bottom_pop_tar_corner_bg);
                } else {
                    mBottomToolBarRelativeLayout.setBackgroundResource(R.drawable.bottom_pop_tar_bg);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent and kept in mBaseView; the toolbars are then built inside this
        // tree.
        mBaseView = inflater.inflate(getLayoutId(), null);
        initToolBar(mBaseView);
        return mBaseView;
    }


    @Override
    protected void initFilterForUpdateUI() {
    }

    public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getCenterTextViewInfoForBottomToolBar() {
        return new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
    }

    public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
        return new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
    }

    public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getRightTextViewInfoForTopToolBar() {
        return new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
    }

    public String getTitle() {
        return "";
    }

    public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForBottomToolBar() {
        return new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
    }

    public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getRightTextViewInfoForBottomToolBar() {
        return new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
    }

    public boolean isShowTopCorner() {
        return false;
    }

    public boolean isShowBottomCorner() {
        return false;
    }

    public boolean isShowTopToolBar() {
        return true;
    }

    public int isShowBottomToolBar() {
        return View.VISIBLE;
    }

    protected View.OnClickListener getBackListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        };
    }


    protected Pair<Integer, Pair<Integer, View.OnClickListener>> createBackTextViewInfo() {
        // Type 0 makes a text view; its string id also becomes the mViewMap key, which lets
        // findViewById(R.string.pub_btn_nor_back) find it again.
        return createViewInfo(0, R.string.pub_btn_nor_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
                // After goBack, the soft keyboard is hidden using the window token of the back
                // text view, which is found again through mViewMap.
                imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    TextView tvBack = (TextView) findViewById(R.string.pub_btn_nor_back);
                    imm.hideSoftInputFromWindow(tvBack.getWindowToken(), 0);
                }

            }
        });
    }


    protected Pair<Integer, Pair<Integer, View.OnClickListener>> createAppLogoTextViewInfo() {
        // The logo drawable id is resolved by name when the descriptor is created.
        return createViewInfo(1, Utils.getDrawableIdByName("logo_mini"), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openLeft();
            }
        });
    }

    protected Pair<Integer, Pair<Integer, View.OnClickListener>> createSyncViewInfo() {
        // With a null listener, addRightTextViewToLayout leaves the view without a click handler.
        return createViewInfo(3, R.drawable.button_sync_rotate, null);
    }

    protected Pair<Integer, Pair<Integer, View.OnClickListener>> createMoreMenuViewInfo() {
        // The more_menu drawable is the single image that addRightBtnByImage adds without an edge
        // margin.
        return createViewInfo(1, R.drawable.more_menu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftIsOpen()) {
                    closeLeft();
                } else {
                    openLeft();
                }
            }
        });
    }

    protected Pair<Integer, Pair<Integer, View.OnClickListener>> createAddViewInfo(final PopupViewGroup.ShowPlaceType showType) {
        return createViewInfo(1, R.drawable.add_icon2,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseActivity) getActivity()).initPopupBaseRect(findViewById(R.drawable.add_icon2));
                        AddFragment.g_ShowPlaceType = showType;
                        gotoPager(AddFragment.class, null);
                    }
                });
    }

    // nType: 0 = text, 1 = image, 3 = sync icon, 4 = text with background
    protected Pair<Integer, Pair<Integer, View.OnClickListener>> createViewInfo(int nType, int nResId, View.OnClickListener listener) {
        // Any type other than 0, 1, 3 or 4 is skipped by initToolBar, and no view is created for
        // it.
        return new Pair<Integer, Pair<Integer, View.OnClickListener>>(nType, new Pair<Integer, View.OnClickListener>(nResId, listener));
    }

    @Override
    public boolean updateData(boolean bIsClearData) {

        return super.updateData(bIsClearData);
    }

    @Override
    public boolean refreshUIview() {
        super.refreshUIview();
        // The title is read again on each refresh; setTitle ignores null.
        setTitle(getTitle());
        return true;
    }


    private void initToolBar(RelativeLayout retLayout, ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList, int nAlignSide) {
        // A null list counts as empty.
        for (int i = 0; arrList != null && i < arrList.size(); i++) {
            Pair<Integer, Pair<Integer, View.OnClickListener>> pair = arrList.get(i);
            int nType = pair.first.intValue();
            if (nType == 0) {
                addRightBtnByText(retLayout, pair.second.first.intValue(), pair.second.second, nAlignSide);
            } else if (nType == 1) {
                addRightBtnByImage(retLayout, pair.second.first.intValue(), pair.second.second, nAlignSide);
            } else if (nType == 3) {
                addCustomView(retLayout, pair.second.first.intValue(), pair.second.second, nAlignSide);
            } else if (nType == 4) {
                addBackGroundTextView(retLayout, pair.second.first.intValue(), pair.second.second, nAlignSide);
            }
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public void addBackGroundTextView(RelativeLayout retLayout, int nResStringId, View.OnClickListener listener, int nAlignSide) {
        TextView textView = new TextView(getActivity());
        textView.getPaint().setTextSize(Utils.getPXByDimenID(R.dimen.public_textview_font_size));
        textView.setText(getResources().getString(nResStringId));
        textView.setTextColor(getResources().getColor(R.color.text_green));
        textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn));
        textView.setGravity(Gravity.CENTER);
        // setPadding takes raw pixels, so this horizontal padding is not scaled for screen
        // density.
        textView.setPadding(50, 0, 50, 0);
        addRightTextViewToLayout(retLayout, listener, nAlignSide, textView, true);
        if (mViewMap != null) {
            // The map entry is written after addRightTextViewToLayout, because that call assigns
            // the id; reading getId() earlier would return View.NO_ID.
            mViewMap.put(nResStringId, textView.getId());
        }
    }


    public void addCustomView(RelativeLayout retLayout, int nResDrawableId, View.OnClickListener listener, int nAlignSide) {
        SyncIconView view = new SyncIconView(getActivity());
        view.setImageDrawable(getResources().getDrawable(nResDrawableId));
        addRightTextViewToLayout(retLayout, listener, nAlignSide, view, true);
        if (mViewMap != null) {
            mViewMap.put(nResDrawableId, view.getId());
        }
    }

    public void addRightBtnByImage(RelativeLayout retLayout, int nResDrawableId, View.OnClickListener listener, int nAlignSide) {
        boolean bIsNeedAddMargin = true;
        // Only the more_menu icon is added without a margin, so it sits flush with the edge or its
        // neighbour.
        if (R.drawable.more_menu == nResDrawableId)
            bIsNeedAddMargin = false;
        ChangeColorButton imageView = new ChangeColorButton(getActivity());
        imageView.setBackgroundResource(nResDrawableId);
        addRightTextViewToLayout(retLayout, listener, nAlignSide, imageView, bIsNeedAddMargin);
        if (mViewMap != null) {
            mViewMap.put(nResDrawableId, imageView.getId());
        }
    }

    public void addRightBtnByText(RelativeLayout retLayout, int nResStringId, View.OnClickListener listener, int nAlignSide) {
        TextView textView = new TextView(getActivity());
        textView.getPaint().setTextSize(Utils.getPXByDimenID(R.dimen.public_textview_font_size));
        textView.setText(getResources().getString(nResStringId));

        ColorStateList csl = getResources().getColorStateList(R.color.text_view_selector);
        // Sets the text colour only when the color resource yields a list.
        if (csl != null) {
            textView.setTextColor(csl);
        }
        addRightTextViewToLayout(retLayout, listener, nAlignSide, textView, true);
        if (mViewMap != null) {
            mViewMap.put(nResStringId, textView.getId());
        }
    }

    /**
     * Example for a top-left list [more_menu, back]: more_menu is first, so it gets
     * ALIGN_PARENT_LEFT with no margin and id 10001. back is second, so it gets RIGHT_OF 10001
     * with a between-view left margin and id 10002.
     */
    private void addRightTextViewToLayout(RelativeLayout retLayout, View.OnClickListener listener, int nAlignSide, View addView, boolean bIsNeedAddMargin) {
        int nLeftOrRight = 0;
        RelativeLayout.LayoutParams rlParamsName = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // isFirstAddToLayout clears the flag as a side effect, so it must be called exactly once
        // for each added view.
        if (isFirstAddToLayout(retLayout, nAlignSide)) {
            int nAlignRule = RelativeLayout.ALIGN_PARENT_RIGHT;
            if (nAlignSide == RelativeLayout.ALIGN_RIGHT) {
                nAlignRule = RelativeLayout.ALIGN_PARENT_RIGHT;
                if (bIsNeedAddMargin) {
                    rlParamsName.rightMargin = Utils.getPXByDimenID(R.dimen.comon_side_margin_size);
                }
            } else if (nAlignSide == RelativeLayout.ALIGN_LEFT) {
                nAlignRule = RelativeLayout.ALIGN_PARENT_LEFT;
                if (bIsNeedAddMargin) {
                    rlParamsName.leftMargin = Utils.getPXByDimenID(R.dimen.comon_side_margin_size);
                }
            } else if (nAlignSide == RelativeLayout.CENTER_IN_PARENT) {
                nAlignRule = RelativeLayout.CENTER_IN_PARENT;
            }
            rlParamsName.addRule(nAlignRule);
        } else {
            if (nAlignSide == RelativeLayout.ALIGN_RIGHT) {
                nLeftOrRight = RelativeLayout.LEFT_OF;
                if (bIsNeedAddMargin) {
                    rlParamsName.rightMargin = Utils.getPXByDimenID(R.dimen.between_view_size);
                }
            } else if (nAlignSide == RelativeLayout.ALIGN_LEFT) {
                nLeftOrRight = RelativeLayout.RIGHT_OF;
                if (bIsNeedAddMargin) {
                    rlParamsName.leftMargin = Utils.getPXByDimenID(R.dimen.between_view_size);
                }
            } else if (nAlignSide == RelativeLayout.CENTER_IN_PARENT) {
                nLeftOrRight = RelativeLayout.CENTER_IN_PARENT;
            }
            // The anchor is read before the counter is raised, so it is the id of the view added
            // just before on that side.
            rlParamsName.addRule(nLeftOrRight, getLastResIdFromLayout(retLayout, nAlignSide));
        }
        rlParamsName.addRule(RelativeLayout.CENTER_VERTICAL);

        // For a layout that is neither toolbar, this returns -1 and no counter changes.
        addView.setId(getNewTextViewResIdByLayout(retLayout, nAlignSide));
        if (listener != null) {
            addView.setOnClickListener(listener);
        }
        retLayout.addView(addView, rlParamsName);
    }

    private int getLastResIdFromLayout(RelativeLayout retLayout, int nAlignSide) {
        int nResId = -1;
        if (mTopToolBarRelativeLayout != null && mTopToolBarRelativeLayout == retLayout) {
            // Any side other than ALIGN_RIGHT, including CENTER_IN_PARENT, reads the left counter.
            nResId = nAlignSide == RelativeLayout.ALIGN_RIGHT ? mCurTopBarRightTextViewId : mCurTopBarLeftTextViewId;
        } else if (mBottomToolBarRelativeLayout != null && mBottomToolBarRelativeLayout == retLayout) {
            nResId = nAlignSide == RelativeLayout.ALIGN_RIGHT ? mCurBottomToolBarRightTextViewId : mCurBottomToolBarLeftTextViewId;
        }
        return nResId;
    }

    private int getNewTextViewResIdByLayout(RelativeLayout retLayout, int nAlignSide) {
        int nResId = -1;
        if (mTopToolBarRelativeLayout != null && mTopToolBarRelativeLayout == retLayout) {
            if (nAlignSide == RelativeLayout.ALIGN_RIGHT) {
                nResId = ++mCurTopBarRightTextViewId;
            } else {
                nResId = ++mCurTopBarLeftTextViewId;
            }
        } else if (mBottomToolBarRelativeLayout != null && mBottomToolBarRelativeLayout == retLayout) {
            if (nAlignSide == RelativeLayout.ALIGN_RIGHT) {
                nResId = ++mCurBottomToolBarRightTextViewId;
            } else {
                nResId = ++mCurBottomToolBarLeftTextViewId;
            }
        }
        return nResId;
    }

    /**
     * Returns the stored flag and then sets it to false, so only the first call for a bar and side
     * returns true; an unknown layout always gets false.
     */
    private boolean isFirstAddToLayout(RelativeLayout retLayout, int nAlignSide) {
        boolean bIsFirst = false;
        if (mTopToolBarRelativeLayout != null && mTopToolBarRelativeLayout == retLayout) {
            if (nAlignSide == RelativeLayout.ALIGN_RIGHT) {
                bIsFirst = bIsFirstAddToTopRight;
                bIsFirstAddToTopRight = false;
            } else {
                bIsFirst = bIsFirstAddToTopLeft;
                bIsFirstAddToTopLeft = false;
            }
        } else if (mBottomToolBarRelativeLayout != null && mBottomToolBarRelativeLayout == retLayout) {
            if (nAlignSide == RelativeLayout.ALIGN_RIGHT) {
                bIsFirst = bIsFirstAddToBottomRight;
                bIsFirstAddToBottomRight = false;
            } else {
                bIsFirst = bIsFirstAddToBottomLeft;
                bIsFirstAddToBottomLeft = false;
            }
        }
        return bIsFirst;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setTitle(String strTitle) {
        // Does nothing when the layout has no title view or the title is null.
        if (mTopToolBarTitleTextView != null && strTitle != null) {
            mTopToolBarTitleTextView.setText(strTitle);
        }
    }

    /**
     * The layout should contain the toolbar and title ids to get toolbars; any that are missing
     * are skipped by the null checks in initToolBar.
     */
    protected abstract int getLayoutId();

}
