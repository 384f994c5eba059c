// Stand-in for PinLockView's PinLockListener: told of each change to the PIN being typed.
package com.andrognito.pinlockview;

/**
 * The library's listener also has onEmpty().
 */
public interface PinLockListener {

    /** The PIN has reached its full length. */
    void onComplete(String pin);

    /** A digit was added or removed and the PIN is not full. */
    void onPinChange(int pinLength, String intermediatePin);
}
