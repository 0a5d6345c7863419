// Stand-in for Umeng push (com.umeng.umsdk:push): a push service that registers with its maker's servers (and its
// native libraries can't load on this JVM). Registration reports nothing back, so the app keeps an empty device
// token.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void register(IUmengRegisterCallback callback) {
    }
}
