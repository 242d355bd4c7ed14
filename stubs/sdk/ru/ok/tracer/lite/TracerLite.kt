// Stand-in for a crash-report service's client: it keeps and sends nothing.
package ru.ok.tracer.lite

import android.content.Context

public class TracerLite(context: Context, libraryPackageName: String)
