/*
 * Provides a shared empty callback for slots that require a () -> Unit.
 */
package com.solbetra.tv.ui.shell

internal val mainShellNoOp: () -> Unit = {}
