package app.resolver

import kotlin.reflect.jvm.internal.impl.descriptors.e_2
import kotlin.reflect.jvm.internal.impl.storage.StorageManager
import kotlin.reflect.jvm.internal.impl.storage.b_2
import kotlin.reflect.jvm.internal.impl.types.o0_2

class SamWithReceiverResolvers(
  storageManager: StorageManager,
  samWithReceiverResolvers: Iterable<Any>
) : SamWithReceiverResolver {

  private val resolvers: Iterable<Any> = samWithReceiverResolvers
  private val cache: b_2<e_2, o0_2> = storageManager.f()
}
