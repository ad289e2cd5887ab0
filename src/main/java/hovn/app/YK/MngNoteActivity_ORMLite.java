/*
 * Shows every note from NoteDao as a one-line list and supports adding, editing, single delete and
 * multi-select delete. refreshList rebuilds the adapter from a full query after each add, update
 * or single delete, and when the multi-select action mode ends. Rows keep the database id as a
 * string in their map, and both the tap dialog and the batch delete parse it back to find records.
 * In multi-select mode a set of checked positions fills as items are toggled.
 * deleteItemsByPositions uses that set after the user confirms, and the set is cleared when the
 * mode is destroyed.
 */
package hovn.app.YK;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import hovn.app.YK.bean.Note;
import hovn.app.YK.core.BaseActivity;
import hovn.app.YK.dao.NoteDao;
import hovn.app.YK.test.AnimUtil;
import hovn.app.YK.util.DialogUtil;
import hovn.app.YK.util.kd.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class MngNoteActivity_ORMLite extends BaseActivity {
	
	/**
	 * Created in onCreate before the first refreshList; all reads and writes go through it.
	 */
	private NoteDao dao;
	private ListView lsv;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mng_note);
		
		lsv = $(R.id.listView1);
		
		// Added to the list's parent so it is in the layout; setEmptyView then shows it in place
		// of the list when there are no notes.
		View emptyView=LayoutInflater.from(gContext).inflate(R.layout.empty_view, null);
		((ViewGroup)lsv.getParent()).addView(emptyView);
		lsv.setEmptyView(emptyView);
		
		dao=new NoteDao(this);
		
		// Must come after dao is set, since it queries it.
		refreshList();
		
		// Holds list positions, not ids, of the checked rows. It is local but captured by the
		// listener, so it lives as long as the listener does. The positions are only valid against
		// the adapter that was current when they were recorded.
		HashSet<Integer> multi_select_item_position = new HashSet<Integer>();
		// Modal multiple choice starts the action mode on a long press and routes check changes to
		// the listener below.
		lsv.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
		lsv.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
			@Override public boolean onCreateActionMode(ActionMode mode,Menu menu) {
				mode.getMenuInflater().inflate(R.menu.multi_select_mode_menu,menu);
				return true;
			}
			
			@Override public boolean onPrepareActionMode(ActionMode mode,Menu menu) {
				// Returning false tells the framework the action mode menu was not changed.
				return false;
			}
			
			@Override public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
				// A new title view is built on each toggle and shows the list's current checked
				// count, so checking a third row shows 3.
				TextView tv_title=new TextView(gContext);
				tv_title.setTextColor(Color.WHITE);
				tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
				tv_title.setText(gContext.getString(R.string.acb_title_multi_select_num_show,lsv.getCheckedItemCount()));
				mode.setCustomView(tv_title);
				// Set semantics keep each position once, and unchecking removes it, so the set
				// tracks exactly the checked rows.
				if (checked) {
					multi_select_item_position.add(position);
				} else {
					multi_select_item_position.remove(position);
				}
			}
			
			@Override public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
				boolean handled=false;
				switch (item.getItemId()) {
					case R.id.action_delete:
						handled=true;				
						new AlertDialog.Builder(gContext)
								.setTitle(R.string.warn)
								.setView(DialogUtil.getTypefaceDialogView(gContext, R.string.dlg_msg_str_del_multi_select_item))
								.setPositiveButton(R.string.dlg_btn_str_confirm_del, new DialogInterface.OnClickListener() {
									@Override public void onClick(DialogInterface dialog, int which) {
										// Deletes using positions in the adapter that is still
										// shown. The list is not refreshed here but in
										// onDestroyActionMode, which mode.finish triggers.
										deleteItemsByPositions(multi_select_item_position);
										mode.finish();
									}
								}).setNegativeButton(R.string.dlg_btn_str_think_again, new DialogInterface.OnClickListener() {
									@Override public void onClick(DialogInterface dialog, int which) {
										// Leaves the mode without deleting; the checked set is
										// cleared when the mode is destroyed.
										mode.finish();
									}
								}).show();
						break;
					default:
						break;
				}
				return handled;
			}
			
			@Override public void onDestroyActionMode(ActionMode mode) {
				// Runs on every exit from the mode, whether after a delete or a cancel, so
				// positions never carry over into the next session; the refresh then shows the
				// data after any delete.
				lsv.clearChoices();
				multi_select_item_position.clear();
				refreshList();
				
			}
		});
		
		
		
		lsv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Rebuilt from the tapped row's map rather than queried, so it holds the id and info
			// exactly as shown in the list.
			Note selected_note = null;
			@SuppressWarnings("unchecked")
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, String> selected_item = (Map<String, String>) (parent.getItemAtPosition(position));
				final int selected_id = Integer.valueOf(selected_item.get("id")); // item's id (stored in db)
				final String selected_info = selected_item.get("info");
				selected_note = new Note(selected_id, selected_info);
				
				// set dialog's view by layout file
				View dlg_view = getLayoutInflater().inflate(R.layout.dlg_edit_note, null);
				final EditText dlg_et_info = (EditText) dlg_view.findViewById(R.id.editText1);
				dlg_et_info.setText(selected_info);
				dlg_et_info.requestFocus();
				new AlertDialog.Builder(gContext)
						.setTitle(R.string.title_del_or_update_note)
						.setView(dlg_view)
						.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface dialog, int which) {
								// Passed false before the input is checked and true only when the
								// update succeeds or the user deletes or cancels.
								DialogUtil.autoCloseAlertDialog(dialog, false);
								String new_info = dlg_et_info.getText().toString();
								if (TextUtils.isEmpty(new_info)) {
									AnimUtil.shake(new EditText[]{dlg_et_info});
									ToastUtil.showShort(gContext, R.string.toast_input_is_empty);
								} else if(new_info.equals(selected_note.getInfo())){
									AnimUtil.shake(new EditText[]{dlg_et_info});
									ToastUtil.showShort(gContext, R.string.toast_input_already_exist);
								}else {
									// Changes the note that carries the row's id, so update writes
									// to that record.
									selected_note.setInfo(new_info);
									updateItem(selected_note);
									DialogUtil.autoCloseAlertDialog(dialog, true);
								}
							}
						}).setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface dialog, int which) {
								// Deletes through the note built from the row map, which carries
								// the row's id.
								deleteItem(selected_note);
								DialogUtil.autoCloseAlertDialog(dialog, true);
							}
						}).setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface dialog, int which) {
								DialogUtil.autoCloseAlertDialog(dialog, true);
							}
						}).show();
			}
		});
	}
	
	
	/**
	 * Does not re-query; the list changes only after this screen's own add, update or delete
	 * actions.
	 */
	@Override protected void onResume() {
		super.onResume();
	}
	
	@Override public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.mng_note, menu);
		return true;
	}
	
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
			case R.id.action_add_note_item:
				showAddDialog();
				break;
			case R.id.action_note_help:
				DialogUtil.showHelpDialog_Typeface(gContext, R.string.dlg_msg_str_kbnote_help);
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}
	
	// =================================================================================================================================================
	
	//新增数据的Dialog
	private void showAddDialog() {
		View dlg_view=getLayoutInflater().inflate(R.layout.dlg_edit_note, null);
		final EditText dlg_et_info=(EditText)dlg_view.findViewById(R.id.editText1);
		//use builder to setup the dailog
		new AlertDialog.Builder(this)
				.setTitle(R.string.title_add_note)
				.setView(dlg_view)
				.setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						DialogUtil.autoCloseAlertDialog(dialog, false);
						// Input is trimmed, so "  milk  " is checked and stored as "milk", and
						// text made only of spaces counts as empty.
						String new_info=dlg_et_info.getText().toString().trim();
						//check input info,alert any error and close dialog
						if (TextUtils.isEmpty(new_info)) {
							AnimUtil.shake(new EditText[]{dlg_et_info});
							ToastUtil.showShort(gContext, R.string.toast_input_is_empty);
						} else if(dao.isExist(new Note(new_info))) {
							// Reached when dao.isExist reports a match for a note built from the
							// trimmed text; nothing is added.
							AnimUtil.shake(new EditText[]{dlg_et_info});
							ToastUtil.showShort(gContext, R.string.toast_input_already_exist);
						}else {
							addItem(new Note(new_info));
							dlg_et_info.setText("");
							DialogUtil.autoCloseAlertDialog(dialog, true);
						}
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						DialogUtil.autoCloseAlertDialog(dialog, true);
					}
				}).show();
	}
	
	private void addItem(Note note){
		dao.add(note);
		refreshList();
		ToastUtil.showShort(gContext, R.string.toast_add_item_success);
	}
	
	private void deleteItem(Note note){
		dao.delete(note);
		refreshList();
		ToastUtil.showShort(gContext, R.string.toast_del_item_success);
	}
	
	@SuppressWarnings("unchecked")
	private void deleteItemsByPositions(HashSet<Integer> pos) {
		// The set iterates in hash order. That is harmless because every id is read from the
		// unchanged adapter before any refresh. Each record is deleted on its own by id, and the
		// list is not rebuilt here.
		for (Integer position : pos) {
			Map<String, String> selected_item = (Map<String, String>) (lsv.getItemAtPosition(position));
			int selected_id = Integer.valueOf(selected_item.get("id"));
			dao.deleteById(selected_id);
		}
		ToastUtil.showShort(gContext, R.string.toast_del_item_success_duoxjl);
	}
	
	
	private void updateItem(Note note){
		dao.update(note);
		refreshList();
		ToastUtil.showShort(gContext, R.string.toast_update_item_success);
	}
	
	
	private void refreshList(){
		List<Note> notes= dao.findAllData();
		int length=notes.size();
		List<Map<String, String>> listdata=new ArrayList<Map<String,String>>();
		for (int i = 0; i <length; i++) {
			Map<String, String> listItem=new HashMap<String, String>();
			// Stored as a string in the row map; the click and batch-delete handlers parse it back
			// with Integer.valueOf.
			listItem.put("id", notes.get(i).getId()+"");
			listItem.put("info", notes.get(i).getInfo());
			listdata.add(listItem);
		}
		
		// Only info is bound to text1; each refresh replaces the adapter with a new one.
		SimpleAdapter adapter=new SimpleAdapter(this, listdata,
											R.layout.simple_listview_item_1,
											new String[]{"info"},
											new int[]{R.id.text1}
											 );
		lsv.setAdapter(adapter);
		
	}
	
}
