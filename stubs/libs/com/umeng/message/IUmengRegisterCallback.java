// Stand-in for Umeng push (com.umeng.umsdk:push): a push service that registers with its maker's servers (and its
// native libraries can't load on this JVM). Callback interface of PushAgent.register; the stand-in never calls it.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
