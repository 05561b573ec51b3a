/*
 * Runs the home screen, which switches between five tabs (security, message, monitor, intercom,
 * zwave) that share the fl_content container. It also handles EventBus events that report network
 * state, gateway version and TSIResultSet results from the register service. A tab is selected by
 * clicking its bottom-bar item: onClick repaints the bar and calls initFragment, which chooses
 * between the fragment and a disconnect panel and sets up the header for that tab. State is shared
 * across these methods through the static fragmentIndex, the Constants flags isConnectCommunity,
 * addr and ISM5000, and the unregisterInfo text. _onCreate registers with EventBus before any
 * events can arrive, and onDestroy unregisters it and removes the delayed runnables.
 */
package com.jallevia.home.activity;

import android.Manifest;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallevia.EhomeApplication;
import com.jallevia.R;
import com.jallevia.RegisterService;
import com.jallevia.common.activity.BaseActivity;
import com.jallevia.common.broadcastReceiver.NotificationClickReceiver;
import com.jallevia.common.utils.CacheUtil;
import com.jallevia.common.utils.CommonUtils;
import com.jallevia.common.utils.Constants;
import com.jallevia.common.utils.LogUtils;
import com.jallevia.common.utils.PermissionHelper;
import com.jallevia.common.utils.PermissionInterface;
import com.jallevia.common.utils.PlayVoice;
import com.jallevia.common.utils.SPUtil;
import com.jallevia.common.utils.SettingsUtil;
import com.jallevia.common.utils.checknet.NetChangeEvent;
import com.jallevia.home.event.ReceiveEgwVersionEvent;
import com.jallevia.home.fragment.IntercomFragment;
import com.jallevia.home.fragment.MessageFragment;
import com.jallevia.home.fragment.MonitorFragment;
import com.jallevia.home.fragment.SecurityFragment;
import com.jallevia.home.fragment.ZwaveFragment;
import com.jallevia.home.model.AllNodeInfo;
import com.jallevia.home.presenter.MainPresenter;
import com.jallevia.home.view.MainView;
import com.jallevia.intercom.activity.IncallScreenActivity;
import com.jallevia.intercom.activity.IntercomRecordActivity;
import com.jallevia.monitor.activity.MonitorCameraActivity;
import com.jallevia.monitor.activity.MonitorWebCamActivity;
import com.jallevia.register.activity.RegisterActivity;
import com.jallevia.register.presenter.RegisterHandPresenter;
import com.jallevia.security.activity.AlarmActivity;
import com.jallevia.security.activity.SecurityRecordActivity;
import com.jallevia.settings.activity.AccountInformationActivity;
import com.jallevia.settings.activity.FeedBackActivity;
import com.jallevia.settings.activity.VersionInformationActivity;
import com.ixrovo.TSIResultSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面 新加一个页面 需要改的地方，
 * 1、MainActivity.java：
 * 2、activity_main.xml:
 */
