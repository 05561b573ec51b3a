/*
 * Runs an intercom screen with three ways to place a call: an arc of group-call entries, a grid of
 * indoor extensions, and a row of underscore-padded entry fields whose digits are joined into a
 * dial string. initUI asks IntercomPresenter for both lists. The answers arrive on the main thread
 * in onEvent, are parsed with GsonUtil and go to getAllSGP and getSynchronizeUnitInfo; a 5000 ms
 * Handler message shows the no-extension panel if the extension answer is late. initCallUI picks
 * one field layout from the Constants flags and chains the fields for auto-advance, and dialCall
 * builds makeCallNumber, which starts as "H" and is reset to "H" after each attempt.
 */
package com.jallevia.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallevia.EhomeApplication;
import com.jallevia.R;
import com.jallevia.RegisterService;
import com.jallevia.common.utils.CommonUtils;
import com.jallevia.common.utils.Constants;
import com.jallevia.common.utils.GsonUtil;
import com.jallevia.common.utils.LogUtils;
import com.jallevia.common.utils.SPUtil;
import com.jallevia.common.utils.UIUtils;
import com.jallevia.common.widget.ExtendedEditText;
import com.jallevia.common.widget.FlowGroupView;
import com.jallevia.common.widget.ScreenUtils;
import com.jallevia.common.widget.SlidingArcView;
import com.jallevia.home.activity.MainActivity;
import com.jallevia.intercom.activity.IncallScreenActivity;
import com.jallevia.intercom.adapter.FenjiAdapter;
import com.jallevia.intercom.models.AllSGPListInfo;
import com.jallevia.intercom.models.SynchronizeInfo;
import com.jallevia.intercom.models.SynchronizeUnitInfo;
import com.jallevia.intercom.presenter.IntercomPresenter;
import com.jallevia.monitor.activity.MonitorHomegatePortraitActivity;
import com.ixrovo.TSIResultSet;

