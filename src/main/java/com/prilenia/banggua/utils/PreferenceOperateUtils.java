package com.prilenia.banggua.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.nio.charset.StandardCharsets;

/**
 * 偏好设置 存取工具类。存取思想：同一个键值，最后覆盖前面。<br />
 * 注意： <br />
 * <li>byte[]、short、double 以字符串的形式存取。<br />
 * <li>该类已封装完全，不要在重新设置Editor、Context。
 */
public class PreferenceOperateUtils {

    /**
     * The read handle for the preference file; every getter reads through it.
     */
    private SharedPreferences mSharedPreferences = null;

    private SharedPreferences.Editor edit = null;

    private Context mContext;

    /**
     * 使用 自定义 SharedPreferences 进行存取。
     *
     * @param context           上下文。
     * @param sharedPreferences 自定义 SharedPreferences。
     */
    public PreferenceOperateUtils(Context context, SharedPreferences sharedPreferences) {
        this.mContext = context;
        mSharedPreferences = sharedPreferences;
        // One Editor is made here and reused by every setter, remove and clear. Each call commits
        // at once, so no edit waits for a later call.
        edit = mSharedPreferences.edit();
    }

    /**
     * 使用默认的 SharedPreferences 进行存取。
     *
     * @param context 上下文。
     */
    public PreferenceOperateUtils(Context context) {
        this(context, PreferenceManager.getDefaultSharedPreferences(context));
    }

    /**
     * 使用 自定义 SharedPreferences 进行存取。
     *
     * @param context    上下文。
     * @param preference 偏好设置名字。
     */
    public PreferenceOperateUtils(Context context, String preference) {
        // MODE_PRIVATE keeps the file to this app. Instances built with the same name read and
        // write the same data.
        this(context, context.getSharedPreferences(preference, Context.MODE_PRIVATE));
    }

    /**
     * set values to a SharedPreferences.<br />
     * This implementation doesn't care about the disposable of key and value, the
     * superiors are expected to ensured they. <br />
     * 设置字符串类型的值。
     *
     * @param key   与字符串关联的键。
     * @param value 与设置的关联值。
     */
    public void setString(String key, String value) {
        // commit() writes on the calling thread and returns a success flag, which is not checked
        // here. Each setter therefore costs one synchronous disk write.
        edit.putString(key, value);
        edit.commit();
    }

    /**
     * set values to a SharedPreferences.<br />
     * 设置整型类型的值。
     *
     * @param key   与整数值关联的键。
     * @param value 与设置的关联值。
     */
    public void setInt(String key, int value) {
        edit.putInt(key, value);
        edit.commit();
    }

    /**
     * set values to a SharedPreferences.<br />
     * 设置布尔类型的值。
     *
     * @param key   与布尔值关联的键。
     * @param value 与设置的关联值。
     */
    public void setBoolean(String key, Boolean value) {
        // The Boolean is unboxed when passed on, so a null value throws NullPointerException.
        edit.putBoolean(key, value);
        edit.commit();
    }

    /**
     * set values to a SharedPreferences.<br />
     * 设置字节类型的值。
     *
     * @param key   与字节关联的键。
     * @param value 与设置的关联值。
     */
    public void setByte(String key, byte[] value) {
        setString(key, new String(value, StandardCharsets.ISO_8859_1));
    }

    /**
     * set values to a SharedPreferences.<br />
     * 设置短的类型数据。
     *
     * @param key   与关联的短键。
     * @param value 与设置的关联值。
     */
    public void setShort(String key, short value) {
        // SharedPreferences has no short type, so 12 is stored as the String "12". Reading it back
        // with getInt instead of getShort throws ClassCastException.
        setString(key, String.valueOf(value));
    }

    /**
     * set values to a SharedPreferences.<br />
     * 设置长的类型数据。
     *
     * @param key   与关联的长键。
     * @param value 与设置的关联值。
     */
    public void setLong(String key, long value) {
        edit.putLong(key, value);
        edit.commit();
    }

    /**
     * set values to a SharedPreferences.<br />
     * 设置浮点的类型数据。
     *
     * @param key   与浮点值关联的键。
     * @param value 与设置的关联值。
     */
    public void setFloat(String key, float value) {
        edit.putFloat(key, value);
        edit.commit();
    }

    /**
     * set values to a SharedPreferences.<br />
     * 设置两倍的类型数据。
     *
     * @param key   与设置的双键。
     * @param value 与设置的关联值。
     */
    public void setDouble(String key, double value) {
        // The double is stored as its decimal text, for example 0.1 becomes "0.1". getDouble
        // parses this text back.
        setString(key, String.valueOf(value));
    }

    /**
     * set values to a SharedPreferences.<br />
     * This implementation doesn't care about the disposable of key and value, the
     * superiors are expected to ensured they. <br />
     * 设置字符串类型的值。
     *
     * @param resId 用于字符串数据检索资源的id。
     * @param value 与设置的关联值。
     */
    public void setString(int resId, String value) {
        // The key is the resource's text. Two ids whose strings are equal address the same entry.
        setString(mContext.getString(resId), value);
    }

