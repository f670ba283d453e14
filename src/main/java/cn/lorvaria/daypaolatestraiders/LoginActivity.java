/*
 * Logs the user in with a name and password. The button checks both fields, then login builds a
 * query with them and queues it on the shared Volley queue. On errcode 0 it stores the uid, the
 * name and the auto-login choice in the daypaolatestraiders preferences. It then sends the local
 * broadcast cn.lorvaria.LOGIN and closes the page. Any other errcode shows errmsg.
 */
package cn.lorvaria.daypaolatestraiders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import cn.lorvaria.daypaolatestraiders.util.DataTypeMap;
import cn.lorvaria.daypaolatestraiders.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 登录：成功后保存 uid、name、isAutoLogin 并发出登录广播
 */
public class LoginActivity extends BaseActivity {
	private EditText et_name, et_password;
	private CheckBox cb_auto_login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initTitle("登录");
		et_name = (EditText) findViewById(R.id.et_name);
		et_password = (EditText) findViewById(R.id.et_password);
		cb_auto_login = (CheckBox) findViewById(R.id.cb_auto_login);
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is trimmed but the password is not, so spaces in a password are kept.
				// If either field is empty, no request is sent.
				String name = et_name.getText().toString().trim();
				String password = et_password.getText().toString();
				if (name.length() == 0 || password.length() == 0) {
					ToastUtils.show(LoginActivity.this, "用户名和密码不能为空");
				} else {
					login(name, password);
				}
			}
		});
	}

	private void login(String name, String password) {
		String url;
		try {
			// Both values are URL-encoded so that characters such as & or = in them cannot break
			// the query.
			url = DataTypeMap.NetHeadURL.NEW_HEAD_URL() + "m=Member&a=login&username="
					+ URLEncoder.encode(name, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported in Java, so this branch is not reached in practice.
			throw new IllegalStateException(e);
		}
		MainApplication.queue.add(new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// A missing errcode reads as -1 and is treated as a failure.
						if (response.optInt("errcode", -1) != 0) {
							ToastUtils.show(LoginActivity.this, response.optString("errmsg"));
							return;
						}
						getSharedPreferences("daypaolatestraiders", Context.MODE_PRIVATE).edit()
								.putInt("uid", response.optInt("uid"))
								.putString("name", response.optString("name"))
								.putBoolean("isAutoLogin", cb_auto_login.isChecked()).commit();
						// The broadcast is sent only after the preferences are saved, so a
						// receiver that reads uid or name gets the new values.
						LocalBroadcastManager.getInstance(LoginActivity.this).sendBroadcast(
								new Intent("cn.lorvaria.LOGIN"));
						finish();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Volley network and parse failures end up here.
						ToastUtils.show(LoginActivity.this, "网络连接失败，请检查网络是否正常");
					}
				}));
	}
}
