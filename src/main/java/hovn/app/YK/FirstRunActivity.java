/*
 * Runs the first-run setup: it reads a timetable title, the term's total weeks and the current
 * week, checks the numbers and stores the settings through SPUtil before moving on to
 * MainActivity. hefaxingjiancha both checks and parses into allWeeksNum and currentWeek, so realDo
 * relies on it having returned true first. The term's first day is derived from today and the
 * current week number rather than entered directly.
 */
package hovn.app.YK;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import hovn.app.YK.core.BaseActivity;
import hovn.app.YK.util.Tools;
import hovn.app.YK.util.kd.KeyboardUtil;
import hovn.app.YK.util.kd.SPUtil;
import hovn.app.YK.util.kd.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FirstRunActivity extends BaseActivity {

    EditText et_title, et_current_week, et_all_weeks_num_of_term;
    Button btn_ok;
    int allWeeksNum;                               //  当前学期总周数
    int currentWeek;                              //  当前属于哪一周
    String allWeeksText;                         //  当前学期总周数
    String currentWeekText;                             //  第N周
    String titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_run);
        et_title = $(R.id.editText1);
        et_all_weeks_num_of_term = $(R.id.editText2);
        et_current_week = $(R.id.editText3);
        btn_ok = $(R.id.button1);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleText = et_title.getText().toString().trim();
                allWeeksText = et_all_weeks_num_of_term.getText().toString().trim();
                currentWeekText = et_current_week.getText().toString().trim();
                if (hefaxingjiancha(allWeeksText, currentWeekText)) {
                    realDo();
                } else {
                    ToastUtil.showShort(gContext, "请输入正确信息！");
                }
            }
        });
    }

    /**
     * Both texts must be non-empty integers, with total weeks from 10 to 30 and the current week
     * not above it: 18 and 5 pass, 8 and 5 fail, and a non-number lands in the catch and returns
     * false.
     */
    private boolean hefaxingjiancha(String allWeeksText, String currentWeekText) {
        if (!TextUtils.isEmpty(allWeeksText) && !TextUtils.isEmpty(currentWeekText)) {
            try {
                allWeeksNum = Integer.parseInt(allWeeksText);
                currentWeek = Integer.parseInt(currentWeekText);
                if (allWeeksNum >= 10 && allWeeksNum <= 30
                        && currentWeek <= allWeeksNum)
                    return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    private void realDo() {
        //保存数据到共享参数
        KeyboardUtil.hideSoftKeypad(et_current_week, gContext); //收起键盘
        // An empty title is not written, so any title already stored stays.
        if (!TextUtils.isEmpty(titleText)) {
            SPUtil.put("timetable_title", titleText);                           // 课表标题
        }
        SPUtil.put("all_weeks_num", allWeeksNum);                            // 课表总周数num
        // Tools.getStartCalendar gets today's calendar and the current week; its result is stored
        // under term_first_day as a yyyy-MM-dd string.
        Calendar cal_startday = Tools.getStartCalendar(Calendar.getInstance(), currentWeek);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        String mDateValue = df.format(cal_startday.getTime());
        SPUtil.put("term_first_day", mDateValue);// 当前学期开学日的日期
        // first_run is set to false only after all the other values are saved.
        SPUtil.put("first_run", false);             // 不是第一次运行
        jumpAndFinishActivity(MainActivity.class);
    }
}
