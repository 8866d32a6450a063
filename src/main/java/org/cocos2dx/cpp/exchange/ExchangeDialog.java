/*
 * Shows a dialog where the user enters a code, posts it on a background thread and reports the
 * outcome through a Handler. When the JSON reply has state 1, the worker fills the shared
 * ExchangeUtil.EXCHANGE_GOODS counts from proCode via getNumByTag, passes them to
 * AppActivity.dealExchangeCode and stores the code. The static isClicked flag is set before each
 * request and cleared after any result message; while set, it blocks a second request and closing
 * the dialog.
 */
package org.cocos2dx.cpp.exchange;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorbetec.djmj.vivo.R;
import com.lorbetec.kwlibrary.exit.SpreadUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.cocos2dx.cpp.AppActivity;
import org.json.JSONObject;

public class ExchangeDialog extends Dialog implements View.OnClickListener {

	private Context context;

	private Button btnExchange;
	private Button btnExit;

	private EditText edtCode;
	/**
	 * Static, so shared by every instance; onCreate resets it, and it stays true from an exchange
	 * tap until the Handler handles a result.
	 */
	private static boolean isClicked;

	/**
	 * Created in onCreate on the thread running it, so messages posted by the worker thread run
	 * where toasts and dismiss can be called.
	 */
	private Handler handler;

	public ExchangeDialog(Context context) {
		super(context, R.style.fill_dialog);

		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.dialog_exchange);

		btnExchange = (Button) findViewById(R.id.exchange_btn);

		btnExit = (Button) findViewById(R.id.exchange_exit);

		edtCode = (EditText) findViewById(R.id.edt_exchange_word);

		btnExchange.setOnClickListener(this);

		btnExit.setOnClickListener(this);

		isClicked = false;

		// Message codes: 8888 success and dismiss, 9999 wrong code or parse failure, 7777 any
		// other state, 6666 no reply; the flag reset at the end runs for every message.
		handler = new Handler() {
			public void handleMessage(Message msg) {

				if(msg.what == 8888) {

					Toast.makeText(context, "兑换成功!", Toast.LENGTH_SHORT)
							.show();

					dismiss();
				} else if(msg.what == 9999) {

					Toast.makeText(context, "兑换失败, 兑换码错误!",
							Toast.LENGTH_SHORT).show();
				}

				if(msg.what == 7777) {

					Toast.makeText(context, "兑换失败, 该兑换码已使用!",
							Toast.LENGTH_SHORT).show();
				} else if(msg.what == 6666) {

					Toast.makeText(context, "兑换失败, 网络错误!",
							Toast.LENGTH_SHORT).show();
				}

				isClicked = false;
			};
		};
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.exchange_btn:

