/*
 * Feedback screen: loads the layout and wires the back button to OnBackClick and the submit button
 * to OnSubmitClick, which performs the submission.
 */
package com.unicom.sjgp.feedback;

import android.os.Bundle;
import android.view.View;

import com.unicom.sjgp.R;
import com.unicom.sjgp.common.ActivityEx;
import com.unicom.sjgp.common.OnBackClick;

public class WndFeedback extends ActivityEx {
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.setContentView(R.layout.wndfeedback);

		//返回按钮
		View view = findViewById(R.id.wnd_back);
		view.setOnClickListener(new OnBackClick(this));
		
		//提交反馈按钮
		view = findViewById(R.id.wndfeedback_btn_submit);
		view.setOnClickListener(new OnSubmitClick(this));
	}
}
