/*
 * Lists the stored buildings and lets the user add, rename and delete them through dialogs,
 * reading and writing through BuildingDao. Each single-item change goes through a private helper
 * that writes through the DAO and then calls refreshList, which rebuilds the adapter from a fresh
 * query. Bulk delete is the exception: its refresh comes from the action mode ending. Deleting a
 * building also looks up timetable entries that refer to it, and the single-item path checks the
 * "cascade_delete_db" preference before removing them. Long-press enters a multi-select mode whose
 * checked positions are kept in a set shared by the selection callbacks and the bulk delete.
 */
package hovn.app.YK;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import hovn.app.YK.bean.Building;
import hovn.app.YK.bean.TimeTableItem;
import hovn.app.YK.core.BaseActivity;
import hovn.app.YK.dao.BuildingDao;
import hovn.app.YK.dao.TimeTableItemDao;
import hovn.app.YK.test.AnimUtil;
import hovn.app.YK.util.DialogUtil;
import hovn.app.YK.util.kd.SPUtil;
import hovn.app.YK.util.kd.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class MngBuildingActivity_ORMLite extends BaseActivity {

	private ListView lsv;
	/**
	 * Created in onCreate before the first refreshList, so every listener and helper below sees it
	 * set.
	 */
	private BuildingDao dao;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mng_building);

		lsv = $(R.id.listView1);
		// The empty view is attached to the list's parent so setEmptyView can show it in place of
		// the list whenever the adapter has no rows. The cast requires that parent in the layout
		// to be a ViewGroup.
		View emptyView = LayoutInflater.from(gContext).inflate(
				R.layout.empty_view, null);
		((ViewGroup) lsv.getParent()).addView(emptyView);
		lsv.setEmptyView(emptyView);

		dao = new BuildingDao(this);

		refreshList();

		// Holds adapter positions of the checked rows. The selection listener fills and empties
		// it, deleteItemsByPositions reads it, and it is cleared when the action mode ends.
		final HashSet<Integer> multi_select_item_position = new HashSet<Integer>();
		lsv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		lsv.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener()
		{

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu)
			{
				MenuInflater inflater = mode.getMenuInflater();
				inflater.inflate(R.menu.multi_select_mode_menu, menu);
				return true;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu)
			{
				// Returning false tells the framework that the menu inflated in onCreateActionMode
				// needs no update.
				return false;
			}

			@Override
			public void onItemCheckedStateChanged(ActionMode mode,
					int position, long id, boolean checked)
			{
				// show the number of checked items in the action mode bar
				TextView tv_title = new TextView(gContext);
				tv_title.setTextColor(Color.WHITE);
				tv_title.setTextSize(18);

				tv_title.setText(gContext.getString(
						R.string.acb_title_multi_select_num_show,
						lsv.getCheckedItemCount()));
				mode.setCustomView(tv_title);

				if (checked)
				{
					// store position
					multi_select_item_position.add(position);
				} else
				// remove position if unchecked
				{
					multi_select_item_position.remove(position);
				}
			}

			@Override
			public boolean onActionItemClicked(final ActionMode mode,
					MenuItem item)
			{

				switch (item.getItemId())
				{
					case R.id.action_delete:
						new AlertDialog.Builder(gContext)
								.setTitle(R.string.warn)
								.setView(
										DialogUtil
												.getTypefaceDialogView(
														gContext,
														R.string.dlg_msg_str_del_multi_select_item))
								.setPositiveButton(
										R.string.dlg_btn_str_confirm_del,
										new DialogInterface.OnClickListener()
										{

											@Override
											public void onClick(
													DialogInterface dialog,
													int which)
											{
												// The deletion must come before mode.finish(), since
												// finishing leads to onDestroyActionMode, which
												// clears the position set and rebuilds the list from
												// the database.
												deleteItemsByPositions(multi_select_item_position);
												mode.finish();
											}
										})
								.setNegativeButton(
										R.string.dlg_btn_str_think_again, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												mode.finish();
											}
										})
								.show();
						return true;
					default:
						return false;
				}
			}

			@Override
			public void onDestroyActionMode(ActionMode mode)
			{
				// Ending the mode drops the checks and reloads the rows, whether the user
				// confirmed or chose "think again". This reload is where a bulk delete's changes
				// show up in the list.
				lsv.clearChoices();
				multi_select_item_position.clear();
				refreshList();
			}
		});

		lsv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Reassigned on each row click and read by the dialog buttons when they are pressed.
			// It is built from the row's id and name strings, not loaded from the DAO.
			Building selected_building = null;
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				@SuppressWarnings("unchecked")
				Map<String, String> selected_item = (Map<String, String>) parent
						.getItemAtPosition(position);
				// refreshList stored the id as a string, so it is parsed back here.
				final int selected_id = Integer.valueOf(selected_item.get("id"));
				final String selected_name = selected_item.get("name");
				selected_building = new Building(selected_id,selected_name);
				View dlg_view = getLayoutInflater().inflate(R.layout.dlg_edit_building, null);
				final EditText dlg_et_name = (EditText) dlg_view.findViewById(R.id.editText1);
				dlg_et_name.setText(selected_name);
				dlg_et_name.requestFocus();
				new AlertDialog.Builder(gContext)
						.setTitle(R.string.title_del_or_update_building)
						.setView(dlg_view)
						.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The flag is false while the input is checked and is set to true
								// only after a successful update, so each early return below
								// leaves it false.
								DialogUtil.autoCloseAlertDialog(dialog, false);
								String new_name = dlg_et_name.getText().toString();
								// Unlike the add dialog, the new name is not trimmed, so a name
								// made only of spaces passes this check.
								if (TextUtils.isEmpty(new_name)) {
									AnimUtil.shake(dlg_et_name);
									ToastUtil.showShort(gContext, R.string.toast_input_is_empty);
									return;
								}
								// The duplicate check is made by name alone, through a Building
								// built without an id.
								if (dao.isExist(new Building(new_name))) {
									AnimUtil.shake(dlg_et_name);
									ToastUtil.showShort(gContext, R.string.toast_input_already_exist);
									return;
								}
								selected_building.setName(new_name);
								updateItem(selected_building);
								ToastUtil.showShort(gContext, R.string.toast_update_item_success);
								DialogUtil.autoCloseAlertDialog(dialog, true);
							}
						}).setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// deleteItem decides whether the building is actually removed,
								// based on linked timetable entries and the cascade preference.
								deleteItem(selected_building);
								DialogUtil.autoCloseAlertDialog(dialog, true);
							}
						}).setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								DialogUtil.autoCloseAlertDialog(dialog, true);
							}
						})
						.show();
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.mng_building, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{

			case R.id.action_add_building_item:
				showAddDialog();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}

	}

	private void showAddDialog()
	{
		View dlg_view = getLayoutInflater().inflate(R.layout.dlg_edit_building, null);
		final EditText dlg_et_name = (EditText) dlg_view.findViewById(R.id.editText1);
		new AlertDialog.Builder(this)
				.setTitle(R.string.title_add_building)
				.setView(dlg_view)
				.setPositiveButton(R.string.add,
						new DialogInterface.OnClickListener()
						{
							public void onClick(
									DialogInterface dialog, int whichButton)
							{
								DialogUtil.autoCloseAlertDialog(dialog, false);
								// Trimming means input made only of spaces counts as empty, and
								// the stored name carries no surrounding spaces.
								String s = dlg_et_name.getText().toString().trim();
								if (TextUtils.isEmpty(s))
								{
									AnimUtil.shake(dlg_et_name);
									ToastUtil.showShort(gContext, R.string.toast_input_is_empty);
									return;
								}
								if (dao.isExist(new Building(s))){
									AnimUtil.shake(dlg_et_name);
									ToastUtil.showShort(gContext, R.string.toast_input_already_exist);
									return;
								}
								addItem(new Building(s));
								dlg_et_name.setText("");
								ToastUtil.showShort(gContext, R.string.toast_add_item_success);
								DialogUtil.autoCloseAlertDialog(dialog, true);
							}
						})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialog, int which)
					{

						DialogUtil.autoCloseAlertDialog(dialog, true);
					}
				}).show();
	}

	private void addItem(Building b) {
		dao.add(b);
		refreshList();
	}

	private void deleteItem(Building b) {
		// Timetable entries that refer to b are looked up first. A null result deletes the
		// building straight away. Any non-null list, even an empty one, needs "cascade_delete_db"
		// (default false) set to true; then the entries are deleted before the building. Otherwise
		// nothing is deleted and a failure toast is shown.
		TimeTableItemDao td = new TimeTableItemDao(this);
		List<TimeTableItem> ttt = new TimeTableItemDao(this).query(b);
		boolean jlsc = SPUtil.getValue("cascade_delete_db", false);
		if (ttt == null) {
			dao.delete(b);
			ToastUtil.showShort(gContext, R.string.toast_del_item_success_weibyy);
			refreshList();
		} else if (jlsc) {
			td.deletes(ttt);
			dao.delete(b);
			ToastUtil.showShort(gContext, R.string.toast_del_item_success_danxjl);
			refreshList();
		} else {
			ToastUtil.showShort(gContext, R.string.toast_del_item_fail_cunzyy);
		}
	}

	private void deleteItemsByPositions(HashSet<Integer> pos) {
		// Each position is mapped back to its row through the current adapter, which still matches
		// the recorded positions because the list is only rebuilt after this loop. Linked
		// timetable entries are deleted for every building without reading the cascade preference,
		// and no refresh happens here.
		TimeTableItemDao td = new TimeTableItemDao(this);
		for (int position : pos) {
			@SuppressWarnings("unchecked")
			Map<String, String> selected_item = (Map<String, String>) lsv
					.getItemAtPosition(position);
			final int selected_id = Integer.valueOf(selected_item.get("id"));
			final String selected_name = selected_item.get("name");
			Building selected_building = new Building(selected_id,selected_name);
			List<TimeTableItem> ttt = new TimeTableItemDao(this).query(selected_building);
			td.deletes(ttt);
			dao.delete(selected_building);
		}
		ToastUtil.showShort(gContext, R.string.toast_del_item_success_duoxjl);
	}

	private void updateItem(Building b) {
		dao.update(b);
		refreshList();
	}

	private void refreshList(){
		// Rows are flattened into string maps. "id" is kept for the click and bulk-delete handlers
		// to parse back, while only "name" is bound to text1 of the row layout. A new adapter is
		// set on every call, so positions recorded before a refresh may no longer point at the
		// same rows.
		List<Building> buildings = dao.findAllData();
		int length  = buildings.size();
		List<Map<String, String>> listdata = new ArrayList<Map<String, String>>();
		for (int i = 0; i < length; i++) {
			Map<String, String> listItem = new HashMap<String, String>();
			listItem.put("id", buildings.get(i).getId() + "");
			listItem.put("name", buildings.get(i).getName());
			listdata.add(listItem);
		}

		lsv.setAdapter(new SimpleAdapter(
				this,
				listdata,
				R.layout.simple_listview_item_1,
				new String[] { "name" },
				new int[] { R.id.text1 }));
	}

}
