/*
 * Binds the two buttons of a settings view: one clears the stored "background" key through
 * FileUtils and confirms with a long toast, and the other opens a system chooser for an image.
 * bind() must run before either button responds.
 */
package com.solteria.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.solteria.R;
import com.solteria.utils.FileUtils;

public class SetBackground extends SubContent implements View.OnClickListener {

	private Button customButton;
	private Button defaultButton;

	public SetBackground(Context context, View mView) {
		super(context, mView);

	}

	@Override
	public void bind() {

		customButton = (Button) mView.findViewById(R.id.btn_custom_background);
		defaultButton = (Button) mView.findViewById(R.id.btn_default_background);
		customButton.setOnClickListener(this);

		defaultButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FileUtils.setIniKey("background", "");
				showToast(mContext.getString(R.string.toast_show_success));
				
			}
		});
	}

	public void showToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View v) {
		// The chooser is started from the host activity with request code 1, so mContext must be
		// an EhomeUIActivity, which gets the picked image in its activity-result callback.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		((EhomeUIActivity)mContext).startActivityForResult(Intent.createChooser(intent, "Select image"), 1);
	}
}
