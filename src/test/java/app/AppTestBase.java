package app;

import androidx.work.impl.WorkManagerImpl;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import app.billing2.PremiumManager;

/**
 * Robolectric builds a new Application for every test while static singletons live on, so each
 * test drops them; the next Application then sets the app up afresh, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @After
    public void resetSingletons() throws Exception {
        // IabManager and ConsentManager are replaced by the next Application; MyApplication's
        // onTerminate, which Robolectric calls after this, still reads the IabManager.
        PremiumManager.instance = null;
        Glide.tearDown();
        WorkManagerImpl.setDelegate(null);
        Field defaultInstance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        defaultInstance.setAccessible(true);
        defaultInstance.set(null, null);
    }
}
