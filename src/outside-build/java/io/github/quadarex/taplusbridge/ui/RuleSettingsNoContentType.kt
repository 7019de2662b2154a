/*
 * Content-type lambda that gives every item the same null type.
 */
package io.github.quadarex.taplusbridge.ui

private val RuleSettingsNoContentType: (Any?) -> Any? = { null }
