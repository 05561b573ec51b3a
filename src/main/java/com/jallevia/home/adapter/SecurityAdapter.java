/*
 * Lists the detection nodes of an AllNodeInfo, one row per node, each with a localized name, a
 * status icon and text, and a type icon. setData must be called before any rows appear; until then
 * the count is 0. Binding a row looks up the node's id in the profileDPList entry whose
 * securityProfileID equals the typeId passed to setData. It then writes the found attribute and
 * active status back onto the node, so binding changes the model. The status shown follows a fixed
 * priority, with special cases for nodes "7" and "8".
 */
package com.jallevia.home.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallevia.R;
import com.jallevia.common.utils.CommonUtils;
import com.jallevia.home.model.AllNodeInfo;
import com.jallevia.home.model.NodesInfo;

public class SecurityAdapter extends RecyclerView.Adapter<SecurityAdapter.ViewHolder> {

	private AllNodeInfo mData;
	private Context context;

	/**
	 * Stores the data, context and profile id together and redraws the whole list. The context is
	 * used during binding to load strings and drawables.
	 */
	public void setData(AllNodeInfo data,Context context,String TypeId) {
		mData = data;
		this.context = context;
		this.typeId = TypeId;
		notifyDataSetChanged();
	}

	private String typeId;
	/**
	 * Reset to "0" at the start of each bind's lookup. Afterwards it holds the attribute of the
	 * row bound last.
	 */
	String attribute = "0";
	public static class ViewHolder extends RecyclerView.ViewHolder {

		TextView name;
		ImageView typeIv;
		TextView statusTv;
		ImageView statusIv;

