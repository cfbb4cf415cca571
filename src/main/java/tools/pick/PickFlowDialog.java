/*
 * Lets the user choose employees from flow templates shown in an expandable list through
 * PickFlowAdapter. Tapping an employee toggles its IsSelected flag and clears the flags in every
 * other template, so a tap always leaves selections in one template only. Taps on group headers
 * are consumed, so groups open or close only through setData. Accept closes the dialog and reports
 * the first template, in list order, that has any selected employees, together with those
 * employees. The data comes from setData, which should be called before showing the dialog.
 */
package tools.pick;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import flow.model.FlowEmpInfo;
import flow.model.FlowTemplate;

import java.util.ArrayList;
import java.util.List;

import net.e7hr.www.E7HRS.R;

public class PickFlowDialog extends Dialog {

	private OnPickFlowDialogClickListener listener;
	private PickFlowAdapter adapter;
	private ExpandableListView expandableListView;
	private TextView title;
	private TextView accept;
	private TextView cancel;
	
	public PickFlowDialog(Context context) {
		super(context, R.style.VersionAlert);
		setContentView(R.layout.pick_flow_layout);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		// The listeners set up in initViews refer to adapter, which is only assigned on the next
		// line; this works because those listeners run only on later user taps.
		initViews(context);
		adapter = new PickFlowAdapter(context);
		expandableListView.setAdapter(adapter);
	}
	
	private void initViews(Context context) {
		expandableListView = (ExpandableListView) findViewById(R.id.listview);
		title = (TextView) findViewById(R.id.title);
		accept = (TextView) findViewById(R.id.accept);
		cancel = (TextView) findViewById(R.id.cancel);
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
				FlowTemplate t = adapter.getGroup(groupPosition);
				FlowEmpInfo e = adapter.getChild(groupPosition, childPosition);
				// Templates and employees are matched by identity (==), which works because the
				// adapter returns the same instances it holds.
				for(FlowTemplate gt : adapter.getFlowTemplate()) {
					if(t == gt) {
						for(FlowEmpInfo fet : gt.Emps) {
							if(e == fet) {
								if(e.IsSelected)
									fet.IsSelected = false;
								else
									fet.IsSelected = true;
							} 
						}
					} else {
						for(FlowEmpInfo fet : gt.Emps) {
							fet.IsSelected = false;
						}
					}
				}
				// Collapsing and then expanding the tapped group rebinds its rows, so the
				// selection markers show the new flags.
				expandableListView.collapseGroup(groupPosition);
				expandableListView.expandGroup(groupPosition);
				return false;
			}
		});
		// A null indicator hides the expand and collapse arrow on group headers.
		expandableListView.setGroupIndicator(null);
		expandableListView.setOnGroupClickListener(new  ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// 禁止点击Group
				return true;
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PickFlowDialog.this.dismiss();
			}
		});
		accept.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog closes even when nothing is selected; in that case the listener is
				// not called.
				PickFlowDialog.this.dismiss();
				if (listener != null) {
					boolean is_find = false;
					List<FlowEmpInfo> selected_fei = new ArrayList<FlowEmpInfo>();
					for(FlowTemplate ft : adapter.getFlowTemplate()) {
						for(FlowEmpInfo fei : ft.Emps) {
							if(fei.IsSelected) {
								is_find = true;
								selected_fei.add(fei);
							}
						}
						// The method returns at the first template with a selection, so
						// selected_fei holds only that template's employees. For example, with A
						// having none and B having employee 2 selected, the result is
						// (B.TemplateID, [employee 2]).
						if (is_find) {
							is_find = false;
							listener.onButtonClick(ft.TemplateID,selected_fei);
							return;
						}
					}
				}
			}
		});
	}
	
	public void setData(List<FlowTemplate> list) {
		adapter.setFlowTemplate(list,expandableListView);
	}
	
	public static interface OnPickFlowDialogClickListener {
		abstract void onButtonClick(String tempid,List<FlowEmpInfo> selected_list);
	}
	
	public void setOnPickFlowDialogClickListener(OnPickFlowDialogClickListener listener) {
		this.listener = listener;
	}
	
}