    /**
     * set values to a SharedPreferences.<br />
     * 设置整型类型的值。
     *
     * @param resId 资源id的字符串数据中检索。
     * @param value 与设置的关联值。
     */
    public void setInt(int resId, int value) {
        setInt(mContext.getString(resId), value);
    }

    /**
     * set values to a SharedPreferences.<br />
     * 设置布尔类型的值。
     *
     * @param resId 用于布尔数据检索资源的id。
     * @param value 与设置的关联值。
     */
    public void setBoolean(int resId, Boolean value) {
        setBoolean(mContext.getString(resId), value);
    }

    /**
     * set values to a SharedPreferences.<br />
     * 设置字节类型的值。
     *
     * @param resId 用于字节资源的id 数据检索。
     * @param value 与设置的关联值。
     */
    public void setByte(int resId, byte[] value) {
        setByte(mContext.getString(resId), value);
    }

    /**
     * set values to a SharedPreferences.<br />
     * 设置短的类型数据。
     *
     * @param resId 键用于短资源数据的id检索。
     * @param value 与设置的关联值。
     */
    public void setShort(int resId, short value) {
        setShort(mContext.getString(resId), value);
    }

    /**
     * set values to a SharedPreferences.<br />
     * 设置长的类型数据。
     *
     * @param resId 键为长资源数据的id检索。
     * @param value 与设置的关联值。
     */
    public void setLong(int resId, long value) {
        setLong(mContext.getString(resId), value);
    }

    /**
     * set values to a SharedPreferences.<br />
     * 设置浮点类型的数据。
     *
     * @param resId 用于浮点值检索资源id。
     * @param value 与设置的关联值。
     */
    public void setFloat(int resId, float value) {
        setFloat(mContext.getString(resId), value);
    }

    /**
     * set values to a SharedPreferences.<br />
     * Set the values of type double.
     *
     * @param resId the resource id used for double value retrieve.
     * @param value values with keys to set.
     */
    public void setDouble(int resId, double value) {
        setDouble(mContext.getString(resId), value);
    }

    // ------------------get-------------------------

    /**
     * retrieve the value of a String type identified by key from a
     * SharedPreferences. <br />
     * 检索string类型通过键值的价值 <code>key</code> 。
     *
     * @param key          key from which the value is retrieved from the SharedPreferences.
     * @param defaultValue 如果失败取得从偏好中，将返回默认值。
     * @return value 如果它已经分配给用户自定义的键value, 否则返回 <code>defaultValue</code>。
     */
    public String getString(String key, String defaultValue) {
        // The default comes back only when the key is absent. A key holding another type throws
        // ClassCastException.
        return mSharedPreferences.getString(key, defaultValue);
    }

    /**
     * retrieve the value of a int type identified by key from a
     * SharedPreferences. <br />
     * 值应该从SharedPreferences检索。
     *
     * @param key          key from which the value is retrieved from the SharedPreferences.
     * @param defaultValue 钥匙默认值。
     * @return 返回整数值。
     */
    public int getInt(String key, int defaultValue) {
        return mSharedPreferences.getInt(key, defaultValue);
    }

