/*
 * Stand-in for the device's keystore (the JCA provider "AndroidKeyStore"), which Robolectric doesn't have.
 * Keys live in memory for the life of the process: an RSA KeyPairGenerator and an AES KeyGenerator that take
 * KeyGenParameterSpec's alias and key size, and a KeyStore that loads, lists, returns and deletes them. Registered by
 * the start command and by the tests (install()), never by app code.
 */
package keystore;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AndroidKeyStoreProvider extends Provider {

    public static final String NAME = "AndroidKeyStore";

    /** alias -> the private or secret key; RSA aliases also have a certificate. */
    static final Map<String, Key> KEYS = new ConcurrentHashMap<>();
    static final Map<String, Certificate> CERTIFICATES = new ConcurrentHashMap<>();

    public AndroidKeyStoreProvider() {
        super(NAME, "1.0", "Stand-in for the device keystore");
        put("KeyStore." + NAME, Store.class.getName());
        put("KeyPairGenerator.RSA", RsaGenerator.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
    }

    /** Registers the provider (replacing one from an earlier class loader). */
    public static void install() {
        Security.removeProvider(NAME);
        Security.addProvider(new AndroidKeyStoreProvider());
    }

    private static KeyGenParameterSpec spec(AlgorithmParameterSpec params) throws InvalidAlgorithmParameterException {
        if (!(params instanceof KeyGenParameterSpec)) {
            throw new InvalidAlgorithmParameterException("KeyGenParameterSpec required");
        }
        return (KeyGenParameterSpec) params;
    }

    public static class RsaGenerator extends KeyPairGeneratorSpi {
        private String alias;
        private int size = 2048;

        @Override
        public void initialize(int keysize, SecureRandom random) {
            throw new UnsupportedOperationException("KeyGenParameterSpec required");
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            // Only the alias and key size are read; the spec's purposes, digests, paddings and
            // user-authentication settings are ignored, whereas the device keystore enforces them
            // when the key is used.
            alias = spec(params).getKeystoreAlias();
            if (spec(params).getKeySize() > 0) {
                size = spec(params).getKeySize();
            }
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                generator.initialize(size);
                KeyPair pair = generator.generateKeyPair();
                // The private key is a plain software key whose getEncoded gives its bytes, and
                // the AES key below is too; the device keystore's private and secret keys give
                // null there.
                KEYS.put(alias, pair.getPrivate());
                CERTIFICATES.put(alias, new KeyCertificate(pair.getPublic()));
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static class AesGenerator extends KeyGeneratorSpi {
        private String alias;
        private int size = 256;

        @Override
        protected void engineInit(SecureRandom random) {
            throw new UnsupportedOperationException("KeyGenParameterSpec required");
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            alias = spec(params).getKeystoreAlias();
            if (spec(params).getKeySize() > 0) {
                size = spec(params).getKeySize();
            }
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
            throw new UnsupportedOperationException("KeyGenParameterSpec required");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            byte[] bytes = new byte[size / 8];
            new SecureRandom().nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            KEYS.put(alias, key);
            return key;
        }
    }

    /** Holds an RSA public key, as the keystore's self-signed certificate does. */
    static class KeyCertificate extends Certificate {
        private final PublicKey key;

        KeyCertificate(PublicKey key) {
            super("X.509");
            this.key = key;
        }

        /**
         * Gives the public key's encoding, not a DER-encoded X.509 certificate as a real
         * Certificate does.
         */
        @Override
        public byte[] getEncoded() {
            return key.getEncoded();
        }

        @Override
        public void verify(PublicKey key) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void verify(PublicKey key, String sigProvider) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String toString() {
            return "Stand-in certificate of " + key;
        }

        @Override
        public PublicKey getPublicKey() {
            return key;
        }
    }

    public static class Store extends KeyStoreSpi {

        /**
         * Ignores both arguments; the device keystore refuses a non-null stream.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            return KEYS.get(alias);
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return CERTIFICATES.get(alias);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Certificate certificate = CERTIFICATES.get(alias);
            return certificate == null ? null : new Certificate[]{certificate};
        }

        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            Key key = KEYS.get(alias);
            if (key instanceof PrivateKey) {
                return new KeyStore.PrivateKeyEntry((PrivateKey) key, engineGetCertificateChain(alias));
            }
            return key == null ? null : new KeyStore.SecretKeyEntry((SecretKey) key);
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
            CERTIFICATES.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        /**
         * Throws here, whereas the device keystore reports when the entry was created.
         */
        @Override
        public Date engineGetCreationDate(String alias) {
            throw new UnsupportedOperationException();
        }

        /**
         * Importing keys is refused here; the device keystore accepts them with a KeyProtection
         * parameter.
         */
        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException();
        }
    }
}
