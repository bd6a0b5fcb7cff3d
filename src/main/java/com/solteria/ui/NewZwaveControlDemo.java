/*
 * Builds a demo control screen: one horizontal page holding a five-column grid of device tiles
 * beside a security-mode panel inflated from mode_layout, added into a ZwaveScrollLayout. Tapping
 * the tile at position 1 opens a slider dialog, 11 opens a TV controller, and 13 or 14 open a
 * sound controller. The panel's fourth button asks for a PIN and sends it through TcpSendData. The
 * tile listener fills the seekBar and imageLight fields when it inflates the light dialog, and the
 * slider listener reads them to swap the icon.
 */
package com.solteria.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.solteria.R;
import com.solteria.adapter.DemoImgAdapter;
import com.solteria.adapter.EhomeDialog;
import com.solteria.adapter.ZwaveScrollLayout;
import com.solteria.dialog.SoundControllerDialog;
import com.solteria.dialog.TVControllerDialog;

public class NewZwaveControlDemo extends Activity {

	private int TotalSceneNumber = 0;

	private ProgressDialog m_pDialog;
	private GridView gvSceneOne, gvSceneTwo, gvSceneThree;
	private int[] mItemImgIdsOne, mItemImgIdsTwo, mItemImgIdsThree;
	private String[] mItemTextOne, mItemTextThree, mItemTextTwo;
	ZwaveScrollLayout myScrollLayout;
	ViewGroup.LayoutParams modeViewParams;
	private LinearLayout[] myContainer;// 每一屏的容器
	
	private SeekBar seekBar;
	private ImageView imageLight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because Android rejects window
		// features requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 设置不锁屏
		setContentView(R.layout.new_zwave_control);

		TotalSceneNumber = 3;

