/*
 * Shows the IdP logout dialog fragment over this activity and finishes with RESULT_OK once that
 * fragment reports success. onCreate sets the layout and slide transition, injects members, and
 * then initLogoutManager either reuses a fragment restored under its class-name tag or creates a
 * new one. In both cases it attaches a fresh listener.
 */
package net.quaritor.surf.ui.activities

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.ui.binding.IdpLogoutBinding
import net.quaritor.surf.R
import net.quaritor.surf.guice.InjectorProvider
import net.quaritor.surf.ui.fragments.IdpLogoutFragment
import net.quaritor.surf.utils.ViewUtility

class IdpLogoutActivity: FragmentActivity() {

    private lateinit var binding: IdpLogoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = IdpLogoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        callEnterTransition()
        InjectorProvider.getInstance().injector.injectMembers(this)
        ViewUtility.setupActivity(this)
        initLogoutManager()
    }

    private fun callEnterTransition() {
        overridePendingTransition(
            R.anim.slide_in_right,  // Slide in from the right
            R.anim.slide_out_left   // Slide out to the left
        )
    }

    private fun initLogoutManager() {
        val restoredFragment = supportFragmentManager
            .findFragmentByTag(IdpLogoutFragment::class.java.name) as? IdpLogoutFragment
        val idpLogoutFragment = restoredFragment ?: IdpLogoutFragment()

        // The listener is a plain field that is not saved with the fragment, so a restored
        // fragment has none until it is set here, before the early return below.
        idpLogoutFragment.idpLogoutListener = object : IdpLogoutFragment.IdpLogoutListener {
            override fun onSuccess() {
                setResult(RESULT_OK)
                finish()
            }
        }

        // A restored fragment is already held by the manager, and showing it again would add a
        // second dialog.
        if (restoredFragment != null) return

        supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(
                R.anim.slide_in_right,  // Slide in from the right
                R.anim.slide_out_left   // Slide out to the left
            )
            idpLogoutFragment.show(this, IdpLogoutFragment::class.java.name)
        }
    }
}
