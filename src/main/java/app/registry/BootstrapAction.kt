package app.registry

import service.ServiceRegistration

/** Kind 0 writes the service registration. */
class BootstrapAction(@JvmField val kind: Int) : Runnable {
    override fun run() {
        // Each run replaces the registration with a new instance; kind is not checked.
        ServiceBootstrap.registration = ServiceRegistration()
    }
}
