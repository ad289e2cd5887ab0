/*
 * Shows one weekday's timetable items in a list and lets the user view, edit or delete them,
 * either one at a time from a detail dialog or in bulk through a multi-select action bar. The day
 * number comes from the fragment arguments. refreshList is the central path: it reuses the cached
 * mListData unless the database file's modification time, the list view type or the missing data
 * says it is stale. In that case it re-queries through refreshListData before installing a new
 * adapter. The fragment registers with EventBus in onCreate and unregisters in onDestroy. Between
 * those calls it reacts to events that close multi-select, reload after a view-type change, or
 * refresh the page for today.
 */
package hovn.app.YK;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import hovn.app.YK.adapter.ListKeAdapter;
import hovn.app.YK.core.BaseFragment;
import hovn.app.YK.dao.TimeTableItemDao;
import hovn.app.YK.event.AppEvent;
import hovn.app.YK.util.DialogUtil;
import hovn.app.YK.util.Tools;
import hovn.app.YK.util.helper.ThemeHelper;
import hovn.app.YK.util.kd.SPUtil;
import hovn.app.YK.util.kd.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class MyFragment extends BaseFragment{
	/**
	 * Tag that onCreateView extends with the day number, e.g. MyFragment3 for day 3.
	 */
	public String gTag = this.getClass().getSimpleName();
	
	public static final String WHICH_DAY_OF_WEEK_KEY = "which_day_of_week";
	private TextView mTextView;
    private ListView mListView;
    /**
     * Day number (1 to 7) of the page, read from the arguments in onCreateView; it is passed to
     * every query and to the adapter.
     */
    private int which_day_of_week = 1;
    
    /**
     * Cached rows for this day; null means nothing has been loaded yet, which forces refreshList
     * to query.
     */
    private List<Map<String, String>> mListData = null;
    
    /**
     * Modification time of the database file when the list was last shown; refreshList compares it
     * with the file's current time to detect writes made elsewhere.
     */
    long db_last_modify_time;
    /**
     * View type in effect when the list was last shown; a different current type makes refreshList
     * re-query.
     */
    private int flag_view_type;
	/**
	 * Non-null only while the multi-select action bar is open; onResume checks it so that the list
	 * is not rebuilt under a selection.
	 */
	ActionMode multi_select_mode = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_dummy, container, false);
        mTextView = (TextView) rootView.findViewById(R.id.section_label);
        mListView = (ListView) rootView.findViewById(R.id.listView1);
        // Must run after mListView is found, because the empty view is attached to the list's
        // parent.
        setListViewEmptyView();
        
        // Requires the arguments bundle that MyFragmentPagerAdapter sets.
        which_day_of_week = getArguments().getInt(WHICH_DAY_OF_WEEK_KEY);
        gTag += String.valueOf(which_day_of_week);
        
        mTextView.setText("");
        //数据显示
        refreshList();
        
    	//多选模式
        final HashSet<Integer> multi_select_item_position = new HashSet<Integer>();
        // A long press starts the contextual action bar and allows several rows to be checked.
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        mListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
			@Override
			public void onItemCheckedStateChanged(ActionMode mode, int position,
					long id, boolean checked) {
		        // A fresh title view is built on every toggle so that the action bar shows the
		        // current checked count.
		        TextView tv_title = new TextView(gContext);
		        tv_title.setTextColor(Color.WHITE);
		        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		        tv_title.setText(gContext.getString(R.string.acb_title_multi_select_num_show,mListView.getCheckedItemCount()));
				mode.setCustomView(tv_title);
				if(checked){
					multi_select_item_position.add(position);
				}else{
					multi_select_item_position.remove(position);
				}
			}
			
			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				// The menu never changes after creation, so nothing needs updating.
				return false;
			}
			
			@Override
			public void onDestroyActionMode(ActionMode mode) {
				// Closing the bar, by delete, cancel or the event, clears the selection and
				// rebuilds the list. After a delete, the changed database time makes refreshList
				// reload.
				mListView.clearChoices();
				multi_select_item_position.clear();
				multi_select_mode = null;
				refreshList();
			}
			
			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				mode.getMenuInflater().inflate(R.menu.multi_select_mode_menu, menu);
				multi_select_mode = mode;
				return true;
			}
			
			@Override
			public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
				switch (item.getItemId()) {
				case R.id.action_delete:
					new AlertDialog.Builder(gContext)
					.setTitle(R.string.warn)
					.setView(DialogUtil.getTypefaceDialogView(gContext, R.string.dlg_msg_str_del_multi_select_item))
					.setPositiveButton(R.string.dlg_btn_str_confirm_del,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									deleteItemsByPositions(multi_select_item_position);
									// finish triggers onDestroyActionMode, which refreshes the
									// list; deleteItemsByPositions itself does not refresh.
									mode.finish(); // Action picked, so close the
													// CAB
								}
							})
					.setNegativeButton(R.string.dlg_btn_str_think_again,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									mode.finish(); // Action picked, so close the
													// CAB
								}
							}).show();
					return true;
				default:
					return false;
				}
			}
		});
        
        // A plain tap opens the detail dialog for that row.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
            	showItemInfo(parent, view, position, id);
            }
        });
        
        return rootView;
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// Rebuilding the adapter while items are checked would drop the selection the positions
    	// refer to, so the refresh waits until the bar closes.
    	if(multi_select_mode == null)
    		refreshList();
    }
    
    @Override
    public void onDestroy() {
    	EventBus.getDefault().unregister(this);
    	super.onDestroy();
    }
    
	public void onEventMainThread(AppEvent event) {
		// The first event closes multi-select. The second reloads after the list view type
		// changed. The third refreshes only the page whose day matches today.
		if(event.getEventName().equals("取消多选模式")){
			finishMultiSelectMode();
		}else if(event.getEventName().equals("事件：传统视图类型改变")){
			// Both stamps are updated before the forced reload, so the refreshList call that
			// follows finds nothing stale and does not query a second time.
			refreshDBLastModifyTime();
			refreshFlagViewType();
	        refreshListData();
			refreshList();
		}else if(event.getEventName().equals("操作：刷新今天的页面")){
			if(which_day_of_week == Tools.getIntCodeOfWeek(Calendar.getInstance())){
				refreshList();
			}
		}
	}
    
	/** 设置当列表没有数据的时候要显示的自定义空视图界面 */
	private void setListViewEmptyView() {
		// setEmptyView only toggles visibility, so the empty view must also be added to the layout
		// beside the list.
		View emptyView = LayoutInflater.from(gContext).inflate(R.layout.empty_view, null);
		//将View添加到layout中
		((ViewGroup) mListView.getParent()).addView(emptyView);
		mListView.setEmptyView(emptyView);
	}
	
	public void finishMultiSelectMode(){
		if(multi_select_mode != null){
			mListView.clearChoices();
			// finish also runs onDestroyActionMode, which clears the selection and refreshes the
			// list.
			multi_select_mode.finish();
			multi_select_mode = null;
		}
	}
	
	private void refreshDBLastModifyTime(){
		// File.lastModified returns 0 when the file does not exist, so a missing database still
		// gives a comparable stamp.
		db_last_modify_time = gContext.getDatabasePath("database.db").lastModified();
	}
	
	private void refreshFlagViewType() {
		flag_view_type = Tools.getTabListView_Type();
	}
	
	private void refreshListData() {
		// Types 0 and 1 use the same query and differ only in its boolean flag; type 2 uses the
		// second query. Any other value leaves mListData unchanged.
		switch (Tools.getTabListView_Type()) {
			case 0:
				mListData = Tools.getTimeTableItemsList1FromORMLite(getActivity(),
						false, Tools.getNowWeekNum(), which_day_of_week);
				break;
			case 1:
				mListData = Tools.getTimeTableItemsList1FromORMLite(getActivity(),
						true, Tools.getNowWeekNum(), which_day_of_week);
				break;
			case 2:
				mListData = Tools.getTimeTableItemsList2FromORMLite(getActivity(),
						true, Tools.getNowWeekNum(), which_day_of_week);
				break;
		}
		ToastUtil.showDevelop(gContext, "查询数据库:" + "星期" + which_day_of_week);
	}

	private void refreshList() {
		// Example: if another screen wrote the database since the last call, the file time
		// differs, so the data is re-queried; otherwise the cached rows are reused.
		boolean DBisChange = (db_last_modify_time != gContext.getDatabasePath("database.db").lastModified());
		boolean DataisNull = (mListData == null);
		boolean ViewTypeisChange = (flag_view_type != Tools.getTabListView_Type());
		
		if(DBisChange || DataisNull || ViewTypeisChange){
			refreshListData();
		}
		
		// A new adapter is installed on every call, even when the data was reused.
		ListKeAdapter adapter = new ListKeAdapter(getActivity(),
				mListData, which_day_of_week);
	    
		mListView.setAdapter(adapter);
		// Stamps are taken after showing, so the next call compares against the state just
		// displayed.
		refreshDBLastModifyTime();
		refreshFlagViewType();
	}
    
    /**
     * Builds the seven-line detail text from the item's map, using a placeholder when the remark
     * is empty. With htmlcolor, the text is wrapped in a font tag coloured by the day (parsed as
     * an int) and the week line is bold; otherwise it is plain newline-separated text.
     */
    private CharSequence getDialogMsgText(Map<String, String> selected_item,boolean htmlcolor){
    	CharSequence ret_text;
    	String remark = selected_item.get("remark");
		if (TextUtils.isEmpty(remark)) {
			remark = "[无备注]";
		}
		String dayOfWeek = selected_item.get("dayOfWeek");
		StringBuilder sb = new StringBuilder();
		if(htmlcolor){
			sb.append("<font color='" + ThemeHelper.getDefaultThemeColor_HEX_6(Integer.parseInt(dayOfWeek)) + "'>")
			.append("星期：" + Tools.intCodeOfWeek2ZhString(dayOfWeek)).append("<br>")
			.append("时间：" + selected_item.get("lessonOfDay")).append("<br>")
			.append("<b>周数：" + selected_item.get("weekOfTerm")+ "周</b>").append("<br>")
			.append("科目：" + selected_item.get("course")).append("<br>")
			.append("老师：" + selected_item.get("teacher")).append("<br>")
			.append("地点：" + selected_item.get("building_classroomNum")).append("<br>")
			.append("备注：" + remark).append("</font>");
			ret_text = Html.fromHtml(sb.toString());
		}else{
			sb.append("星期：" + Tools.intCodeOfWeek2ZhString(dayOfWeek)).append("\n")
			.append("时间：" + selected_item.get("lessonOfDay")).append("\n")
			.append("周数：" + selected_item.get("weekOfTerm")+ "周").append("\n")
			.append("科目：" + selected_item.get("course")).append("\n")
			.append("老师：" + selected_item.get("teacher")).append("\n")
			.append("地点：" + selected_item.get("building_classroomNum")).append("\n")
			.append("备注：" + remark);
			ret_text = sb.toString();
		}
    	return ret_text;
    }
    
	private void showItemInfo(AdapterView<?> parent, View view, int position,
			long id) {
		// The id value can hold several database ids joined by 、 when one row stands for more than
		// one record.
		Map<String, String> selected_item = (Map<String, String>) parent
				.getItemAtPosition(position);
		final String selected_id = selected_item.get("id");
		
		AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
		ab.setTitle(getString(R.string.dlg_title_4_utt_item_detail,selected_id))
		  .setIcon(R.drawable.ic_launcher_blue)
				.setView(
				DialogUtil.getTypefaceDialogView(gContext,
						getDialogMsgText(selected_item, 
								SPUtil.getValue("utt_item_dlginfo_textcolor_kg", true)
								))
				)
				.setNegativeButton(R.string.modify,new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Example: "3、7" splits into two parts and opens the editor in
								// MOD2 with the whole string, while "5" opens MOD1 with the int 5.
								if(selected_id.split("、").length > 1){
									Intent i = new Intent(getActivity(), AddTimetableItemActivity_ORMLite.class);
									i.putExtra("edit_item_db_ids", selected_id);
									i.putExtra("aoe_mode", AddTimetableItemActivity_ORMLite.AOEMode.MOD2);
									startActivity(i);
								}else{
									Intent i = new Intent(getActivity(), AddTimetableItemActivity_ORMLite.class);
									i.putExtra("edit_item_db_id", Integer.parseInt(selected_id));
									i.putExtra("aoe_mode", AddTimetableItemActivity_ORMLite.AOEMode.MOD1);
									startActivity(i);
								}
							}
						}
				).setPositiveButton(R.string.return_,null)
				.setNeutralButton(R.string.delete,new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Every id in the joined string is parsed and deleted together, so
								// removing a merged row removes all its records.
								String[] ss = selected_id.split("、");
								List<Integer> ids = new ArrayList<Integer>();
								for (String string : ss) {
									ids.add(Integer.parseInt(string));
								}
								deleteItems(ids);
							}
				}).show();
	}

	private void deleteItems(List<Integer> ids) {
		TimeTableItemDao td = new TimeTableItemDao(gContext);
		td.deleteByIds(ids);
		// Unlike the multi-select path, this delete does not go through the action bar, so the
		// list is refreshed here.
		refreshList();
	}
	
	/**
	 * Positions index the adapter that is currently shown, so this must run before the list is
	 * rebuilt. The rows behind each position are deleted one by one, and a single toast reports
	 * success.
	 */
	private void deleteItemsByPositions(HashSet<Integer> pos) {
		TimeTableItemDao td = new TimeTableItemDao(gContext);
		for (Integer position : pos) {
			Map<String, String> selected_item = (Map<String, String>) mListView.getItemAtPosition(position);
			String[] ss = selected_item.get("id").split("、");
			List<Integer> ids = new ArrayList<Integer>();
			for (String string : ss) {
				ids.add(Integer.parseInt(string));
			}
			td.deleteByIds(ids);
		}
		ToastUtil.showShort(gContext , R.string.toast_del_item_success_duoxjl);
	}
}
