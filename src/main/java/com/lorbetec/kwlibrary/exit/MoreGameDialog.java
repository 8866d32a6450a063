/*
 * Shows a dialog with a grid of entries from Constant.icon_list and a close button. onCreate
 * inflates the layout by resource name and creates a Handler, then calls getData. getData posts at
 * once when the list exists, or first fetches it on a background thread through
 * SpreadUtils.getAPKInfo. The handler then gives Constant.icon_list to the grid adapter and
 * refreshes it. Closing notifies Constant.listener, when set, with KWListener.MODAL_CLOSE before
 * dismissing.
 */
package com.lorbetec.kwlibrary.exit;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.lorbetec.kwlibrary.KWListener;

/**
 * 推荐游戏弹窗
 */
public class MoreGameDialog extends Dialog implements View.OnClickListener
{
	/** 主界面布局 */
	private RelativeLayout rlyMain ;
	/** 关闭按钮 */
	private Button btnClose ;
	
	private GridView gameGridView ;
	
	/** 是否是大尺寸手机 */
	private boolean isLarge = false ;
	
	/** 自定义GridView图标适配器 */
	private moreGameIconAdapter sim_adapter;
	
	private static final int APK_INFO_GET_OK = 101010 ;
	private Handler mHandler;
	
	private MultiScreenTool mst = MultiScreenTool.singleTonVertical();

	/** 构造函数 */
	public MoreGameDialog()
	{
		super(Constant.currentActivity, Constant.dialogStylemoregame);
	}

	/** onCreate回调方法 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Resources res = Constant.Instance.getResources(); 
		setContentView(res.getIdentifier("moregame_layout", "layout", Constant.packName)) ;
		this.rlyMain = (RelativeLayout) this.findViewById(res.getIdentifier("layout_main_moreGame", "id", Constant.packName)) ;
		this.btnClose = (Button) this.findViewById(res.getIdentifier("btn_close_moreGame", "id", Constant.packName)) ;
		this.btnClose.setOnClickListener(this) ;
		
		gameGridView = (GridView) this.findViewById(res.getIdentifier("gameList_moreGame", "id", Constant.packName)) ;
		// The Handler is bound to the thread running onCreate, and messages wait in its queue
		// until onCreate returns. That is why sim_adapter, assigned at the end of onCreate,
		// already exists when APK_INFO_GET_OK is handled.
		mHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
					case APK_INFO_GET_OK :
						sim_adapter.setList(Constant.icon_list); 
						sim_adapter.notifyDataSetChanged();
						break;
					default:
						break;
				}
			}
		};
		
		isLarge = true ;
		getData();
		
		// Resizing happens only when the list is present at this point. Count is capped at 4, and
		// ratio scales from 273 units of the inflated height. For a 546 px layout, ratio is 2.0,
		// so three entries give a dialog height of (3*68+6)*2 = 420 and a grid of 2*68*3 = 408. A
		// single entry gets 100*2 = 200 for the dialog.
		if(Constant.icon_list != null) {
			int count = Constant.icon_list.size() ;
			count = count > 4 ? 4 : count ;
			RelativeLayout.LayoutParams mainParams = (RelativeLayout.LayoutParams)rlyMain.getLayoutParams() ;
			float ratio = (float)mainParams.height / 273 ;
			mainParams.height = (int)((count > 1 ? count * 68 + 6 : 100) * ratio) ;
			ViewGroup.LayoutParams lp = gameGridView.getLayoutParams() ;
			lp.height = (int)(ratio * 68 * count) ;
			gameGridView.setLayoutParams(lp);
		}
		
		sim_adapter = new moreGameIconAdapter();
		gameGridView.setAdapter(sim_adapter);
	}
	
	
	
	public void getData()
	{
		// 获取icon_list
		if (Constant.icon_list == null)
		{
			new Thread()
			{
				public void run()
				{
	                Constant.icon_list = SpreadUtils.getAPKInfo();
	                Message msg = new Message();
	                // no list when the server can't be reached
	                msg.arg1 = Constant.icon_list == null ? 0 : Constant.icon_list.size();
	                msg.what = APK_INFO_GET_OK;
	                MoreGameDialog.this.mHandler.sendMessage(msg);
				}
			}.start();
		}else
		{
			Message msg = new Message();
			msg.arg1 = Constant.icon_list.size();
			msg.what = APK_INFO_GET_OK;
			MoreGameDialog.this.mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onClick(View v)
	{
		Resources res = Constant.Instance.getResources(); 
		// The clicked view is matched against the id resolved by name, the same lookup onCreate
		// used to find the close button.
		int btnClose_id = res.getIdentifier("btn_close_moreGame", "id", Constant.packName);
		if (v.getId() == btnClose_id )
		{
			if (Constant.listener != null) {
				Constant.listener.getHandler().sendEmptyMessage(KWListener.MODAL_CLOSE);
			}
			dismiss() ;
		}
		
	}
	
	@Override
	public void dismiss()
	{
		super.dismiss();
	}
}
