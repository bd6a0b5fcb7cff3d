/*
 * Shows one community message, picked by the "byte_Id" intent extra, as a list of pages. In demo
 * mode bind fills the list with sample pages. Otherwise it raises a progress dialog, sends a read
 * request over TCP and waits for broadcasts. The receiver joins the received packages from
 * TcpProcessAcceptedData into one payload and shows it as text pages (type 1) or as a downloaded
 * image (type 2). A handler closes the progress dialog after a minute unless a reply cancels that
 * timeout first, and the delete button sends a delete command and returns to the message list
 * screen.
 */
package com.solteria.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.solteria.R;
import com.solteria.RegisterActivity;
import com.solteria.adapter.CommunityMsgTextAdapter;
import com.solteria.beans.CommunityMsgTextInfo;
import com.solteria.network.TcpProcessAcceptedData;
import com.solteria.utils.DataConversion;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class CommunityMsgText extends SubContent implements AdapterView.OnItemClickListener {
	private ListView mMessageTextList;
	private Button mDelete;
	private ProgressDialog dialog;


	private CommunityMsgTextAdapter mAdapter;

	private ArrayList<CommunityMsgTextInfo> mCommunityMsgTextInfos;
	/**
	 * Last downloaded picture, written by the worker thread in synCommunityMsgTextData; null when
	 * the download failed.
	 */
	private Bitmap img=null;
	private final static int clear_dialog = 0;
	private final static int show_dialog = 1;
	private byte msgId;
	/**
	 * Spinner shown while an image message downloads; it is kept so a later refresh can close it
	 * before opening a new one.
	 */
	private ProgressDialog proDialog = null; 
	/**
	 * Drives the progress timeout: show_dialog schedules clear_dialog 60000 ms later, and
	 * clear_dialog closes the dialog and toasts the get_data string. dismissDialog removes the
	 * pending clear_dialog, so that toast does not follow a reply that arrived in time.
	 */
	private Handler mProgressHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == clear_dialog) {
				if (dialog != null)
					dialog.dismiss();
				showToast(mContext.getString(R.string.get_data));
			} else {
				// time out the progress dialog after one minute
				Message message = obtainMessage(clear_dialog);
				mProgressHandler.sendMessageDelayed(message, 60000);
			}
		}
	};

	CommunityMsgTextReceiver myReceiver = new CommunityMsgTextReceiver();
	public CommunityMsgText(Context context,View view){
		super(context,view);	
		// Reads the message identifier from the hosting activity's "byte_Id" extra, falling back
		// to 1; the context must be an Activity or this cast fails.
		msgId = ((Activity) mContext).getIntent().getByteExtra("byte_Id",(byte)1);
	}
	public void showToast(String msg){
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	}
	/**
	 * On the positive button it sends the delete command for msgId, opens EhomeUIActivity with the
	 * community message list layout and finishes this activity. The negative button only closes
	 * the dialog.
	 */
	public void showDeleteTextDialog(){
		new AlertDialog.Builder(mContext)
		.setMessage(R.string.community_msg_delete_selected_message)
		.setTitle(R.string.community_msg_delete_selected_title)
		.setIcon(R.drawable.community_ic_alert_dialog)
		.setPositiveButton(R.string.community_msg_delete_positive,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						TcpSendData.sendDeleteSingleCommunityMsgCmd(msgId);
						System.out
						.println("=================sendDeleteSingle----==Delete single messageid===" + msgId);
						Intent mIntent = new Intent();
						mIntent.putExtra("layoutId",
								R.layout.community_msg_list);
						mIntent.putExtra("className",
								CommunityMsg.class.getName());
						mIntent.setClass(mContext,
								EhomeUIActivity.class);
						mContext.startActivity(mIntent);
						((Activity)mContext).finish();
					}
				})
				.setNegativeButton(R.string.community_msg_delete_negative,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
					}
				}).show();
	
	}
	@Override
	public void bind() {
		mMessageTextList = (ListView) mView.findViewById(R.id.lv_community_msg_text_list);
		// Exactly one of the two branches runs: demo mode builds local sample pages, while the
		// live path shows the progress dialog and requests the message, whose reply
		// CommunityMsgTextReceiver handles.
		if(RegisterActivity.isdemo){
			initCommunityMsgTextInfos();
		}
		if(!RegisterActivity.isdemo){
			showDialog(mContext.getString(R.string.community_msg_network_connect_content_selected));
			TcpSendData.sendReadOneCommunityMsgCmd(msgId);
			System.out
			.println("=================sendReadOneCommunityMsgCmd" + msgId);
		}
		mMessageTextList.setOnItemClickListener(this);
		mDelete = (Button) mView.findViewById(R.id.btn_community_msg_text_delete);
		mDelete.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				showDeleteTextDialog();
				
			}
		});	
		
	}

	/**
	 * Opens an indeterminate progress dialog and arms the one-minute timeout through
	 * mProgressHandler.
	 */
	private void showDialog(String message) {
		dialog = ProgressDialog.show(mContext,
				mContext.getString(R.string.community_msg_network_connect_title), message,
				true);
		mProgressHandler.sendEmptyMessage(show_dialog);
	}

	/**
	 * Closes the progress dialog and cancels the pending timeout message; does nothing if
	 * showDialog never ran.
	 */
	private void dismissDialog(){
		if (dialog != null){
			dialog.dismiss();
			mProgressHandler.removeMessages(clear_dialog);
		}
	}
	
	/**
	 * Builds five demo pages. The adapter is attached while the list is still empty, and
	 * adapterChanged refreshes it once the entries are added. Each title joins the three
	 * page-title strings with the page number and communityMessageContentPackageNum.
	 */
	private void initCommunityMsgTextInfos() {
	
		mCommunityMsgTextInfos = new ArrayList<CommunityMsgTextInfo>();
		mCommunityMsgTextInfos.clear();
		mAdapter = new CommunityMsgTextAdapter(mContext, mCommunityMsgTextInfos);
		mMessageTextList.setAdapter(mAdapter);
		for(int i=0;i<5;i++){
			CommunityMsgTextInfo communityMsgText = new CommunityMsgTextInfo();
			communityMsgText.setMsgText((i+1)+"---从2011-6-22 至2011-6-23 社区因输送饮用水管道维修，社区暂停水2天，请广大的社区居民提前做好准备！");
			communityMsgText.setMsgImage(BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.community_msg_ic));
			communityMsgText.setPageTitle(mContext.getString(R.string.community_msg_content_page_one)+(i+1)+mContext.getString(R.string.community_msg_content_page_two)+
					TcpProcessAcceptedData.communityMessageContentPackageNum+mContext.getString(R.string.community_msg_content_page_three));
					mCommunityMsgTextInfos.add(communityMsgText);
		}
			mAdapter.adapterChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	/**
	 * Reply broadcasts use numeric action strings. The receiver must be registered before the
	 * reply to the read request arrives, and unregisterReceiver must pair with this call.
	 */
	@Override
	public void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("28672");
		filter.addAction("28673");
		filter.addAction("28674");
		filter.addAction("-20480");
		mContext.registerReceiver(myReceiver, filter);
	}

	@Override
	public void unregisterReceiver() {
		mContext.unregisterReceiver(myReceiver);		
	}
	
	private class CommunityMsgTextReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action =intent.getAction();
			boolean result =intent.getBooleanExtra("result", false);
			  Log.i("action=", action);
			  // The first two actions always refresh the pages and close the dialog, and the third
			  // does so only when its "result" extra is true. Other actions, including "-20480",
			  // change nothing here.
			  if(action.equalsIgnoreCase("28672")){
				  synCommunityMsgTextData();
					dismissDialog();
			  }else if(action.equalsIgnoreCase("28673")){
				  synCommunityMsgTextData();
					dismissDialog();
			  }else if(action.equalsIgnoreCase("28674")){
				  if(result){
				  	synCommunityMsgTextData();

					dismissDialog();
				  }
			  }
		}
		
	}

		private void synCommunityMsgTextData() {
			byte valueByteArray[] = new byte[TcpProcessAcceptedData.communityMessageContentPackageNum];
			// Appends the first communityMessageContentPackageNum packages of
			// communityMessageContent in order into one byte array; a count of 0 gives an empty
			// array.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			for (int i = 0; i < TcpProcessAcceptedData.communityMessageContentPackageNum; i++) {
				System.out						.println("=========****************========Array  copy   begin==");
				baos
						.write(TcpProcessAcceptedData.communityMessageContent[i], 0,
								TcpProcessAcceptedData.communityMessageContent[i].length);
			}
		
			byte value[] = baos.toByteArray();
			System.out
					.println("=========****************========Total strValue=="
							+ DataConversion
									.UTF8ByteToString(value,
											1024));

			// Type 1 is text: it is decoded and cut into pages of 544 characters, with the page
			// count rounded up.
			if (TcpProcessAcceptedData.communityMessageContent_Type == 1) {
				String msgTotalText = DataConversion
						.UTF8ByteToString(
								value,
								1024);
				int msgLength = msgTotalText.length();
				int pageSize = 544;
				int pageCount;
				// Example: 1200 characters give 1200 / 544 = 2 remainder 112, so pageCount is 3;
				// 1088 characters divide evenly into 2 pages.
				if (msgLength % pageSize == 0) {
					pageCount = msgTotalText.length() / pageSize;
				} else {
					pageCount = msgTotalText.length() / pageSize + 1;
				}
				String[] strValue = new String[pageCount];
				for (int m = 0; m < pageCount; m++) {
					if (m < pageCount) {
						int startIndex = m * pageSize;
						int endIndex = (m + 1) * pageSize;
						// Full pages come straight from substring. On a short last page, endIndex
						// passes the string length, substring throws, and the catch stores the
						// remainder instead. With 1200 characters the pages are 0-543 and
						// 544-1087; index 1632 then overflows, so page 3 becomes 1088-1199.
						try {
							strValue[m] = msgTotalText.substring(startIndex,
									endIndex);
							System.out
									.println("=========****************========strValue"
											+ m
											+ "-->"
											+ strValue[m].toString());
						} catch (Exception e) {
							// the last page is shorter than pageSize
							strValue[pageCount - 1] = msgTotalText
									.substring((pageCount - 1) * pageSize);
							System.out
									.println("=========****************========strValue"
											+ (pageCount - 1)
											+ "-->"
											+ strValue[pageCount - 1]
													.toString());
							break;
						}
	
					}
				}
		
				// A fresh list and adapter replace the old ones, so each broadcast rebuilds the
				// pages rather than appending to them; empty text gives pageCount 0 and an empty
				// list.
				mCommunityMsgTextInfos = new ArrayList<CommunityMsgTextInfo>();
				mCommunityMsgTextInfos.clear();
				mAdapter = new CommunityMsgTextAdapter(mContext, mCommunityMsgTextInfos);
				mMessageTextList.setAdapter(mAdapter);
				for(int c=0;c<pageCount;c++){
					CommunityMsgTextInfo communityMsgText = new CommunityMsgTextInfo();
					communityMsgText.setMsgText(strValue[c].toString());
					communityMsgText.setPageTitle(mContext.getString(R.string.community_msg_content_page_one)+(c+1)+mContext.getString(R.string.community_msg_content_page_two)+
							pageCount+mContext.getString(R.string.community_msg_content_page_three));
							mCommunityMsgTextInfos.add(communityMsgText);
				}
					mAdapter.adapterChanged();
			} else if (TcpProcessAcceptedData.communityMessageContent_Type == 2) {
				final String url =DataConversion
				.UTF8ByteToString(
						value,
						1024);
				// A spinner from an earlier refresh is closed first, since only the newest one is kept.
				if (proDialog != null) {
					proDialog.dismiss();
				}
				proDialog= ProgressDialog.show(mContext, "", "");
				 // Created on the thread that runs onReceive, so it may touch the views. what 0
				 // carries the decoded bitmap; what 1 means the download failed, and the page
				 // shows the no_title text instead.
				 final Handler handler = new Handler() {
				     public void handleMessage(Message msg) { 
				        switch (msg.what) {
				             case 0:
									proDialog.dismiss();
									mCommunityMsgTextInfos = new ArrayList<CommunityMsgTextInfo>();
									mCommunityMsgTextInfos.clear();
									mAdapter = new CommunityMsgTextAdapter(mContext, mCommunityMsgTextInfos);
									mMessageTextList.setAdapter(mAdapter);
									for(int c=0;c<1;c++){
										CommunityMsgTextInfo communityMsgText = new CommunityMsgTextInfo();
										communityMsgText.setMsgText(" ");
										communityMsgText.setMsgImage((Bitmap)msg.obj);
										communityMsgText.setPageTitle(mContext.getString(R.string.community_msg_content_page_one)+(c+1)+mContext.getString(R.string.community_msg_content_page_two)+
												1+mContext.getString(R.string.community_msg_content_page_three));
										mCommunityMsgTextInfos.add(communityMsgText);
									}
										mAdapter.adapterChanged();
								System.out
								.println("******CommunityMsgText:*****show img successfully************");
									break;
				             case 1:    
				            	 	proDialog.dismiss();
									mCommunityMsgTextInfos = new ArrayList<CommunityMsgTextInfo>();
									mCommunityMsgTextInfos.clear();
									mAdapter = new CommunityMsgTextAdapter(mContext, mCommunityMsgTextInfos);
									mMessageTextList.setAdapter(mAdapter);
									for(int c=0;c<1;c++){
										CommunityMsgTextInfo communityMsgText = new CommunityMsgTextInfo();
										communityMsgText.setMsgText(mContext.getString(R.string.community_msg_no_title));
										// A what 1 message carries no obj, so the image set here
										// is null.
										communityMsgText.setMsgImage((Bitmap)msg.obj);
										
										communityMsgText.setPageTitle(mContext.getString(R.string.community_msg_content_page_one)+(c+1)+mContext.getString(R.string.community_msg_content_page_two)+
												1+mContext.getString(R.string.community_msg_content_page_three));
										mCommunityMsgTextInfos.add(communityMsgText);
									}
										mAdapter.adapterChanged();
				            	
								
									System.out
									.println("******CommunityMsgText:*****show img fail************");
				            	 break;

				        }
				     }
				     
				 };
				 new Thread() {
					
		             public void run() {
		                   
		            	 // getImage blocks on the network, so it runs on this thread; the bitmap
		            	 // reaches the list only through the posted message.
		            	 img=getImage(url);
		            	
		                        if(img!=null){
		                               Message msg = handler.obtainMessage(0,img);
		                               handler.sendMessage(msg);
		                        }else{
		                               Message msg = handler.obtainMessage(1);
		                               handler.sendMessage(msg);
		                        }
		             }
		         }.start();

			} else if (TcpProcessAcceptedData.communityMessageContent_Type == 3) {

			}
			// A package count of 0 closes the progress dialog at once and shows the no_title
			// toast.
			if(TcpProcessAcceptedData.communityMessageContentPackageNum==0){
				dialog.dismiss();
				showToast(mContext.getString(R.string.community_msg_no_title));
			}
		}
	
		public  Bitmap getImage (String url) {
			URL imageUrl = null;
			 Bitmap bitmap = null;
			if(!url.equals("")&&url!=null&&url.contains("http://")){
				
				try {
					imageUrl = new URL(url);
				} catch (MalformedURLException e) {
					System.out
					.println("*****CommunityMsgText:******image url error************"+url);
					return bitmap;
				}
				
			
				try {
					HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
					conn.setDoInput(true);
					conn.connect();
					conn.setReadTimeout(5000);
					if(conn.getResponseMessage()==null){
						return null;
					}else{
					InputStream is = conn.getInputStream();
					BufferedInputStream bis = new BufferedInputStream(is);
					
					 bitmap = BitmapFactory.decodeStream(bis);
					 
					bis.close();
					is.close();
					System.out
					.println("******CommunityMsgText:******get image end************"+url);
					}
				} catch (IOException e) {
					e.printStackTrace();
					System.out
					.println("****CommunityMsgText:*******connect error************"); 
				}
			}
			return  bitmap;
		}
}
