/*
 * Builds one settings row per DO entry, reading the name, type, delay and id from the arrays in
 * TcpProcessAcceptedData by row position. Each row shows the name, a normal/pulse radio pair and a
 * delay spinner that is visible only in pulse mode. Changing the type or the delay in a row sends
 * the matching command through TcpSendData at once. Apart from the shared spinner adapter and the
 * label strings, the adapter keeps no state of its own.
 */
package com.solteria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.solteria.R;
import com.solteria.beans.DoDelayTimeSpinner;
import com.solteria.network.TcpProcessAcceptedData;
import com.solteria.ui.TcpSendData;
import com.solteria.utils.DataConversion;

public class DoSettingAdaptor extends BaseAdapter {

	private LayoutInflater myinflater;

	/**
	 * One spinner adapter over the delay list is shared by the spinner in every row.
	 */
	private ArrayAdapter<DoDelayTimeSpinner> spinnerAdapter;

	private String control_device;
	private String do_delaytime;
	private String do_type_normal;
	private String do_type_pulse;

	public DoSettingAdaptor(Context ctx) {

		super();
		this.myinflater = LayoutInflater.from(ctx);
		this.spinnerAdapter = new ArrayAdapter<DoDelayTimeSpinner>(ctx, android.R.layout.simple_spinner_item,
				DoDelayTimeSpinner.getDoDelayTimeList());
		this.spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.control_device = ctx.getString(R.string.control_device);
		this.do_delaytime = ctx.getString(R.string.do_delaytime);
		this.do_type_normal = ctx.getString(R.string.do_control_type_normal);
		this.do_type_pulse = ctx.getString(R.string.do_control_type_pulse);

	}

	@Override
	public int getCount() {

		// The row count follows the DO count held by TcpProcessAcceptedData, so every per-DO array
		// must hold at least that many entries.
		return TcpProcessAcceptedData.DONumber;
	}

	@Override
	public Object getItem(int position) {

		// Rows carry no item object, so getItem and getItemId return fixed values.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A recycled view would keep the title, type, delay and listeners of the DO it was built for,
		// so every call builds and binds a new row.
			convertView = myinflater.inflate(R.layout.do_setting_item, null);
			System.out.println("+++++++++++++++++++++++=getView.......");
			TextView tvtitle = (TextView) convertView.findViewById(R.id.tv_do_setting_info);
			String doname = DataConversion.UTF8ByteToString(TcpProcessAcceptedData.DOName[position],
					TcpProcessAcceptedData.DONameLength[position]);
			// Rows are numbered from one, so position 0 shows as "#1 " followed by the name.
			tvtitle.setText("#" + (position + 1) + " " + doname);
			RadioGroup typeGroup = (RadioGroup) convertView.findViewById(R.id.rg_do_setting_type);
			RadioButton rbnormal = (RadioButton) convertView.findViewById(R.id.type_radio1);
			rbnormal.setText(do_type_normal);
			final RadioButton rbpulse = (RadioButton) convertView.findViewById(R.id.type_radio2);
			rbpulse.setText(do_type_pulse);
			final TextView delaytime = (TextView) convertView.findViewById(R.id.tv_do_setting_delaytime);

			delaytime.setText(do_delaytime + " ");
			final Spinner delaytimeValue = (Spinner) convertView.findViewById(R.id.ev_do_setting_delaytime);
			
			
			delaytimeValue.setAdapter(spinnerAdapter);
			// The spinner index is the stored delay minus one: a stored delay of 1 selects the
			// first entry, and a delay of 3 selects the third.
			delaytimeValue.setSelection(TcpProcessAcceptedData.DODelayTime[position] - 1);
			delaytimeValue.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

							// Laying out the row selects the stored delay, which is not sent again.
							if (((DoDelayTimeSpinner) delaytimeValue.getSelectedItem()).getDelaytimeValue() != TcpProcessAcceptedData.DODelayTime[position])
								TcpSendData.sendChangeDODelayTimeCmd(TcpProcessAcceptedData.DOId[position],
										((DoDelayTimeSpinner) delaytimeValue.getSelectedItem()).getDelaytimeValue());

						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});
			// Type 1 is normal, and any other stored value shows as pulse. The button is checked
			// before the group listener below is attached, so binding a row sends no type command.
			if (TcpProcessAcceptedData.DOType[position] == 1)
				rbnormal.setChecked(true);
			else
				rbpulse.setChecked(true);
			if (rbnormal.isChecked()) {

				delaytime.setVisibility(View.GONE);
				delaytimeValue.setVisibility(View.GONE);
			}
			typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {

					if (checkedId == rbpulse.getId()) { // 选择脉冲
						TcpSendData
								.sendChangeDOTypeCmd(TcpProcessAcceptedData.DOId[position], (byte) 0x02);
						delaytime.setVisibility(View.VISIBLE);
						delaytimeValue.setVisibility(View.VISIBLE);
					}
					else { // 点对点
						TcpSendData
								.sendChangeDOTypeCmd(TcpProcessAcceptedData.DOId[position], (byte) 0x01);
						delaytime.setVisibility(View.GONE);
						delaytimeValue.setVisibility(View.GONE);
					}
				}
			});

		return convertView;
	}

}