				// Rejects another tap while a request runs, so only one worker thread is started
				// until a result arrives.
				if(isClicked) {

					Toast.makeText(context, "正在兑换, 请稍候!", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				isClicked = true;
				ExchangeCode(edtCode.getText().toString());
				break;

			case R.id.exchange_exit:

				// Exit is ignored while a request runs; the dialog closes only once the Handler
				// has cleared the flag.
				if(isClicked) {
					return;
				}

				dismiss();
				break;

			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is consumed by returning true; back closes the dialog only when no request is
		// in progress.
		if(keyCode == KeyEvent.KEYCODE_BACK) {

			if(isClicked) {
				return true;
			}

			this.dismiss();
			return true;
		}

		return true;
	}

	/**
	 * Returns true as soon as the thread starts; the outcome arrives later only as a Handler
	 * message, so onCreate must have run first.
	 */
	public boolean ExchangeCode(final String code) {

		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					// The URL-encoded code is appended to EXHCANGE_URL's query string; action is
					// null, so the form body is empty.
					String reply = doPost(ExchangeUtil.EXHCANGE_URL + URLEncoder.encode(code, "UTF-8"), null);
					if (reply == null) {
						// no answer from the server
						handler.sendEmptyMessage(6666);
						return;
					}
					String result = new String(reply.getBytes("UTF-8"), "UTF-8");
					JSONObject jsonObject = new JSONObject(result);

					int state = 0;

					try {

						// A missing or non-integer state throws here and is reported as 9999.
						state = jsonObject.getInt("state");

						if(state == 0) {

							handler.sendEmptyMessage(9999);
						} else if(state == 1) {

							String proCode = jsonObject.getString("proCode");

							Log.e("ExchangeCode", proCode);

							int i;
							// Clears every count first so goods from an earlier exchange don't
							// carry over; tags absent from proCode stay 0.
							for(i = 0;i < ExchangeUtil.MAX_COUNT; i++) {

								ExchangeUtil.EXCHANGE_GOODS[i] = 0;
							}

							ExchangeUtil.EXCHANGE_GOODS[ExchangeUtil.EXCHANGE_DJ_1] = getNumByTag(
									proCode, "DJ_1:");

							ExchangeUtil.EXCHANGE_GOODS[ExchangeUtil.EXCHANGE_DJ_2] = getNumByTag(
									proCode, "DJ_2:");

							ExchangeUtil.EXCHANGE_GOODS[ExchangeUtil.EXCHANGE_DJ_3] = getNumByTag(
									proCode, "DJ_3:");

							ExchangeUtil.EXCHANGE_GOODS[ExchangeUtil.EXCHANGE_DJ_4] = getNumByTag(
									proCode, "DJ_4:");

							ExchangeUtil.EXCHANGE_GOODS[ExchangeUtil.EXCHANGE_DJ_5] = getNumByTag(
									proCode, "DJ_5:");

							ExchangeUtil.EXCHANGE_GOODS[ExchangeUtil.EXCHANGE_DJ_6] = getNumByTag(
									proCode, "DJ_6:");

							ExchangeUtil.EXCHANGE_GOODS[ExchangeUtil.EXCHANGE_DJ_7] = getNumByTag(
									proCode, "DJ_7:");

							ExchangeUtil.EXCHANGE_GOODS[ExchangeUtil.EXCHANGE_DJ_8] = getNumByTag(
									proCode, "DJ_8:");

							ExchangeUtil.EXCHANGE_GOODS[ExchangeUtil.EXCHANGE_DJ_9] = getNumByTag(
									proCode, "DJ_9:");

							ExchangeUtil.EXCHANGE_GOODS[ExchangeUtil.EXCHANGE_DJ_10] = getNumByTag(
									proCode, "DJ_10:");

							ExchangeUtil.EXCHANGE_GOODS[ExchangeUtil.EXCHANGE_DJ_11] = getNumByTag(
									proCode, "DJ_11:");

							ExchangeUtil.EXCHANGE_GOODS[ExchangeUtil.EXCHANGE_DJ_12] = getNumByTag(
									proCode, "DJ_12:");

							ExchangeUtil.EXCHANGE_GOODS[ExchangeUtil.EXCHANGE_DJ_13] = getNumByTag(
									proCode, "DJ_13:");

							Log.e("debuger", ExchangeUtil.EXCHANGE_GOODS.toString());
							AppActivity.dealExchangeCode(ExchangeUtil.EXCHANGE_GOODS);

							ExchangeUtil.EXCHANGE_CODE = code;

							handler.sendEmptyMessage(8888);
						} else {

							handler.sendEmptyMessage(7777);
						}

					}catch (Exception e) {

						e.printStackTrace();

						handler.sendEmptyMessage(9999);
					}

				}catch (Exception e) {

					e.printStackTrace();

					// Encoding or JSON parse failures of the reply end here and show as a wrong
					// code, not a network error.
					handler.sendEmptyMessage(9999);
				}
			}
		}).start();

		return true;
	}

	// Reads the integer that follows tag, up to the next ';' or the end of the string.
	public int getNumByTag(String code, String tag) {

		// For "DJ_1:5;DJ_10:2" and tag "DJ_1:", begin becomes 5, end 6, result 5; the colon keeps
		// "DJ_1:" from matching "DJ_10:".
		int begin = code.indexOf(tag);

		if (begin < 0) {

			return 0;
		}

		begin = begin + tag.length();
		int end = code.indexOf(";", begin);

		if (end < 0) {
			end = code.length();
		}

		String num = code.substring(begin, end);

		int result = 0;

		try {
			// Empty or non-numeric text, as in "DJ_3:;", leaves the result 0.
			result = Integer.parseInt(num);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Returns the body after SpreadUtils.uncompress, or null when there is no entity or any step
	 * throws, which ExchangeCode reports as 6666.
	 */
	public String doPost(String address, Map<String, String> action) {
		HttpPost httppost = null;
		HttpClient client = null;

		try {

			client = new DefaultHttpClient();
			httppost = new HttpPost(address);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			if (null == action) {
				action = new HashMap<String, String>();
			}
			for (String key : action.keySet()) {
				params.add(new BasicNameValuePair(key, action.get(key)));
			}

			httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(httppost);
			HttpEntity entity = response.getEntity();

			if (entity != null) {
				String out = EntityUtils.toString(entity);
				out = SpreadUtils.uncompress(out);

				return out;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (client != null) {
				// Runs on every path, including the early return, so each call's connections are
				// released.
				client.getConnectionManager().shutdown();
			}
		}

		return null;
	}
}