		m_pDialog = new ProgressDialog(this);
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_pDialog.setTitle("Load Data");
		m_pDialog.setMessage("Please Wait...");
		m_pDialog.setCancelable(false);

		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
				200, 200);

		myContainer = new LinearLayout[5];
		LinearLayout bgLayout = (LinearLayout) findViewById(R.id.zwave_bglayout);
		bgLayout.setBackgroundResource(R.drawable.home3);

		myScrollLayout = (ZwaveScrollLayout) findViewById(R.id.scrolllayout);
		// 装元素
		mItemImgIdsOne = new int[] { R.drawable.light_open, R.drawable.light_open,
				R.drawable.light_open, R.drawable.light_open,
				R.drawable.light_open, R.drawable.light_open,
				R.drawable.light_open, R.drawable.light_open,
				R.drawable.light_open, R.drawable.transparent,
				R.drawable.zwave_device_icon_curtain_on,
				R.drawable.zwave_device_icon_tv_on, R.drawable.air_condition,
				R.drawable.zwave_device_icon_dvd,
				R.drawable.audioequipment};

		// Labels pair with mItemImgIdsOne by index. Index 9 pairs a transparent image with an
		// empty label, which fills the last cell of the second row of five, so the appliance tiles
		// at 10–14 start the third row.
		mItemTextOne = new String[] {
				"筒灯", "餐厅T5灯", "射灯", "餐厅吊灯", "客厅吊灯", "LED灯带", "电视墙背景灯",
				"沙发台灯", "激光射灯", "", "客厅落地窗", "客厅电视", "客厅空调", "客厅DVD", "音响设备" };

		mItemImgIdsTwo = new int[] { R.drawable.zwave_device_icon_tv_on,
				R.drawable.light_open, R.drawable.air_condition};

		mItemTextTwo = new String[] { "主卧电视", "主卧日光灯", "主卧空调"};

		mItemImgIdsThree = new int[] { R.drawable.zwave_device_icon_tv_on,
				R.drawable.light_open, R.drawable.air_condition,
				R.drawable.air_condition, R.drawable.air_condition};

		mItemTextThree = new String[] { "主卧电视", "主卧日光灯", "主卧空调", "主卧空调", "主卧空调"};

		// 第一屏
		LinearLayout mPlayout1 = new LinearLayout(this);
		mPlayout1.setOrientation(LinearLayout.HORIZONTAL);
		mPlayout1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		

		gvSceneOne = new GridView(this);
		gvSceneOne.setNumColumns(5);// 指定列数
		gvSceneOne.setVerticalSpacing(30);// 设置组件的垂直间距
		gvSceneOne.setHorizontalSpacing(40);// 设置组件水平间距

		// Both children are MATCH_PARENT, so at an exact row width W the overflow of W is split by
		// weight: the grid gets W − W/6 = 5W/6 and the panel gets W/6. The larger weight gives the
		// narrower view.
		LinearLayout.LayoutParams layoutGridview = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
		LinearLayout.LayoutParams layoutModeview = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 5);

		View view = LayoutInflater.from(this).inflate(R.layout.mode_layout,
				null);
		// profilebtns is already allocated here because its field initializer ran when the
		// activity was constructed, before onCreate.
		initModeView(view);
		view.setLayoutParams(layoutModeview);

		gvSceneOne.setLayoutParams(layoutGridview);
		gvSceneOne.setAdapter(new DemoImgAdapter(this, mItemImgIdsOne,
				mItemTextOne));
		mPlayout1.addView(gvSceneOne);
		mPlayout1.addView(view);
		myScrollLayout.addView(mPlayout1);

		gvSceneOne.setOnItemClickListener(new onGvOneItemListener());

	}

	/**
	 * The first three labels drop their first seven characters with substring(7), which throws
	 * StringIndexOutOfBoundsException on a shorter string. The fifth button is set GONE, so it
	 * takes no layout space.
	 */
	public void initModeView(View view) {
		profilebtns[0] = (Button) view.findViewById(R.id.security_model01);
		profilebtns[0].setText(getString(R.string.temp_model).substring(7));
		profilebtns[1] = (Button) view.findViewById(R.id.security_model02);
		profilebtns[1].setText(getString(R.string.at_home_model).substring(7));
		profilebtns[2] = (Button) view.findViewById(R.id.security_model03);
		profilebtns[2].setText(getString(R.string.outgoing_model).substring(7));
		profilebtns[3] = (Button) view.findViewById(R.id.security_model04);
		profilebtns[3].setText(R.string.security_modelrel);
		profilebtns[3].setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				final EditText mEditText = new EditText(NewZwaveControlDemo.this);
				mEditText.setHint(getString(R.string.security_password_hint));
				mEditText
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				// The click listeners capture the EditText and the dialog as finals, so they can
				// read the PIN and close the dialog.
				final EhomeDialog dialog = new EhomeDialog(
						NewZwaveControlDemo.this, mEditText);
				dialog.setIcon(R.drawable.icon)
				.setTitle(R.string.security_rel_pincheck)
				.setOnPositiveClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						String pw;
						// The text is sent without any check, even when empty. If an
						// IllegalStateException is thrown, its trace is printed and the dismiss
						// after the catch still closes the dialog.
						try {
							pw = mEditText.getText().toString();
							dialog.dimiss();
							TcpSendData.sendCheckSecurityPasswordCmd(pw);
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						dialog.dimiss();
					}
				}).setOnNegativeButtonClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						dialog.dimiss();
					}
				});
				dialog.show();
			}
		});

		profilebtns[4] = (Button) view.findViewById(R.id.security_model05);
		profilebtns[4].setVisibility(View.GONE);

	}

	/**
	 * Five slots, with indexes 0–4 matching security_model01–05.
	 */
	private Button[] profilebtns = new Button[5];

	class onGvOneItemListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View itemView, int position,
				long id) {
			// Only positions 1, 11, 13 and 14 react; every other tile, including the blank cell at
			// 9, does nothing.
			switch (position) {
			case 1:
				// Each tap inflates a new view and overwrites seekBar and imageLight, so the
				// slider listener always updates the most recently opened dialog.
				View view=LayoutInflater.from(NewZwaveControlDemo.this).inflate(R.layout.zwave_light_control,null);
				imageLight=(ImageView)view.findViewById(R.id.iv_light_control);
				seekBar=(SeekBar)view.findViewById(R.id.sb_light_control);
				seekBar.setMax(100);
				// The secondary bar marks 50, the value at which onSbChangeListener switches the
				// icon.
				seekBar.setSecondaryProgress(50);
				seekBar.setOnSeekBarChangeListener(new onSbChangeListener());
				new AlertDialog.Builder(NewZwaveControlDemo.this)
				.setMessage("可控灯光")
				.setView(view)
				.show();
				
				
				break;
			case 11:
				new TVControllerDialog(NewZwaveControlDemo.this).show();
				break;

			case 13:
			case 14:
				new SoundControllerDialog(NewZwaveControlDemo.this).show();
				break;
			default:
				break;
			}

		}
	}
	class onSbChangeListener implements SeekBar.OnSeekBarChangeListener{

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Reads the callback's own seekBar parameter, which shadows the field; for example,
			// progress 51 shows the lit icon and 50 the dark one.
			if(seekBar.getProgress()>50){
				imageLight.setImageResource(R.drawable.zwave_light_open);
			}else if(seekBar.getProgress()<=50){
				imageLight.setImageResource(R.drawable.zwave_light_close);
				
			}
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
		
	}
}
