/*
 * Generates the lesson time table from four inputs and writes it as KeTime rows. The inputs are
 * the lesson count, the minutes per lesson, the first start time and the breaks joined by dashes.
 * Every text change reruns yanZheng, which rebuilds ktsz, updates isValid and shows a preview. The
 * menu's confirm action then uses those values. When fewer lessons than are stored would be
 * written, it first confirms and deletes timetable items tied to the dropped lessons. realDo then
 * replaces all rows and saves the inputs to preferences.
 */
package hovn.app.YK;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;

import hovn.app.YK.bean.KeTime;
import hovn.app.YK.bean.TimeTableItem;
import hovn.app.YK.core.BaseActivity;
import hovn.app.YK.dao.KeTimeDao;
import hovn.app.YK.dao.TimeTableItemDao;
import hovn.app.YK.util.DialogUtil;
import hovn.app.YK.util.Tools;
import hovn.app.YK.util.helper.DatabaseHelper;
import hovn.app.YK.util.kd.LogUtil;
import hovn.app.YK.util.kd.SPUtil;
import hovn.app.YK.util.kd.ToastUtil;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.List;

public class QuickSetKeTimeActivity extends BaseActivity {
	
	/**
	 * Lesson times from the last successful validation, ids 1 to n; realDo writes exactly these.
	 */
	KeTime[] ktsz;
	EditText et_jijie_ke,et_jifen_zhong,et_jidian_sk,et_kejian_xiuxi;
	TextView tv_showinfo;
	
	/**
	 * Preference keys under which realDo saves the raw inputs; initView reads them back, with
	 * defaults for first use.
	 */
	String pref_key_et_jijie_ke = "et_jijie_ke";
	String pref_key_et_jifen_zhong = "et_jifen_zhong";
	String pref_key_et_jidian_sk = "et_jidian_sk";
	String pref_key_et_kejian_xiuxi = "et_kejian_xiuxi";
	
