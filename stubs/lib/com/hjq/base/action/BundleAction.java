// Stand-in for the com.hjq.base library (AndroidProject base): written from this project's callers.
package com.hjq.base.action;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;

/** Reads the extras (activity) or arguments (fragment) by key; missing bundle or key gives the default. */
public interface BundleAction {

    Bundle getBundle();

    default boolean getBoolean(String name) {
        return getBoolean(name, false);
    }

    default boolean getBoolean(String name, boolean defaultValue) {
        Bundle bundle = getBundle();
        return bundle == null ? defaultValue : bundle.getBoolean(name, defaultValue);
    }

    default String getString(String name) {
        Bundle bundle = getBundle();
        return bundle == null ? null : bundle.getString(name);
    }

    default ArrayList<String> getStringArrayList(String name) {
        Bundle bundle = getBundle();
        return bundle == null ? null : bundle.getStringArrayList(name);
    }

    @SuppressWarnings("unchecked")
    default <S extends Serializable> S getSerializable(String name) {
        Bundle bundle = getBundle();
        return bundle == null ? null : (S) bundle.getSerializable(name);
    }
}
