/*
 * Contract for adding and removing batches of string keys.
 */
package iam

interface IamController {
    fun addKeys(keys: List<String>)
    fun removeKeys(keys: List<String>)
}
