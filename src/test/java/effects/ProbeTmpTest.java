package effects;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioEffect;
@RunWith(RobolectricTestRunner.class)
public class ProbeTmpTest {
    @Test public void probe() throws Exception {
        android.media.audiofx.Equalizer e = new android.media.audiofx.Equalizer(0, 5);
        System.out.println("P0 " + ShadowAudioEffect.getAudioEffects() + " " + org.robolectric.shadow.api.Shadow.extract(e).getClass());
    }
}
