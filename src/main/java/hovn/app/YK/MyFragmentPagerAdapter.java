/*
 * Supplies the seven weekday pages of the timetable pager, creating a MyFragment with its day
 * number for each position and a tab title. Both the day mapping and the title array depend on
 * Tools.getWeekFirstDayIs_1.
 */
package hovn.app.YK;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import hovn.app.YK.util.Tools;
import hovn.app.YK.util.kd.SPUtil;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
	
	public MyFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public MyFragment getItem(int position) {
		MyFragment fragment = new MyFragment();
		Bundle args = new Bundle();
		int xqj;
		// If true, positions 0 to 6 map to days 1 to 7. Otherwise position 0 maps to day 7 and
		// position n to day n.
		if(Tools.getWeekFirstDayIs_1()){
			xqj = position + 1;
		}else{
			if(position == 0){
				xqj = 7;
			}else{
				xqj = position;
			}
		}
		args.putInt(MyFragment.WHICH_DAY_OF_WEEK_KEY, xqj);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return 7;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		String[] weeks;
		if(Tools.getWeekFirstDayIs_1()){
			weeks = App.getAppInstance().getResources().getStringArray(R.array.array_weeks_all_xq1);
		}else{
			weeks = App.getAppInstance().getResources().getStringArray(R.array.array_weeks_all_xq7);
		}
		String s;
		if(position < weeks.length){
			// The tab_title preference picks the label form: the 星期 prefix is dropped, replaced by
			// 周, or kept.
			String tt = SPUtil.getValue("tab_title", "星期几");
			if(tt.equals("几")){
				s = weeks[position].replace("星期", "");
			}else if(tt.equals("周几")){
				s = weeks[position].replace("星期", "周");
			}else{
				s = weeks[position];
			}
		}else
			s = "ERROR";
		return s;
	}
}
