/*
 * Shows every ReminderTime choice as a row and gives each row a ReminderTimeConfirmListener bound
 * to this activity and that choice. The constructor fills parallel arrays of map keys, view ids
 * and the single row layout. onCreate builds one map per enum constant, in declaration order, and
 * passes the maps with layout-keyed lookups to NoticeListAdapter. Leaving through the title bar's
 * left view or the back key sets DEFAULT_RESULT_CODE as the result first.
 */
package com.prirarix.whistle.module.notice.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import app.notice.listener.ReminderTimeConfirmListener;
import app.common.widget.NoticeListAdapter;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.swipeback.SwipeBackActivity;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Displays a list of alarm times, from which the user is requested an advance 
 * time. 
 */
@SuppressLint("UseSparseArrays")
public class AgendaRemindTimeActivity extends SwipeBackActivity {
	
	/**
	 * 默认的返回码
	 */
	public static final int DEFAULT_RESULT_CODE = 0;
	
	// Nested types.
	
	/**
	 * 日程提醒时间类型
	 */
	public enum ReminderTime {
		/**
		 * Each constant pairs a label with a lead time in minutes; -1 keeps NONE distinct from
		 * ZERO's 0, so getInstance can tell them apart.
		 */
		NONE("无", -1),
		ZERO("事件发生时", 0),
		MINS_5("5分钟前", 5),
		MINS_10("10分钟前", 10),
		MINS_30("30分钟前", 30),
		HOURS_1("1小时前", 60),
		HOURS_2("2小时前", 120),
		/**
		 * 60 * 24 = 1440 minutes; WEEK_1 below is 60 * 24 * 7 = 10080.
		 */
		DAYS_1("1天前", 60 * 24),
		DAYS_2("2天前", 60 * 24 * 2),
		WEEK_1("1周前", 60 * 24 * 7);
		
		// Attributes.
		public String showText;
		public int time;
		
		private ReminderTime(String showText, int time) {
			this.showText = showText;
			this.time = time;
		}
		
		/**
		 * Returns the reminder time type for given integer.
		 * 
		 * @param time -- integer describes the notice range.
		 */
		public static ReminderTime getInstance(int time) {
			// Scans in declaration order and returns the first match; every time value is
			// different, so at most one constant can match.
			for (ReminderTime type : ReminderTime.values()) {
				if (type.time == time) {
					return type;
				}
			}
			// Any number without a constant, such as 15, maps to NONE, the same result as an
			// explicit -1.
			return NONE;
		}
	}
	
	// Attributes.
	public String[] listKeys;
	public int[] itemViewIds;
	public int[] itemLayouts;
	public List<Map<String, Object>> reminderItems;
	
	public AgendaRemindTimeActivity() {
		// Sub-class constructor.
		super();
		
		// Initialize attributes.
		this.listKeys = new String[] {"time", "click"};
		// Parallel to listKeys: the "time" label and the "click" listener both target the same
		// tv_item_agenda view.
		this.itemViewIds = new int[] {R.id.tv_item_agenda, R.id.tv_item_agenda};
		// The one row layout; its id is the key under which onCreate stores both listKeys and
		// itemViewIds for the adapter.
		this.itemLayouts = new int[] {R.layout.item_list_agenda_remind_time};
		this.reminderItems = new ArrayList<Map<String, Object>>();
	}
	
	@Override
	public View createLeftView(){
		View leftView = generateDefaultLeftView();
		leftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result is set before finish so the caller receives DEFAULT_RESULT_CODE, not
				// an unset result.
				setResult(DEFAULT_RESULT_CODE);
				finish();
			}
		});
		return leftView;
	}
	
	/**
	 * 按了返回键
	 */
	@Override
	public boolean onBackKeyPressed(){
		// Sets the same result as the left view before back handling goes on.
		setResult(DEFAULT_RESULT_CODE);
		return false;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		// Initialize UI.
		this.setIphoneTitle("事件提醒");
		this.setContentView(R.layout.activity_agenda_remind_time);
		ListView reminderList = (ListView) this.findViewById(R.id.lv_agenda_list);
		WhistleUtils.initListView(reminderList, this);
		
		// Initialize reminder items.
		// Iterate all remind time choice to generate UI items.
		ReminderTime[] reminderTypes = ReminderTime.values();
		for (int reminderTypeIndex = 0; reminderTypeIndex < reminderTypes.length; ++reminderTypeIndex) {
			ReminderTime reminderType = reminderTypes[reminderTypeIndex];
			
			// Create the reminder item model.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(this.listKeys[0], reminderType.showText);
			// Each listener holds this activity and its own constant, so a row click carries its
			// choice without a position lookup.
			map.put(this.listKeys[1], new ReminderTimeConfirmListener(this, reminderType));
			
			// Add it to the reminder item list.
			this.reminderItems.add(map);
		}
		
        // Both maps are keyed by the row layout id, which is how the adapter finds the keys and
        // view ids for that layout.
        Map<Integer, String[]> keysMap = new HashMap<Integer, String[]>();
        keysMap.put(this.itemLayouts[0], this.listKeys);
        Map<Integer, int[]> viewIdsMap = new HashMap<Integer, int[]>();
        viewIdsMap.put(this.itemLayouts[0], this.itemViewIds);
        NoticeListAdapter adapter = new NoticeListAdapter(this, this.reminderItems, this.itemLayouts, keysMap, viewIdsMap, ImageLoaderUtils.defaultOptions);
        reminderList.setAdapter(adapter);
    }
}
