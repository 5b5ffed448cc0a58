/*
 * Implements SamWithReceiverResolver by holding the given resolvers and a cache, made by the
 * storage manager, that maps class descriptors to simple types that may be null.
 */
package app.resolver

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.storage.StorageManager
import kotlin.reflect.jvm.internal.impl.storage.CacheWithNullableValues
import kotlin.reflect.jvm.internal.impl.types.SimpleType

class SamWithReceiverResolvers(
  storageManager: StorageManager,
  samWithReceiverResolvers: Iterable<Any>
) : SamWithReceiverResolver {

  private val resolvers: Iterable<Any> = samWithReceiverResolvers
  /**
   * Each instance gets its own cache from the storage manager passed to the constructor.
   */
  private val cache: CacheWithNullableValues<ClassDescriptor, SimpleType> = storageManager.createCacheWithNullableValues()
}
