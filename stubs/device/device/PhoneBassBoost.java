// Stands in for the phone's bass boost effect, which starts at strength 0 on its audio session.
package device;

import android.media.audiofx.BassBoost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

/** A phone's bass boost starts at strength 0. */
@Implements(BassBoost.class)
public class PhoneBassBoost extends ShadowAudioEffect {
    @RealObject
    private BassBoost bassBoost;

    /** Robolectric sets an effect up on its session only up to Android 10; the phone does it here. */
    @Implementation
    protected void __constructor__(int priority, int audioSession) {
        native_setup(null, null, null, priority, audioSession, null, null, null);
        Shadow.invokeConstructor(BassBoost.class, bassBoost, ClassParameter.from(int.class, priority),
                ClassParameter.from(int.class, audioSession));
    }

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        return Optional.of(ByteBuffer.wrap(new byte[parameter.order(ByteOrder.nativeOrder()).getInt(0) == BassBoost.PARAM_STRENGTH ? 2 : 4]));
    }
}
