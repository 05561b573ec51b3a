/*
 * Feeds a grid with icon-and-label cells for one of two kinds of item, chosen by the type passed
 * to the constructor. With type 1 each item is cast to ODPInfo, and with type 2 to CameraInfo, so
 * the list must hold that class. Cells are inflated once and then reused, with their child views
 * kept in a ViewHolder stored in the view tag. setData swaps in a new list and asks the grid to
 * redraw.
 */
package com.jallevia.monitor.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallevia.R;
import com.jallevia.monitor.model.CameraInfo;
import com.jallevia.monitor.model.ODPInfo;

import java.util.List;

public class ImgAdapter<T> extends BaseAdapter {

	private Context mContext;
	private List<T> listItems;
	/**
	 * Any value other than 1 or 2 makes getView set neither image nor text, so a recycled cell
	 * keeps whatever it showed before.
	 */
	private int type; //1为ODP和BOP  2为摄像头
	private LayoutInflater mInflater;
	
	public ImgAdapter(Context context, List<T> list, int type) {
		this.mContext = context;
		this.listItems = list;
		this.type = type;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid draws nothing until setData supplies a list.
		return listItems != null ? listItems.size() : 0;
	}
	
	@Override
	public Object getItem(int position) {
		return listItems == null ? null : listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		View imgItemView = convertView;
		if(imgItemView == null){
			imgItemView = mInflater.inflate(R.layout.home_grid_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mLinearLayout = (LinearLayout) imgItemView.findViewById(R.id.itemLL);
			viewHolder.mImageView = (ImageView) imgItemView.findViewById(R.id.itemImage);
			viewHolder.mTextView = (TextView) imgItemView.findViewById(R.id.itemText);
			viewHolder.mTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			
			// The holder is stored in the tag so a reused convertView gets its child views back
			// without calling findViewById again.
			imgItemView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) imgItemView.getTag();
		}
		
		if(type == 1){
			ODPInfo odp = (ODPInfo)listItems.get(position);
			// Device numbers starting with "B" get the BOP icon, and all others, including an
			// empty number, get the ODP icon.
			if(!odp.getDeviceNumber().startsWith("B")){ //ODP
				viewHolder.mImageView.setImageResource(R.drawable.odp_icon);
			}else{ //BOP
				viewHolder.mImageView.setImageResource(R.drawable.bop_icon);
			}
			String deviceName = odp.getDeviceName();
			//如果设备名称为空，则取设备类型在加“号”两字取名
			//Showing name by device type when device name is none.
			if(odp.getODPType() != null && deviceName.isEmpty()){
				deviceName = odp.getODPType()+mContext.getString(R.string.odp_number);
			}
			viewHolder.mTextView.setText(deviceName);
		} else if (type == 2){
			CameraInfo camera = (CameraInfo)listItems.get(position);
			// Only the sub type "1" picks the personal icon, and any other value picks the shared
			// one.
			if(camera.getCamSubType().equals("1")){//个人摄像头 private camera
				viewHolder.mImageView.setImageResource(R.drawable.personal_camera_icon);
			}else{//共用摄像头 public camera
				viewHolder.mImageView.setImageResource(R.drawable.community_camrea_icon);
			}
			viewHolder.mTextView.setText(camera.getCamName());
		}
		
		return imgItemView;
	}
	
	/**
	 * The list is stored by reference, so later edits to it show only after another
	 * notifyDataSetChanged.
	 */
	public void setData(List<T> list) {
		this.listItems= list;
		this.notifyDataSetChanged();
	}

}
