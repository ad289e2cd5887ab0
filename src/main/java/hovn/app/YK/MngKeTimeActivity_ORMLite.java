/*
 * Lists every class-period record from KeTimeDao in a two-line ListView and lets the user edit one
 * through a dialog. refreshList rebuilds the adapter from a fresh query of all rows. It runs in
 * onCreate and again in onResume, so changes made in QuickSetKeTimeActivity, opened from the menu,
 * show up on return. A tap looks the record up again by the id kept in its row map, edits that
 * object in place and saves it through updateItem, which writes it and refreshes the list.
 */
package hovn.app.YK;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import hovn.app.YK.bean.KeTime;
import hovn.app.YK.core.BaseActivity;
import hovn.app.YK.dao.KeTimeDao;
import hovn.app.YK.test.AnimUtil;
import hovn.app.YK.util.DialogUtil;
import hovn.app.YK.util.kd.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 删除课时:这里暂不实现删除功能
public class MngKeTimeActivity_ORMLite extends BaseActivity {
	
	private ListView lsv_show;
	/**
	 * Created in onCreate before the first refreshList; every list query and save goes through it.
	 */
	private KeTimeDao dao;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mng_ketime);
		
		initView();
		// Must follow initView and come before refreshList, which needs both lsv_show and dao to
		// be set.
		dao=new KeTimeDao(gContext);
		
		refreshList();
		bindEvent();
	}
	
	@Override protected void onResume() {
		// Re-queries so that edits made by other screens appear here; on first launch this runs
		// right after the refresh in onCreate.
		refreshList();
		super.onResume();
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.mng_ketime, menu);
		return true;
	}
	
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled=true;
		switch (item.getItemId()) {
			case R.id.action_quickset_ketime:
				jumpActivity(QuickSetKeTimeActivity.class);
				break;
			default:
				handled=super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}
	
	//=============================================================================================================================================
	
	private void initView(){
		lsv_show = (ListView) findViewById(R.id.lsv_show);
		
		// The empty view is added to the list's parent so it is part of the layout; setEmptyView
		// then shows it in place of the list whenever the adapter has zero rows.
		View emptyView=LayoutInflater.from(gContext).inflate(R.layout.empty_view, null);
		((ViewGroup)lsv_show.getParent()).addView(emptyView);
		lsv_show.setEmptyView(emptyView);
	}
	
	
	private void bindEvent(){
		lsv_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Holds the record of the last tapped row; the dialog button handlers read it, and the
			// update path changes it before saving.
			KeTime selected_ketime=null;
			@SuppressWarnings("unchecked")
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AlertDialog.Builder builder=new AlertDialog.Builder(gContext);
				//Get selected item's id,and pick-up it from database
				int selected_id=Integer.valueOf(((Map<String, String>)parent.getItemAtPosition(position)).get("id"));
				// The id string comes from the "id" key written by refreshList, so an id of 7 is
				// stored as "7" and parsed back to 7 here before the lookup.
				selected_ketime = dao.queryById(selected_id);
				
				//select dialog's view which has three EditText
				View dlg_view=getLayoutInflater().inflate(R.layout.dlg_edit_ketime, null);
				final EditText et_n=(EditText)dlg_view.findViewById(R.id.editText1);
				final EditText et_s=(EditText)dlg_view.findViewById(R.id.editText2);
				final EditText et_f=(EditText)dlg_view.findViewById(R.id.editText3);
				et_n.setText(selected_ketime.getName());
				et_s.setText(selected_ketime.getStartTime());
				et_f.setText(selected_ketime.getFinishTime());
				et_n.requestFocus();
				
				//use builder to setup the dailog
				builder	.setTitle(R.string.title_del_or_update_ketime)	.setView(dlg_view)
						.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface dialog, int which) {
								// Passed false before the input is checked and true only on the
								// paths that finish (a successful update, delete or cancel), so
								// rejected input gets only the false call.
								DialogUtil.autoCloseAlertDialog(dialog, false);
								
								String new_n=et_n.getText().toString();
								String new_s=et_s.getText().toString();
								String new_f=et_f.getText().toString();
								//check input info,alert any error and close dialog
								if (TextUtils.isEmpty(new_n) || TextUtils.isEmpty(new_s)|| TextUtils.isEmpty(new_f)) {
									AnimUtil.shakeIfTextIsEmpty(et_n, et_s, et_f);
									ToastUtil.showShort(gContext,R.string.toast_input_is_empty);
								} else if (selected_ketime.getName().equals(new_n)&&selected_ketime.getStartTime().equals(new_s)&&selected_ketime.getFinishTime().equals(new_f)) {
									// Reached when all three fields equal the stored values, for
									// example name "1", start "08:00" and finish "08:45" left
									// untouched; nothing is written.
									AnimUtil.shake(new EditText[]{et_n, et_s, et_f});
									ToastUtil.showShort(gContext,R.string.toast_input_already_exist);
								} else {
									// The fetched object is changed in place and keeps its id, so
									// createOrUpdate in updateItem targets the existing record.
									selected_ketime.setName(new_n);
									selected_ketime.setStartTime(new_s);
									selected_ketime.setFinishTime(new_f);
									updateItem(selected_ketime);
									ToastUtil.showShort(gContext,R.string.toast_update_item_success);
									DialogUtil.autoCloseAlertDialog(dialog, true);
								}
							}})
						.setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface dialog, int which) {
								// Calls the KeTime overload, which only shows a long toast and
								// does not call the dao.
								deleteItem(selected_ketime);
								DialogUtil.autoCloseAlertDialog(dialog, true);
							}})
						.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface dialog, int which) {
								DialogUtil.autoCloseAlertDialog(dialog, true);
							}})
						.show();
			}
			
		}); 
	}
	
	
	private void addItem(){
		
		refreshList();
	}
	
	private void deleteItem(int id){
		refreshList();
	}
	
	private void deleteItem(KeTime kt){
		ToastUtil.showLong(gContext,R.string.toast_del_ketimeitem_fail_weitg);
	}
	
	private void updateItem(KeTime kt){
		dao.createOrUpdate(kt);
		refreshList();
	}
	
	
	//    shows all data in database at ListView
	private void refreshList(){
		// Each call builds a new adapter from a full query. The row maps keep the id as a string
		// for the click handler, while only the name and the joined time range are bound to the
		// two text views.
		List<KeTime> keTimes=dao.findAllData();
		int length=keTimes.size();
		List<Map<String, String>> listdata=new ArrayList<Map<String,String>>();
		for (int i = 0; i <length; i++) {
			Map<String, String> listItem=new HashMap<String, String>();
			listItem.put("id", keTimes.get(i).getId()+"");
			listItem.put("name", keTimes.get(i).getName());
			listItem.put("startTime", keTimes.get(i).getStartTime());
			listItem.put("finishTime", keTimes.get(i).getFinishTime());
			// Joined display value: start "08:00" and finish "08:45" give "08:00~08:45", which is
			// shown in text2.
			listItem.put("startTime~finishTime", keTimes.get(i).getStartTime()+"~"+keTimes.get(i).getFinishTime());
			listdata.add(listItem);
		}
		
		SimpleAdapter adapter=new SimpleAdapter(this, listdata,
											R.layout.simple_listview_item_2,
											new String[]{"name","startTime~finishTime"},
											new int[]{R.id.text1,R.id.text2}
												);
		lsv_show.setAdapter(adapter);
		
	}
	
}
