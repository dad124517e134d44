/*
 * Wraps another SharedPreferences so that values are stored as Base64 text of PBEWithMD5AndDES
 * encryption, salted with the device's ANDROID_ID. The inner Editor turns every boolean, float,
 * int, long and string into an encrypted string, while string sets pass through unchanged. Reads
 * fetch the string, decrypt it and parse it. A value stored in plain typed form makes the string
 * read throw; it is then read with its own type and rewritten encrypted. Whenever encryption or
 * decryption throws, the input string is returned unchanged.
 */
package com.zomato.commons.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * A drop-in replacement to {@link SharedPreferences} that stores values in an obfuscated fashion.
 */
public class BetterSharedPreferences implements SharedPreferences {

  // Change this value to protect your values
  public static final char[] secretPassword =
      {'C', 'H', 'A', 'N', 'G', 'E', '_', 'M', 'E'};

  public final SharedPreferences delegate;
  public final Context context;

  public BetterSharedPreferences(final Context context, final SharedPreferences delegate) {
    this.delegate = delegate;
    this.context = context;
  }

  public final String encrypt(final String data) {
    try {
      // If encryption succeeds, a null input is encrypted as empty bytes, so putString(key, null)
      // stores a ciphertext rather than removing the key.
      final byte[] bytes = (data != null) ? data.getBytes("utf-8") : new byte[0];
      final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
      final SecretKey key = keyFactory.generateSecret(new PBEKeySpec(secretPassword));
      final Cipher pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");
      pbeCipher.init(Cipher.ENCRYPT_MODE, key, new PBEParameterSpec(
          Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID).getBytes("utf-8"), 20));
      return new String(Base64.encode(pbeCipher.doFinal(bytes), Base64.NO_WRAP), "utf-8");
    } catch (final Exception e) {
      // Return the data as-is if it cannot be encrypted
      return data;
    }
  }

  public final String decrypt(final String data) {
    try {
      // Base64.DEFAULT decoding also accepts the NO_WRAP output that encrypt produces.
      final byte[] bytes = (data != null) ? Base64.decode(data, Base64.DEFAULT) : new byte[0];
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
      SecretKey key = keyFactory.generateSecret(new PBEKeySpec(secretPassword));
      Cipher pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");
      pbeCipher.init(Cipher.DECRYPT_MODE, key, new PBEParameterSpec(
          Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID).getBytes("utf-8"),
          20));
      return new String(pbeCipher.doFinal(bytes), "utf-8");
    } catch (Exception e) {
      // Return the data as-is if it cannot be decrypted
      return data;
    }
  }

  @Override
  public boolean contains(String key) {
    return delegate.contains(key);
  }

  @Override
  public Editor edit() {
    return new Editor();
  }

  @Override
  public Map<String, ?> getAll() {
    Map<String, Object> map = new HashMap<String, Object>(1);
    // Each String value is decrypted, or kept as is if that fails; other types, including string
    // sets, pass through.
    for (final Map.Entry<String, ?> entry : delegate.getAll().entrySet()) {
      map.put(entry.getKey(), (entry.getValue() instanceof String)
          ? decrypt((String) entry.getValue()) : entry.getValue());
    }
    return map;
  }

  @Override
  public boolean getBoolean(final String key, final boolean defValue) {
    try {
      final String data = delegate.getString(key, null);
      // Boolean.parseBoolean never throws: any text other than "true" (ignoring case), including
      // ciphertext that failed to decrypt, reads as false.
      return (data != null) ? Boolean.parseBoolean(decrypt(data)) : defValue;
    } catch (Exception e) {
      // Reached when the stored value is not a string, such as a boolean written directly through
      // the delegate. It is read natively and migrated to encrypted form.
      final boolean value = delegate.getBoolean(key, defValue);
      delegate.edit().putString(key, encrypt(Boolean.toString(value))).apply();
      return value;
    }
  }

  @Override
  public float getFloat(final String key, final float defValue) {
    try {
      final String data = delegate.getString(key, null);
      return (data != null) ? Float.parseFloat(decrypt(data)) : defValue;
    } catch (NumberFormatException e) {
      return defValue;
    } catch (Exception e) {
      final float value = delegate.getFloat(key, defValue);
      delegate.edit().putString(key, encrypt(Float.toString(value))).apply();
      return value;
    }
  }

  @Override
  public int getInt(final String key, final int defValue) {
    try {
      final String data = delegate.getString(key, null);
      return (data != null) ? Integer.parseInt(decrypt(data)) : defValue;
    } catch (NumberFormatException e) {
      return defValue;
    } catch (Exception e) {
      // Same migration as in getBoolean, after which later reads take the string branch.
      final int value = delegate.getInt(key, defValue);
      delegate.edit().putString(key, encrypt(Integer.toString(value))).apply();
      return value;
    }
  }

  @Override
  public long getLong(final String key, final long defValue) {
    try {
      final String data = delegate.getString(key, null);
      return (data != null) ? Long.parseLong(decrypt(data)) : defValue;
    } catch (NumberFormatException e) {
      return defValue;
    } catch (Exception e) {
      final long value = delegate.getLong(key, defValue);
      delegate.edit().putString(key, encrypt(Long.toString(value))).apply();
      return value;
    }
  }

  @Override
  public String getString(final String key, final String defValue) {
    try {
      final String data = delegate.getString(key, null);
      // Unlike the numeric getters, a failed decryption hands the stored Base64 text to the caller
      // rather than defValue.
      return (data != null) ? decrypt(data) : defValue;
    } catch (Exception e) {
      final String value = delegate.getString(key, defValue);
      delegate.edit().putString(key, encrypt(value)).apply();
      return value;
    }
  }

  @Override
  public Set<String> getStringSet(final String key, final Set<String> defValues) {
    // String sets are stored and returned unencrypted.
    final Set<String> set = delegate.getStringSet(key, null);
    return (set != null) ? set : defValues;
  }

  @Override
  public void registerOnSharedPreferenceChangeListener(
      final OnSharedPreferenceChangeListener listener) {
    // Listeners are registered on the delegate, so a listener that reads through the preferences
    // object it is given sees the encrypted values.
    delegate.registerOnSharedPreferenceChangeListener(listener);
  }

  @Override
  public void unregisterOnSharedPreferenceChangeListener(
      final OnSharedPreferenceChangeListener listener) {
    delegate.unregisterOnSharedPreferenceChangeListener(listener);
  }

  public class Editor implements SharedPreferences.Editor {

    public final SharedPreferences.Editor delegate;

    public Editor() {
      // Each Editor wraps its own editor on the delegate, and nothing is stored until apply or
      // commit is called on it.
      this.delegate = BetterSharedPreferences.this.delegate.edit();
    }

    @Override
    public void apply() {
      delegate.apply();
    }

    @Override
    public Editor clear() {
      delegate.clear();
      return this;
    }

    @Override
    public boolean commit() {
      return delegate.commit();
    }

    @Override
    public Editor putBoolean(final String key, final boolean value) {
      // Booleans are written as encrypted text, which is why getBoolean reads with getString
      // first.
      delegate.putString(key, encrypt(Boolean.toString(value)));
      return this;
    }

    @Override
    public Editor putFloat(final String key, final float value) {
      delegate.putString(key, encrypt(Float.toString(value)));
      return this;
    }

    @Override
    public Editor putInt(final String key, final int value) {
      delegate.putString(key, encrypt(Integer.toString(value)));
      return this;
    }

    @Override
    public Editor putLong(final String key, final long value) {
      delegate.putString(key, encrypt(Long.toString(value)));
      return this;
    }

    @Override
    public Editor putString(final String key, final String value) {
      delegate.putString(key, encrypt(value));
      return this;
    }

    @Override
    public SharedPreferences.Editor putStringSet(final String key, final Set<String> values) {
      delegate.putStringSet(key, values);
      return this;
    }

    @Override
    public Editor remove(String key) {
      delegate.remove(key);
      return this;
    }
  }
}
