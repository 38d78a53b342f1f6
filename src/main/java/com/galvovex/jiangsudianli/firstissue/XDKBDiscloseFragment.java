/*
 * Runs the disclosure form. The submit button first closes an open side menu, then refuses blank
 * content with a toast, and only otherwise starts DiscloseTask with the content and contact. The
 * task posts them with the user id to the config server's disclose address, reads success from the
 * JSON answer and reports it with a toast.
 */
package com.galvovex.jiangsudianli.firstissue;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.galvovex.jiangsudianli.R;
import com.galvovex.jiangsudianli.ReaderApplication;
import com.galvovex.jiangsudianli.common.HttpUtils;
import com.galvovex.jiangsudianli.common.ReaderHelper;
import com.galvovex.mobile.common.StringUtils;

import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * The disclosure (爆料) column: a form that sends the content and contact to the config server's
 * disclose address under this user's id.
 */
public class XDKBDiscloseFragment extends Fragment {

	private Context mContext;
	private HomeSideShowView myMoveView;
	private EditText content;
	private EditText contact;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The application context, later cast to ReaderApplication for the config server address
		// and used for the toasts.
		mContext = getActivity().getApplicationContext();
		myMoveView = (HomeSideShowView) getArguments().getParcelable("myMoveView");
		View view = inflater.inflate(R.layout.xdkb_disclose, container, false);
		content = (EditText) view.findViewById(R.id.disclose_content);
		contact = (EditText) view.findViewById(R.id.disclose_contact);
		view.findViewById(R.id.disclose_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap while the side menu is open only returns to the main view; the form is not
				// sent.
				if (myMoveView.getNowState() != HomeSideShowView.MAIN) {
					myMoveView.moveToMain(true);
				} else if (StringUtils.isBlank(content.getText().toString())) {
					Toast.makeText(mContext, "请填写爆料内容", Toast.LENGTH_SHORT).show();
				} else {
					new DiscloseTask().execute(content.getText().toString(), contact.getText().toString());
				}
			}
		});
		return view;
	}

	private class DiscloseTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			// Keeps the field order content, contact, userId.
			LinkedHashMap<String, String> form = new LinkedHashMap<String, String>();
			form.put("content", params[0]);
			form.put("contact", params[1]);
			form.put("userId", ReaderHelper.getUserId(mContext));
			String answer = HttpUtils.doPost(((ReaderApplication) mContext).configServer + "disclose", form);
			try {
				// A missing or unparsable answer, or one without success, counts as failure.
				return new JSONObject(answer).optBoolean("success");
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean success) {
			Toast.makeText(mContext, success ? "爆料成功，感谢您的参与" : "爆料失败，请稍后重试", Toast.LENGTH_SHORT).show();
			// Only success clears the content; the contact stays filled for a next disclosure.
			if (success)
				content.setText("");
		}
	}
}
