/*
 * Wraps a plain Dialog in a custom layout: the caller's view goes into the content area, and the
 * optional title and button bars are kept only when a setter for them was called. Each setter
 * marks its bar as used and returns the same object for chaining. show then strips any unused bar
 * from the layout before displaying the dialog, so every setter must be called before show.
 */
package com.solteria.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solteria.R;

//自己实现对话框
public class EhomeDialog {
	private Dialog alertDialog;
	private LinearLayout dialog,content,bottom,title;
	private Button mPositiveButton,mNegativeButton;
	private TextView titleView;
	private ImageView iconView;
	private LayoutInflater inflater;
	private boolean hasButton = false;
	private boolean hasTitle = false;
	
	public EhomeDialog(Context context,View view){
		inflater = LayoutInflater.from(context);
		dialog = (LinearLayout) inflater.inflate(R.layout.dialog, null);
		content = (LinearLayout)dialog.findViewById(R.id.dialog_content);
		bottom = (LinearLayout)dialog.findViewById(R.id.ll_3);
		title = (LinearLayout)dialog.findViewById(R.id.ll_1);
		content.addView(view);
		mPositiveButton = (Button) dialog.findViewById(R.id.btn_dialog_ok);
		mNegativeButton = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
		iconView = (ImageView) dialog.findViewById(R.id.dialog_icon);
		titleView = (TextView) dialog.findViewById(R.id.dialog_title);
		alertDialog = new Dialog(context);
		// Android requires window features to be requested before any content is set, so this call
		// comes before setContentView.
		alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(dialog);

	}
	
	public void setOnKeyListener(DialogInterface.OnKeyListener listener)
	{
		alertDialog.setOnKeyListener(listener);
	}
	
	public EhomeDialog show(){
		if (!hasButton) {
			// The removal lasts for the life of this instance, so a later setter call cannot bring
			// the bar back.
			dialog.removeView(bottom);
		}
		if (!hasTitle) {
			dialog.removeView(title);
		}
		alertDialog.show();
		return this;
	}
	
	public void dimiss() {
		if (alertDialog != null) {
			// Unlike a plain dismiss, cancel also fires any cancel listener set on the dialog.
			alertDialog.cancel();
		}

	}
	
	public EhomeDialog setOnPositiveClickListener(View.OnClickListener listener){
		hasButton = true;
		mPositiveButton.setOnClickListener(listener);
		return this;
	}
	
	public EhomeDialog setOnNegativeButtonClickListener(View.OnClickListener listener){
		hasButton = true;
		mNegativeButton.setOnClickListener(listener);
		return this;
	}
	
	public EhomeDialog setIcon(int resId){
		hasTitle = true;
		iconView.setImageResource(resId);
		return this;
	}
	
	public EhomeDialog setTitle(int resId){
		hasTitle = true;
		titleView.setText(resId);
		return this;
	}
	
	public EhomeDialog setTitle(String title){
		hasTitle = true;
		titleView.setText(title);
		return this;
	}
}
