/*
 * Declares an empty camera coordinator class that has no state or members.
 */
package coordinator

class CameraCoordinator
