/*
 * Two named values, START and STOP, used as command tags.
 */
package gov.fenrodor.policevts.utils

enum class Actions {
    START,STOP
}
