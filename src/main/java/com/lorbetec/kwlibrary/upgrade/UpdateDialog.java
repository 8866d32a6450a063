/*
 * Shows a new-version dialog with its change notes in a list and three buttons. onCreate inflates
 * a layout looked up by name through Constant.getResId, then wires the buttons and adapter. Both
 * read the static UPVersion fields, which must be filled before the dialog is shown. "No more
 * tips" saves the offered version code in the UPDATECODE preferences. "Update" calls okClick. A
 * forced update hides both skip buttons and keeps the dialog open, even against the back key.
 */
package com.lorbetec.kwlibrary.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbetec.kwlibrary.exit.Constant;

import java.util.ArrayList;
import java.util.List;

public class UpdateDialog extends Dialog implements View.OnClickListener {

	ListView updateList;
	Button noMoreTips; 
	ImageView noMoreMv;    
	Button noUpdate;   
	ImageView noUpdateMv; 
	Button Update;      
	ImageView updateMv;    
	/**
	 * Starts as an empty list, so a dialog built with the protected constructor shows no notes.
	 * The public constructor replaces it.
	 */
	private List<String> listContent = new ArrayList<String>();
	private Context context;
		
	protected UpdateDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}
	
	public UpdateDialog(List<String> listContent, Context context) {
		super(context, Constant.dialogStyle);
		this.context = context;
		this.listContent = listContent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Constant.getResId("update_tip", "layout"));
		// Must follow setContentView, because every findViewById in layout searches the view
		// inflated there.
		layout(context);
	}

	private void layout(Context context) {

		TextView textView = (TextView) findViewById(Constant.getResId(
				"common_text", "id"));
		// Title text reads "New version found" followed by versionName, e.g. "发现新版本1.2".
		textView.setText("发现新版本" + UPVersion.versionName);

		updateList = (ListView) findViewById(Constant.getResId(
				"update_list", "id"));
		noMoreTips = (Button) findViewById(Constant.getResId(
				"no_moretips_btn", "id"));
		noUpdate = (Button) findViewById(Constant.getResId("no_update_btn",
				"id"));
		Update = (Button) findViewById(Constant.getResId("update_btn", "id"));

		noMoreTips.setOnClickListener(this);
		noUpdate.setOnClickListener(this);
		Update.setOnClickListener(this);

		TextAdapter ta = new TextAdapter(this.listContent);
		updateList.setAdapter(ta);
		
		// a forced update hides the options to skip it
		if(UPVersion.force.equals("true")){
			noMoreTips.setVisibility(View.GONE);            
			noUpdate.setVisibility(View.GONE);             
		} 

	}

	public void dismiss() {
		super.dismiss();
	}

	public void setDismiss() {

	}

	/**
	 * NoLongerRemind, cancelClick and okClick are empty here. onClick calls them, so a subclass
	 * overriding them adds behaviour to each button.
	 */
	public void NoLongerRemind() {
	}

	public void cancelClick() {
	}

	public void okClick() {
	}

	@Override
	public void onClick(View v) {

		// Button ids are resolved by name on every click and compared with the clicked view's id.
		// Each branch returns once it matches.
		final int nomore_btn = Constant.getResId("no_moretips_btn", "id");
		if (v.getId() == nomore_btn) {
			
			SharedPreferences settings=Constant.Instance.getSharedPreferences(DataUpdate.UPDATECODE, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor=settings.edit();
			// Saves the offered versionCode under VERSIONCODE. commit writes synchronously, so the
			// value is stored before the dialog closes.
			editor.putInt(DataUpdate.VERSIONCODE, UPVersion.versionCode); 
			editor.commit();                 

			this.dismiss();
			// Runs after dismiss, so an override sees the dialog already closing.
			this.NoLongerRemind();
			return;
		}

		final int noupdate_btn = Constant.getResId("no_update_btn", "id");
		if (v.getId() == noupdate_btn) {
			this.cancelClick();
			this.dismiss();
			return;
		}

		final int update_btn = Constant.getResId("update_btn", "id"); 
		if (v.getId() == update_btn) {
			// okClick runs first in both cases. A non-forced dialog then closes. A forced one
			// stays and shows a "Downloading update package..." toast.
			this.okClick();
			if (!UPVersion.force.equals("true")) {
				this.dismiss();
			}else{
				Toast.makeText(Constant.currentActivity, "正在下载更新包...", Toast.LENGTH_SHORT).show();
			}
			return;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!UPVersion.force.equals("true")) {
				this.dismiss();
			}
		}
		// Returns true for every key, so a forced dialog cannot be closed by back or any other
		// key.
		return true;
	}

	/**
	 * Adapter showing each note string as one row. The row id is its position.
	 */
	private class TextAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<String> items;

		class ViewHolder {
			private TextView text;
		}

		public TextAdapter(List<String> items) {
			this.items = items;
			// Uses the enclosing dialog's context, so it needs the context set by a constructor.
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A recycled row reuses the ViewHolder in its tag. Only new rows inflate the layout
			// and look up the text view.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(
						Constant.getResId("text_list_item", "layout"),
						null);
				viewHolder.text = (TextView) convertView
						.findViewById(Constant.getResId("evalues_text",
								"id"));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.text.setText(items.get(position));
			return convertView;
		}

	}

	

}
