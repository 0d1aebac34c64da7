/*
 * An empty marker type. BootstrapAction stores a new instance of it in
 * ServiceBootstrap.registration.
 */
package service

class ServiceRegistration
