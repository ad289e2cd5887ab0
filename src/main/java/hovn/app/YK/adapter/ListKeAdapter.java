/*
 * Builds list rows for one weekday's courses, showing course name, place, teacher and period text
 * from each map. Colours come from stored user settings when listitem_def_argb is on. When the
 * adapter's weekday is today and the tab-list type is above zero, each row looks up the start of
 * its first period and the end of its last through KeTimeDao. Finished courses get strike-through
 * and a red book icon, running ones a green icon.
 */
package hovn.app.YK.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hovn.app.YK.R;
import hovn.app.YK.bean.KeTime;
import hovn.app.YK.dao.KeTimeDao;
import hovn.app.YK.util.Tools;
import hovn.app.YK.util.kd.SPUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class ListKeAdapter extends BaseAdapter {
	Context mContext;
	List<Map<String, String>> mDatas;

	/**
	 * Compared against today's code from Tools.getIntCodeOfWeek, so it must use the same
	 * numbering.
	 */
	int which_day_of_week = 0;// 标志当前适配器为哪一天使用

	public ListKeAdapter(Context c, List<Map<String, String>> mDatas, int which_day_of_week) {
		this.mContext = c;
		this.mDatas = mDatas;
		this.which_day_of_week = which_day_of_week;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public Drawable getDrawable(int position) {
		Drawable dd = null;

		return dd;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 每行都重新生成：复用的convertView会留着它上次显示的那一行的内容
		View v = LayoutInflater.from(mContext).inflate(R.layout.row_list_item, null);
		LinearLayout ll = (LinearLayout) v.findViewById(R.id.LinearLayout1);
		ImageView iv_course_book = (ImageView) v.findViewById(R.id.iv_course_book);
		TextView tv_course = (TextView) v.findViewById(R.id.tv_course);
		TextView tv_building_and_num = (TextView) v.findViewById(R.id.tv_building_and_num);
		TextView tv_teacher_name = (TextView) v.findViewById(R.id.tv_teacher_name);
		TextView tv_lesson_time = (TextView) v.findViewById(R.id.tv_lesson_time);

		tv_course.setText(mDatas.get(position).get("course"));
		tv_building_and_num.setText(mDatas.get(position).get("building_classroomNum"));
		tv_teacher_name.setText(mDatas.get(position).get("teacher"));
		tv_lesson_time.setText(mDatas.get(position).get("lessonOfDay"));

		// mutate() gives this row's icon its own drawable state, so the tint does not spill onto
		// other views sharing the same image.
		Drawable dd1 = iv_course_book.getDrawable().mutate();
		if(SPUtil.getValue("listitem_def_argb", false)) {// 用户指定了某些项的颜色
			dd1.setColorFilter(SPUtil.getValue("listitem_book_not_argb", mContext.getResources().getColor(R.color.blue)), PorterDuff.Mode.SRC_IN);
			tv_course.setTextColor(SPUtil.getValue("listitem_course_argb", mContext.getResources().getColor(R.color.blue)));
			tv_building_and_num.setTextColor(SPUtil.getValue("listitem_skdd_argb", mContext.getResources().getColor(R.color.black)));
			tv_teacher_name.setTextColor(SPUtil.getValue("listitem_teacher_argb", mContext.getResources().getColor(R.color.black)));
			tv_lesson_time.setTextColor(SPUtil.getValue("listitem_sksj_argb", mContext.getResources().getColor(R.color.green)));
		}

		// 一些特殊列表项背景的处理
		int current_day_of_week = Tools.getIntCodeOfWeek(Calendar.getInstance());
		if(Tools.getTabListView_Type() > 0 && which_day_of_week == current_day_of_week) {// 只有在显示当前星期的已有过的课程或进行中的课程时才会用到以下步骤
			// The flag lists the row's periods joined by 、, e.g. "3、4" gives first id 3 and last
			// id 4; a single period such as "5" makes both ids 5. Each part must parse as an
			// integer.
			String[] kt_ids = mDatas.get(position).get("lessonOfDay_flag").split("、");
			int ktid_1 = Integer.parseInt(kt_ids[0]);
			int ktid_n = Integer.parseInt(kt_ids[kt_ids.length - 1]);

			// Each id is looked up in its own query; the first period supplies the start time and
			// the last supplies the end.
			KeTime kt_1 = new KeTimeDao(mContext).queryById(ktid_1);
			KeTime kt_n = new KeTimeDao(mContext).queryById(ktid_n);

			Calendar time_now = Calendar.getInstance();

			Drawable dd = iv_course_book.getDrawable().mutate();
			// The finished check runs first; a course not yet started fails both tests and keeps
			// the tint, if any, set earlier from listitem_book_not_argb.
			if(kt_n.getFinishCalendar().before(time_now)) {// 当前列表项课程已经结束
				// setFlags replaces the paint flags with strike-through plus anti-aliasing.
				tv_course.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				if(SPUtil.getValue("listitem_def_argb", false)) {
					dd.setColorFilter(SPUtil.getValue("listitem_book_yet_argb", mContext.getResources().getColor(R.color.red)), PorterDuff.Mode.SRC_IN);
				} else {
					dd.setColorFilter(mContext.getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN);
				}
			} else if(kt_1.getStartCalendar().before(time_now) && kt_n.getFinishCalendar().after(time_now)) {// 当前列表项课程正在进行中
				if(SPUtil.getValue("listitem_def_argb", false)) {
					dd.setColorFilter(SPUtil.getValue("listitem_book_ing_argb", mContext.getResources().getColor(R.color.green)), PorterDuff.Mode.SRC_IN);
				} else {
					dd.setColorFilter(mContext.getResources().getColor(R.color.green), PorterDuff.Mode.SRC_IN);
				}
			}
		}
		return v;
	}

}
