/*
 * Hosts one screen chosen by the launching intent inside the ll_sub_content container. onCreate
 * reads the extras, then inflateSubLayout either builds a View by reflection from layoutClass,
 * wrapping it in an empty SubContent, or inflates layoutId and builds the SubContent named by
 * className from the context and that view. The activity forwards its lifecycle to that
 * SubContent: registerReceiver and bind in onStart, unregisterReceiver in onStop, onDestroy and
 * onAttachedToWindow. Its own receiver sets the mode button text from
 * TcpProcessAcceptedData.currentSecurityMode, and an image URI returned with RESULT_OK is saved
 * and applied as the background.
 */
package com.solteria.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solteria.EhomeActivity;
import com.solteria.R;
import com.solteria.RegisterActivity;
import com.solteria.network.TcpProcessAcceptedData;
import com.solteria.utils.Constant;
import com.solteria.utils.FileUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class EhomeUIActivity extends Activity {
 
    public static boolean getToken = false;
    
    private int layoutId ;
    private String className;
    private String layoutClass;

    private LinearLayout mLinearLayout;
    private RelativeLayout relativeLayout;
    
    private LayoutInflater mLayoutInflater;
    private SubContent mSubContent;
    private View subView;
    private Button currentModel;
    private Button btn_goback;
    private Button btn_gohome;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sub);

		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLinearLayout = (LinearLayout) findViewById(R.id.ll_sub_content);
		relativeLayout = (RelativeLayout)findViewById(R.id.rl_sub);
		
		// Must run before inflateSubLayout, which branches on the fields set here.
		getIntentInfo();
		inflateSubLayout();
		
		currentModel = (Button)findViewById(R.id.home_outsecurity);
		btn_gohome = (Button)findViewById(R.id.btn_home_gohome);
		btn_goback = (Button)findViewById(R.id.btn_goback);
		
		btn_gohome.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(EhomeUIActivity.this, EhomeActivity.class));
				finish();
			}
		});
		
		btn_goback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("EhomeUIActivity btn_goback");
				finish();
			}
		});
	}
	

	public void inflateSubLayout() {
		// The reflection path needs all three: no layoutId, no className and a layoutClass; for
		// example layoutId -1, className null and a class name in layoutClass builds the view by
		// reflection, and any other mix inflates layoutId.
		if (layoutId == -1&& className == null && layoutClass != null) {

			Class[] parameterTypes = { Context.class };
			Constructor constructor;
			try {
				Class<?> contentClass = Class.forName(layoutClass);
				constructor = contentClass.getConstructor(parameterTypes);
				// The named class needs a public constructor taking one Context, and the object it
				// builds must be a View.
				subView = (View) constructor.newInstance(new Object[] { this });
				// A plain view has no SubContent of its own, so an empty one takes the lifecycle calls.
				mSubContent = new SubContent(this, subView) {
					@Override
					public void bind() {}
				};

			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}

		} else {
			// Inflated with no parent, so the root's layout params from the XML are not applied.
			subView = mLayoutInflater.inflate(layoutId, null);
			bind();
		}
		// Cleared first so the container holds only this one sub view.
		mLinearLayout.removeAllViews();
		mLinearLayout.addView(subView);
	}

	public void getIntentInfo() {
		Intent intent = getIntent();
		// -1 marks "no layoutId" for inflateSubLayout.
		layoutId = intent.getIntExtra("layoutId", -1);
		className = intent.getStringExtra("className");
		layoutClass = intent.getStringExtra("layoutClass");
		System.out.println("layoutId:"+layoutId);
		System.out.println("className:"+className);
	}

	/**
	 * Needs a public constructor taking (Context, View), and subView must already be inflated
	 * because it is passed in.
	 */
	public void bind() {
		Class[] parameterTypes = { Context.class, View.class };
		Constructor constructor;
		try {
			Class<?> contentClass = Class.forName(className);
			constructor = contentClass.getConstructor(parameterTypes);
			mSubContent = (SubContent) constructor.newInstance(new Object[] {this, subView });

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onStart() {
		IntentFilter filter = new IntentFilter("20501");
		// Both actions lead to the same setCurrentMode call, whichever one arrives.
		filter.addAction("-28670");

		if (!RegisterActivity.isdemo) {
			// Demo mode skips the network query, but the receiver is still registered.
			TcpSendData.sendQueryCurrentSecurityModeCmd();
		}
		
		registerReceiver(this.receiver, filter);

		// mSubContent must have been built in onCreate, since it is used here without a null
		// check.
		mSubContent.registerReceiver();
		mSubContent.bind();
		
		
		// Paired with the increment in onStop, as in the other activities that send this
		// broadcast.
		Constant.NOTIFYSTATUS--;
		sendBroadcast(new Intent("notification show action"));

		// Reapplied on each start, so a background changed elsewhere shows when the screen
		// returns.
		FileUtils.setBackground(relativeLayout);
		
		super.onStart();
		
	}

	@Override
	protected void onStop() {
		
		unregisterReceiver(this.receiver);
		mSubContent.unregisterReceiver();
		
		// Records this class before the count is raised and the broadcast goes out.
		Constant.ACTIVITYCLASS = this.getClass();
		Constant.NOTIFYSTATUS++;
		sendBroadcast(new Intent("notification show action"));
		super.onStop();
	}



	@Override
	protected void onDestroy() {
		mSubContent.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful pick changes anything; the URI string is stored under "background",
		// and the old drawable is recycled before the new one is set.
		if(resultCode==RESULT_OK){
			Uri uri = data.getData();
			System.out.println("=================="+uri.toString().substring(5));
			FileUtils.setIniKey("background", uri.toString());
			FileUtils.recycleDrawable();
			FileUtils.setBackground(relativeLayout);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	  private BroadcastReceiver receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				setCurrentMode();
			}

		};
	  
		
		
	  
	  
	  /**
	   * Codes 0 to 5 each pick a string; any other value leaves the button text as it was.
	   */
	  private void setCurrentMode(){
			switch(TcpProcessAcceptedData.currentSecurityMode){
			case 0:
				currentModel.setText(R.string.close_model_start);
				break;
			case 1:
				currentModel.setText(R.string.reception_model_start);
				break;
			case 2:
				currentModel.setText(R.string.repast_model_start);
				break;
			case 3:
				currentModel.setText(R.string.entertainment_model_start);
				break;
			case 4:
				currentModel.setText(R.string.sleep_model_start);
				break;
			case 5:
				currentModel.setText(R.string.outside_model_start);
				break;
			default:
				break;
			}
		
	}
	  
	  
	  
	  @Override
		public void onAttachedToWindow() {
		  // The SubContent gets this callback before the window type is changed. From Android 4.0
		  // changing the type of a window already added throws, so only older versions change it.
		  mSubContent.onAttachedToWindow();
		  if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			  getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
		  }
		  super.onAttachedToWindow();
		}
}
