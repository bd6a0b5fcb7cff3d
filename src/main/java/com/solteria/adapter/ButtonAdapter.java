/*
 * Supplies a configurable number of buttons to a list or grid. When a new view is inflated, its
 * button is put in the matching empty slot of Security.dp; in demo mode that slot's button gets a
 * label with the position, a background and white text.
 */
package com.solteria.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.solteria.R;
import com.solteria.RegisterActivity;
import com.solteria.ui.Security;

public class ButtonAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Returned by getCount; setButtonAmount changes it.
	 */
	private int buttonAmount;

	public ButtonAdapter(Context c,int buttonNum) {  
		this.buttonAmount = buttonNum;
		mContext = c;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);//取得layout资源管理器
	}
	
	@Override  
	public int getCount() {
		return buttonAmount;
	}  
  
	@Override  
	public Object getItem(int position) {
		// Returns null for every position; callers use the position itself.
		return null;
	}  
  
	@Override  
	public long getItemId(int position) {
		return position;
	}
  
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {  
        System.out.println("contentView init :"+position);
        if (contentView == null) {  
            // The button is set up only when a view is inflated; a recycled view is returned
            // unchanged.
            contentView = mInflater.inflate(R.layout.itembutton, null);   
          
            // A slot that is already filled keeps its earlier button, which may not belong to this
            // new view.
            if(Security.dp[position] == null){              
               Security.dp[position] = (Button)contentView.findViewById(R.id.itembutton);       
            }
            //RegisterActivity isdemo=false 为真機          
            if(RegisterActivity.isdemo){
             	Security.dp[position].setText("偵測點 "+position);  	           
	         	Security.dp[position].setBackgroundResource(R.drawable.light_off);
	         	Security.dp[position].setTextColor(Color.WHITE);
	         	
         	}           	
            System.out.println("Button init :"+position); 
                  
        } 
        
        return contentView;  
	}  
	
	public void setButtonAmount(int number) {
		buttonAmount = number; //設置總共需要顯示幾個按鍵
	}
	
}
