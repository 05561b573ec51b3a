/*
 * Shows an environment alarm screen on the shared alarm layout: it hides the alarm list, shows the
 * environment text, wakes and unlocks the screen and plays a ring sound when created. The
 * isRunning flag, set in onStart and cleared in onStop, decides whether the one-minute delayed
 * task stops the ring and closes the screen. onDestroy stops the ring and undoes the EventBus
 * registration made in onCreate.
 */
package com.jallevia.home.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.jallevia.EhomeApplication;
import com.jallevia.R;
import com.jallevia.common.utils.CommonUtils;
import com.jallevia.common.utils.PlayVoice;
import com.jallevia.common.utils.ScreenUtils;
import com.ixrovo.TSIResultSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EnvirActivity extends Activity{
	private RecyclerView mRecyclerView;
	private TextView enviroTv;
	private TextView clearTv;
	private TextView titleTv;
	private Handler handler;

	/**
	 * Built from the application context when the field is initialized, so it already exists when
	 * onCreate asks it to light and unlock the screen.
	 */
	private ScreenUtils screenKeeper = new ScreenUtils(EhomeApplication.getAppContext());
	private String typeId = "0";

	private PlayVoice playVoice;

	/**
	 * True only between onStart and onStop, so the one-minute timer does not finish a screen that
	 * is no longer visible.
	 */
	public boolean isRunning = false;
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm);
		Log.i("enviro","enviro_activity");
		// Must be paired with the unregister in onDestroy; otherwise the bus keeps a reference to
		// the destroyed activity.
		EventBus.getDefault().register(this);
		playVoice = PlayVoice.newInstance();
		screenKeeper.lightAndUnlockScreen();
		handler = new Handler();
		initUI();
		startVoice();
	}

	private void initUI() {
		mRecyclerView = (RecyclerView) findViewById(R.id.alarm_list);
		mRecyclerView.setVisibility(View.GONE);
		enviroTv = (TextView) findViewById(R.id.enviro_tv);
		enviroTv.setVisibility(View.VISIBLE);
		clearTv = (TextView) findViewById(R.id.tv_relieve);
		clearTv.setText(getString(R.string.enviro_clear));
		titleTv = (TextView) findViewById(R.id.title_tv);
		titleTv.setText(getText(R.string.play_envring));
	}

	private void startVoice() {
		playVoice.playVoice(this,R.raw.envring);
		// Stop the ring and close automatically after one minute if still visible
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isRunning) {
					playVoice.stopVoice(R.raw.envring);
					finish();
				}
			}
		},60 * 1000);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(TSIResultSet resultSet) {
	}

	/**
	 * A tap that CommonUtils.isFastClick reports as too quick is ignored; otherwise finishing
	 * leads to onDestroy, which stops the ring.
	 */
	public void relieveConfirm(View v) {
		if (CommonUtils.isFastClick())
			return;
		finish();
	}

	@Override
	public void onStart() {
		super.onStart();
		isRunning = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		isRunning = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		playVoice.stopVoice(R.raw.envring);
		EventBus.getDefault().unregister(this);
	}
}
