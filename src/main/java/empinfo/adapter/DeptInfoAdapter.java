/*
 * Shows departments and employees in one flat list: the first rows are departments, and positions
 * past the department count are shifted down into the employee list. Both lists are private
 * copies. The add methods replace them, refEmpData edits an entry in place, and each change ends
 * with notifyDataSetChanged. getView inflates one shared row layout and hides either its
 * department half or its employee half. It shows a header view on the first row of each section.
 * Tapping an employee photo loads it with Glide, keeps the bitmap in ResultCode.mResource and
 * opens ImageDetailActivity with the thumbnail's screen bounds.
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

import empinfo.model.DeptData;
import empinfo.model.EmpData;

import java.util.ArrayList;
import java.util.List;

import net.e7hr.www.E7HRS.R;

import tools.image.ImageDetailActivity;
import tools.image.ImageLoader;

public class DeptInfoAdapter extends BaseAdapter {
	private Activity mContext;
	/**
	 * Department rows, placed first; any position below dList.size() maps here.
	 */
	private List<DeptData> dList;
	/**
	 * Employee rows, placed after all departments.
	 */
	private List<EmpData> eList;
	
	/**
	 * Copies the given lists into new ArrayLists, so later changes to the caller's lists are not
	 * seen until they are passed in again.
	 */
	public DeptInfoAdapter(Activity context, List<DeptData> dList, List<EmpData> eList) {
		this.mContext = context;
		this.dList = new ArrayList<DeptData>();
		this.eList = new ArrayList<EmpData>();
		this.dList.addAll(dList);
		this.eList.addAll(eList);
	}
	
	public DeptInfoAdapter(Activity context) {
		this.mContext = context;
		this.dList = new ArrayList<DeptData>();
		this.eList = new ArrayList<EmpData>();
	}
	
	/**
	 * Replaces the department rows with a copy of the given list rather than appending to them,
	 * then redraws.
	 */
	public void addDeptData(List<DeptData> dList) {
		this.dList = new ArrayList<DeptData>();
		this.dList.addAll(dList);
		notifyDataSetChanged();
	}
	
	public void addEmpData(List<EmpData> eList) {
		this.eList = new ArrayList<EmpData>();
		this.eList.addAll(eList);
		notifyDataSetChanged();
	}
	
	
	/**
	 * Matches on EmpID and copies over only the Url, stopping at the first match; with no match
	 * nothing is redrawn. Stored items need a non-null EmpID, because equals is called on it.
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
		return dList.size() + eList.size();
	}

	@Override
	public Object getItem(int position) {
		// Example with 3 departments and 5 employees: getCount is 8, position 2 returns
		// dList.get(2), and position 4 returns eList.get(4 - 3), which is eList.get(1).
		if (position < dList.size()) {
			return dList.get(position);
		} else {
			return eList.get(position - dList.size());
		}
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
			vHolder.headView = convertView.findViewById(R.id.headView);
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
			
			// Attached once per inflated row. It reads the EmpData from the tag that each bind
			// sets, so a recycled row opens the photo of the employee it currently shows.
			vHolder.headImgLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(final View v) {
					final EmpData eData = (EmpData) v.getTag();
					if (eData.HasPhoto == 1  && !TextUtils.isEmpty(eData.Url)) {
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
			// Divider lines are hidden once at inflation; getView never shows them again, so
			// reused rows keep them hidden.
			vHolder.bLine.setVisibility(View.GONE);
			vHolder.sLine.setVisibility(View.GONE);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		
		if (position < dList.size()) {
			// The header view shows only on the first row of each section; with 3 departments that
			// is positions 0 and 3.
			if (position == 0) {
				vHolder.headView.setVisibility(View.VISIBLE);
			} else {
				vHolder.headView.setVisibility(View.GONE);
			}
			vHolder.deptLayout.setVisibility(View.VISIBLE);
			vHolder.empLayout.setVisibility(View.GONE);
			DeptData dData = dList.get(position);
			// Departments with a head count show the point icon whether enabled or not. Only
			// enabled ones add the count in brackets, e.g. RenShu 12 gives "Sales(12)".
			if(dData.RenShu > 0) {
				if(dData.Enable) {
					vHolder.deptName.setText(dData.DeptName+"("+dData.RenShu+")");
				} else {
					vHolder.deptName.setText(dData.DeptName);
				}
				vHolder.pointImg.setVisibility(View.VISIBLE);
			} else {
				vHolder.deptName.setText(dData.DeptName);
				vHolder.pointImg.setVisibility(View.GONE);
			}
		} else {
			// position - dList.size() is the index into eList, so 0 marks the first employee row.
			if ((position - dList.size()) == 0) {
				vHolder.headView.setVisibility(View.VISIBLE);
			} else {
				vHolder.headView.setVisibility(View.GONE);
			}
			vHolder.deptLayout.setVisibility(View.GONE);
			vHolder.empLayout.setVisibility(View.VISIBLE);
			EmpData eData = eList.get(position - dList.size());
			vHolder.name.setText(eData.Name);
			vHolder.gangwei.setText(eData.Gangwei);
			// Stores this row's employee for the photo click listener.
			vHolder.headImgLayout.setTag(eData);
			// Without a photo the fixed profile drawable is set, which also replaces any image
			// left from the row's previous use.
			if (eData.HasPhoto == 1 && !TextUtils.isEmpty(eData.Url)) {
				ImageLoader.ImageRoundLoader(mContext, eData.Url, vHolder.headImg, 10, R.drawable.headimgurl_card_black_background);
			} else {
				vHolder.headImg.setImageResource(R.drawable.circle_profile_phone);
			}
		}
		
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	public class ViewHolder {
		View headView;
		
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
