package app.listener

interface EventListener2 {
    fun onEvent(key: String, data: Any)
}
