package net.quaritor.ixlavex.transform.models

data class CompositeKey(val map: Map<String, Any?>) {

    /**
     * Maps are compared by their string form, not by element equality
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as CompositeKey

        // Maps holding equal entries in a different iteration order give different strings and so
        // compare unequal.
        if (map.toString() != other.map.toString()) return false

        return true
    }

    /**
     * Hash is taken from the map's string form, matching equals
     */
    override fun hashCode(): Int {
        return map.toString().hashCode()
    }


}
