/*
 * Lists employee search results in the same row layout as the department list, with the department
 * half hidden on every bind. setEmpData clears and refills one list instance, and refEmpData
 * patches a single photo Url in place; both redraw through notifyDataSetChanged. Each row binds
 * Name, Gangwei and an avatar. Tapping the avatar loads the full photo with Glide, stores the
 * bitmap in ResultCode.mResource and opens ImageDetailActivity with the thumbnail's screen bounds.
 */
package empinfo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import database.ResultCode;

import empinfo.model.EmpData;

import java.util.ArrayList;
import java.util.List;

import net.e7hr.www.E7HRS.R;

import tools.image.ImageDetailActivity;
import tools.image.ImageLoader;

public class DeptInfoSearchAdapter extends BaseAdapter {
	private Activity mContext;
	private List<EmpData> eList;
	
	public DeptInfoSearchAdapter(Activity context) {
		this.mContext = context;
		this.eList = new ArrayList<EmpData>();
	}
	
	/**
	 * Clears the existing list before copying, so the result set is replaced rather than extended;
	 * an empty argument leaves zero rows.
	 */
	public void setEmpData(List<EmpData> eList) {
		this.eList.clear();
		this.eList.addAll(eList);
		notifyDataSetChanged();
	} 
	
	/**
	 * Updates only the first employee whose EmpID matches; without a match the list is not
	 * redrawn.
	 */
	public void refEmpData(EmpData eData) {
		for(EmpData data : eList) {
			if (data.EmpID.equals(eData.EmpID)) {
				data.Url = eData.Url;
				notifyDataSetChanged();
				break;
			}
		}
	}
	
	@Override
	public int getCount() {
		return eList.size();
	}

	@Override
	public EmpData getItem(int position) {
		return eList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.dept_emp_item_layout, null);
			vHolder.deptLayout = (ViewGroup) convertView.findViewById(R.id.deptLayout);
			vHolder.empLayout = (ViewGroup) convertView.findViewById(R.id.empLayout);
			vHolder.headImgLayout = (ViewGroup) convertView.findViewById(R.id.headImgLayout);
			vHolder.deptName = (TextView) convertView.findViewById(R.id.deptName);
			vHolder.pointImg = (ImageView) convertView.findViewById(R.id.pointImg);
			vHolder.bLine = convertView.findViewById(R.id.bLine);
			vHolder.name = (TextView) convertView.findViewById(R.id.name);
			vHolder.gangwei = (TextView) convertView.findViewById(R.id.gangwei);
			vHolder.headImg = (ImageView) convertView.findViewById(R.id.headImg);
			vHolder.sLine = convertView.findViewById(R.id.sLine);
			
			// Attached once per inflated row. The employee comes from the tag each bind sets, so a
			// reused row acts on the employee it currently shows.
			vHolder.headImgLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(final View v) {
					final EmpData eData = (EmpData) v.getTag();
					if (eData.HasPhoto == 1 && !TextUtils.isEmpty(eData.Url)) {
						// Load the photo, then open the detail view starting from the clicked thumbnail's bounds
						Glide.with(mContext).load(eData.Url).asBitmap().into(new SimpleTarget<Bitmap>() {

							@Override
							public void onResourceReady(Bitmap resource,
									GlideAnimation<? super Bitmap> animation) {
								// The bitmap is handed over through this static field, while only
								// the URL and the thumbnail's position and size travel as Intent
								// extras.
								ResultCode.mResource = resource;
								Intent intent = new Intent(mContext,ImageDetailActivity.class);
						        intent.putExtra("images", eData.Url);
						        int[] location = new int[2];
						        v.getLocationOnScreen(location);
						        intent.putExtra("locationX", location[0]);
						        intent.putExtra("locationY", location[1]);       
			
						        intent.putExtra("width", v.getWidth());
						        intent.putExtra("height", v.getHeight());
						        mContext.startActivity(intent);
						        // Passing 0 for both animations turns off the default activity
						        // transition.
						        mContext.overridePendingTransition(0, 0);
							}
						});
					}
				}
			});
			// Divider lines are hidden once at inflation and stay hidden when the row is reused.
			vHolder.bLine.setVisibility(View.GONE);
			vHolder.sLine.setVisibility(View.GONE);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		

		// Rows here only ever show employees, so the department half is hidden on every bind.
		vHolder.deptLayout.setVisibility(View.GONE);
		vHolder.empLayout.setVisibility(View.VISIBLE);
		EmpData eData = eList.get(position);
		vHolder.name.setText(eData.Name);
		vHolder.gangwei.setText(eData.Gangwei);
		// Stores this row's employee for the avatar click listener.
		vHolder.headImgLayout.setTag(eData);
		// Without a photo the fixed profile drawable is set, which also replaces any image left
		// from the row's previous use.
		if (eData.HasPhoto == 1 && !TextUtils.isEmpty(eData.Url)) {
			ImageLoader.ImageRoundLoader(mContext, eData.Url, vHolder.headImg, 10, R.drawable.headimgurl_card_black_background);
		} else {
			vHolder.headImg.setImageResource(R.drawable.circle_profile_phone);
		}
		
		return convertView;
	}

	public class ViewHolder {
		ViewGroup deptLayout;
		TextView deptName;
		ImageView pointImg;
		View bLine;
		
		ViewGroup empLayout;
		ViewGroup headImgLayout;
		TextView name;
		TextView gangwei;
		ImageView headImg;
		View sLine;
	}

}