import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IntercomFragment extends Fragment {

    private static final String TAG = "IntercomFragment";
    /**
     * Created on the first showLoadingDialog call and reused on later calls. dismissLoadingDialog
     * hides it, and so do the extension-list timeout and the extension-list result.
     */
    public AlertDialog mLoadingDialog;
    private View view;


    /**
     * Static, so it is shared by every instance of this fragment. It is set to true whenever a tap
     * on the arc, the grid or a flow item opens the monitor screen for a number found in
     * RegisterService.ODPList, and this class never sets it back to false.
     */
    public static boolean isCallODP;
    private LinearLayout llTw;
    private LinearLayout enLlTw;
    private LinearLayout llLand;


    private ExtendedEditText userDefineEt;
    private ExtendedEditText enTwDong;
    private ExtendedEditText enTwHao;
    private ExtendedEditText enTwHaoZhi;
    private ExtendedEditText enTwLou;
    private ExtendedEditText enTwLouZhi;
    private ExtendedEditText enTwShi;
    private ExtendedEditText landQu;
    private ExtendedEditText landDong;
    private ExtendedEditText landUnit;
    private ExtendedEditText landLou;
    private ExtendedEditText landShi;
    private ExtendedEditText twDong;
    private ExtendedEditText twHao;
    private ExtendedEditText twHaoZhi;
    private ExtendedEditText twLou;
    private ExtendedEditText twLouZhi;
    private ExtendedEditText twShi;
    private TextView enTwDongTv;
    private TextView enTwHaoTv;
    private TextView enTwHaoZhiTv;
    private TextView enTwLouTv;
    private TextView enTwLouZhiTv;
    private TextView enTwShiTv;
    private TextView landQuTv;
    private TextView landDongTv;
    private TextView landUnitTv;
    private TextView landLouTv;
    private TextView landShiTv;
    private TextView twDongTv;
    private TextView twHaoTv;
    private TextView twHaoZhiTv;
    private TextView twLouTv;
    private TextView twLouZhiTv;
    private TextView twShiTv;
    private ImageView dialImg;
    String loc = null;
    EditText showCommunityNumber;
    private LinearLayout llNoExtension;
    private LinearLayout fenjiRl;
    private ImageView noFenji;
    private GridView mGridView;
    private FlowGroupView flowView;
    private String customNumber = "";
    /**
     * Accumulates the dial string. The setFull* methods append segments to it, so it must hold
     * just "H" before any of them runs. dialCall restores "H" after every successful launch and
     * after every rejected number, and setUserDefineFullNum replaces it outright.
     */
    private String makeCallNumber = "H";


    private SynchronizeUnitInfo synchronizeUnitInfo;
    private SPUtil spUtil;
    private boolean isMainLandPlan = true;
    private TextView machineTitle;
    /**
     * Set to false both by the first initUI pass and by every arc refresh in getAllSGP, so only
     * the first initUI on this instance enters its isFirstIn block.
     */
    private boolean isFirstIn = true;
    private IntercomPresenter intercomPresenter;
    /**
     * The Handler "what" code for the extension-list timeout. onEvent removes it by this code once
     * the list arrives.
     */
    private static final int INFO_GET_INFO_LIST_TIMEOUT = 1;
    private static final int fail = 0;
    private TextView noSgp;
    private LinearLayout llcall;
    private TextView tvHousehold;
    /**
     * Delay in milliseconds before the timeout message fires, so the no-extension panel appears 5
     * seconds after initUI if no RST_GET_ALL_INDOOR_EXT event has cancelled it.
     */
    private static final int GET_INFO_LIST_TIMEOUT = 5000;

    /**
     * Lists the three arc icons twice over. getAllSGP picks the same three icons itself through
     * its i % 3 switch.
     */
    private int[] mItemImgs = new int[]{R.drawable.intercom_icon_1,
            R.drawable.intercom_icon_2,
            R.drawable.intercom_icon_3,
            R.drawable.intercom_icon_1,
            R.drawable.intercom_icon_2,
            R.drawable.intercom_icon_3};
    private SlidingArcView qtView;



    /**
     * The Handler is bound to the thread that constructs the fragment. It handles only the list
     * timeout: it hides the loading dialog and shows the no-extension panel. Any other message
     * code falls through the switch and is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case INFO_GET_INFO_LIST_TIMEOUT:
                    dismissLoadingDialog();
                    llNoExtension.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Tablets get a separate layout. initUI finds every view by id, so both layouts must contain
     * the same ids or the later casts and calls will fail on null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (CommonUtils.isPad()) {
            return inflater.inflate(R.layout.intercom_test, container, false);
        }
        return inflater.inflate(R.layout.intercom_fragement, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The guard stops a second registration when the view is created again for the same
        // fragment instance, which EventBus would otherwise reject. onDestroyView removes the
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.view = view;
        initUI(view);
    }

    /**
     * Checks the stored isCommunityCallOK flag each time the fragment starts, and initUI runs the
     * same check. When the flag is true, initCallUI runs again, which rewrites every visible field
     * to blank underscores, so text typed before the fragment stopped is lost. spUtil is assigned
     * in initUI, which runs from onViewCreated before onStart.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (spUtil.getBoolean("isCommunityCallOK", false)) {
            llcall.setVisibility(View.VISIBLE);
            dialImg.setVisibility(View.VISIBLE);
            tvHousehold.setVisibility(View.VISIBLE);
            initCallUI();
            Log.i("call_type", "intercom**********可拨打");
        } else {
            llcall.setVisibility(View.GONE);
            dialImg.setVisibility(View.GONE);
            tvHousehold.setVisibility(View.GONE);
            Log.i("call_type", "intercom**********不可拨打");
        }


    }

    /**
     * Shows exactly one of four input groups: the single user-defined field, the TW group (in one
     * of two field orders, depending on CommonUtils.isEN()), or the mainland group. In each branch
     * the show* method runs before the initEditChange calls, because getFrontEt and getBehindEt
     * pick neighbours by the visibility those methods have just set. The first field of each chain
     * gets a null front neighbour, so deleting past its start moves focus nowhere.
     */
    private void initCallUI() {
        if (Constants.isUserDefine) {
            llLand.setVisibility(View.GONE);
            llTw.setVisibility(View.GONE);
            enLlTw.setVisibility(View.GONE);
            userDefineEt.setVisibility(View.VISIBLE);
            showUserDefineLogic();
            initEditChange(null, null, userDefineEt, Constants.userDefineBlank);

        } else if (Constants.TW.equals("1")) {
            llLand.setVisibility(View.GONE);
            userDefineEt.setVisibility(View.GONE);
            if (CommonUtils.isEN()) {
                showENCallTW();
                enLlTw.setVisibility(View.VISIBLE);
                llTw.setVisibility(View.GONE);
                initEditChange(null, getBehindEt(enTwDong), enTwDong, Constants.buildingBlank);
                initEditChange(getFrontEt(enTwLou), getBehindEt(enTwLou), enTwLou, Constants.floorBlank);
                initEditChange(getFrontEt(enTwLouZhi), getBehindEt(enTwLouZhi), enTwLouZhi, Constants.floorsBlank);
                initEditChange(getFrontEt(enTwHao), getBehindEt(enTwHao), enTwHao, Constants.numberBlank);
                initEditChange(getFrontEt(enTwHaoZhi), getBehindEt(enTwHaoZhi), enTwHaoZhi, Constants.numbersBlank);
                initEditChange(getFrontEt(enTwShi), getBehindEt(enTwShi), enTwShi, Constants.roomBlank);
            } else {
                showEditNumLogic();
                llTw.setVisibility(View.VISIBLE);
                enLlTw.setVisibility(View.GONE);
                initEditChange(null, getBehindEt(twDong), twDong, Constants.buildingBlank);
                initEditChange(getFrontEt(twHao), getBehindEt(twHao), twHao, Constants.numberBlank);
                initEditChange(getFrontEt(twHaoZhi), getBehindEt(twHaoZhi), twHaoZhi, Constants.numbersBlank);
                initEditChange(getFrontEt(twLou), getBehindEt(twLou), twLou, Constants.floorBlank);
                initEditChange(getFrontEt(twLouZhi), getBehindEt(twLouZhi), twLouZhi, Constants.floorsBlank);
                initEditChange(getFrontEt(twShi), getBehindEt(twShi), twShi, Constants.roomBlank);
            }

        } else {
            llLand.setVisibility(View.VISIBLE);
            llTw.setVisibility(View.GONE);
            userDefineEt.setVisibility(View.GONE);
            showMainlandEditNumLogic();
            enLlTw.setVisibility(View.GONE);
            initEditChange(null, getBehindEt(landQu), landQu, Constants.buildingBlank);
            initEditChange(getFrontEt(landDong), getBehindEt(landDong), landDong, Constants.numberBlank);
            initEditChange(getFrontEt(landUnit), getBehindEt(landUnit), landUnit, Constants.numbersBlank);
            initEditChange(getFrontEt(landLou), getBehindEt(landLou), landLou, Constants.floorBlank);
            initEditChange(getFrontEt(landShi), getBehindEt(landShi), landShi, Constants.floorsBlank);
        }
    }

    /**
     * Returns the nearest visible field before currentEt in the active layout's order. The orders
     * are: enTw (Dong, Lou, LouZhi, Hao, HaoZhi, Shi); tw (Dong, Hao, HaoZhi, Lou, LouZhi, Shi);
     * land (Qu, Dong, Unit, Lou, Shi). For example, in the tw order with twHaoZhi hidden, the
     * front of twLou is twHao. It returns null for the first field, when no earlier field is
     * visible, or when currentEt is not in that layout.
     */
    private ExtendedEditText getFrontEt(ExtendedEditText currentEt) {

        if (Constants.TW.equals("1")) {

            if (CommonUtils.isEN()) {
                // The English TW chain starts at enTwDong, so enTwDong has no branch here and
                // falls through to the null at the end.
                if (currentEt == enTwLou) {
                    if (enTwDong.getVisibility() == View.VISIBLE) {
                        return enTwDong;
                    } else {
                        return null;
                    }
                } else if (currentEt == enTwLouZhi) {
                    if (enTwLou.getVisibility() == View.VISIBLE) {
                        return enTwLou;
                    } else if (enTwDong.getVisibility() == View.VISIBLE) {
                        return enTwDong;
                    } else {
                        return null;
                    }
                } else if (currentEt == enTwHao) {
                    if (enTwLouZhi.getVisibility() == View.VISIBLE) {
                        return enTwLouZhi;
                    } else if (enTwLou.getVisibility() == View.VISIBLE) {
                        return enTwLou;
                    } else if (enTwDong.getVisibility() == View.VISIBLE) {
                        return enTwDong;
                    } else {
                        return null;
                    }
                } else if (currentEt == enTwHaoZhi) {
                    if (enTwHao.getVisibility() == View.VISIBLE) {
                        return enTwHao;
                    } else if (enTwLouZhi.getVisibility() == View.VISIBLE) {
                        return enTwLouZhi;
                    } else if (enTwLou.getVisibility() == View.VISIBLE) {
                        return enTwLou;
                    } else if (enTwDong.getVisibility() == View.VISIBLE) {
                        return enTwDong;
                    } else {
                        return null;
                    }
                } else if (currentEt == enTwShi) {
                    if (enTwHaoZhi.getVisibility() == View.VISIBLE) {
                        return enTwHaoZhi;
                    } else if (enTwHao.getVisibility() == View.VISIBLE) {
                        return enTwHao;
                    } else if (enTwLouZhi.getVisibility() == View.VISIBLE) {
                        return enTwLouZhi;
                    } else if (enTwLou.getVisibility() == View.VISIBLE) {
                        return enTwLou;
                    } else if (enTwDong.getVisibility() == View.VISIBLE) {
                        return enTwDong;
                    } else {
                        return null;
                    }
                }
            } else {
                // twDong is first in this order and falls through to null. Each later field walks
                // backward through the earlier ones and stops at the first visible one.
                if (currentEt == twHao) {
                    if (twDong.getVisibility() == View.VISIBLE) {
                        return twDong;
                    } else {
                        return null;
                    }
                } else if (currentEt == twHaoZhi) {
                    if (twHao.getVisibility() == View.VISIBLE) {
                        return twHao;
                    } else if (twDong.getVisibility() == View.VISIBLE) {
                        return twDong;
                    } else {
                        return null;
                    }
                } else if (currentEt == twLou) {
                    if (twHaoZhi.getVisibility() == View.VISIBLE) {
                        return twHaoZhi;
                    } else if (twHao.getVisibility() == View.VISIBLE) {
                        return twHao;
                    } else if (twDong.getVisibility() == View.VISIBLE) {
                        return twDong;
                    } else {
                        return null;
                    }
                } else if (currentEt == twLouZhi) {
                    if (twLou.getVisibility() == View.VISIBLE) {
                        return twLou;
                    } else if (twHaoZhi.getVisibility() == View.VISIBLE) {
                        return twHaoZhi;
                    } else if (twHao.getVisibility() == View.VISIBLE) {
                        return twHao;
                    } else if (twDong.getVisibility() == View.VISIBLE) {
                        return twDong;
                    } else {
                        return null;
                    }
                } else if (currentEt == twShi) {
                    if (twLouZhi.getVisibility() == View.VISIBLE) {
                        return twLouZhi;
                    } else if (twLou.getVisibility() == View.VISIBLE) {
                        return twLou;
                    } else if (twHaoZhi.getVisibility() == View.VISIBLE) {
                        return twHaoZhi;
                    } else if (twHao.getVisibility() == View.VISIBLE) {
                        return twHao;
                    } else if (twDong.getVisibility() == View.VISIBLE) {
                        return twDong;
                    } else {
                        return null;
                    }
                }
            }
        } else {
            // Mainland chain: landQu is first, so it reaches the final return null.
            if (currentEt == landDong) {
                if (landQu.getVisibility() == View.VISIBLE) {
                    return landQu;
                } else {
                    return null;
                }
            } else if (currentEt == landUnit) {
                if (landDong.getVisibility() == View.VISIBLE) {
                    return landDong;
                } else if (landQu.getVisibility() == View.VISIBLE) {
                    return landQu;
                } else {
                    return null;
                }
            } else if (currentEt == landLou) {
                if (landUnit.getVisibility() == View.VISIBLE) {
                    return landUnit;
                } else if (landDong.getVisibility() == View.VISIBLE) {
                    return landDong;
                } else if (landQu.getVisibility() == View.VISIBLE) {
                    return landQu;
                } else {
                    return null;
                }
            } else if (currentEt == landShi) {
                if (landLou.getVisibility() == View.VISIBLE) {
                    return landLou;
                } else if (landUnit.getVisibility() == View.VISIBLE) {
                    return landUnit;
                } else if (landDong.getVisibility() == View.VISIBLE) {
                    return landDong;
                } else if (landQu.getVisibility() == View.VISIBLE) {
                    return landQu;
                } else {
                    return null;
                }
            }
        }
        // Reached for the first field of a chain and for any field that belongs to another layout,
        // for example a tw field asked about while the mainland layout is active.
        return null;
    }

    /**
     * The mirror of getFrontEt. It walks forward in the same order and returns the first visible
     * later field, or null for the last field (enTwShi, twShi, landShi) or when nothing after
     * currentEt is shown. For example, in the mainland order with landUnit and landLou hidden, the
     * field behind landDong is landShi.
     */
    private ExtendedEditText getBehindEt(ExtendedEditText currentEt) {
        if (Constants.TW.equals("1")) {
            if (CommonUtils.isEN()) {
                // The last enTw field, enTwShi, has no branch and gets null, so filling it does
                // not move focus anywhere.
                if (currentEt == enTwHaoZhi) {
                    if (enTwShi.getVisibility() == View.VISIBLE) {
                        return enTwShi;
                    } else {
                        return null;
                    }
                } else if (currentEt == enTwHao) {
                    if (enTwHaoZhi.getVisibility() == View.VISIBLE) {
                        return enTwHaoZhi;
                    } else if (enTwShi.getVisibility() == View.VISIBLE) {
                        return enTwShi;
                    } else {
                        return null;
                    }
                } else if (currentEt == enTwLouZhi) {
                    if (enTwHao.getVisibility() == View.VISIBLE) {
                        return enTwHao;
                    } else if (enTwHaoZhi.getVisibility() == View.VISIBLE) {
                        return enTwHaoZhi;
                    } else if (enTwShi.getVisibility() == View.VISIBLE) {
                        return enTwShi;
                    } else {
                        return null;
                    }
                } else if (currentEt == enTwLou) {
                    if (enTwLouZhi.getVisibility() == View.VISIBLE) {
                        return enTwLouZhi;
                    } else if (enTwHao.getVisibility() == View.VISIBLE) {
                        return enTwHao;
                    } else if (enTwHaoZhi.getVisibility() == View.VISIBLE) {
                        return enTwHaoZhi;
                    } else if (enTwShi.getVisibility() == View.VISIBLE) {
                        return enTwShi;
                    } else {
                        return null;
                    }
                } else if (currentEt == enTwDong) {
                    if (enTwLou.getVisibility() == View.VISIBLE) {
                        return enTwLou;
                    } else if (enTwLouZhi.getVisibility() == View.VISIBLE) {
                        return enTwLouZhi;
                    } else if (enTwHao.getVisibility() == View.VISIBLE) {
                        return enTwHao;
                    } else if (enTwHaoZhi.getVisibility() == View.VISIBLE) {
                        return enTwHaoZhi;
                    } else if (enTwShi.getVisibility() == View.VISIBLE) {
                        return enTwShi;
                    } else {
                        return null;
                    }
                }
            } else {
                // twShi is last in this order and falls through to null, and each earlier field
                // checks the later fields nearest-first.
                if (currentEt == twLouZhi) {
                    if (twShi.getVisibility() == View.VISIBLE) {
                        return twShi;
                    } else {
                        return null;
                    }
                } else if (currentEt == twLou) {
                    if (twLouZhi.getVisibility() == View.VISIBLE) {
                        return twLouZhi;
                    } else if (twShi.getVisibility() == View.VISIBLE) {
                        return twShi;
                    } else {
                        return null;
                    }
                } else if (currentEt == twHaoZhi) {
                    if (twLou.getVisibility() == View.VISIBLE) {
                        return twLou;
                    } else if (twLouZhi.getVisibility() == View.VISIBLE) {
                        return twLouZhi;
                    } else if (twShi.getVisibility() == View.VISIBLE) {
                        return twShi;
                    } else {
                        return null;
                    }
                } else if (currentEt == twHao) {
                    if (twHaoZhi.getVisibility() == View.VISIBLE) {
                        return twHaoZhi;
                    } else if (twLou.getVisibility() == View.VISIBLE) {
                        return twLou;
                    } else if (twLouZhi.getVisibility() == View.VISIBLE) {
                        return twLouZhi;
                    } else if (twShi.getVisibility() == View.VISIBLE) {
                        return twShi;
                    } else {
                        return null;
                    }
                } else if (currentEt == twDong) {
                    if (twHao.getVisibility() == View.VISIBLE) {
                        return twHao;
                    } else if (twHaoZhi.getVisibility() == View.VISIBLE) {
                        return twHaoZhi;
                    } else if (twLou.getVisibility() == View.VISIBLE) {
                        return twLou;
                    } else if (twLouZhi.getVisibility() == View.VISIBLE) {
                        return twLouZhi;
                    } else if (twShi.getVisibility() == View.VISIBLE) {
                        return twShi;
                    } else {
                        return null;
                    }
                }
            }
        } else {
            // landShi is last and returns null. landQu checks all four later fields in order.
            if (currentEt == landLou) {
                if (landShi.getVisibility() == View.VISIBLE) {
                    return landShi;
                } else {
                    return null;
                }
            } else if (currentEt == landUnit) {
                if (landLou.getVisibility() == View.VISIBLE) {
                    return landLou;
                } else if (landShi.getVisibility() == View.VISIBLE) {
                    return landShi;
                } else {
                    return null;
                }
            } else if (currentEt == landDong) {
                if (landUnit.getVisibility() == View.VISIBLE) {
                    return landUnit;
                } else if (landLou.getVisibility() == View.VISIBLE) {
                    return landLou;
                } else if (landShi.getVisibility() == View.VISIBLE) {
                    return landShi;
                } else {
                    return null;
                }
            } else if (currentEt == landQu) {
                if (landDong.getVisibility() == View.VISIBLE) {
                    return landDong;
                } else if (landUnit.getVisibility() == View.VISIBLE) {
                    return landUnit;
                } else if (landLou.getVisibility() == View.VISIBLE) {
                    return landLou;
                } else if (landShi.getVisibility() == View.VISIBLE) {
                    return landShi;
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Adds a focus listener to et. The TextWatcher is attached only while et has focus, and losing
     * focus calls clearTextChangedListeners, so each focus gain starts with a single watcher
     * instead of piling one up per visit. blank is the number of character slots in the field.
     * frontEt and behindEt are fixed when this is called, so a later visibility change needs
     * another initCallUI.
     */
    private void initEditChange(final ExtendedEditText frontEt, final ExtendedEditText behindEt,
                                final ExtendedEditText et, final int blank) {
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    et.addTextChangedListener(new TextWatcher() {
                        String str = "";
                        String addStrNew = "";

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            // Snapshots the text before the change. setEditChangeUI uses it to
                            // fill the first "_", and afterTextChanged uses it to detect a
                            // character that overflowed a full field.
                            str = et.getText().toString();
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            try {
                                // Extracts just the inserted characters. For a deletion, count is
                                // 0 and addStrNew is "". The try block keeps an out-of-range
                                // substring or a null result from propagating out of the callback.
                                addStrNew = s.toString().substring(start, count + start);
                                // setText below fires this same watcher again, reporting the whole
                                // field as replaced. Because the padded text is always blank
                                // characters long, that nested pass has count equal to blank (or a
                                // result longer than one character when blank is 1), and
                                // setEditChangeUI returns null, which ends the recursion. Example
                                // with blank 3 and text "___": typing "1" gives s "1___", the
                                // result "1__" is written, and the nested pass sees addStr "1__"
                                // of length 3 and returns null.
                                String editString = setEditChangeUI(addStrNew, "", str, s.toString(), et, blank);
                                if (editString != null) {
                                    str = editString;
                                    et.setText(str);
                                    et.setSelection(index);
                                }


                            } catch (Exception e) {
                                Log.e("textChange", "***" + e);
                            }


                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (!et.getText().toString().contains("_")) {  //当前框内是否包含_字符，如果不包含则对下个输入框设置焦点
                                if (behindEt == null) {
                                    return;
                                }
                                Log.i("textChange", "***下一个str+" + str.substring(0, str.length() - 1));
                                Log.i("textChange", "***下一个+addStrNew" + addStrNew);
                                // This is how a character carries over to the next field. With
                                // blank 3 and the field at "123", typing "4" gives s "1234" and
                                // the text is written back as "123". The nested pass's str is then
                                // "1234", whose first three characters equal the field text, so
                                // the "4" replaces the first "_" in behindEt: "___" becomes "4__".
                                if (str.substring(0, str.length() - 1).equals(et.getText().toString())) {
                                    String str2 = behindEt.getText().toString().replaceFirst("_", str.substring(str.length() - 1));
                                    behindEt.setText(str2);
                                    Log.i("textChange", "***下一个+" + str.substring(str.length() - 1));
                                }
                                behindEt.requestFocus();
                                // Places the cursor after the digits already in the next field.
                                // For "4__", that is position 1. An all-underscore field also gets
                                // position 1, which assumes it has at least one slot.
                                if (behindEt.getText().toString().replace("_", "").length() > 0) {
                                    behindEt.setSelection(behindEt.getText().toString().replace("_", "").length() );
                                } else {
                                    behindEt.setSelection(1);
                                }
                                Log.i("textChange", "***下一个");

                            } else { //如果包含_字符则判断是否已全部删除
                                // Example with blank 3: deleting "1" from "1__" leaves "__".
                                // setEditChangeUI pads that back to "___", the text without "_" is
                                // empty, and focus jumps to frontEt with the cursor at its end.
                                String text = et.getText().toString().replaceAll("_", "");
                                if (text.isEmpty()) {
                                 if (frontEt == null) {      //判断前面是否存在输入框，如果存在则对其获取焦点，如果不存在则直接返回
                                        return;
                                    }
                                    frontEt.requestFocus();

                                    frontEt.setSelection(frontEt.length());
                                    Log.i("textChange", "***前面一个");
                                }

                            }
                        }
                    });
                } else {
                    et.clearTextChangedListeners();
                }
            }
        });
    }

    /**
     * The cursor position computed by setEditChangeUI. The watcher reads it right after setText to
     * restore the caret. This field is shared by all the fields on the screen, not kept per field.
     */
    private int index = 0;

    // 根据输入计算输入框要显示的字符串，不足位数用"_"填充；返回null表示不更新输入框
    private String setEditChangeUI(String addStr, String addStrNew,
                                   String str, String sumStr, EditText et, int blank) {

        // addStrNew is not read here. For a single typed character, S fills the first "_" of the
        // previous text. When the new text is shorter than blank (a deletion), S takes the new
        // text as it stands and is padded below.
        String S = null;

        // sumStr长度不够时直接使用sumStr，否则把输入的字符替换到第一个"_"的位置
        if (sumStr.length() < blank) {
            S = sumStr.toString();
        } else {
            S = str.replaceFirst("_", addStr);
        }

        // The three null results leave the field as the user left it. For blank 1, the text is
        // unchanged or S is longer than one slot. For larger fields, the whole field was replaced
        // at once (the nested pass from setText), or the text is unchanged. Example with blank 1:
        // "_" plus typed "5" gives S "5", but the nested pass builds "55" and stops here.
        if (blank == 1 && sumStr.equals(str)) {
            return null;
        } else if (blank == 1 && S.length() > 1) {
            return null;
        } else if (addStr.length() == blank && blank > 1 || sumStr.equals(str) && blank > 1) {
            return null;
        }

        // Pads deletions back to full width. Example with blank 3: "2_" becomes "2__", so the
        // field always shows one character per slot.
        if (S.length() < blank) {
            int missing = blank - S.length();
            for (int i = 0; i < missing; i++) {
                S = S + "_";
            }

        }

        //** 添加光标管理
        index = et.getSelectionStart();
        // Clamps the caret so it never points past the padded text. Example: a caret at 4 with
        // blank 3 becomes 3.
        index = index <= blank ? index : blank;
        return S;
    }


    /**
     * Both paths call UIUtils.setWindowFullScreen after show(), and the first path also calls
     * setContentView after show(). AlertDialog builds its own content view the first time it is
     * shown, so setting the custom loading layout afterwards replaces that view. The dialog cannot
     * be cancelled by back or by an outside touch, so it must be dismissed through
     * dismissLoadingDialog.
     */
    protected void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new AlertDialog.Builder(getContext(), R.style.ReRegisterDialogStyle).create();
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.show();
            UIUtils.setWindowFullScreen(getContext(), mLoadingDialog);
            View view = UIUtils.inflate(R.layout.layout_loading_dialog, null);
            mLoadingDialog.setContentView(view);
        } else {
            mLoadingDialog.show();
            UIUtils.setWindowFullScreen(getContext(), mLoadingDialog);
        }
    }

    /**
     * Safe to call before the dialog has ever been created. Both the timeout message and the
     * extension-list event call it.
     */
    protected void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }
    }


    /**
     * Requests both lists before any view is found. The results come back later through onEvent,
     * which needs llNoExtension and qtView to be assigned by then. The timeout is armed only when
     * the phone service is registered and the community is connected. In any other state, no
     * timeout is armed, and the no-extension panel keeps its layout default until the extension
     * list arrives.
     */
    private void initUI(View contentView) {
        synchronizeUnitInfo = new SynchronizeUnitInfo();
        intercomPresenter = new IntercomPresenter();
        intercomPresenter.getAllSGP();
        intercomPresenter.getAllIndoorExt();

        if (RegisterService.getRegisterStatus() && Constants.isConnectCommunity) {
            handler.sendEmptyMessageDelayed(INFO_GET_INFO_LIST_TIMEOUT, GET_INFO_LIST_TIMEOUT);
        }

        llNoExtension = (LinearLayout) contentView.findViewById(R.id.ll_no_fenji);
        machineTitle = (TextView) contentView.findViewById(R.id.machine_title);
        llcall = (LinearLayout) contentView.findViewById(R.id.ll_call);
        Log.i("flow", "sendGetInfo");

        // spUtil is created here and read here and in onStart and getSynchronizeUnitInfo, so none
        // of them can run before initUI.
        spUtil = new SPUtil(EhomeApplication.getAppContext(), getContext().getPackageName());





        landQu = (ExtendedEditText) contentView.findViewById(R.id.land_qu_et);
        landDong = (ExtendedEditText) contentView.findViewById(R.id.land_dong_et);
        landUnit = (ExtendedEditText) contentView.findViewById(R.id.land_unit_et);
        landLou = (ExtendedEditText) contentView.findViewById(R.id.land_lou_et);
        landShi = (ExtendedEditText) contentView.findViewById(R.id.land_shi_et);
        landQuTv = (TextView) contentView.findViewById(R.id.land_qu_tv);
        landDongTv = (TextView) contentView.findViewById(R.id.land_dong_tv);
        landUnitTv = (TextView) contentView.findViewById(R.id.land_unit_tv);
        landLouTv = (TextView) contentView.findViewById(R.id.land_lou_tv);
        landShiTv = (TextView) contentView.findViewById(R.id.land_shi_tv);


        twDong = (ExtendedEditText) contentView.findViewById(R.id.tw_dong_et);
        twHao = (ExtendedEditText) contentView.findViewById(R.id.tw_hao_et);
        twHaoZhi = (ExtendedEditText) contentView.findViewById(R.id.tw_haozi_et);
        twLou = (ExtendedEditText) contentView.findViewById(R.id.tw_lou_et);
        twLouZhi = (ExtendedEditText) contentView.findViewById(R.id.tw_louzhi_et);
        twShi = (ExtendedEditText) contentView.findViewById(R.id.tw_shi_et);
        twDongTv = (TextView) contentView.findViewById(R.id.tw_dong_tv);
        twHaoTv = (TextView) contentView.findViewById(R.id.tw_hao_tv);
        twHaoZhiTv = (TextView) contentView.findViewById(R.id.tw_haozi_tv);
        twLouTv = (TextView) contentView.findViewById(R.id.tw_lou_tv);
        twLouZhiTv = (TextView) contentView.findViewById(R.id.tw_louzhi_tv);
        twShiTv = (TextView) contentView.findViewById(R.id.tw_shi_tv);


        enTwDong = (ExtendedEditText) contentView.findViewById(R.id.en_tw_dong_et);
        enTwHao = (ExtendedEditText) contentView.findViewById(R.id.en_tw_hao_et);
        enTwHaoZhi = (ExtendedEditText) contentView.findViewById(R.id.en_tw_haozi_et);
        enTwLou = (ExtendedEditText) contentView.findViewById(R.id.en_tw_lou_et);
        enTwLouZhi = (ExtendedEditText) contentView.findViewById(R.id.en_tw_louzhi_et);
        enTwShi = (ExtendedEditText) contentView.findViewById(R.id.en_tw_shi_et);
        enTwDongTv = (TextView) contentView.findViewById(R.id.en_tw_dong_tv);
        enTwHaoTv = (TextView) contentView.findViewById(R.id.en_tw_hao_tv);
        enTwHaoZhiTv = (TextView) contentView.findViewById(R.id.en_tw_haozi_tv);
        enTwLouTv = (TextView) contentView.findViewById(R.id.en_tw_lou_tv);
        enTwLouZhiTv = (TextView) contentView.findViewById(R.id.en_tw_louzhi_tv);
        enTwShiTv = (TextView) contentView.findViewById(R.id.en_tw_shi_tv);


        llLand = (LinearLayout) contentView.findViewById(R.id.ll_type_land);
        llTw = (LinearLayout) contentView.findViewById(R.id.ll_type_tw);
        enLlTw = (LinearLayout) contentView.findViewById(R.id.en_ll_type_tw);
        userDefineEt = (ExtendedEditText) contentView.findViewById(R.id.user_define);

        mGridView = (GridView) contentView.findViewById(R.id.intercom_grid_view);
        noFenji = (ImageView) contentView.findViewById(R.id.intercom_no_machine);
        flowView = (FlowGroupView) contentView.findViewById(R.id.flow_view_group);
        dialImg = (ImageView) contentView.findViewById(R.id.dial_call);
        noSgp = (TextView) contentView.findViewById(R.id.no_sgp);
        ScreenUtils.initScreen(getActivity());
        qtView = (SlidingArcView) contentView.findViewById(R.id.view);


        //以下是为了解决滑动圈事件冲突解决方法
        ScrollView scrollView = (ScrollView) contentView.findViewById(R.id.sc_freement);

        // Settles scroll conflicts. A touch whose raw screen Y is at or above the top edge of
        // machineTitle goes straight to the sliding arc and is consumed, so the ScrollView does
        // not scroll. A touch below that edge returns false, so the ScrollView handles it
        // normally.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                float y = motionEvent.getRawY();
                int[] location = new int[2];
                machineTitle.getLocationOnScreen(location);//Int数组location[0]，location[1]分别对应的是控件X，Y坐标。
                if (y > location[1]) {
                    return false;
                } else {
                    qtView.onTouchEvent(motionEvent);
                    return true;//不向下传递ScrollView
                }
            }
        });


        // The host activity must be a MainActivity, otherwise this cast throws ClassCastException
        // when the fragment first initialises.
        if (isFirstIn == true) {
            MainActivity activity = (MainActivity) getActivity();

            isFirstIn = false;
        }


        // This must run after dialImg has been found. It only attaches the click handler; the
        // number is read from the fields at tap time.
        dialCall();

        tvHousehold = (TextView) contentView.findViewById(R.id.tv_household);

        if (!Constants.isConnectCommunity) {
            qtView.setVisibility(View.GONE);
        } else {
            qtView.setVisibility(View.VISIBLE);
        }
        // The same visibility and call-UI setup that onStart repeats. Until isCommunityCallOK has
        // been stored as true, the dial button, the call row and the household label stay hidden.
        if (spUtil.getBoolean("isCommunityCallOK", false)) {
            llcall.setVisibility(View.VISIBLE);
            dialImg.setVisibility(View.VISIBLE);
            tvHousehold.setVisibility(View.VISIBLE);
            initCallUI();
            Log.i("call_type", "intercom**********可拨打");
        } else {
            llcall.setVisibility(View.GONE);
            dialImg.setVisibility(View.GONE);
            tvHousehold.setVisibility(View.GONE);
            Log.i("call_type", "intercom**********不可拨打");
        }


    }






    /**
     * clearFocus runs before setText. If this field already has the focus listener and is focused,
     * losing focus removes its TextWatcher, so writing the placeholder does not go through the
     * input logic. Only 1 to 14 slots are handled; any other userDefineBlank leaves the field's
     * text unchanged.
     */
    private void showUserDefineLogic() {
        userDefineEt.clearFocus();
        switch (Constants.userDefineBlank) {
            case 1:
                userDefineEt.setText("_");
                break;
            case 2:
                userDefineEt.setText("__");
                break;
            case 3:
                userDefineEt.setText("___");
                break;
            case 4:
                userDefineEt.setText("____");
                break;
            case 5:
                userDefineEt.setText("_____");
                break;
            case 6:
                userDefineEt.setText("______");
                break;
            case 7:
                userDefineEt.setText("_______");
                break;
            case 8:
                userDefineEt.setText("________");
                break;
            case 9:
                userDefineEt.setText("_________");
                break;
            case 10:
                userDefineEt.setText("__________");
                break;
            case 11:
                userDefineEt.setText("___________");
                break;
            case 12:
                userDefineEt.setText("____________");
                break;
            case 13:
                userDefineEt.setText("_____________");
                break;
            case 14:
                userDefineEt.setText("______________");
                break;
        }
    }

    /**
     * Each mainland field is shown together with its label only when its Constants flag is set,
     * and is filled with one "_" per slot. landDong accepts 1 to 5 slots and the others 1 to 3. A
     * count outside those ranges leaves the earlier text in place.
     */
    private void showMainlandEditNumLogic() {
        if (Constants.isBuilding) {
            landQu.setVisibility(View.VISIBLE);
            landQuTv.setVisibility(View.VISIBLE);
            landQu.clearFocus();
            switch (Constants.buildingBlank) {
                case 1:
                    landQu.setText("_");
                    break;
                case 2:
                    landQu.setText("__");
                    break;
                case 3:
                    landQu.setText("___");
                    break;
            }
        } else {
            landQu.setVisibility(View.GONE);
            landQuTv.setVisibility(View.GONE);
        }

        if (Constants.isNumber) {
            landDong.setVisibility(View.VISIBLE);
            landDongTv.setVisibility(View.VISIBLE);
            landDong.clearFocus();
            switch (Constants.numberBlank) {
                case 1:
                    landDong.setText("_");
                    break;
                case 2:
                    landDong.setText("__");
                    break;
                case 3:
                    landDong.setText("___");
                    break;
                case 4:
                    landDong.setText("____");
                    break;
                case 5:
                    landDong.setText("_____");
                    break;
            }
        } else {
            landDong.setVisibility(View.GONE);
            landDongTv.setVisibility(View.GONE);
        }

        if (Constants.isNumbers) {
            landUnit.setVisibility(View.VISIBLE);
            landUnitTv.setVisibility(View.VISIBLE);
            landUnit.clearFocus();
            switch (Constants.numbersBlank) {
                case 1:
                    landUnit.setText("_");
                    break;
                case 2:
                    landUnit.setText("__");
                    break;
                case 3:
                    landUnit.setText("___");
                    break;
            }
        } else {
            landUnit.setVisibility(View.GONE);
            landUnitTv.setVisibility(View.GONE);
        }

        if (Constants.isFloor) {
            landLou.setVisibility(View.VISIBLE);
            landLouTv.setVisibility(View.VISIBLE);
            landLou.clearFocus();
            switch (Constants.floorBlank) {
                case 1:
                    landLou.setText("_");
                    break;
                case 2:
                    landLou.setText("__");
                    break;
                case 3:
                    landLou.setText("___");
                    break;
            }
        } else {
            landLou.setVisibility(View.GONE);
            landLouTv.setVisibility(View.GONE);
        }

        if (Constants.isFloors) {
            landShi.setVisibility(View.VISIBLE);
            landShiTv.setVisibility(View.VISIBLE);
            landShi.clearFocus();
            switch (Constants.floorsBlank) {
                case 1:
                    landShi.setText("_");
                    break;
                case 2:
                    landShi.setText("__");
                    break;
                case 3:
                    landShi.setText("___");
                    break;
            }
        } else {
            landShi.setVisibility(View.GONE);
            landShiTv.setVisibility(View.GONE);
        }
    }

    /**
     * Lays out the English TW fields in the order Dong, Lou, LouZhi, Hao, HaoZhi, Shi, with the
     * same flags and slot counts as showEditNumLogic. That order is the one getFrontEt and
     * getBehindEt walk for this layout.
     */
    private void showENCallTW() {
        if (Constants.isBuilding) {
            enTwDong.setVisibility(View.VISIBLE);
            enTwDongTv.setVisibility(View.VISIBLE);
            enTwDong.clearFocus();
            switch (Constants.buildingBlank) {
                case 1:
                    enTwDong.setText("_");
                    break;
                case 2:
                    enTwDong.setText("__");
                    break;
                case 3:
                    enTwDong.setText("___");
                    break;
            }

        } else {
            enTwDong.setVisibility(View.GONE);
            enTwDongTv.setVisibility(View.GONE);
        }

        if (Constants.isFloor) {
            enTwLou.setVisibility(View.VISIBLE);
            enTwLouTv.setVisibility(View.VISIBLE);
            enTwLou.clearFocus();
            switch (Constants.floorBlank) {
                case 1:
                    enTwLou.setText("_");
                    break;
                case 2:
                    enTwLou.setText("__");
                    break;
                case 3:
                    enTwLou.setText("___");
                    break;
            }
        } else {
            enTwLou.setVisibility(View.GONE);
            enTwLouTv.setVisibility(View.GONE);
        }

        if (Constants.isFloors) {
            enTwLouZhi.setVisibility(View.VISIBLE);
            enTwLouZhiTv.setVisibility(View.VISIBLE);
            enTwLouZhi.clearFocus();
            switch (Constants.floorsBlank) {
                case 1:
                    enTwLouZhi.setText("_");
                    break;
                case 2:
                    enTwLouZhi.setText("__");
                    break;
                case 3:
                    enTwLouZhi.setText("___");
                    break;
            }
        } else {
            enTwLouZhi.setVisibility(View.GONE);
            enTwLouZhiTv.setVisibility(View.GONE);
        }

        if (Constants.isNumber) {
            enTwHao.setVisibility(View.VISIBLE);
            enTwHaoTv.setVisibility(View.VISIBLE);
            enTwHao.clearFocus();
            switch (Constants.numberBlank) {
                case 1:
                    enTwHao.setText("_");
                    break;
                case 2:
                    enTwHao.setText("__");
                    break;
                case 3:
                    enTwHao.setText("___");
                    break;
                case 4:
                    enTwHao.setText("____");
                    break;
                case 5:
                    enTwHao.setText("_____");
                    break;
            }
        } else {
            enTwHao.setVisibility(View.GONE);
            enTwHaoTv.setVisibility(View.GONE);
        }

        if (Constants.isNumbers) {
            enTwHaoZhi.setVisibility(View.VISIBLE);
            enTwHaoZhiTv.setVisibility(View.VISIBLE);
            enTwHaoZhi.clearFocus();
            switch (Constants.numbersBlank) {
                case 1:
                    enTwHaoZhi.setText("_");
                    break;
                case 2:
                    enTwHaoZhi.setText("__");
                    break;
                case 3:
                    enTwHaoZhi.setText("___");
                    break;
            }
        } else {
            enTwHaoZhi.setVisibility(View.GONE);
            enTwHaoZhiTv.setVisibility(View.GONE);
        }

        if (Constants.isRoom) {
            enTwShi.setVisibility(View.VISIBLE);
            enTwShiTv.setVisibility(View.VISIBLE);
            enTwShi.clearFocus();
            switch (Constants.roomBlank) {
                case 1:
                    enTwShi.setText("_");
                    break;
                case 2:
                    enTwShi.setText("__");
                    break;
                case 3:
                    enTwShi.setText("___");
                    break;
            }
        } else {
            enTwShi.setVisibility(View.GONE);
            enTwShiTv.setVisibility(View.GONE);
        }
    }

    /**
     * Chinese-order TW layout: Dong, Hao, HaoZhi, Lou, LouZhi, Shi. twHao takes up to 5 slots and
     * the rest up to 3. Hidden fields are skipped by the neighbour lookups and contribute zeros in
     * setFullCallNum.
     */
    private void showEditNumLogic() {
        if (Constants.isBuilding) {

            twDong.setVisibility(View.VISIBLE);
            twDongTv.setVisibility(View.VISIBLE);
            twDong.clearFocus();
            switch (Constants.buildingBlank) {
                case 1:
                    twDong.setText("_");
                    break;
                case 2:
                    twDong.setText("__");
                    break;
                case 3:
                    twDong.setText("___");
                    break;
            }
        } else {
            twDong.setVisibility(View.GONE);
            twDongTv.setVisibility(View.GONE);
        }

        if (Constants.isNumber) {
            twHao.setVisibility(View.VISIBLE);
            twHaoTv.setVisibility(View.VISIBLE);
            twHao.clearFocus();
            switch (Constants.numberBlank) {
                case 1:
                    twHao.setText("_");
                    break;
                case 2:
                    twHao.setText("__");
                    break;
                case 3:
                    twHao.setText("___");
                    break;
                case 4:
                    twHao.setText("____");
                    break;
                case 5:
                    twHao.setText("_____");
                    break;
            }
        } else {
            twHao.setVisibility(View.GONE);
            twHaoTv.setVisibility(View.GONE);
        }

        if (Constants.isNumbers) {
            twHaoZhi.setVisibility(View.VISIBLE);
            twHaoZhiTv.setVisibility(View.VISIBLE);
            twHaoZhi.clearFocus();
            switch (Constants.numbersBlank) {
                case 1:
                    twHaoZhi.setText("_");
                    break;
                case 2:
                    twHaoZhi.setText("__");
                    break;
                case 3:
                    twHaoZhi.setText("___");
                    break;
            }
        } else {
            twHaoZhi.setVisibility(View.GONE);
            twHaoZhiTv.setVisibility(View.GONE);
        }

        if (Constants.isFloor) {
            twLou.setVisibility(View.VISIBLE);
            twLouTv.setVisibility(View.VISIBLE);
            twLou.clearFocus();
            switch (Constants.floorBlank) {
                case 1:
                    twLou.setText("_");
                    break;
                case 2:
                    twLou.setText("__");
                    break;
                case 3:
                    twLou.setText("___");
                    break;
            }
        } else {
            twLou.setVisibility(View.GONE);
            twLouTv.setVisibility(View.GONE);
        }

        if (Constants.isFloors) {
            twLouZhi.setVisibility(View.VISIBLE);
            twLouZhiTv.setVisibility(View.VISIBLE);
            twLouZhi.clearFocus();
            switch (Constants.floorsBlank) {
                case 1:
                    twLouZhi.setText("_");
                    break;
                case 2:
                    twLouZhi.setText("__");
                    break;
                case 3:
                    twLouZhi.setText("___");
                    break;
            }
        } else {
            twLouZhi.setVisibility(View.GONE);
            twLouZhiTv.setVisibility(View.GONE);
        }

        if (Constants.isRoom) {
            twShi.setVisibility(View.VISIBLE);
            twShiTv.setVisibility(View.VISIBLE);
            twShi.clearFocus();
            switch (Constants.roomBlank) {
                case 1:
                    twShi.setText("_");
                    break;
                case 2:
                    twShi.setText("__");
                    break;
                case 3:
                    twShi.setText("___");
                    break;
            }
        } else {
            twShi.setVisibility(View.GONE);
            twShiTv.setVisibility(View.GONE);
        }
    }

    /**
     * Parallel arrays indexed by arc position. The arc click listener reads a number and a name
     * with the same pos, so all three are rebuilt together in getAllSGP.
     */
    String[] phoneNames;
    String[] phoneNumers;
    int[] phoneImages;

    /**
     * Rebuilds the arc from the group list. Each label falls back to the phone number when the
     * name is null or empty. A name equal to "Default" in any letter case is replaced with the
     * localized group_call string.
     */
    private void getAllSGP(AllSGPListInfo allSGPListInfo) {
        int len = allSGPListInfo.SGPInfoList.size();

        // An empty list clears qtView and returns, so no items from an earlier list stay on the
        // arc.
        if (len == 0) {
            qtView.removeAllViews();
            noSgp.setVisibility(View.VISIBLE);
            return;
        } else {
            noSgp.setVisibility(View.GONE);
        }

        phoneNames = new String[len];
        phoneImages = new int[len];
        phoneNumers = new String[len];

        for (int i = 0; i < len; i++) {
            String groupName = allSGPListInfo.SGPInfoList.get(i).sgpName;
            String groupNumber = allSGPListInfo.SGPInfoList.get(i).phoneNumber;
            if (groupName == null || groupName.equals("")) {
                phoneNames[i] = groupNumber;
            } else {
                phoneNames[i] = groupName;
            }

            if (phoneNames[i].equalsIgnoreCase("Default")) {
                phoneNames[i] = getString(R.string.group_call);

            }
            phoneNumers[i] = groupNumber;

            // Icons cycle by position. Four entries get icon 1, icon 2, icon 3, then icon 1 again.
            switch (i % 3) {
                case 0:
                    phoneImages[i] = R.drawable.intercom_icon_1;
                    break;
                case 1:
                    phoneImages[i] = R.drawable.intercom_icon_2;
                    break;
                case 2:
                    phoneImages[i] = R.drawable.intercom_icon_3;
                    break;
            }
        }


        // The old items are cleared before setData, so a refresh replaces the arc's contents
        // instead of adding to them.
        qtView.removeAllViews();
        qtView.setData(phoneNames, phoneImages);
        isFirstIn = false;
        qtView.setQtItemClickListener(new SlidingArcView.QTItemClickListener() {
            @Override
            public void onClick(View itemView, int pos) {
                LogUtils.d(TAG, "current position is " + pos);
                LogUtils.d(TAG, "phoneNumers[" + pos + "]==" + phoneNumers[pos]);
                LogUtils.d(TAG, "state==" + Constants.phoneState);
                LogUtils.d(TAG, "RegisterService.getRegisterStatus()==" + RegisterService.getRegisterStatus());
                // A tap does anything only when Constants.phoneState is 0; other states ignore it.
                // If the service is registered, a number found in ODPList opens the portrait
                // monitor screen and sets isCallODP, and any other number opens the in-call
                // screen. If the service is not registered, a toast is shown instead.
                if (Constants.phoneState == 0) {
                    if (RegisterService.getRegisterStatus() == true) {
                        if (RegisterService.ODPList.contains(phoneNumers[pos])) {
                            Intent intent = new Intent(EhomeApplication.getAppContext(), MonitorHomegatePortraitActivity.class)
                                    .putExtra(MonitorHomegatePortraitActivity.CALL_TYPE, MonitorHomegatePortraitActivity.OUTGOINGCALL)
                                    .putExtra(MonitorHomegatePortraitActivity.OUTCALL_NUMBER, phoneNumers[pos])
                                    .putExtra(IncallScreenActivity.OUTCALL_NAME, phoneNames[pos]);
                            startActivity(intent);
                            isCallODP = true;
                        } else {
                            Intent intent = new Intent(EhomeApplication.getAppContext(), IncallScreenActivity.class)
                                    .putExtra(IncallScreenActivity.CALL_TYPE, IncallScreenActivity.OUTGOINGCALL)
                                    .putExtra(IncallScreenActivity.OUTCALL_NUMBER, phoneNumers[pos])
                                    .putExtra(IncallScreenActivity.OUTCALL_NAME, phoneNames[pos]);
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(EhomeApplication.getAppContext(), EhomeApplication.getAppContext().getString(R.string.phone_service_not_ready), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Builds the extension grid from the synchronized device list. A list of exactly one entry
     * shows the no-extension panel and returns early, which leaves any previous arrays and adapter
     * in place. An empty list goes through the loop and ends with zero-length arrays.
     */
    private void getSynchronizeUnitInfo(SynchronizeUnitInfo synchronizeUnitInfo) {
        String registerName = spUtil.getString("username", "");
        int len = synchronizeUnitInfo.synchronizeInfos.size();
        if (1 == len) {
            llNoExtension.setVisibility(View.VISIBLE);
            return;
        }
        // j counts the entries skipped because their number equals the stored username. Shifting
        // by j keeps later entries contiguous. Other filtered entries leave slots with image 0 and
        // a null name. Example: [own number, type 2, type 3 active] fills only slot 1 with the
        // phone icon, and getValidItem then compacts the arrays to that single entry.
        int j = 0;
        fenjiNames = new String[len];
        fenjiImages = new int[len];
        fenjiNumers = new String[len];
        for (int i = 0; i < len; i++) {
            SynchronizeInfo synchronizeInfo = synchronizeUnitInfo.synchronizeInfos.get(i);
            LogUtils.d("", "synchronizeInfo.deviceName=" + synchronizeInfo.deviceName);
            LogUtils.d("", "synchronizeInfo.deviceNumber=" + synchronizeInfo.deviceNumber);
            LogUtils.d("", "synchronizeInfo.deviceStatus=" + (int) synchronizeInfo.deviceStatus);
            LogUtils.d(TAG, "synchronizeInfo.deviceStatus=" + (int) synchronizeInfo.deviceType);

            // 跳过类型为2的设备和状态不为1的设备，本机号码不显示
            if (synchronizeInfo.deviceType != 2 && synchronizeInfo.deviceStatus == 1) {
                String exName = synchronizeInfo.deviceName;
                String exNumber = synchronizeInfo.deviceNumber;
                if (exNumber.equals(registerName)) {
                    j++;
                    continue;
                }
                if (exName == null || exName.equals("")) {
                    fenjiNames[i - j] = exNumber;
                } else {
                    fenjiNames[i - j] = exName;
                }

                fenjiNumers[i - j] = exNumber;
                // Device types 3 and 4 get the phone icon; every other accepted type gets the idp
                // icon.
                if ((synchronizeInfo.deviceType) == 4 || (synchronizeInfo.deviceType) == 3) {
                    fenjiImages[i - j] = R.drawable.phone;
                } else {
                    fenjiImages[i - j] = R.drawable.idp;
                }
            }

        }
        // The compaction must run before the adapter is built. The click handler indexes
        // fenjiNumers by grid position, so the arrays and the adapter have to stay aligned.
        getValidItem();

        if (fenjiImages.length == 0) {
            llNoExtension.setVisibility(View.VISIBLE);
        } else {
            llNoExtension.setVisibility(View.GONE);
        }
        mGridView.setAdapter(new FenjiAdapter(EhomeApplication.getAppContext(), fenjiImages, fenjiNames));
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String number = fenjiNumers[position];
                if (Constants.phoneState == 0) {
                    if (RegisterService.getRegisterStatus() == true) {
                        boolean isODP = RegisterService.ODPList.contains(number);
                        if (isODP) {
                            Intent intent = new Intent(EhomeApplication.getAppContext(), MonitorHomegatePortraitActivity.class)
                                    .putExtra(MonitorHomegatePortraitActivity.CALL_TYPE, MonitorHomegatePortraitActivity.OUTGOINGCALL)
                                    .putExtra(MonitorHomegatePortraitActivity.OUTCALL_NUMBER, number)
                                    .putExtra(MonitorHomegatePortraitActivity.FROMLANDSCAPE, false)
                                    .putExtra(IncallScreenActivity.OUTCALL_NAME, fenjiNames[position]);
                            startActivity(intent);
                            isCallODP = true;
                        } else {
                            Intent intent = new Intent(EhomeApplication.getAppContext(), IncallScreenActivity.class)
                                    .putExtra(IncallScreenActivity.CALL_TYPE, IncallScreenActivity.OUTGOINGCALL)
                                    .putExtra(IncallScreenActivity.OUTCALL_NUMBER, number)
                                    .putExtra(IncallScreenActivity.OUTCALL_NAME, fenjiNames[position]);
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(EhomeApplication.getAppContext(), EhomeApplication.getAppContext().getString(R.string.phone_service_not_ready), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Image id 0 marks a slot that getSynchronizeUnitInfo never filled. Real drawable resource ids
     * are never 0. validItemCount counts those empty slots. The loop copies the filled slots
     * forward in order, shifting each by the number of empty slots seen so far. Example: images
     * [0, phone, idp, 0] become [phone, idp], and the names and numbers are compacted the same
     * way.
     */
    private void getValidItem() {
        int validItemCount = 0;
        for (int i = 0; i < fenjiImages.length; i++) {
            if (fenjiImages[i] == 0) {
                validItemCount++;
            }
        }
        int[] tempImageArray = new int[fenjiImages.length - validItemCount];
        String[] tempNameArray = new String[fenjiImages.length - validItemCount];
        String[] tempNumberArray = new String[fenjiNumers.length - validItemCount];

        if (validItemCount != 0) {
            int count = 0;
            for (int i = 0; i < fenjiImages.length; i++) {
                if (fenjiImages[i] == 0) {
                    count++;
                } else {
                    tempImageArray[i - count] = fenjiImages[i];
                    tempNameArray[i - count] = fenjiNames[i];
                    tempNumberArray[i - count] = fenjiNumers[i];
                }
            }

            fenjiImages = tempImageArray;
            fenjiNames = tempNameArray;
            fenjiNumers = tempNumberArray;
        }
    }

    /**
     * Clears and refills flowView with one child per entry in the current fenji arrays, so it must
     * run after getSynchronizeUnitInfo has built and compacted those arrays. With no entries, it
     * shows the no-extension panel instead.
     */
    private void setTwoFlowLayout() {
        flowView.removeAllViews();
        if (fenjiImages.length == 0) {
            llNoExtension.setVisibility(View.VISIBLE);
        } else {
            llNoExtension.setVisibility(View.GONE);
            for (int i = 0; i < fenjiImages.length; i++) {
                addTextView(fenjiNames[i], fenjiImages[i], fenjiNumers[i]);
                LogUtils.i("flow", "fenjiName:" + fenjiNames[i] + "******" + i);
            }
        }

    }

    /**
     * On a tablet, both the inflated layout and the margins are replaced. Margins are in pixels in
     * left, top, right, bottom order: 0, 15, 5, 25 on a phone and 15, 35, 25, 35 on a tablet. Both
     * item layouts must contain itemImage and itemText.
     */
    private void addTextView(String fenjiName, int fenjiImageId, String fenjiNumber) {
        View childTwoView = View.inflate(getActivity(), R.layout.fenji_gridview_item, null);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        params.setMargins(0, 15, 5, 25);
        if (CommonUtils.isPad()) {
            params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            params.setMargins(15, 35, 25, 35);
            childTwoView = View.inflate(getActivity(), R.layout.pad_fenji_gridview_item, null);
        }
        ImageView fenjiImage = (ImageView) childTwoView.findViewById(R.id.itemImage);
        TextView fenjiText = (TextView) childTwoView.findViewById(R.id.itemText);
        childTwoView.setLayoutParams(params);
        fenjiImage.setImageResource(fenjiImageId);
        fenjiText.setText(fenjiName);
        initEvents(childTwoView, fenjiNumber);
        flowView.addView(childTwoView);
    }

    /**
     * Attaches the same phone-state, registration and ODPList routing used by the grid to one flow
     * child. fenjiNumber is captured per view.
     */
    private void initEvents(View childView, final String fenjiNumber) {
        childView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (Constants.phoneState == 0) {
                    if (RegisterService.getRegisterStatus() == true) {
                        boolean isODP = RegisterService.ODPList.contains(fenjiNumber);
                        if (isODP) {
                            Intent intent = new Intent(EhomeApplication.getAppContext(), MonitorHomegatePortraitActivity.class)
                                    .putExtra(MonitorHomegatePortraitActivity.CALL_TYPE, MonitorHomegatePortraitActivity.OUTGOINGCALL)
                                    .putExtra(MonitorHomegatePortraitActivity.OUTCALL_NUMBER, fenjiNumber)
                                    .putExtra(MonitorHomegatePortraitActivity.FROMLANDSCAPE, false)
                                    .putExtra(IncallScreenActivity.OUTCALL_NAME, phoneNames[index]);
                            startActivity(intent);
                            isCallODP = true;
                        } else {
                            Intent intent = new Intent(EhomeApplication.getAppContext(), IncallScreenActivity.class)
                                    .putExtra(IncallScreenActivity.CALL_TYPE, IncallScreenActivity.OUTGOINGCALL)
                                    .putExtra(IncallScreenActivity.OUTCALL_NUMBER, fenjiNumber)
                                    .putExtra(IncallScreenActivity.OUTCALL_NAME, phoneNames[index]);
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(EhomeApplication.getAppContext(), EhomeApplication.getAppContext().getString(R.string.phone_service_not_ready), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Replaces the whole dial string with the trimmed field text, so no "H" prefix is kept.
     * Unfilled slots leave "_" in the text, and dialCall then rejects it.
     */
    private void setUserDefineFullNum() {
        makeCallNumber = userDefineEt.getText().toString().trim();
    }

    /**
     * Appends fixed-width, zero-padded segments to "H": building 3 digits, number 5, unit 3, floor
     * 3, floors 3, then a constant "000". A hidden segment contributes zeros of its width.
     * Example: buildingBlank 2 with "12", numberBlank 3 with "305", and everything else hidden
     * gives "H" + "012" + "00305" + "000" + "000" + "000" + "000". A slot count outside a switch's
     * cases appends nothing for that segment.
     */
    private void setFullMainlandCallNum() {
        if (Constants.isBuilding) {
            switch (Constants.buildingBlank) {
                case 1:
                    makeCallNumber += "00" + landQu.getText().toString();
                    break;
                case 2:
                    makeCallNumber += "0" + landQu.getText().toString();
                    break;
                case 3:
                    makeCallNumber += landQu.getText().toString();
                    break;
            }
        } else {
            makeCallNumber += "000";
        }

        if (Constants.isNumber) {
            switch (Constants.numberBlank) {
                case 1:
                    makeCallNumber += "0000" + landDong.getText().toString();
                    break;
                case 2:
                    makeCallNumber += "000" + landDong.getText().toString();
                    break;
                case 3:
                    makeCallNumber += "00" + landDong.getText().toString();
                    break;
                case 4:
                    makeCallNumber += "0" + landDong.getText().toString();
                    break;
                case 5:
                    makeCallNumber += landDong.getText().toString();
                    break;
            }
        } else {
            makeCallNumber += "00000";
        }
        if (Constants.isNumbers) {
            switch (Constants.numbersBlank) {
                case 1:
                    makeCallNumber += "00" + landUnit.getText().toString();
                    break;
                case 2:
                    makeCallNumber += "0" + landUnit.getText().toString();
                    break;
                case 3:
                    makeCallNumber += landUnit.getText().toString();
                    break;
            }
        } else {
            makeCallNumber += "000";
        }
        if (Constants.isFloor) {
            switch (Constants.floorBlank) {
                case 1:
                    makeCallNumber += "00" + landLou.getText().toString();
                    break;
                case 2:
                    makeCallNumber += "0" + landLou.getText().toString();
                    break;
                case 3:
                    makeCallNumber += landLou.getText().toString();
                    break;
            }
        } else {
            makeCallNumber += "000";
        }
        if (Constants.isFloors) {
            switch (Constants.floorsBlank) {
                case 1:
                    makeCallNumber += "00" + landShi.getText().toString();
                    break;
                case 2:
                    makeCallNumber += "0" + landShi.getText().toString();
                    break;
                case 3:
                    makeCallNumber += landShi.getText().toString();
                    break;
            }
        } else {
            makeCallNumber += "000";
        }
        makeCallNumber += "000";
    }

    /**
     * TW digit order: Dong 3 digits, Hao 5, HaoZhi 3, Lou 3, LouZhi 3, Shi 3. Each is left-padded
     * with zeros up to its width, based on the configured slot count rather than on the typed
     * length. There is no trailing constant segment, unlike the mainland version.
     */
    private void setFullCallNum() { // 设置全部的号码
        if (Constants.isBuilding) {
            switch (Constants.buildingBlank) {
                case 1:
                    makeCallNumber += "00" + twDong.getText().toString();
                    break;
                case 2:
                    makeCallNumber += "0" + twDong.getText().toString();
                    break;
                case 3:
                    makeCallNumber += twDong.getText().toString();
                    break;
            }
        } else {
            makeCallNumber += "000";
        }

        if (Constants.isNumber) {
            switch (Constants.numberBlank) {
                case 1:
                    makeCallNumber += "0000" + twHao.getText().toString();
                    break;
                case 2:
                    makeCallNumber += "000" + twHao.getText().toString();
                    break;
                case 3:
                    makeCallNumber += "00" + twHao.getText().toString();
                    break;
                case 4:
                    makeCallNumber += "0" + twHao.getText().toString();
                    break;
                case 5:
                    makeCallNumber += twHao.getText().toString();
                    break;
            }
        } else {
            makeCallNumber += "00000";
        }
        if (Constants.isNumbers) {
            switch (Constants.numbersBlank) {
                case 1:
                    makeCallNumber += "00" + twHaoZhi.getText().toString();
                    break;
                case 2:
                    makeCallNumber += "0" + twHaoZhi.getText().toString();
                    break;
                case 3:
                    makeCallNumber += twHaoZhi.getText().toString();
                    break;
            }
        } else {
            makeCallNumber += "000";
        }
        if (Constants.isFloor) {
            switch (Constants.floorBlank) {
                case 1:
                    makeCallNumber += "00" + twLou.getText().toString();
                    break;
                case 2:
                    makeCallNumber += "0" + twLou.getText().toString();
                    break;
                case 3:
                    makeCallNumber += twLou.getText().toString();
                    break;
            }
        } else {
            makeCallNumber += "000";
        }
        if (Constants.isFloors) {
            switch (Constants.floorsBlank) {
                case 1:
                    makeCallNumber += "00" + twLouZhi.getText().toString();
                    break;
                case 2:
                    makeCallNumber += "0" + twLouZhi.getText().toString();
                    break;
                case 3:
                    makeCallNumber += twLouZhi.getText().toString();
                    break;
            }
        } else {
            makeCallNumber += "000";
        }
        if (Constants.isRoom) {
            switch (Constants.roomBlank) {
                case 1:
                    makeCallNumber += "00" + twShi.getText().toString();
                    break;
                case 2:
                    makeCallNumber += "0" + twShi.getText().toString();
                    break;
                case 3:
                    makeCallNumber += twShi.getText().toString();
                    break;
            }
        } else {
            makeCallNumber += "000";
        }
    }

    /**
     * Reads the English-layout fields but appends them in the same digit order as setFullCallNum
     * (Dong, Hao, HaoZhi, Lou, LouZhi, Shi), even though the screen shows Lou and LouZhi before
     * Hao. The dial string therefore does not depend on the language in use.
     */
    private void setFullCallNumEn() {
        if (Constants.isBuilding) {
            switch (Constants.buildingBlank) {
                case 1:
                    makeCallNumber += "00" + enTwDong.getText().toString();
                    break;
                case 2:
                    makeCallNumber += "0" + enTwDong.getText().toString();
                    break;
                case 3:
                    makeCallNumber += enTwDong.getText().toString();
                    break;
            }
        } else {
            makeCallNumber += "000";
        }

        if (Constants.isNumber) {
            switch (Constants.numberBlank) {
                case 1:
                    makeCallNumber += "0000" + enTwHao.getText().toString();
                    break;
                case 2:
                    makeCallNumber += "000" + enTwHao.getText().toString();
                    break;
                case 3:
                    makeCallNumber += "00" + enTwHao.getText().toString();
                    break;
                case 4:
                    makeCallNumber += "0" + enTwHao.getText().toString();
                    break;
                case 5:
                    makeCallNumber += enTwHao.getText().toString();
                    break;
            }
        } else {
            makeCallNumber += "00000";
        }
        if (Constants.isNumbers) {
            switch (Constants.numbersBlank) {
                case 1:
                    makeCallNumber += "00" + enTwHaoZhi.getText().toString();
                    break;
                case 2:
                    makeCallNumber += "0" + enTwHaoZhi.getText().toString();
                    break;
                case 3:
                    makeCallNumber += enTwHaoZhi.getText().toString();
                    break;
            }
        } else {
            makeCallNumber += "000";
        }
        if (Constants.isFloor) {
            switch (Constants.floorBlank) {
                case 1:
                    makeCallNumber += "00" + enTwLou.getText().toString();
                    break;
                case 2:
                    makeCallNumber += "0" + enTwLou.getText().toString();
                    break;
                case 3:
                    makeCallNumber += enTwLou.getText().toString();
                    break;
            }
        } else {
            makeCallNumber += "000";
        }
        if (Constants.isFloors) {
            switch (Constants.floorsBlank) {
                case 1:
                    makeCallNumber += "00" + enTwLouZhi.getText().toString();
                    break;
                case 2:
                    makeCallNumber += "0" + enTwLouZhi.getText().toString();
                    break;
                case 3:
                    makeCallNumber += enTwLouZhi.getText().toString();
                    break;
            }
        } else {
            makeCallNumber += "000";
        }
        if (Constants.isRoom) {
            switch (Constants.roomBlank) {
                case 1:
                    makeCallNumber += "00" + enTwShi.getText().toString();
                    break;
                case 2:
                    makeCallNumber += "0" + enTwShi.getText().toString();
                    break;
                case 3:
                    makeCallNumber += enTwShi.getText().toString();
                    break;
            }
        } else {
            makeCallNumber += "000";
        }
    }


    /**
     * Each tap builds one number and resets the shared state. isFastClick drops rapid repeat taps.
     * Without a community connection, only a toast is shown. A result that is empty or still
     * contains "_" (an unfilled slot) is rejected with a toast, and makeCallNumber goes back to
     * "H". If building the number throws, a fixed zero-filled "H" number is dialled instead.
     */
    public void dialCall() {
        dialImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastClick()) return;
                if (Constants.isConnectCommunity) {
                    try {
                        if (Constants.isUserDefine) {
                            setUserDefineFullNum();
                        } else if (Constants.TW.equals("1")) {
                            if (CommonUtils.isEN()) {
                                // code for English language
                                setFullCallNumEn();
                            } else {
                                // code for all other languages
                                setFullCallNum();
                            }
                        } else {
                            setFullMainlandCallNum();
                        }


                        if (makeCallNumber == null || makeCallNumber.equals("") || makeCallNumber.contains("_")) {
                            CommonUtils.showShortToast(getContext().getString(R.string.community_call_null_content_tip));
                            customNumber = "";
                            makeCallNumber = "H";
                            return;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.d("intercom_call", "*************Communitycall_En:" + "**********setFullNumber number exception" + makeCallNumber);
                        makeCallNumber = "H00000000000000000000";
                    }
                    LogUtils.d("intercom_call", "*************Communitycall:" + "**********setFullNumber number is " + makeCallNumber);
                    // The number is passed with underscores removed and trimmed. No display name
                    // is sent, unlike the arc and grid calls.
                    Intent intent = new Intent(EhomeApplication.getAppContext(), IncallScreenActivity.class)
                            .putExtra(IncallScreenActivity.CALL_TYPE, IncallScreenActivity.OUTGOINGCALL)
                            .putExtra(IncallScreenActivity.OUTCALL_NUMBER, makeCallNumber.replace("_", "").trim());
                    startActivity(intent);
                    customNumber = "";
                    // Restores the "H" prefix so the next press does not append to this call's
                    // digits.
                    makeCallNumber = "H";
                    LogUtils.d("intercom_call", "*************Communitycall:" + "--------->set default values");
                } else {
                    CommonUtils.showShortToast(getContext().getString(R.string.community_call_get_content_fail_tip));
                }

            }
        });
    }


    /**
     * Delivered on the main thread, so the handlers below may touch views directly. Group-list
     * parse failures are only printed. For the extension list, the timeout and the dialog are
     * cancelled before parsing, so a bad payload still stops the no-extension timeout. A
     * register-status change to "1" requests both lists again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TSIResultSet result) {
        if (result.getParameter("RESULT_TYPE")
                .equals("RST_GET_ALL_SGP")) {
            try {
                getAllSGP(GsonUtil.toObj(AllSGPListInfo.class, ((String) result.getParameter("ALL_SGP")).getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (result.getParameter("RESULT_TYPE")
                .equals("RST_GET_ALL_INDOOR_EXT")) {
            try {
                handler.removeMessages(INFO_GET_INFO_LIST_TIMEOUT);
                dismissLoadingDialog();
                synchronizeUnitInfo = GsonUtil.toObj(SynchronizeUnitInfo.class, ((String) result.getParameter("ALL_INDOOR_EXT")).getBytes());
                getSynchronizeUnitInfo(synchronizeUnitInfo);
                Log.i("flow", "getInfo");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (result.getParameter("RESULT_TYPE").equals("RST_NOTIFY_REGISTER_STATUS_CHANGE") && "1".equals((String) result.getParameter("REGISTER_STATUS"))) {
            intercomPresenter.getAllSGP();
            intercomPresenter.getAllIndoorExt();
        }


    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated, so a recreated view registers again
        // cleanly and no events reach a destroyed view.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Parallel extension arrays, filled by getSynchronizeUnitInfo and compacted by getValidItem.
     * The grid adapter and the grid click handler both index them by the same position.
     */
    int[] fenjiImages;
    String[] fenjiNames;
    String[] fenjiNumers;
}