	/**
	 * Result of the latest validation; the confirm action refuses to write when false.
	 */
	boolean isValid = false;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_set_ketime);
        
        initView();
        bindEvent();
        // initView sets the texts before the watcher is attached, so the first validation and
        // preview must be run here.
        isValid = yanZheng();
	}
	
	 @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	         super.onCreateOptionsMenu(menu);
	        getMenuInflater().inflate(R.menu.quickset_ketime, menu);
	        return true;
	    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item){
		boolean ret;
		int id = item.getItemId();
		if(id == R.id.action_ok_back){
			okAndBackClick();
		    ret = true;
		}else{
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	private void initView() {
        et_jijie_ke = $(R.id.editText1);
        et_jifen_zhong = $(R.id.editText2);
        et_jidian_sk = $(R.id.editText3);
        et_kejian_xiuxi = $(R.id.editText4);
        
        et_jijie_ke.setText(SPUtil.getValue(pref_key_et_jijie_ke, "8"));
        et_jifen_zhong.setText(SPUtil.getValue(pref_key_et_jifen_zhong, "45"));
        et_jidian_sk.setText(SPUtil.getValue(pref_key_et_jidian_sk, "8:00"));
        et_kejian_xiuxi.setText(SPUtil.getValue(pref_key_et_kejian_xiuxi, "10-15-10-145-10-15-10"));
        tv_showinfo = $(R.id.textView6);
	}
	private void bindEvent() {
		et_jijie_ke.addTextChangedListener(tw);
		et_jidian_sk.addTextChangedListener(tw);
		et_jifen_zhong.addTextChangedListener(tw);
		et_kejian_xiuxi.addTextChangedListener(tw);
	}
	
	/**
	 * Timetable items that reference a lesson id from new_length+1 up to old_length are deleted,
	 * because those lessons no longer exist after the shrink. For example, going from 10 lessons
	 * to 8 removes the items that use lessons 9 and 10.
	 */
	private void deleteTTiByKetimes(int new_length, int old_length){
		TimeTableItemDao tdd = new TimeTableItemDao(gContext);
		for(int i = new_length + 1 ; i <= old_length ; i++){
			List<TimeTableItem> rytt = tdd.queryByKeTimeID(i);
			if(rytt != null && rytt.size() > 0){
				tdd.deletes(rytt);
			}
		}
	}

	TextWatcher tw = new TextWatcher() {
        
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        	 isValid = yanZheng();
        }
        
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }
        
        public void afterTextChanged(Editable s) {
        }
        
	};
	
	private boolean yanZheng(){
		boolean ret;
		int jijieke,min;
		Calendar sksj;
		
		try {
			jijieke = Integer.valueOf(et_jijie_ke.getText().toString());
			int limit = jijieke - 1;
			min = Integer.valueOf(et_jifen_zhong.getText().toString());
			sksj = Tools.StringToTime(et_jidian_sk.getText().toString());
			// The split limit equals the number of gaps, so the break count must be exactly the
			// lesson count minus one. Example: with 7 lessons the default string gives a last part
			// "15-10", which fails to parse; with 9 lessons there are too few parts. Either way
			// the input is invalid.
			String[] ss = et_kejian_xiuxi.getText().toString().split("-", limit);
			// A lesson count of 0 makes this size negative, which throws and so counts as invalid.
			int[] jg = new int[limit];
			for(int i = 0 ; i < limit ; i++){
				jg[i] = Integer.valueOf(ss[i]);
			}
			
			ktsz = new KeTime[jijieke];
			//初始化
			for (int i = 0; i < jijieke; i++) {
				ktsz[i] = new KeTime();
			}
	        
			StringBuilder sb = new StringBuilder();
			boolean flag_12 = true,flag_18 = true;
	        /* 设置提示等 */
	        for(int i = 0 ; i < jijieke ; i++){
	            // A blank line is inserted in the preview only once, before the first lesson
	            // starting after 12:00, and likewise for 18:00.
	            if(sksj.after(Tools.StringToTime("12:00")) && flag_12){
	            	sb.append("\n");
					flag_12 = false;
				}
	            if(sksj.after(Tools.StringToTime("18:00")) && flag_18){
	            	sb.append("\n");
	            	flag_18 = false;
				}
	            
	            int ktid = i + 1;
	            String ktname = gContext.getString(R.string.str_dijijieke,ktid);
	            sb.append(ktname + "：");
	        	ktsz[i].setId(ktid);
	        	ktsz[i].setName(ktname);
	            sb.append(String.format("%02d", sksj.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d",sksj.get(Calendar.MINUTE)));
	            ktsz[i].setStartTime(String.format("%02d", sksj.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d",sksj.get(Calendar.MINUTE)));
	            
	            sb.append( "~" );
	            sksj.add(Calendar.MINUTE, min);
	            sb.append(String.format("%02d", sksj.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d",sksj.get(Calendar.MINUTE)));
	            ktsz[i].setFinishTime(String.format("%02d", sksj.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d",sksj.get(Calendar.MINUTE)));
	            
	            sb.append("\n");
				// No break follows the last lesson, so only limit breaks are applied.
				if(i < limit){
					sksj.add(Calendar.MINUTE, jg[i]);
				}
	        }
	        tv_showinfo.setText(sb.toString());
	        ret = true;
		} catch (Exception e) {
			ret = false;
			tv_showinfo.setText(R.string.str_parse_err);
		}
		
		return ret;
	}
	
	private void okAndBackClick(){
		if(isValid){
			List<KeTime> kk = new KeTimeDao(this).findAllData();
			// A null result from the lookup counts as no stored lessons.
			int old_length = kk == null ? 0 : kk.size();
			final int new_length = ktsz.length;
			// Shrinking the lesson count needs confirmation, because timetable items that use the
			// removed lessons are deleted before writing.
			if(old_length > new_length){
				AlertDialog.Builder ab = new AlertDialog.Builder(this);
				String warn_msg = gContext.getString(R.string.str_ketime_write_warning,old_length,new_length);
				ab.setTitle(R.string.warn).setView(DialogUtil.getTypefaceDialogView(gContext,warn_msg))
				   .setPositiveButton(R.string.dlg_btn_str_force_write,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteTTiByKetimes(new_length, old_length);
							realDo();
						}
					}).setNegativeButton(R.string.dlg_btn_str_think_again,null).show();
			}else{
				realDo();
			}
		}else{
			ToastUtil.showShort(this, R.string.toast_input_is_err);
		}
	}
	
	private void realDo(){
		try {
			// Every stored KeTime row is deleted and the new ones are written, so the table ends
			// up holding only ids 1 to n of ktsz.
			Dao<KeTime, Integer> dao = DatabaseHelper.getHelper(gContext).getDao(KeTime.class);
			/* 删除 */
			dao.delete(dao.queryForAll());
			/* 添加 */
			for(int i = 0; i < ktsz.length ; i++){
				dao.createOrUpdate(ktsz[i]);
			}
			// The raw inputs are saved only after the rows are written, so a failed write leaves
			// the stored inputs unchanged.
			SPUtil.put(pref_key_et_jijie_ke, et_jijie_ke.getText());
			SPUtil.put(pref_key_et_jifen_zhong, et_jifen_zhong.getText());
			SPUtil.put(pref_key_et_jidian_sk, et_jidian_sk.getText());
			SPUtil.put(pref_key_et_kejian_xiuxi, et_kejian_xiuxi.getText());
			ToastUtil.showShort(gContext, R.string.toast_update_ketimes_success);
            finish();
		} catch (SQLException e) {
			// On a database error the screen stays open and the message is shown in a toast.
			ToastUtil.showShort(this, "SQLException:" + e.getMessage());
			LogUtil.error(e);
			e.printStackTrace();
		}
	}
}
