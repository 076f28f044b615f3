package app.melsavik.com.student_app;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.melsavik.com.student_app.activity.InstituteIntro;

public class StartTest extends AppTestBase {
    @Test
    public void launcherOpensOnItsFirstPage() throws Exception {
        InstituteIntro intro = Robolectric.buildActivity(InstituteIntro.class).setup().get();
        settle(100);
        assertEquals(0, ((ViewPager) intro.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("NEXT>>", ((Button) intro.findViewById(R.id.nxt)).getText().toString());
    }
}
