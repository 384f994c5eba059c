// Stands in for the phone's equalizer effect: the level range and band levels a phone reports,
// which Robolectric's own shadow leaves out.
package device;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

/** The levels a phone's equalizer reports and Robolectric's shadow leaves out: -15..15 dB, bands at 0 dB. */
@Implements(Equalizer.class)
public class PhoneEqualizer extends ShadowEqualizer {
    @RealObject
    private Equalizer equalizer;

    /** Robolectric sets an effect up on its session only up to Android 10; the phone does it here. */
    @Implementation
    protected void __constructor__(int priority, int audioSession) {
        native_setup(null, null, null, priority, audioSession, null, null, null);
        Shadow.invokeConstructor(Equalizer.class, equalizer, ClassParameter.from(int.class, priority),
                ClassParameter.from(int.class, audioSession));
    }

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        ByteBuffer value = ByteBuffer.allocate(8).order(ByteOrder.nativeOrder());
        parameter.order(ByteOrder.nativeOrder());
        int band = parameter.limit() > 4 ? parameter.getInt(4) : 0;
        switch (parameter.getInt(0)) {
            case Equalizer.PARAM_LEVEL_RANGE: value.putShort((short) -1500).putShort((short) 1500); break;
            case Equalizer.PARAM_BAND_LEVEL: value.putShort((short) 0); break;
            // These are fixed bands 3 kHz wide, given in milliHertz: band 0 spans 0 to 3 kHz and
            // band 1 spans 3 to 6 kHz. A real equalizer reports its own ranges.
            case Equalizer.PARAM_BAND_FREQ_RANGE: value.putInt(band * 3000000).putInt((band + 1) * 3000000); break;
            default: return super.getDefaultParameter(parameter);
        }
        value.flip();
        return Optional.of(value);
    }
}
