/*
 * Lets the ViewModel framework build view models through a Guice injector, so each view model's
 * dependencies come from the injector's bindings.
 */
package net.quaritor.surf.guice

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.inject.Injector

class InjectingViewModelFactory(private val injector: Injector) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return injector.getInstance(modelClass) ?: throw IllegalArgumentException("Unknown ViewModel class")
    }
}
