/*
 * Checks that the extra clipboard manager routes added clips to the registered clip service and
 * returns them newest first, and that it quietly does nothing when no service is registered. The
 * private constructor is called by reflection, so each instance is built after the service setup
 * it should see.
 */
package lewa.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.Constructor;
import java.util.Arrays;

import stubs.ClipHistoryService;

@RunWith(RobolectricTestRunner.class)
public class ClipServiceManagerExtraTest {

    @Test
    public void clipsGoThroughTheServiceAndNothingHappensWithoutIt() throws Exception {
        Constructor<ClipServiceManagerExtra> fresh = ClipServiceManagerExtra.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        ClipServiceManagerExtra absent = fresh.newInstance();
        absent.addData("lost");
        assertNull(absent.getData(3));

        ShadowServiceManager.addBinderService(ClipServiceManagerExtra.SERVICE_NAME, IClipServiceExtra.class,
                new ClipHistoryService());
        // Built only after registering, because the first instance was made without the service.
        // getData(n) returns at most n clips, and a StringBuilder is accepted as a clip too.
        ClipServiceManagerExtra clips = fresh.newInstance();
        clips.addData("first");
        clips.addData(new StringBuilder("second"));
        clips.addData("third");
        assertEquals(Arrays.asList("third", "second"), clips.getData(2));
        assertEquals(Arrays.asList("third", "second", "first"), clips.getData(ClipServiceManagerExtra.MAX_CLIP_DATA_NUMBER));
    }
}
