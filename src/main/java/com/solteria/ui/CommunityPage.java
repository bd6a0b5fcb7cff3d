/*
 * Shows a three-column grid of icons for community messages, home voice messages and photos, and
 * opens the matching screen on a tap. The constructor fills the labels and finds the grid. bind
 * picks the photo icon from the "newguest" ini key and wires the item clicks.
 */
package com.solteria.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.solteria.R;
import com.solteria.adapter.ImgAdapter;
import com.solteria.utils.FileUtils;

public class CommunityPage extends SubContent implements View.OnClickListener {
	private String[] mItemTexts = new String[3];
	private int[] mItemImgIds = { R.drawable.community_msg_ic,
			R.drawable.call_record,R.drawable.img1058};
	private GridView mGridView;
	/**
	 * One intent is reused for every launch, so extras put for item 0 remain on any later launch
	 * from this page.
	 */
	Intent mIntent = new Intent();

	
	public CommunityPage(Context context, View view) {
		super(context, view);
		mItemTexts[0] = context.getString(R.string.community_message);
		mItemTexts[1] = context.getString(R.string.home_message);
		mItemTexts[2] = context.getString(R.string.ehome_photos);
		mGridView = (GridView) mView.findViewById(R.id.gv_communitypage);
	}
	public void showToast(String msg){
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	}
	@Override
	public void bind() {
		// A "newguest" value of "1" shows img1059 instead of img1058; opening photos clears the
		// key, so the next bind shows img1058 again.
		if (FileUtils.getIniKey("newguest").equals("1")) {
			mItemImgIds[2] = R.drawable.img1059;
		} else {
			mItemImgIds[2] = R.drawable.img1058;
		}
		mGridView.setNumColumns(3);
		mGridView.setAdapter(new ImgAdapter(mContext, mItemImgIds, mItemTexts));
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent,
					View view, int position,
					long id) {
				System.out.println("position" + position);
				switch (position) {
				case 0:
					mIntent.putExtra("layoutId", R.layout.community_msg_list);
					mIntent.putExtra("className", CommunityMsg.class.getName());
					mIntent.setClass(mContext, EhomeUIActivity.class);
					mContext.startActivity(mIntent);
					break;
				case 1:
					mIntent.setClass(mContext,
							AudioMessage.class);
					mContext.startActivity(mIntent);
					break;
				case 2:
					// Photos open only when external storage is mounted; otherwise the
					// sdcard_not_find toast appears and the ini key stays unchanged.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						FileUtils.setIniKey("newguest","");
						mIntent.setClass(mContext,
								PhotoPicker.class);
						mContext.startActivity(mIntent);
					}else{
						Toast.makeText(mContext, R.string.sdcard_not_find,
								Toast.LENGTH_SHORT).show();
					}
					break;
					
				}
			}
		});
		
	}
	@Override
	public void onClick(View v) {	
	}

	
}
