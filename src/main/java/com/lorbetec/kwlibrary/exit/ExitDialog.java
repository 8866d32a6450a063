/*
 * Exit confirmation dialog whose layout, views and drawables are looked up by name in the app
 * package. When the network is up and Constant.isShowExit is set, it opens in the large form with
 * a grid of game icons from Constant.icon_list. Otherwise, or when that list turns out empty, it
 * uses the small form with the body hidden. The list reaches the grid through mHandler, which
 * getData messages either from a worker thread or directly. Each button reports a KWListener
 * result and dismisses the dialog, except confirm with no listener, which ends the app.
 */
package com.lorbetec.kwlibrary.exit;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lorbetec.kwlibrary.KWListener;

public class ExitDialog extends Dialog implements View.OnClickListener {
	private ProgressBar progress;
	private GridView gameGridView;
	private ImageView imgBg;
	private IconAdapter sim_adapter;
	private Handler mHandler;
	private Button btnClose;
	private Button btnBack;
	private Button btnConfirm;
	private LinearLayout lyBody;
	private static final int APK_INFO_GET_OK = 101010;
	private boolean isLarge = false;
	private RelativeLayout rlyMain;
	private MultiScreenTool mst = MultiScreenTool.singleTonVertical();

	/**
	 * Needs init to have set currentActivity and dialogStyle first.
	 */
	public ExitDialog() {
		super(Constant.currentActivity, Constant.dialogStyle);		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);

		Resources res = Constant.Instance.getResources();
		setContentView(res.getIdentifier("exit_layout", "layout",
				Constant.packName));
		
		lyBody = (LinearLayout) findViewById(res.getIdentifier("ly_exit_body",
				"id", Constant.packName));
		rlyMain = (RelativeLayout) findViewById(res.getIdentifier("layout_main",
				"id", Constant.packName));
		imgBg = (ImageView) findViewById(res.getIdentifier("exit_back", "id",
				Constant.packName));
		progress = (ProgressBar) findViewById(res.getIdentifier("progressBar",
				"id", Constant.packName));
		gameGridView = (GridView) findViewById(res.getIdentifier("gameList",
				"id", Constant.packName));

		btnClose = (Button) findViewById(res.getIdentifier("btn_close", "id",
				Constant.packName));
		btnBack = (Button) findViewById(res.getIdentifier("btn_back", "id",
				Constant.packName));
		btnConfirm = (Button) findViewById(res.getIdentifier("btn_confirm",
				"id", Constant.packName));

		btnClose.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);

		// Created during onCreate on the dialog's thread. Messages from getData, even ones sent
		// synchronously, are queued and handled only after onCreate returns, so sim_adapter is
		// assigned by then.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == APK_INFO_GET_OK) {
					progress.setVisibility(View.GONE);
					sim_adapter.setList(Constant.icon_list);
					sim_adapter.notifyDataSetChanged();
					
					// An empty or missing list turns the large form into the same small layout as
					// the else branch below.
					if (msg.arg1 == 0 && isLarge){
						int imgId = Constant.Instance
								.getResources()
								.getIdentifier("exit_bg2", "drawable",
										Constant.packName);
						imgBg.setBackgroundResource(imgId);
						lyBody.setVisibility(View.GONE);
						RelativeLayout.LayoutParams lm = (RelativeLayout.LayoutParams)rlyMain.getLayoutParams();
						lm.height = mst.adjustYIgnoreDensity(180); 
						rlyMain.setLayoutParams(lm);
					}
				}
			};
		};
		
		if (SpreadUtils.isNetworkAvailable(Constant.currentActivity)
				&& Constant.isShowExit) {// 插屏
			// isLarge records the chosen form so the list callback knows whether to shrink it.
			isLarge = true;
			lyBody.setVisibility(View.VISIBLE);
			int imgId = Constant.Instance.getResources().getIdentifier(
					"libexit", "drawable", Constant.packName);
			imgBg.setBackgroundResource(imgId);

			getData();
			sim_adapter =  new IconAdapter();
			gameGridView.setAdapter(sim_adapter);
		} else {// 小插屏
			isLarge = false;
			int imgId = Constant.Instance.getResources().getIdentifier(
					"exit_bg2", "drawable", Constant.packName);
			imgBg.setBackgroundResource(imgId);
			lyBody.setVisibility(View.GONE);			
			RelativeLayout.LayoutParams lm = (RelativeLayout.LayoutParams)rlyMain.getLayoutParams();
			lm.height = mst.adjustYIgnoreDensity(180); 
			rlyMain.setLayoutParams(lm);
		}
	}

	/***
	 * 数据获取
	 */
	public void getData() {
		// A worker fetches only when no list exists. An existing list, even the empty one
		// KWLibrary.getData puts in place, is reported at once with its size.
		if (Constant.icon_list == null) {
			new Thread() {
				@Override
				public void run() {
					Constant.icon_list = SpreadUtils.getAPKInfo();
					Message msg = new Message();
					// no list when the server can't be reached
					msg.arg1 = Constant.icon_list == null ? 0 : Constant.icon_list.size();
					msg.what = APK_INFO_GET_OK;
					mHandler.sendMessage(msg);
				}
			}.start();
		} else {
			Message msg = new Message();
			msg.arg1 = Constant.icon_list.size();
			msg.what = APK_INFO_GET_OK;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onClick(View v) {
		// Ids are resolved by name on each click and checked in order: back, then close, then
		// confirm.
		Resources res = Constant.Instance.getResources();
		int btnBackId = res.getIdentifier("btn_back", "id", Constant.packName);
		if (v.getId() == btnBackId) {
			// Results go through the listener's handler, so onResult runs on the listener's Looper
			// after this click returns.
			if (Constant.listener != null)
				Constant.listener.getHandler().sendEmptyMessage(
						KWListener.MODAL_CANCEL);
			dismiss();
		} else {
			int btnCloseId = res.getIdentifier("btn_close", "id",
					Constant.packName);
			if (v.getId() == btnCloseId) {
				if (Constant.listener != null)
					Constant.listener.getHandler().sendEmptyMessage(
							KWListener.MODAL_CLOSE);
				dismiss();
			} else {
				int btnConfirmId = res.getIdentifier("btn_confirm", "id",
						Constant.packName);
				if (v.getId() == btnConfirmId) {
					if (Constant.listener != null) {
						Constant.listener.getHandler().sendEmptyMessage(
								KWListener.MODAL_OK);
						dismiss();
					} else {
						// With no listener, confirm finishes the Activity and then kills this
						// process.
						Constant.currentActivity.finish();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}
			}
		}
	}
	
	@Override
	public void dismiss() {		
		super.dismiss();
	}

}
