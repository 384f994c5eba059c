/*
 * Creates an AES key in the Android keystore that needs user authentication, builds an encrypting
 * cipher from it, and hands that cipher to the fingerprint manager so that a successful scan runs
 * a caller's callback. The constructor must generate the key before it builds the cipher, because
 * the cipher looks the key up by the same alias. On API levels below 23, no fingerprint manager is
 * fetched and authenticate does nothing. The cancellation signal is shared with the caller, who
 * stops listening through it.
 */
package com.zenlavex.mp4player.LockView;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public final class FingerprintHelper{

    private final Context context;
    /**
     * Can be null when key setup or cipher setup threw, since both catch and only print their
     * exceptions.
     */
    Cipher cipher;
    /**
     * Stays null below API 23; authenticate checks the same version before it uses it.
     */
    FingerprintManager fingerprintManager;
    private KeyStore keyStore;
    private KeyGenerator keyGenerator;
    // Cancelled when the lock screen goes, so the sensor stops listening.
    final CancellationSignal cancellationSignal = new CancellationSignal();


    public FingerprintHelper(Context context) {

        this.context = context;
        try {

            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            // A null load parameter opens the Android keystore; the getKey lookup in initCipher
            // depends on this having run.
            keyStore.load(null);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The alias must match the one read in initCipher. Because authentication is
                // required, the key is meant to be used through the fingerprint crypto object
                // rather than on its own.
                keyGenerator.init(new KeyGenParameterSpec.Builder("sampleGallery", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setUserAuthenticationRequired(true)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .build());
            }

            // Runs on every construction, so the key under the alias is regenerated each time a
            // helper is made.
            keyGenerator.generateKey();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // Comes after key generation so that the alias lookup finds the new key; a failure here
        // leaves cipher null instead of throwing.
        this.cipher = initCipher();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintManager = (FingerprintManager) this.context.getSystemService(Context.FINGERPRINT_SERVICE);
        }

    }

    private Cipher initCipher() {

        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // Block mode and padding must match those allowed in the key spec in the constructor;
            // a mismatch makes init throw, and the catch then returns the cipher uninitialised.
            cipher.init(Cipher.ENCRYPT_MODE, (SecretKey) keyStore.getKey("sampleGallery", null));
        } catch (final Exception e) {
            e.printStackTrace();
        }


        return cipher;
    }

    /**
     * Starts listening for a fingerprint and calls the
     * given callback when authentication succeeds.
     */
    void authenticate(final AuthSuccessCallback callback) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Only success is overridden; failed scans and errors are left to the base
                // callback's default handlers, so this class never reports them to the caller.
                fingerprintManager.authenticate(new FingerprintManager.CryptoObject(cipher), cancellationSignal, 0,
                        new FingerprintManager.AuthenticationCallback() {
                            @Override
                            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                                super.onAuthenticationSucceeded(result);
                                callback.onSuccess();
                            }
                        }, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Just an interface to listen
     * for authentication success.
     * <p>
     * Implement it and pass your implementation as
     * an argument to {@link FingerprintHelper#authenticate(AuthSuccessCallback)}
     */
    protected interface AuthSuccessCallback {

        /**
         * Implement this method to do
         * whatever you want to do when authentication
         * is successfull
         */
        void onSuccess();
    }


}
