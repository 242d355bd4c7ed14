package com.linkedin.audiencenetwork.core.internal

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.linkedin.audiencenetwork.core.CapabilitiesHelper
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import javax.inject.Inject

internal class CapabilitiesHelperImpl @Inject constructor(
    private val appContext: Context,
    private val exceptionHandler: LiUncaughtExceptionHandler,
) : CapabilitiesHelper {

    /**
     * Returns false for strings not shaped like a permission, null when the permission needs a
     * newer API level than the device runs, and otherwise whether it is granted.
     */
    override fun isPermissionGranted(permission: String): Boolean? {
        if (!permission.isPermission()) return false
        return when {
            // NEARBY_DEVICES needs API S (31), while background location and activity recognition
            // need API Q (29).
            permission.isNearbyDevicesPermission() -> permission.isGrantedSpecial(minSdkIntForPermission = Build.VERSION_CODES.S)
            permission.isAccessBackgroundLocationPermission() ||
                permission.isActivityRecognitionPermission() ->
                permission.isGrantedSpecial(minSdkIntForPermission = Build.VERSION_CODES.Q)
            else -> permission.isGrantedRegular()
        }
    }

    // Regular permissions need no API level check, can simply check self permission
    private fun String.isGrantedRegular(): Boolean = appContext.checkSelfPermission(this) == PackageManager.PERMISSION_GRANTED

    private fun String.isGrantedSpecial(minSdkIntForPermission: Int): Boolean? {
        return when {
            Build.VERSION.SDK_INT >= minSdkIntForPermission -> appContext.checkSelfPermission(this) == PackageManager.PERMISSION_GRANTED
            else -> {
                exceptionHandler.reportNonFatalAndThrowInDebug(TAG, {
                    "$this not supported on Android ${Build.VERSION.SDK_INT}, should be called only for devices with Android API $minSdkIntForPermission or higher"
                })
                // Null, not false, marks the permission as unavailable on this API level rather
                // than denied.
                null
            }
        }
    }

    /**
     * A loose test: any non-empty string containing "permission" passes, including the group name
     * "android.permission-group.NEARBY_DEVICES".
     */
    private fun String.isPermission(): Boolean = isNotEmpty() && contains("permission")

    private fun String.isAccessBackgroundLocationPermission(): Boolean = this == ACCESS_BACKGROUND_LOCATION

    private fun String.isNearbyDevicesPermission(): Boolean = this == NEARBY_DEVICES_PERMISSION

    private fun String.isActivityRecognitionPermission(): Boolean = this == ACTIVITY_RECOGNITION

    private companion object {
        const val TAG = "CapabilitiesHelperImpl"
        const val ACCESS_BACKGROUND_LOCATION = "android.permission.ACCESS_BACKGROUND_LOCATION"
        const val ACTIVITY_RECOGNITION = "android.permission.ACTIVITY_RECOGNITION"
        const val NEARBY_DEVICES_PERMISSION = "android.permission-group.NEARBY_DEVICES"
    }
}
