// Stand-in for the launcher app com.lanvavik.launcher: its theme provider, for the authority
// com.lanvavik.launcher.theme, which answers the calls "version", "current" and "apply".
package com.lanvavik.launcher;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Keeps the applied theme only in memory, so "current" gives null until a non-empty "apply"; an
 * empty argument leaves the theme unchanged and returns result 0.
 */
public class LauncherThemeProvider extends ContentProvider {
    public static int version = 2;

    private String current;

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        if ("version".equals(method)) {
            result.putInt("version", version);
        } else if ("current".equals(method)) {
            result.putString("theme", current);
        } else if ("apply".equals(method)) {
            current = TextUtils.isEmpty(arg) ? current : arg;
            result.putInt("result", TextUtils.isEmpty(arg) ? 0 : 1);
        }
        return result;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
