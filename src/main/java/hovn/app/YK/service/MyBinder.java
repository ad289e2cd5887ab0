/*
 * Empty Binder subclass that adds no methods or state to android.os.Binder.
 */
package hovn.app.YK.service;

import android.os.Binder;

public class MyBinder extends Binder {


}
