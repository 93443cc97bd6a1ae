// The game's start command (not a test: the normal suite skips it): launches the Fire activity
// under Robolectric, plays the native side's first call (initAfterRequest, on the GL thread) and
// prints every call the game's native side received, with its thread. Run it with
// mvn -q -B test -Dtest=GameStart -Dsurefire.failIfNoSpecifiedTests=false
package standin;

import static org.junit.Assert.assertTrue;

import com.welnoria.dragon.test.Fire;
import com.welnoria.fire.MyPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() throws InterruptedException {
        ShadowMyPlatform.reset();
        Fire fire = Robolectric.buildActivity(Fire.class).setup().get();
        fire.runOnGLThread(MyPlatform::initAfterRequest);
        assertTrue(ShadowMyPlatform.waitFor("pfSetTimeZone(", 5000));
        List<String> calls = ShadowMyPlatform.calls();
        List<String> threads = ShadowMyPlatform.threads();
        for (int i = 0; i < calls.size(); i++) {
            System.out.println("[" + threads.get(i) + "] " + calls.get(i));
        }
    }
}
