package hovn.app.YK;

import de.greenrobot.event.EventBus;

import hovn.app.YK.util.helper.DatabaseHelper;
import hovn.app.YK.util.kd.InitUtils;
import hovn.app.YK.util.kd.SPUtil;

import java.lang.reflect.Field;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric gives each test a new App but keeps the classes' statics, which the app sets once
 * per process: point them at this test's App again.
 */
public abstract class AppTestBase {

    /**
     * Clears cached statics, then rebuilds them for this test's App; the database helper is
     * released before init so the earlier one is not reused.
     */
    @Before
    public void resetProcessStatics() throws Exception {
        setStatic(SPUtil.class, "mSettings", null);
        setStatic(EventBus.class, "defaultInstance", null);
        DatabaseHelper.release();
        App app = (App) RuntimeEnvironment.getApplication();
        InitUtils.initAllUtils(app);
        DatabaseHelper.init(app);
    }

    /**
     * The name must match a declared field of exactly that class, or NoSuchFieldException is
     * thrown.
     */
    private static void setStatic(Class<?> clazz, String name, Object value) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
