/*
 * Kotlin property reference to ZuotiActivity2.mmkv: get and set read and write the receiver
 * activity's field, while name, owner and JVM signature describe the getter.
 * ZuotiActivity2ClearSubscriber calls get to test whether mmkv is set.
 */
package com.belsara.racar.activity

import com.tencent.mmkv.MMKV
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class ZuotiActivity2MmkvProperty(activity: ZuotiActivity2) : MutablePropertyReference0(activity){
    override fun get() = (receiver as ZuotiActivity2).mmkv
    override fun set(value: Any?) {
        (receiver as ZuotiActivity2).mmkv = value as MMKV?
    }

    override val name: String
        get() = "mmkv"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(ZuotiActivity2::class.java)

    override fun getSignature(): String = "getMmkv()Lcom/tencent/mmkv/MMKV;"
}