    /**
     * retrieve the value of a boolean type identified by key from a
     * SharedPreferences. <br />
     * 检索布尔类型的SharedPreferences。
     *
     * @param key          将用于检索从SharedPreferences钥匙。
     * @param defaultValue 返回默认检索值失败。
     * @return 返回布尔值。
     */
    public boolean getBoolean(String key, Boolean defaultValue) {
        // defaultValue is unboxed, so passing null throws NullPointerException even if the key
        // exists.
        return mSharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * retrieve the value of a byte arrays type identified by key from a
     * SharedPreferences. <br />
     *
     * @param key          key from which the value is retrieved from the SharedPreferences.
     * @param defaultValue returns the default retrieve value fails.
     * @return byte arrays.
     */
    public byte[] getByte(String key, byte[] defaultValue) {
        byte[] b = null;
        try {
            // A missing key gives defaultValue. The catch covers errors such as the key holding a
            // non-String value.
            String str = getString(key, null);
            b = str == null ? defaultValue : str.getBytes(StandardCharsets.ISO_8859_1);
        } catch (Exception e) {
            b = defaultValue;
        }
        return b;
    }

    /**
     * retrieve the value of a short type identified by key from a
     * SharedPreferences. <br />
     *
     * @param key          key from which the value is retrieved from the SharedPreferences.
     * @param defaultValue returns the default retrieve value fails.
     * @return short values.
     */
    public short getShort(String key, Short defaultValue) {
        Short s;
        try {
            // A missing key reads as "", which fails to parse and falls to defaultValue. Text
            // outside -32768..32767 fails the same way. The return unboxes, so a null default
            // throws outside the try.
            s = Short.valueOf(getString(key, ""));
        } catch (Exception e) {
            s = defaultValue;
        }
        return s;
    }

    /**
     * retrieve the value of a long type identified by key from a
     * SharedPreferences. <br />
     * 检索长类型的SharedPreferences。
     *
     * @param key          key from which the value is retrieved from the SharedPreferences.
     * @param defaultValue 返回默认检索值失败。
     * @return 长的价值观。
     */
    public long getLong(String key, Long defaultValue) {
        // defaultValue is unboxed here, so null throws NullPointerException.
        return mSharedPreferences.getLong(key, defaultValue);
    }

    /**
     * retrieve the value of a float type identified by key from a
     * SharedPreferences. <br />
     *
     * @param key          key from which the value is retrieved from the SharedPreferences.
     * @param defaultValue return the default retrieve value fails.
     * @return float values.
     */
    public float getFloat(String key, Float defaultValue) {
        // defaultValue is unboxed here, so null throws NullPointerException.
        return mSharedPreferences.getFloat(key, defaultValue);
    }

    /**
     * retrieve the value of a double type identified by key from a
     * SharedPreferences. <br />
     *
     * @param key          key from which the value is retrieved from the SharedPreferences.
     * @param defaultValue return the default retrieve value fails.
     * @return double values.
     */
    public double getDouble(String key, Double defaultValue) {
        double d;
        try {
            // Stored "3.5" gives 3.5. A missing key reads as "" and falls back to defaultValue.
            // Unboxing a null default inside the catch throws.
            d = Double.valueOf(getString(key, ""));
        } catch (Exception e) {
            d = defaultValue;
        }
        return d;
    }

    /**
     * retrieve the value of a String type identified by key from a
     * SharedPreferences. <br />
     *
     * @param resId        the id of the string to be retrieve.
     * @param defaultValue return the default retrieve value fails.
     * @return string values.
     */
    public String getString(int resId, String defaultValue) {
        return getString(mContext.getString(resId), defaultValue);
    }

    /**
     * retrieve the value of a int type identified by key from a
     * SharedPreferences. <br />
     *
     * @param resId        the id used for int values retrieve.
     * @param defaultValue returns the default retrieve value fails.
     * @return integer value.
     */
    public int getInt(int resId, int defaultValue) {
        return getInt(mContext.getString(resId), defaultValue);
    }

    /**
     * retrieve the value of a boolean type identified by key from a
     * SharedPreferences. <br />
     *
     * @param resId        the id used for boolean values retrieve.
     * @param defaultValue returns default value.
     * @return boolean values.
     */
    public boolean getBoolean(int resId, Boolean defaultValue) {
        return getBoolean(mContext.getString(resId), defaultValue);
    }

    /**
     * retrieve the value of a byte arrays type identified by key from a
     * SharedPreferences. <br />
     *
     * @param resId        the id used for byte arrays retrieve.
     * @param defaultValue return the default retrieve value fails.
     * @return byte arrays.
     */
    public byte[] getByte(int resId, byte[] defaultValue) {
        return getByte(mContext.getString(resId), defaultValue);
    }

    /**
     * retrieve the value of a short type identified by key from a
     * SharedPreferences. <br />
     *
     * @param resId        the id used for short values retrieve.
     * @param defaultValue default value.
     * @return short values.
     */
    public short getShort(int resId, Short defaultValue) {
        return getShort(mContext.getString(resId), defaultValue);
    }

    /**
     * retrieve the value of a long type identified by key from a
     * SharedPreferences. <br />
     *
     * @param resId        the id used to retrieve long value.
     * @param defaultValue the default value.
     * @return long values.
     */
    public long getLong(int resId, Long defaultValue) {
        return getLong(mContext.getString(resId), defaultValue);
    }

    /**
     * retrieve the value of a float type identified by key from a
     * SharedPreferences. <br />
     *
     * @param resId        the id used to retrieve float values.
     * @param defaultValue return the default values upon retrieve failure.
     * @return float values.
     */
    public float getFloat(int resId, Float defaultValue) {
        return getFloat(mContext.getString(resId), defaultValue);
    }

    /**
     * retrieve the value of a double type identified by key from a
     * SharedPreferences. <br />
     *
     * @param resId        the id used to retrieve double values.
     * @param defaultValue defaulf values.
     * @return double values.
     */
    public double getDouble(int resId, Double defaultValue) {
        return getDouble(mContext.getString(resId), defaultValue);
    }

    // -----------remove-------------

    /**
     * Removes the value whose key is key.
     *
     * @param key Key from which the value will be removed.
     */
    public void remove(String key) {
        edit.remove(key);
        edit.commit();
    }

    /**
     * Removes the values whose keys are given.
     *
     * @param key Keys from which the values will be removed.
     */
    public void remove(String... key) {
        // Every key is committed separately, so n keys cost n disk writes. An empty argument list
        // does nothing.
        for (String string : key) {
            remove(string);
        }
    }

    /**
     * Remove all of the key-value preference pairs from the app's preferences.
     */
    public void clear() {
        // This removes every key in the file, including keys written by other instances over the
        // same file.
        edit.clear();
        edit.commit();
    }

}
