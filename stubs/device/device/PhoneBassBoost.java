// Stands in for the phone's bass boost effect, which starts at strength 0.
package device;

import android.media.audiofx.BassBoost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

/** A phone's bass boost starts at strength 0. */
@Implements(BassBoost.class)
public class PhoneBassBoost extends ShadowAudioEffect {
    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        return Optional.of(ByteBuffer.wrap(new byte[parameter.order(ByteOrder.nativeOrder()).getInt(0) == BassBoost.PARAM_STRENGTH ? 2 : 4]));
    }
}
