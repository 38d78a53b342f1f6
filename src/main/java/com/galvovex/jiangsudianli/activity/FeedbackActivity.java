/*
 * Collects feedback text and an optional contact. A tap on submit checks that the text is not
 * blank, then SubmitTask posts the content, the contact and the user id to the config server's
 * feedback URL in the background. Back on the main thread it reads the JSON success flag, then
 * either thanks the user and closes the screen or asks for a retry.
 */
package com.galvovex.jiangsudianli.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galvovex.jiangsudianli.R;
import com.galvovex.jiangsudianli.ReaderApplication;
import com.galvovex.jiangsudianli.common.HttpUtils;
import com.galvovex.jiangsudianli.common.ReaderHelper;
import com.galvovex.mobile.common.StringUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The screen for sending feedback: the text and a contact go to {configServer}feedback.
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {
	private EditText content;
	private EditText contact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);
		content = (EditText) findViewById(R.id.feedback_content);
		contact = (EditText) findViewById(R.id.feedback_contact);
		findViewById(R.id.feedback_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Blank content stops here with a hint; an empty contact is still sent.
		if (StringUtils.isBlank(content.getText().toString())) {
			Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
			return;
		}
		// Both texts are read here on the main thread and passed in as parameters, because
		// doInBackground must not touch views.
		new SubmitTask().execute(content.getText().toString(), contact.getText().toString());
	}

	class SubmitTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... texts) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("content", texts[0]);
			params.put("contact", texts[1]);
			params.put("userId", ReaderHelper.getUserId(FeedbackActivity.this));
			// The URL is configServer plus "feedback"; the raw response string goes on to
			// onPostExecute.
			return HttpUtils.doPost(((ReaderApplication) getApplication()).configServer + "feedback", params);
		}

		@Override
		protected void onPostExecute(String result) {
			boolean success = false;
			// A null answer, non-JSON text, or JSON without a boolean success all count as
			// failure; {"success":true} closes the screen.
			try {
				success = new JSONObject(result).getBoolean("success");
			} catch (Exception e) {
			}
			if (success) {
				Toast.makeText(FeedbackActivity.this, "提交成功，感谢您的反馈", Toast.LENGTH_SHORT).show();
				// Closes only on success, so after a failure the typed text stays for a retry.
				finish();
			} else {
				Toast.makeText(FeedbackActivity.this, "提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
