/*
 * Two recorded states; the tracker functions store one by its name.
 */
package gov.fenrodor.policevts.utils

enum class ServiceState {
    STARTED, STOPPED
}
