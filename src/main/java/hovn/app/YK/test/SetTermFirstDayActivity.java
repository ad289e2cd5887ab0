/*
 * Lets the user set the term's first day, stored as yyyy-MM-dd under term_first_day in the default
 * SharedPreferences. The stored date, or the fallback, is loaded into cal_startday, which a
 * DatePicker then edits in place. Each change shows the resulting week number and disables OK when
 * it exceeds all_weeks_num. Tapping the week text lets the user type the current week instead, and
 * the start day is recomputed from it. OK saves and closes; cancel closes without saving.
 */
package hovn.app.YK.test;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import hovn.app.YK.R;
import hovn.app.YK.util.Tools;
import hovn.app.YK.util.kd.SPUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SetTermFirstDayActivity extends Activity {
	Button				btn_cancel,btn_ok;
	TextView			tv_show_result,tv_show_selected,tv_show_sys;
	Calendar			cal_startday,cal_nowday;
	/**
	 * Fallback used when no first day has been stored.
	 */
	private String		mDateValue		= "2012-12-12";
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	DatePicker datepicker;
	SharedPreferences setting;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_term_first_day);
		// Order matters: initData must set setting and cal_startday before bindEvent initialises
		// the picker and refreshUI reads both calendars.
		initView();
		initData();
		bindEvent();
		refreshUI();
	}

	private void initView() {
		tv_show_result = (TextView)findViewById(R.id.textView4);
		btn_cancel = (Button)findViewById(R.id.btn_cancel);
		btn_ok = (Button)findViewById(R.id.btn_ok);
		tv_show_selected = (TextView)findViewById(R.id.textView2);
		tv_show_sys = (TextView)findViewById(R.id.textView3);
		datepicker = (DatePicker)findViewById(R.id.datePicker1);
		// Below API 21, the first child of the picker's inner layout is hidden and its calendar
		// view is shown.
		if(Build.VERSION.SDK_INT < 21){
	        ((ViewGroup)datepicker.getChildAt(0)).getChildAt(0).setVisibility(View.GONE);
	        datepicker.getCalendarView().setVisibility(View.VISIBLE);
		}

	}

	private void initData() {
		setting = PreferenceManager.getDefaultSharedPreferences(this);
		mDateValue = setting.getString("term_first_day", mDateValue);
		cal_nowday = Calendar.getInstance();
		cal_startday= Calendar.getInstance();
		try {
			cal_startday.setTime(sdf.parse(mDateValue));
		} catch (ParseException e) {
			// Unparsable stored text falls back to today, which keeps cal_startday non-null.
			cal_startday = Calendar.getInstance();
		}
	}

	private void initDatePicker(Calendar c) {
		// Calendar and DatePicker both count months from 0, so the value passes straight through.
		// The displayed text adds 1, so month 8 shows as 9.
		datepicker.init(c.get(Calendar.YEAR),
				c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view,
							int year, int monthOfYear,int dayOfMonth) {
						// The listener writes into whichever Calendar cal_startday holds at that
						// moment, so OK saves the last picked date.
						cal_startday.set(Calendar.YEAR, year);
						cal_startday.set(Calendar.MONTH, monthOfYear);
						cal_startday.set(Calendar.DATE, dayOfMonth);
						tv_show_selected.setText("您选择的日期是：" +year + "年"+(monthOfYear+1) + "月"+dayOfMonth+"日。");
						tv_show_result.setText("当前周数："+Tools.getWeekNum(cal_startday,cal_nowday));
						int w = Tools.getWeekNum(cal_startday,cal_nowday);
						// The limit is what SPUtil returns for all_weeks_num, with 24 passed as
						// the fallback. For example, week 25 against a limit of 24 disables OK.
						if(w>SPUtil.getValue("all_weeks_num", 24)){
							btn_ok.setEnabled(false);
						}else{
							btn_ok.setEnabled(true);
						}
					}
		});
	}

	private void bindEvent() {
		initDatePicker(cal_startday);
		btn_cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SetTermFirstDayActivity.this.finish();
			}

		});
		btn_ok.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// commit writes synchronously, so the date is stored before the activity closes.
				mDateValue = sdf.format(cal_startday.getTime());
		        setting.edit().putString("term_first_day", mDateValue).commit();
				SetTermFirstDayActivity.this.finish();
			}
		});
		tv_show_result.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final EditText et = new EditText(SetTermFirstDayActivity.this);
				et.setInputType(InputType.TYPE_CLASS_NUMBER);
				et.setHint("请输入一个数字");
				new AlertDialog.Builder(SetTermFirstDayActivity.this)
						.setTitle("当前第几周：")
						.setView(et)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										String s = et.getText().toString();
										// Empty input, or a number too long for an int, is
										// ignored.
										if(s.matches("\\d{1,9}")){
											int i = Integer.valueOf(et.getText().toString());
											// Replaces cal_startday with a start day derived from
											// today and the typed week; refreshUI then
											// re-initialises the picker to that date.
											cal_startday = Tools.getStartCalendar(cal_nowday,i);
											refreshUI();
										}

									}
								}).show();
			}
		});
	}

	/**
	 * Repeats the picker listener's week check, so the OK button's state stays correct whether the
	 * date came from the picker or from the week dialog.
	 */
	private void refreshUI(){
		initDatePicker(cal_startday);
		tv_show_selected.setText("您选择的日期是：" +cal_startday.get(Calendar.YEAR)+ "年"+(cal_startday.get(Calendar.MONTH)+1) + "月"+cal_startday.get(Calendar.DATE)+"日。");
		tv_show_sys.setText("当前系统日期是：" + cal_nowday.get(Calendar.YEAR) + "年"
				+ (cal_nowday.get(Calendar.MONTH)+1) + "月"
				+ cal_nowday.get(Calendar.DATE) + "日。");
		tv_show_result.setText("当前周数："+Tools.getWeekNum(cal_startday,cal_nowday));
		int w = Tools.getWeekNum(cal_startday,cal_nowday);
		if(w>SPUtil.getValue("all_weeks_num", 24)){
			btn_ok.setEnabled(false);
		}else{
			btn_ok.setEnabled(true);
		}
	}

}