public class MainActivity extends BaseActivity<MainView, MainPresenter>
		implements MainView, NavigationView.OnNavigationItemSelectedListener,
		MessageFragment.onListener, PermissionInterface, SecurityFragment.CallBackValue {
	private static final String TAG = "MainActivity";
	private static final int REQUEST_PERMISSION_CODE = 1001;

	/**
	 * Used for dial-plan, call-type and logout requests. _onCreate assigns its own new instance,
	 * separate from the one that _onCreatePresenter returns to the base class.
	 */
	private MainPresenter mainPresenter;
	private DrawerLayout mDrawerLayout;
	private NavigationView mNavigationView;

	private RelativeLayout mRL_CurrentAccount;
	private TextView mTV_CurrentAccount;

	private LinearLayout ll_security;
	private LinearLayout ll_message;
	private LinearLayout ll_monitor;
	private LinearLayout ll_intercom;
	private LinearLayout ll_zwave;

	private ImageView iv_security;
	private ImageView iv_message;
	private ImageView iv_monitor;
	private ImageView iv_intercom;
	private ImageView iv_zwave;

	private TextView tv_security;
	private TextView tv_message;
	private TextView tv_monitor;
	private TextView tv_intercom;
	private TextView tv_zwave;

	private LinearLayout disConnectNotify;
	private RelativeLayout rlDisconnect;
	private ImageView disconnectImg;
	private TextView disconnectTv;

	private FrameLayout fragmentLayout;
	private SecurityFragment securityFragment;
	private MessageFragment messageFragment;
	private MonitorFragment monitorFragment;
	private IntercomFragment intercomFragment;
	private ZwaveFragment zwaveFragment;
	/**
	 * Current tab, where 0 is security, 1 message, 2 monitor, 3 intercom and 4 zwave. It is
	 * static, so it outlives this instance; header clicks and event handlers read it to decide
	 * what to do, and initFragment writes it.
	 */
	public static int fragmentIndex = 0;

	// Header
	private View header;
	private TextView title;

	private ImageButton headerLeftBtn;
	private TextView headerLeftTxt;
	/**
	 * flagRight is true while the message list is in edit (delete) mode, and flagLeft is true
	 * while every message is selected; finishMsg resets both.
	 */
	private boolean flagRight = false;
	private boolean flagLeft = false;

	private ImageButton headerRightBtn;
	private TextView headerRightTxt;

	private SPUtil spUtil;
	private AllNodeInfo allNodeInfo;
	/**
	 * Main-thread handler for the 15-second dial-plan retry and the delayed camera launch;
	 * onDestroy removes both callbacks from it.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Text shown in the disconnect panel when the panel is not registered. Network events and
	 * register failures rewrite it, and initFragment or the RST_REGISTER failure branch displays
	 * it.
	 */
	String unregisterInfo = "";
	/**
	 * Message codes handled by mhandler to stop the welcome sound, the 60-second ring and the
	 * reported ring.
	 */
	private final int STOP_WELCOME = 0;
	// 停止60秒门铃响声
	private final int STOP_DINGDONG = 1;
	// 停止触发上报门铃响声
	private final int STOP_ENVRING = 2;
	private PlayVoice playVoice;

	// 权限
	private PermissionHelper mPermissionHelper;

	/**
	 * Request code handed to PermissionHelper; onRequestPermissionsResult relies on the helper to
	 * match it.
	 */
	@Override
	public int getPermissionsRequestCode() {
		return 0;
	}

	/**
	 * Both storage write and audio recording are requested together at start-up.
	 */
	@Override
	public String[] getPermissions() {
		return new String[]{
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.RECORD_AUDIO
		};
	}

	@Override
	public void requestPermissionsSuccess() {
		Log.d(TAG, "requestPermissionsSuccess");
	}

	/**
	 * A refused permission closes the main screen, so it never runs without both permissions.
	 */
	@Override
	public void requestPermissionsFail() {
		Log.d(TAG, "requestPermissionsFail");
		finish();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		// The helper returns true when it recognised the request code and already handled the
		// result; only other codes reach the base class.
		if (mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
			//权限请求结果，并已经处理了该回调
			return;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Start-up order matters: EventBus registration comes first so that register results are not
	 * missed, views are found before listeners and fragments use them, and permissions are
	 * requested before the registered data is loaded.
	 */
	@Override
	protected void _onCreate(Bundle savedInstanceState) {
		LogUtils.d(TAG, "_onCreate");
		setContentView(R.layout.activity_main, true, getString(R.string.unconnected));
		EventBus.getDefault().register(this);
		playVoice = PlayVoice.newInstance();
		unregisterInfo = getString(R.string.login_failed);
		Constants.isRegister = true;
		spUtil = new SPUtil(EhomeApplication.getAppContext(), getPackageName());
		String username = spUtil.getString("username", "");
		// Marks automatic registration as enabled; the RST_UN_REGISTER success branch sets it back
		// to false.
		spUtil.putBoolean("isAutoRegister", true);
		mainPresenter = new MainPresenter();
		header = findViewById(R.id.layout_login_header);
		//NavigationView
		mDrawerLayout = (DrawerLayout) findViewById(R.id.layout_main_drawerlayout);
		mNavigationView = (NavigationView) findViewById(R.id.layout_main_navigationview);
		View headerView = mNavigationView.getHeaderView(0);
		LinearLayout ll_header = (LinearLayout) headerView.findViewById(R.id.layout_main_navigation_header_ll);
		mTV_CurrentAccount = (TextView) headerView.findViewById(R.id.layout_main_navigation_header_account_tv);
		mRL_CurrentAccount = (RelativeLayout) headerView.findViewById(R.id.layout_main_navigation_header_account_rl);
		// The account row and every header button below route to this activity's onClick.
		mRL_CurrentAccount.setOnClickListener(this);
		mNavigationView.setNavigationItemSelectedListener(this);
		// A null tint list makes NavigationView draw the menu icons in their own colours instead
		// of tinting them.
		mNavigationView.setItemIconTintList(null);
		title = (TextView) findViewById(R.id.layout_header_center_tv);
		disConnectNotify = (LinearLayout) findViewById(R.id.disconnect_notify);


		rlDisconnect = (RelativeLayout) findViewById(R.id.rl_disconnect);
		disconnectImg = (ImageView) findViewById(R.id.disconnect_img);
		disconnectTv = (TextView) findViewById(R.id.disconnect_tv);
		fragmentLayout = (FrameLayout) findViewById(R.id.fl_content);

		// Header
		headerLeftBtn = (ImageButton) findViewById(R.id.layout_header_left_btn);
		headerLeftTxt = (TextView) findViewById(R.id.layout_header_left_txt);
		headerRightBtn = (ImageButton) findViewById(R.id.layout_header_right_btn);
		headerRightTxt = (TextView) findViewById(R.id.layout_header_right_txt);
		setBackBtnClickListener(this);
		setBackTxtClickListener(this);
		setHomeBtnClickListener(this);
		setHomeTxtClickListener(this);
		mTV_CurrentAccount.setText(String.format(CommonUtils.getString(R.string.main_ui_account_show), username));
		// initView must run before initEvent, because initEvent attaches listeners to the views
		// that initView looks up.
		initView();
		initEvent();
		// The "newMessage" extra picks the starting tab and defaults to security (0).
		fragmentIndex = getIntent().getIntExtra("newMessage", 0);
		LogUtils.d(TAG, "_onCreate index = " + fragmentIndex);
		initFragment(fragmentIndex);
		// Registers from stored credentials when the caller passes register_tw 0 or the service is
		// not registered. The default of 1 means that a missing extra alone never forces this.
		if (getIntent().getIntExtra("register_tw", 1) == 0 || !RegisterService.getRegisterStatus()) {
			autoRegister();
			LogUtils.d(TAG, "_mainRegister = yes");
		}
		LogUtils.d(TAG, "_mainRegister = no");
		mPermissionHelper = new PermissionHelper(this, this);
		mPermissionHelper.requestPermissions();
		// This only has an effect when the service already reports registered; otherwise the
		// RST_REGISTER success event calls it later.
		initDataAfterRegistered();// 注册后获取拨号计划等数据
	}

	/**
	 * Handles a new intent for the running instance. performClick goes through onClick, which
	 * repaints the bottom bar and calls initFragment again, so the tab is set up twice. The icon
	 * code that follows then re-applies the new-photo and new-message badges; for example, index 2
	 * with a new visitor photo gives monitor_pre_new, and any other index gives monitor_nor_new.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		int index = intent.getIntExtra("newMessage", 0);
		LogUtils.d(TAG, "onNewIntent index = " + index);
		initFragment(index);
		switch (index) {
			case 0:
				ll_security.performClick();
				break;
			case 1:
				ll_message.performClick();
				break;
			case 2:
				ll_monitor.performClick();
				break;
			case 3:
				ll_intercom.performClick();
				break;
			case 4:
				ll_zwave.performClick();
				break;
			default:
				break;
		}
		if (SettingsUtil.isNewVisitorPhoto()) {
			if (index == 2) {
				iv_monitor.setImageResource(R.drawable.monitor_pre_new);
			} else {
				iv_monitor.setImageResource(R.drawable.monitor_nor_new);
			}
		} else {
			if (index == 2) {
				iv_monitor.setImageResource(R.drawable.monitor_selected);
			} else {
				iv_monitor.setImageResource(R.drawable.monitor_normal);
			}
		}
		if (SettingsUtil.isNewMessage()) {
			if (index == 1) {
				iv_message.setImageResource(R.drawable.new_msg_select);
			} else {
				iv_message.setImageResource(R.drawable.new_msg_unselect);
			}
		} else {
			if (index == 1) {
				iv_message.setImageResource(R.drawable.message_selected);
			} else {
				iv_message.setImageResource(R.drawable.message_normal);
			}
		}
	}

	/**
	 * Each time the screen returns to the foreground during an alarm, AlarmActivity is opened
	 * again, but only when at least one SOS entry is stored.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (EhomeApplication.isAlarming()) {
			Intent intent = new Intent();
			if (EhomeApplication.getSosInfos().size() > 0) {
				intent.setClass(this, AlarmActivity.class);
				startActivity(intent);
			}
		}
	}


	/**
	 * 初始化Fragment
	 */
	private void initFragment(int selectIndex) {
		// Decides between the content and the disconnect panel in a fixed order. Not registered
		// always wins and shows unregisterInfo. Next, the message tab (1) without a community
		// connection shows the community-offline text. Otherwise the fragment is shown. The other
		// tabs therefore stay visible when only the community link is down.
		LogUtils.d(TAG, "initFragment index = " + selectIndex);
		disConnectNotify.setVisibility(View.GONE);
		if (!RegisterService.getRegisterStatus()) {
			fragmentLayout.setVisibility(View.GONE);
			rlDisconnect.setVisibility(View.VISIBLE);
			disconnectTv.setText(unregisterInfo);
			disconnectImg.setImageDrawable(getResources().getDrawable(R.drawable.disconnect_net));
		} else if (!Constants.isConnectCommunity && selectIndex == 1) {// 如果是消息页面，并且没有连接上社区则不显示连接上的内容
			fragmentLayout.setVisibility(View.GONE);
			rlDisconnect.setVisibility(View.VISIBLE);
			disconnectImg.setImageDrawable(getResources().getDrawable(R.drawable.disconnect_community));
			disconnectTv.setText(getString(R.string.community_offline));
		} else {
			fragmentLayout.setVisibility(View.VISIBLE);
			rlDisconnect.setVisibility(View.GONE);
		}
		// Recorded before the switch so that click and event handlers see the new tab even if no
		// case matches.
		fragmentIndex = selectIndex;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		hideFragment(transaction);
		switch (selectIndex) {
			case 0:
				if (securityFragment == null) {
					securityFragment = new SecurityFragment();
				}
				// A fragment is swapped in only when it is not already attached, so returning to a
				// tab keeps its existing instance. commitAllowingStateLoss lets the swap happen
				// even after the activity state has been saved.
				if (!securityFragment.isAdded()) {
					transaction = fm.beginTransaction();
					transaction.replace(R.id.fl_content, securityFragment);
					transaction.commitAllowingStateLoss();
				}

				// Removing first keeps at most one pending retry, so repeated visits to the
				// security tab push the retry back to 15 seconds from the latest visit.
				mHandler.removeCallbacks(getDailR);
				mHandler.postDelayed(getDailR, 15000);

				String account = spUtil.getString("username", "");
				// The security title shows the community address from the dial plan only while
				// connected.
				if (!Constants.isConnectCommunity) {
					title.setText(getString(R.string.unconnected));
				} else {
					title.setText(Constants.addr);
				}
				setHomeTxtVisibility(View.INVISIBLE);
				setHomeBtnVisibility(View.VISIBLE);
				setBackTxtVisibility(View.INVISIBLE);
				setBackBtnVisibility(View.VISIBLE);
				// On the security tab, onClick sends the left header button to the navigation
				// drawer and the right one to the security record.
				setHomeBtnImage(R.drawable.alarm_log);
				setBackBtnImage(R.drawable.menu);

				header.setVisibility(View.VISIBLE);

				break;
			case 1:
				if (messageFragment == null) {
					messageFragment = new MessageFragment();
				}
				if (!messageFragment.isAdded()) {
					transaction = fm.beginTransaction();
					transaction.replace(R.id.fl_content, messageFragment);
					transaction.commitAllowingStateLoss();
				}
				// Set again on each visit so that MessageFragment's haveMsg and finishMsg
				// callbacks reach this activity.
				messageFragment.setOnListener(this);

				title.setText(getString(R.string.message));

				header.setVisibility(View.VISIBLE);
				setHomeTxtVisibility(View.INVISIBLE);
				setHomeBtnVisibility(View.INVISIBLE);
				setBackTxtVisibility(View.INVISIBLE);
				setBackBtnVisibility(View.INVISIBLE);

				break;
			case 2:
				if (monitorFragment == null) {
					monitorFragment = new MonitorFragment();
				}
				if (!monitorFragment.isAdded()) {
					transaction = fm.beginTransaction();
					transaction.replace(R.id.fl_content, monitorFragment);
					transaction.commitAllowingStateLoss();
				}

				title.setText(getString(R.string.monitor));

				setHomeBtnVisibility(View.INVISIBLE);
				setBackBtnVisibility(View.INVISIBLE);
				setBackTxtVisibility(View.INVISIBLE);
				// The monitor tab hides the whole shared header, and tab 4 makes it visible again.
				header.setVisibility(View.GONE);
				break;
			case 3:
				if (intercomFragment == null) {
					intercomFragment = new IntercomFragment();
				}
				if (!intercomFragment.isAdded()) {
					transaction = fm.beginTransaction();
					transaction.replace(R.id.fl_content, intercomFragment);
					transaction.commitAllowingStateLoss();
				}
				title.setText(getString(R.string.intercom));
				setHomeBtnVisibility(View.VISIBLE);
				setBackBtnVisibility(View.INVISIBLE);
				setBackTxtVisibility(View.INVISIBLE);
				setHomeTxtVisibility(View.INVISIBLE);
				// On the intercom tab, the right header action in onClick opens
				// IntercomRecordActivity.
				setHomeBtnImage(R.drawable.intercom_log);
				header.setVisibility(View.VISIBLE);

				break;
			case 4:
				if (zwaveFragment == null) {
					zwaveFragment = new ZwaveFragment();
				}
				if (!zwaveFragment.isAdded()) {
					transaction = fm.beginTransaction();
					transaction.replace(R.id.fl_content, zwaveFragment);
					transaction.commitAllowingStateLoss();
				}
				title.setText(getString(R.string.zwave));
				setHomeBtnVisibility(View.INVISIBLE);
				setBackBtnVisibility(View.INVISIBLE);
				setBackTxtVisibility(View.INVISIBLE);
				setHomeTxtVisibility(View.INVISIBLE);
				header.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * 移除已经显示的Fragment
	 */
	private void hideFragment(FragmentTransaction transaction) {
		// Adds a hide step for each fragment created so far; fragments that were never built are
		// skipped.
		if (securityFragment != null) {
			transaction.hide(securityFragment);
		}
		if (messageFragment != null) {
			transaction.hide(messageFragment);
		}
		if (monitorFragment != null) {
			transaction.hide(monitorFragment);
		}
		if (intercomFragment != null) {
			transaction.hide(intercomFragment);
		}
		if (zwaveFragment != null) {
			transaction.hide(zwaveFragment);
		}
	}

	/**
	 * 添加底标事件监听
	 */
	private void initEvent() {
		// All five bottom items share onClick, which tells them apart by view id.
		ll_security.setOnClickListener(this);
		ll_message.setOnClickListener(this);
		ll_monitor.setOnClickListener(this);
		ll_intercom.setOnClickListener(this);
		ll_zwave.setOnClickListener(this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		ll_security = (LinearLayout) findViewById(R.id.ll_security);
		ll_message = (LinearLayout) findViewById(R.id.ll_message);
		ll_monitor = (LinearLayout) findViewById(R.id.ll_monitor);
		ll_intercom = (LinearLayout) findViewById(R.id.ll_intercom);
		ll_zwave = (LinearLayout) findViewById(R.id.ll_zwave);

		iv_security = (ImageView) findViewById(R.id.iv_security);
		iv_message = (ImageView) findViewById(R.id.iv_message);
		iv_monitor = (ImageView) findViewById(R.id.iv_monitor);
		iv_intercom = (ImageView) findViewById(R.id.iv_intercom);
		iv_zwave = (ImageView) findViewById(R.id.iv_zwave);

		tv_security = (TextView) findViewById(R.id.tv_security);
		tv_message = (TextView) findViewById(R.id.tv_message);
		tv_monitor = (TextView) findViewById(R.id.tv_monitor);
		tv_intercom = (TextView) findViewById(R.id.tv_intercom);
		tv_zwave = (TextView) findViewById(R.id.tv_zwave);
	}

	/**
	 * The zwave tab is hidden on every start when Constants.ISM5000 is set;
	 * onAcceptReceiveEgwVersionEvent makes the same check when the gateway version arrives later.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// 根据Egw版本控制Zwave模块显示
		if (Constants.ISM5000) {
			ll_zwave.setVisibility(View.GONE);
		} else {
			ll_zwave.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected MainPresenter _onCreatePresenter() {
		return new MainPresenter();
	}

	/**
	 * Returns true for the three handled items so the drawer consumes the selection; logout only
	 * opens a confirmation dialog with mainPresenter.
	 */
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.layout_main_navigation_feedback_btn:
				startActivity(new Intent(this, FeedBackActivity.class));
				return true;
			case R.id.layout_main_navigation_version_btn:
				startActivity(new Intent(this, VersionInformationActivity.class));
				return true;
			case R.id.layout_main_navigation_logout_btn:
				showLogOutConfirmDialog(mainPresenter);
				return true;
			default:
				return false;
		}
	}

	/**
	 * Optional ring source; the STOP_ENVRING message stops it only when it is non-empty.
	 */
	String uri = "";

	/**
	 * One handler serves the header buttons, the drawer account row and the bottom bar, and its
	 * behaviour depends on fragmentIndex.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_header_left_btn:
			case R.id.layout_header_left_txt:
				// On the message tab the left header toggles select-all while its text is visible.
				// Each press flips flagLeft, swaps the label between select-all and select-none,
				// and passes the flag to messageFragment.
				if (fragmentIndex == 1) {
					if (headerLeftTxt.getVisibility() == View.VISIBLE) {
						flagLeft = !flagLeft;
						if (flagLeft) {
							headerLeftTxt.setText(getString(R.string.all_not_check));
						} else {
							headerLeftTxt.setText(getString(R.string.all_check));
						}
						messageFragment.setAllSelect(flagLeft);
					} else {
						// On the message tab with the select-all text hidden, the left header
						// closes the activity instead of opening the drawer.
						finish();
					}
				} else {
					// On every other tab the left header toggles the navigation drawer.
					if (mDrawerLayout.isDrawerOpen(mNavigationView)) {
						mDrawerLayout.closeDrawer(mNavigationView);
					} else {
						mDrawerLayout.openDrawer(mNavigationView);
					}
				}
				break;
			case R.id.layout_header_right_btn:
			case R.id.layout_header_right_txt:
				// The right header depends on the tab: security opens the record with the node
				// info that SecurityFragment sent through SendMessageValue, message toggles edit
				// mode, and intercom opens the call log.
				if (fragmentIndex == 0) {
					startActivity(new Intent(MainActivity.this, SecurityRecordActivity.class)
							.putExtra("node", allNodeInfo));
				} else if (fragmentIndex == 1) {
					// Entering edit mode shows the cancel label and the left select-all text.
					// Leaving it restores the edit label and hides the select-all text, so the
					// left press falls back to finishing.
					flagRight = !flagRight;
					if (flagRight) {
						headerRightTxt.setText(getString(R.string.header_right_cancle));
						headerLeftBtn.setVisibility(View.GONE);
						headerLeftTxt.setVisibility(View.VISIBLE);
					} else {
						headerRightTxt.setText(getString(R.string.header_right_edit));
						headerLeftBtn.setVisibility(View.INVISIBLE);
						headerLeftTxt.setVisibility(View.GONE);
					}
					messageFragment.setShowDel(flagRight);
				} else if (fragmentIndex == 3) {
					startActivity(new Intent(MainActivity.this, IntercomRecordActivity.class));
				} else {
					// On tabs 2 and 4 the right header only closes an open drawer.
					if (mDrawerLayout.isDrawerOpen(mNavigationView)) {
						mDrawerLayout.closeDrawer(mNavigationView);
					}
				}
				break;
			case R.id.layout_main_navigation_header_account_rl:
				startActivity(new Intent(this, AccountInformationActivity.class));
				break;
			case R.id.ll_security:
				iv_security.setImageResource(R.drawable.security_selected);
				tv_security.setTextColor(CommonUtils.getColor(R.color.bottom_selected));
				iv_message.setImageResource(R.drawable.message_normal);
				tv_message.setTextColor(CommonUtils.getColor(R.color.light_gray));
				iv_monitor.setImageResource(R.drawable.monitor_normal);
				tv_monitor.setTextColor(CommonUtils.getColor(R.color.light_gray));
				iv_intercom.setImageResource(R.drawable.intercom_normal);
				tv_intercom.setTextColor(CommonUtils.getColor(R.color.light_gray));
				iv_zwave.setImageResource(R.drawable.zwave_normal);
				tv_zwave.setTextColor(CommonUtils.getColor(R.color.light_gray));
				// The badge checks must come after the plain resets above; otherwise a pending
				// visitor photo or message would lose its badge icon.
				if (SettingsUtil.isNewVisitorPhoto()) {
					iv_monitor.setImageResource(R.drawable.monitor_nor_new);
				} else {
					iv_monitor.setImageResource(R.drawable.monitor_normal);
				}
				if (SettingsUtil.isNewMessage()) {
					iv_message.setImageResource(R.drawable.new_msg_unselect);
				} else {
					iv_message.setImageResource(R.drawable.message_normal);
				}
				// The bottom bar is repainted before initFragment, and each tab case repeats this
				// pattern with its own item selected.
				initFragment(0);
				break;
			case R.id.ll_message:
				iv_security.setImageResource(R.drawable.security_normal);
				tv_security.setTextColor(CommonUtils.getColor(R.color.light_gray));
				iv_message.setImageResource(R.drawable.message_selected);
				tv_message.setTextColor(CommonUtils.getColor(R.color.bottom_selected));
				iv_monitor.setImageResource(R.drawable.monitor_normal);
				tv_monitor.setTextColor(CommonUtils.getColor(R.color.light_gray));
				iv_intercom.setImageResource(R.drawable.intercom_normal);
				tv_intercom.setTextColor(CommonUtils.getColor(R.color.light_gray));
				iv_zwave.setImageResource(R.drawable.zwave_normal);
				tv_zwave.setTextColor(CommonUtils.getColor(R.color.light_gray));
				if (SettingsUtil.isNewVisitorPhoto()) {
					iv_monitor.setImageResource(R.drawable.monitor_nor_new);
				} else {
					iv_monitor.setImageResource(R.drawable.monitor_normal);
				}
				// On the message tab, a pending message gives the selected badge icon
				// new_msg_select rather than message_selected.
				if (SettingsUtil.isNewMessage()) {
					iv_message.setImageResource(R.drawable.new_msg_select);
				} else {
					iv_message.setImageResource(R.drawable.message_selected);
				}
				initFragment(1);
				break;
			case R.id.ll_monitor:
				iv_security.setImageResource(R.drawable.security_normal);
				tv_security.setTextColor(CommonUtils.getColor(R.color.light_gray));
				iv_message.setImageResource(R.drawable.message_normal);
				tv_message.setTextColor(CommonUtils.getColor(R.color.light_gray));
				iv_monitor.setImageResource(R.drawable.monitor_selected);
				tv_monitor.setTextColor(CommonUtils.getColor(R.color.bottom_selected));
				iv_intercom.setImageResource(R.drawable.intercom_normal);
				tv_intercom.setTextColor(CommonUtils.getColor(R.color.light_gray));
				iv_zwave.setImageResource(R.drawable.zwave_normal);
				tv_zwave.setTextColor(CommonUtils.getColor(R.color.light_gray));
				if (SettingsUtil.isNewVisitorPhoto()) {
					iv_monitor.setImageResource(R.drawable.monitor_pre_new);
				} else {
					iv_monitor.setImageResource(R.drawable.monitor_selected);
				}
				if (SettingsUtil.isNewMessage()) {
					iv_message.setImageResource(R.drawable.new_msg_unselect);
				} else {
					iv_message.setImageResource(R.drawable.message_normal);
				}
				initFragment(2);
				break;
			case R.id.ll_intercom:
				iv_security.setImageResource(R.drawable.security_normal);
				tv_security.setTextColor(CommonUtils.getColor(R.color.light_gray));
				iv_message.setImageResource(R.drawable.message_normal);
				tv_message.setTextColor(CommonUtils.getColor(R.color.light_gray));
				iv_monitor.setImageResource(R.drawable.monitor_normal);
				tv_monitor.setTextColor(CommonUtils.getColor(R.color.light_gray));
				iv_intercom.setImageResource(R.drawable.intercom_selected);
				tv_intercom.setTextColor(CommonUtils.getColor(R.color.bottom_selected));
				iv_zwave.setImageResource(R.drawable.zwave_normal);
				tv_zwave.setTextColor(CommonUtils.getColor(R.color.light_gray));
				if (SettingsUtil.isNewVisitorPhoto()) {
					iv_monitor.setImageResource(R.drawable.monitor_nor_new);
				} else {
					iv_monitor.setImageResource(R.drawable.monitor_normal);
				}
				if (SettingsUtil.isNewMessage()) {
					iv_message.setImageResource(R.drawable.new_msg_unselect);
				} else {
					iv_message.setImageResource(R.drawable.message_normal);
				}
				initFragment(3);
				break;
			case R.id.ll_zwave:
				iv_security.setImageResource(R.drawable.security_normal);
				tv_security.setTextColor(CommonUtils.getColor(R.color.light_gray));
				iv_message.setImageResource(R.drawable.message_normal);
				tv_message.setTextColor(CommonUtils.getColor(R.color.light_gray));
				iv_monitor.setImageResource(R.drawable.monitor_normal);
				tv_monitor.setTextColor(CommonUtils.getColor(R.color.light_gray));
				iv_intercom.setImageResource(R.drawable.intercom_normal);
				tv_intercom.setTextColor(CommonUtils.getColor(R.color.light_gray));
				iv_zwave.setImageResource(R.drawable.zwave_selected);
				tv_zwave.setTextColor(CommonUtils.getColor(R.color.bottom_selected));
				if (SettingsUtil.isNewVisitorPhoto()) {
					iv_monitor.setImageResource(R.drawable.monitor_nor_new);
				} else {
					iv_monitor.setImageResource(R.drawable.monitor_normal);
				}
				if (SettingsUtil.isNewMessage()) {
					iv_message.setImageResource(R.drawable.new_msg_unselect);
				} else {
					iv_message.setImageResource(R.drawable.message_normal);
				}
				initFragment(4);
				break;
		}
	}

	/**
	 * 刷新当前显示第一页的view
	 */
	public void reLoadFragView() {
		// Shows the security tab, then switches to intercom after 300 ms. The bottom-bar icons are
		// not changed here, so they keep whatever state onClick last set.
		initFragment(0);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initFragment(3);
				fragmentIndex = 3;
			}
		}, 300);
	}

	/**
	 * MessageFragment calls this when the header needs to match its editing state. While editing,
	 * Constants.version below 5.0 shows the home text and hides the back text. At 5.0 or above the
	 * back text appears only while flagRight edit mode is on. When not editing, all four header
	 * controls become invisible.
	 */
	@Override
	public void haveMsg(boolean editing) {
		if (editing) {
			if (Constants.version < 5.0f) {
				setHomeBtnVisibility(View.INVISIBLE);
				setHomeTxtVisibility(View.VISIBLE);
				setBackBtnVisibility(View.INVISIBLE);
				setBackTxtVisibility(View.GONE);
			} else {
				setHomeBtnVisibility(View.GONE);
				setHomeTxtVisibility(View.VISIBLE);
				if (flagRight) {
					setBackBtnVisibility(View.GONE);
					setBackTxtVisibility(View.VISIBLE);
				} else {
					setBackBtnVisibility(View.INVISIBLE);
					setBackTxtVisibility(View.GONE);
				}
			}
		} else {
			setHomeBtnVisibility(View.INVISIBLE);
			setHomeTxtVisibility(View.INVISIBLE);
			setBackBtnVisibility(View.INVISIBLE);
			setBackTxtVisibility(View.INVISIBLE);
		}
		// On the message tab the bar is repainted with message selected; the zwave item is left as
		// it was.
		if (fragmentIndex == 1) {
			iv_security.setImageResource(R.drawable.security_normal);
			tv_security.setTextColor(CommonUtils.getColor(R.color.light_gray));
			iv_message.setImageResource(R.drawable.message_selected);
			tv_message.setTextColor(CommonUtils.getColor(R.color.bottom_selected));
			iv_monitor.setImageResource(R.drawable.monitor_normal);
			tv_monitor.setTextColor(CommonUtils.getColor(R.color.light_gray));
			iv_intercom.setImageResource(R.drawable.intercom_normal);
			tv_intercom.setTextColor(CommonUtils.getColor(R.color.light_gray));
			if (SettingsUtil.isNewVisitorPhoto()) {
				iv_monitor.setImageResource(R.drawable.monitor_nor_new);
			} else {
				iv_monitor.setImageResource(R.drawable.monitor_normal);
			}
			if (SettingsUtil.isNewMessage()) {
				iv_message.setImageResource(R.drawable.new_msg_select);
			} else {
				iv_message.setImageResource(R.drawable.message_selected);
			}
		}
	}

	/**
	 * Resets both flags and labels so the next edit session starts from the edit and select-all
	 * state.
	 */
	@Override
	public void finishMsg() {
		flagLeft = false;
		flagRight = false;
		headerRightTxt.setText(getString(R.string.header_right_edit));
		headerLeftTxt.setText(getString(R.string.all_check));
	}

	// 未连接社区或地址为空时重新获取拨号计划
	Runnable getDailR = new Runnable() {

		@Override
		public void run() {
			// Runs once per post and does not reschedule itself; the reply comes back as an
			// RST_GET_DIAL_PLAN event that handleDail processes.
			if (!Constants.isConnectCommunity || Constants.addr.isEmpty()) {
				mainPresenter.getDialPlan();
			}

		}
	};
	/**
	 * The pending camera launch is kept so that a newer camera event can cancel the older one
	 * before it fires.
	 */
	Runnable camR;

	/**
	 * Stores the address parsed by the presenter into Constants.addr so that later security-tab
	 * visits can show it. The title is updated now only when the security tab is shown, because
	 * the other tabs show their own titles.
	 */
	private void handleDail(TSIResultSet dialPlanTSIResult) {
		String dial = mainPresenter.handleDailResultNew(dialPlanTSIResult);
		Constants.addr = dial;
		if (fragmentIndex == 0) {
			title.setText(dial);
		}

	}

	/**
	 * Does nothing until the service reports registered. Then it requests the dial plan and call
	 * type and re-selects the current tab with performClick, so initFragment runs twice and the
	 * bottom bar is repainted to match.
	 */
	private void initDataAfterRegistered() {
		LogUtils.d(TAG, "initDataAfterRegistered");
		if (RegisterService.getRegisterStatus()) {
			LogUtils.d(TAG, "initDataAfterRegistered IN");
			mainPresenter.getDialPlan();
			mainPresenter.getCallType();
			initFragment(fragmentIndex);
			switch (fragmentIndex) {
				case 0:
					ll_security.performClick();
					break;
				case 1:
					ll_message.performClick();
					break;
				case 2:
					ll_monitor.performClick();
					break;
				case 3:
					ll_intercom.performClick();
					break;
				case 4:
					ll_zwave.performClick();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Static and based on the application context, so it can run without an activity reference.
	 * The bright wake lock with ACQUIRE_CAUSES_WAKEUP is taken only when the screen is off and is
	 * limited to 10 seconds. The keyguard lock is re-enabled and then disabled, which dismisses
	 * the lock screen.
	 */
	public static void wakeUpAndUnlock() {
		Context context = EhomeApplication.getAppContext();
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		boolean screenOn = powerManager.isScreenOn();
		if (!screenOn) {
			@SuppressWarnings("deprecation")
			PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
					PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
					"bright");
			wakeLock.acquire(10000);
			wakeLock.release();
		}
		KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		KeyguardManager.KeyguardLock keyguardLock = keyguardManager.newKeyguardLock("unLock");
		keyguardLock.reenableKeyguard();
		keyguardLock.disableKeyguard();
	}

	/**
	 * 自动注册
	 */
	public void autoRegister() {
		// Registers only with a stored username and at least one of wan, lan or host. For example,
		// a username with only a LAN address still registers, passing empty wan and host strings.
		// The result comes back as an RST_REGISTER event.
		String userName = spUtil.getString("username", "");
		String pwd = spUtil.getString("password", "");
		String host = spUtil.getString("host_id", "");
		String lan = spUtil.getString("host_lan_ip", "");
		String wan = spUtil.getString("host_wan_ip", "");

		RegisterHandPresenter registerPresenter = new RegisterHandPresenter();
		if (!userName.isEmpty()) {
			if (!wan.isEmpty() || !lan.isEmpty() || !host.isEmpty()) {

				registerPresenter.handRegister(userName, pwd, wan, lan, CommonUtils.getNewMac(), host);
				Log.i("autoregister", "userName:" + userName + "**host:" + host + "**lan:" + lan
						+ "**wan:" + wan);
			}
		}

	}

	/**
	 * No network gives the no-network text, and a network without a working link gives the
	 * gateway-disconnected text. The banner and netIsWork follow isWork. The disconnect panel
	 * shows the new text only on the next initFragment or register failure.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(NetChangeEvent event) {
		Log.i("mainRegister", "监听网络***注册" + RegisterService.getRegisterStatus());
		unregisterInfo = getString(R.string.no_network);
		if (event.hasNet) {
			unregisterInfo = getString(R.string.disconnect_wangguan);
		}
		if (event.isWork) {
			disConnectNotify.setVisibility(View.GONE);
			netIsWork = true;

		} else {
			if (event.hasNet) {
				unregisterInfo = getString(R.string.disconnect_wangguan);
			}
			disConnectNotify.setVisibility(View.VISIBLE);
			netIsWork = false;
		}
	}

	/**
	 * When the gateway turns out to be ISM5000 while the zwave tab is open, the app moves to
	 * security through performClick so that the bar and the fragment stay consistent.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAcceptReceiveEgwVersionEvent(ReceiveEgwVersionEvent event) {
		Log.d(TAG, "onAcceptReceiveEgwVersionEvent fragmentIndex=" + fragmentIndex);
		if (Constants.ISM5000) {
			ll_zwave.setVisibility(View.GONE);
			if (fragmentIndex == 4) {
				ll_security.performClick();
			}
		} else {
			ll_zwave.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Assigned only in showNotification; the STOP_ENVRING message cancels notification id 1
	 * through it, so that message expects showNotification to have run first.
	 */
	private NotificationManager manager;

	/**
	 * The click and delete intents share request code 0 but use different actions, so they produce
	 * two distinct broadcasts to NotificationClickReceiver. Each broadcast is one-shot.
	 * Notification id 1 is the one that STOP_ENVRING cancels.
	 */
	private void showNotification() {

		Intent clickIntent = new Intent(this, NotificationClickReceiver.class);
		clickIntent.setAction("notification_clicked");
		clickIntent.putExtra("type", 0);
		PendingIntent clickPendingIntent = PendingIntent.getBroadcast(this, 0, clickIntent,
				PendingIntent.FLAG_ONE_SHOT);

		Intent cancelIntent = new Intent(this, NotificationClickReceiver.class);
		cancelIntent.setAction("notification_cancelled");
		cancelIntent.putExtra("type", 0);
		PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(this, 0, cancelIntent,
				PendingIntent.FLAG_ONE_SHOT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setContentTitle("");// 标题
		String content = getString(R.string.play_envring);
		builder.setContentText(content);
		builder.setSmallIcon(R.drawable.ic_launcher);// 图标
		builder.setContentIntent(clickPendingIntent);
		builder.setDeleteIntent(cancelPendingIntent);

		Notification notification = builder.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		builder.setAutoCancel(true);
		// 通知管理器
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		manager.notify(1, notification);
	}

	/**
	 * Each message code stops its own sound resource; STOP_ENVRING also removes the notification
	 * and any custom ring uri.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case STOP_WELCOME:
					playVoice.stopVoice(R.raw.welcome);
					break;
				case STOP_DINGDONG:// 停止门铃响
					playVoice.stopVoice(R.raw.ringtone_60seconds);
					break;
				case STOP_ENVRING:
					manager.cancel(1);
					playVoice.stopVoice(R.raw.envring);
					if (!uri.isEmpty()) {
						playVoice.stopVoiceUri(uri);
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Dispatches on RESULT_TYPE. A dial plan sets the address, marks the service registered, is
	 * stored for IncallScreenActivity and the cache, and refreshes the current tab. A status
	 * change updates Constants.isConnectCommunity and the banner, which the next initFragment
	 * reads.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(TSIResultSet dialPlanTSIResult) {
		String notifyType = (String) dialPlanTSIResult.getParameter("RESULT_TYPE");
		Log.i("notifyType", "notifyType=" + notifyType);
		if (dialPlanTSIResult.getParameter("RESULT_TYPE").equals("RST_GET_DIAL_PLAN")) {
			if (dialPlanTSIResult != null) {
				handleDail(dialPlanTSIResult);
				RegisterService.setRegisterStatus(true);
				mainPresenter.getNumData(dialPlanTSIResult);
				IncallScreenActivity.dialPlanTSIResult = dialPlanTSIResult;
				CacheUtil.Instance().setDialPlan(dialPlanTSIResult);
				initFragment(fragmentIndex);
			}
		} else if (dialPlanTSIResult.getParameter("RESULT_TYPE").equals("RST_REGISTER")) {
			String register = (String) dialPlanTSIResult.getParameter("REGISTER_RESULT");
			// A REGISTER_RESULT of "1" loads the registered data; any other value shows the
			// disconnect panel. Failure code 1 shows the wrong-password text, 2 the unknown-user
			// text, 5 the network-error text, and any other code the generic login failure.
			if ("1".equals(register)) {
				initDataAfterRegistered();
				Log.i("MainActivity", "REGISTER***连接上了");
				fragmentLayout.setVisibility(View.VISIBLE);
				rlDisconnect.setVisibility(View.GONE);
			} else {
				if (fragmentIndex == 0) {
					title.setText(getString(R.string.unconnected));
				}
				Log.i("MainActivity", "REGISTER***未连接上了");
				String failedCode = (String) dialPlanTSIResult.getParameter("REGISTER_FAILED_CODE");
				if ("1".equals(failedCode)) {
					unregisterInfo = getString(R.string.open_door_wrong_password);
				} else if ("2".equals(failedCode)) {
					unregisterInfo = getString(R.string.user_name_not_exist);
				} else if ("5".equals(failedCode)) {
					unregisterInfo = getString(R.string.net_error);
				} else {
					unregisterInfo = getString(R.string.login_failed);
				}
				fragmentLayout.setVisibility(View.GONE);
				rlDisconnect.setVisibility(View.VISIBLE);
				disconnectTv.setText(unregisterInfo);
			}
		} else if (dialPlanTSIResult.getParameter("RESULT_TYPE").equals(
				"RST_NOTIFY_REGISTER_STATUS_CHANGE")) {
			LogUtils.d(TAG, "REGISTER_STATUS =" + dialPlanTSIResult.getParameter("REGISTER_STATUS"));

			String regStatus = (String) dialPlanTSIResult.getParameter("REGISTER_STATUS");
			if (!"1".equals(regStatus)) {
				title.setText(getString(R.string.unconnected));
				// The gateway-disconnected text is chosen only while the network itself works;
				// otherwise the last network event's text stays.
				if (netIsWork) {
					unregisterInfo = getString(R.string.disconnect_wangguan);
				}
				Constants.isConnectCommunity = false;
				Log.i("MainActivity", "未连接");
				disConnectNotify.setVisibility(View.VISIBLE);
			} else {
				Log.i("MainActivity", "连接上了");
				Constants.isConnectCommunity = true;
				disConnectNotify.setVisibility(View.GONE);
			}
		} else if (notifyType.equals("RST_GET_REGISTER_INFO")) {

		} else if (notifyType.equals("RST_NEW_COMMUNITY_MESSAGE")) {// 有消息接添加红点
			// The badge uses the selected icon when MessageFragment reports it is running, and the
			// unselected one otherwise.
			if (MessageFragment.isRunning) {
				iv_message.setImageResource(R.drawable.new_msg_select);
			} else {
				iv_message.setImageResource(R.drawable.new_msg_unselect);
			}
		} else if (notifyType.equals("RST_UN_REGISTER")) {// 注销面板，进行重新注册
			String result = (String) dialPlanTSIResult.getParameter("UN_REGISTER_RESULT");
			LogUtils.d(TAG, "result = " + result);
			// A successful unregister turns automatic registration off before opening
			// RegisterActivity, so the next start does not register again with the old account.
			if (result.equals("1")) {
				spUtil.putBoolean("isAutoRegister", false);
				Intent i = new Intent(this, RegisterActivity.class);
				mContext.startActivity(i);
				finish();
			}
		} else if (dialPlanTSIResult.getParameter("RESULT_TYPE").equals("EVT_GEAR_CAMERA")) {
			if (dialPlanTSIResult != null) {
				// The screen is woken first, and the camera activity starts 1500 ms later through
				// mHandler. An earlier pending launch is removed, so only the latest camera event
				// opens a screen.
				wakeUpAndUnlock();
				String str = (String) dialPlanTSIResult.getParameter("CAMERA_URL");
				final String cameraType = (String) dialPlanTSIResult.getParameter("CAMERA_TYPE");
				final String cameraip = (String) dialPlanTSIResult.getParameter("CAMERA_IP");
				final String cameraport = (String) dialPlanTSIResult.getParameter("CAMERA_PORT");
				final String cameraadminName = (String) dialPlanTSIResult.getParameter("CAMERA_USER");
				final String adminPwd = (String) dialPlanTSIResult.getParameter("CAMERA_PASSWORD");

				final String url = str;
				// CAMERA_TYPE must be a decimal byte string, because Byte.parseByte throws
				// NumberFormatException on null or other text. For example, "2" leads to
				// MonitorCameraActivity and "1" to MonitorWebCamActivity.
				final byte type = Byte.parseByte(cameraType);
				final String ip = cameraip;
				final String port = cameraport;
				final String adminname = cameraadminName;
				final String adminpwd = adminPwd;
				if (camR != null) {
					mHandler.removeCallbacks(camR);
				}
				camR = new Runnable() {

					@Override
					public void run() {
						Intent intent = new Intent();
						if (type > 1) {
							intent.setClass(MainActivity.this, MonitorCameraActivity.class);
						} else {
							intent.setClass(MainActivity.this, MonitorWebCamActivity.class);
						}
						Bundle bundle = new Bundle();
						bundle.putString("name", "");
						bundle.putString("ip", ip);
						bundle.putString("port", port);
						bundle.putString("adminname", adminname);
						bundle.putString("adminpwd", adminpwd);
						bundle.putByte("camera type", type);
						bundle.putString("url", url == null ? "" : url);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				};
				mHandler.postDelayed(camR, 1500);
			}
		} else if (dialPlanTSIResult.getParameter("RESULT_TYPE").equals(
				"RST_QUERY_COMMUNITY_CALL")) {// 查询是社区呼叫
			String result = (String) dialPlanTSIResult.getParameter("COMMUNITY_RESULT");
			// Community calling is allowed only when both COMMUNITY_RESULT and COMMUNITY_SWITCH
			// are "1"; every other combination stores false.
			if ("1".equals(result)) {
				String CommunityCall = (String) dialPlanTSIResult.getParameter("COMMUNITY_SWITCH");
				if ("1".equals(CommunityCall)) {
					spUtil.putBoolean("isCommunityCallOK", true);
					Log.i("call_type", "main**********可拨打");
				} else {
					spUtil.putBoolean("isCommunityCallOK", false);
					Log.i("call_type", "main**********不可拨打");
				}
			} else {
				spUtil.putBoolean("isCommunityCallOK", false);
				Log.i("call_type", "main**********不可拨打");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Unregistering from EventBus and dropping the pending dial-plan and camera runnables keeps
	 * them from reaching this activity after it is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		mHandler.removeCallbacks(getDailR);
		mHandler.removeCallbacks(camR);
	}

	/**
	 * SecurityFragment supplies the node info here, and the right header passes it to
	 * SecurityRecordActivity as the "node" extra.
	 */
	@Override
	public void SendMessageValue(AllNodeInfo allNodeInfo) {
		this.allNodeInfo = allNodeInfo;
	}

	/**
	 * Starts as true until a NetChangeEvent reports otherwise; the register-status-change branch
	 * reads it to pick the disconnect text.
	 */
	boolean netIsWork = true;

}
