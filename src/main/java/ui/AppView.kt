/*
 * An open base view over Android's View that adds nothing of its own, so subclasses can extend it.
 */
package ui

import android.content.Context
import android.view.View

open class AppView(context: Context) : View(context)