		public ViewHolder(View view) {
			super(view);
			name = (TextView) view.findViewById(R.id.security_detection_name);
			typeIv = (ImageView) view.findViewById(R.id.security_type_iv);
			statusTv = (TextView) view.findViewById(R.id.security_status_tv);
			statusIv = (ImageView) view.findViewById(R.id.security_status_iv);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.security_list_item, parent, false);
		// On a pad the phone layout is replaced by the pad version, so both layouts must contain
		// the four ids that ViewHolder looks up.
		if (CommonUtils.isPad()) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pad_security_list_item, parent, false);
		}
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		NodesInfo nodesInfo = mData.nodes.get(position);
		// The raw name is set first so that any name not matched below, such as one the user
		// renamed, is shown as it is.
		holder.name.setText(nodesInfo.name);
		// Replace known default node names (English, simplified and traditional Chinese) with localized ones
		if (nodesInfo.name.equals("Front Door")||nodesInfo.name.equals("前门回路")||nodesInfo.name.equals("前門迴路")) {
			holder.name.setText(context.getString(R.string.di1_default_name));
		} else if (nodesInfo.name.equals("Back Door")||nodesInfo.name.equals("后门回路")||nodesInfo.name.equals("後門迴路")) {
			holder.name.setText(context.getString(R.string.di2_default_name));
		} else if (nodesInfo.name.equals("Window")||nodesInfo.name.equals("窗户回路")||nodesInfo.name.equals("窗戶迴路")) {
			holder.name.setText(context.getString(R.string.di3_default_name));
		} else if (nodesInfo.name.equals("Gas")||nodesInfo.name.equals("瓦斯")||nodesInfo.name.equals("瓦斯")) {
			holder.name.setText(context.getString(R.string.di4_default_name));
		} else if (nodesInfo.name.equals("Emergency")||nodesInfo.name.equals("紧急按钮")||nodesInfo.name.equals("緊急按鈕")) {
			holder.name.setText(context.getString(R.string.di5_default_name));
		} else if (nodesInfo.name.equals("Node 6")||nodesInfo.name.equals("预留回路")||nodesInfo.name.equals("預留迴路")) {
			holder.name.setText(context.getString(R.string.di6_default_name));
		} else if (nodesInfo.name.equals("Security Setting")||nodesInfo.name.equals("保全设定")||nodesInfo.name.equals("保全設定")) {
			holder.name.setText(context.getString(R.string.di7_default_name));
		} else if (nodesInfo.name.equals("Doorbell")||nodesInfo.name.equals("门铃")||nodesInfo.name.equals("門鈴")) {
			holder.name.setText(context.getString(R.string.di8_default_name));
		}

		String DetectpointId = mData.nodes.get(position).id;
		String status = mData.nodes.get(position).detectPointAlarmStatus;
		// Defaults used when the node does not appear in the selected profile. With these values
		// the row shows normal unless the alarm status is "2".
		String enableStatus = "0";
		attribute = "0";
		// Every profile and every detection point is scanned without breaking out, so if an id
		// appears more than once in the matching profile, the last match wins. Example: typeId "1"
		// and node id "3", where profile "1" lists dp "3" with attribute "2" and active status
		// "0", gives always_start unless the alarm status is "2".
		for (int i =0; i < mData.profileDPList.size(); i++) {
			if (typeId.equals(mData.profileDPList.get(i).securityProfileID)) {
				for (int j = 0; j <mData.profileDPList.get(i).dps.size(); j++) {
					if (mData.profileDPList.get(i).dps.get(j).detectpointid.equals(DetectpointId)) {
						attribute = mData.profileDPList.get(i).dps.get(j).detectpointattribute;
						enableStatus = mData.profileDPList.get(i).dps.get(j).detectpointactivestatus;
					}
				}
			}
		}
		// Written back onto the node objects in mData, so other code reading these nodes sees the
		// values for the profile used in the last bind.
		mData.nodes.get(position).detectpointactivestatus = enableStatus;
		mData.nodes.get(position).Detectpointattribute = attribute;
		// Priority order: alarm status "2" shows abnormal, then active status "1" shows close,
		// then attribute "2" shows always-on, and anything else shows normal.
		if (status.equals("2")) {
			holder.statusIv.setImageResource(R.drawable.di_abnormal);
			holder.statusTv.setText(context.getString(R.string.abnormal));
		} else if (enableStatus.equals("1")) {
			holder.statusIv.setImageResource(R.drawable.di_close);
			holder.statusTv.setText(context.getString(R.string.close));
		} else if (attribute.equals("2")) {
			holder.statusIv.setImageResource(R.drawable.di_open_forever);
			holder.statusTv.setText(context.getString(R.string.always_start));
		} else {
			holder.statusIv.setImageResource(R.drawable.di_normal);
			holder.statusTv.setText(context.getString(R.string.normal));
		}

		// Checked after the priority chain, so node "7" with attribute "3" shows close even when
		// its alarm status is "2".
		if (DetectpointId.equals("7") && attribute.equals("3")) {
			holder.statusIv.setImageResource(R.drawable.di_close);
			holder.statusTv.setText(context.getString(R.string.close));
		}

		// In the same way, node "8" with attribute "4" shows close whatever the chain chose.
		if (DetectpointId.equals("8") && attribute.equals("4")) {
			holder.statusIv.setImageResource(R.drawable.di_close);
			holder.statusTv.setText(context.getString(R.string.close));
		}

		// Node types "1" to "4" map to the urgency, fire, gas and security icons; any other type
		// keeps di_other.
		Drawable drawable = context.getResources().getDrawable(R.drawable.di_other);
		if (mData.nodes.get(position).type.equals("1")) {
			drawable = context.getResources().getDrawable(R.drawable.di_urgency);
		} else if (mData.nodes.get(position).type.equals("2")) {
			drawable = context.getResources().getDrawable(R.drawable.di_fire);
		} else if (mData.nodes.get(position).type.equals("3")) {
			drawable = context.getResources().getDrawable(R.drawable.di_gas);
		} else if (mData.nodes.get(position).type.equals("4")) {
			drawable = context.getResources().getDrawable(R.drawable.di_security);
		}
		holder.typeIv.setImageDrawable(drawable);
	}

	@Override
	public int getItemCount() {
		// Returns 0 until setData has been called with data.
		return mData == null ? 0 : mData.nodes.size();
	}
}
