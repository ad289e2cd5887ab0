/*
 * An abstract base for support-library fragments. It logs each lifecycle callback and captures the
 * hosting activity as gContext in onCreate. The jump helpers start activities through that
 * context, and the "AndFinish" variants cast it to Activity and finish the hosting activity
 * itself. That means the helpers work only after onCreate has run.
 */
package hovn.app.YK.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import hovn.app.YK.util.kd.LogUtil;

public abstract class BaseFragment extends Fragment{

	/**
	 * Log tag and the hosting activity as context.
	 */
	public String gTag = getClass().getSimpleName();
	/**
	 * This stays null until onCreate, so any jump helper called earlier throws
	 * NullPointerException.
	 */
	public Context gContext;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LogUtil.verbose(gTag, "onAttach() call");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is taken after super.onCreate, at which point the fragment is attached and
		// getActivity returns its host.
		gContext = getActivity();
		LogUtil.verbose(gTag, "onCreate() call");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.verbose(gTag, "onActivityCreated() call");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LogUtil.verbose(gTag, "onViewCreated() call");
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.verbose(gTag, "onStart() call");
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.verbose(gTag, "onResume() call");
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.verbose(gTag, "onPause() call");
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.verbose(gTag, "onStop() call");
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		LogUtil.error(gTag, "onLowMemory() call");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtil.verbose(gTag, "onDestroyView() call");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.verbose(gTag, "onDestroy() call");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LogUtil.verbose(gTag, "onDetach() call");
	}
	
	public void jumpActivity(Class<?> clazz){
		// The start goes through the hosting activity, not through the fragment's own
		// startActivity.
		gContext.startActivity(new Intent(gContext,clazz));
	}
	
	public void jumpAndFinishActivity(Class<?> clazz){
		// The cast that follows finishes the whole hosting activity, not only this fragment.
		gContext.startActivity(new Intent(gContext,clazz));
		((Activity) gContext).finish();
	}

	public void jumpActivity(Class<?> clazz,Bundle data){
		// The extras are copied onto the Intent before it starts.
		Intent i = new Intent(gContext,clazz);
		i.putExtras(data);
		gContext.startActivity(i);
	}
	
	public void jumpAndFinishActivity(Class<?> clazz,Bundle data){
		// As in the single-argument version, the host activity is finished right after the start.
		Intent i = new Intent(gContext,clazz);
		i.putExtras(data);
		gContext.startActivity(i);
		((Activity) gContext).finish();
	}

}
