/*
 * React Native bridge module, exposed to JavaScript as "Ota", that reports where the app should
 * load its JS bundle from, hashes a bundle file, and reloads or closes the app. Release builds
 * point at Bundle/index.android.js under the app's files directory, while debuggable builds report
 * the context's current source URL. A restart goes through loadBundle, which posts a React context
 * rebuild to the main looper and falls back to recreating the activity if that throws. The
 * companion's init sets the static isConfigured flag, which the JavaScript method of the same name
 * then reads.
 */
package com.lorvenor

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Handler
import android.os.Looper

import com.facebook.react.ReactApplication
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

class OtaModule internal constructor(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    private var mLifecycleEventListener: LifecycleEventListener? = null

    /**
     * Null when no activity is attached; the cast assumes the application implements
     * ReactApplication and throws otherwise.
     */
    val reactInstanceManager: ReactInstanceManager?
        get() {
            val currentActivity = currentActivity ?: return null
            return (currentActivity.application as ReactApplication).reactNativeHost.reactInstanceManager
        }

    private fun clearLifecycleEventListener() {
        if (mLifecycleEventListener != null) {
            reactApplicationContext.removeLifecycleEventListener(mLifecycleEventListener)
            mLifecycleEventListener = null
        }
    }

    /**
     * Fallback reload that recreates the current activity on the UI thread; it does nothing when
     * no activity is attached.
     */
    private fun loadBundleLegacy() {
        val currentActivity = currentActivity
        currentActivity?.runOnUiThread(object : Runnable {
            override fun run() {
                currentActivity.recreate()
            }
        })
    }

    /**
     * The rebuild is posted to the main looper, and a throw while posting or inside the runnable
     * both fall back to loadBundleLegacy. With no instance manager it returns without reloading
     * anything.
     */
    private fun loadBundle() {
        clearLifecycleEventListener()
        try {
            val instanceManager = reactInstanceManager ?: return
            Handler(Looper.getMainLooper()).post(object : Runnable {
                override fun run() {
                    try {
                        instanceManager.recreateReactContextInBackground()
                    } catch (e1: Throwable) {
                        loadBundleLegacy()
                    }
                }
            })
        } catch (e: Throwable) {
            loadBundleLegacy()
        }
    }

    override fun getName() = "Ota"

    @ReactMethod
    fun getBundleUrl(promise: Promise) {
        val activity = currentActivity ?: return promise.reject("E_NO_ACTIVITY", "No current activity")
        // debuggable builds keep loading from the current source URL
        if ((activity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            promise.resolve(reactApplicationContext.sourceURL)
        } else {
            promise.resolve(getBundlePath(reactApplicationContext))
        }
    }

    @ReactMethod
    fun restart(promise: Promise) {
        loadBundle()
        // Resolves as soon as the reload is scheduled, before the new context has been built on
        // the main thread.
        promise.resolve("SUCCESS")
    }

    /**
     * Each byte is masked to 0..255 and padded to two hex digits, so byte -1 gives "ff" and 10
     * gives "0a", and the output is always twice the input length.
     */
    fun printableHexString(data: ByteArray): String {
        val buf = StringBuilder()
        for (byte in data) {
            // to maintain length of the string for each byte
            var syllable = Integer.toHexString(byte.toInt() and 0xFF)
            if (syllable.length < 2)
                syllable = "0$syllable"

            buf.append(syllable)
        }
        return buf.toString()
    }

    /**
     * A null path hashes the downloaded Bundle.zip archive instead. The whole file is read into
     * memory, and any exception, such as a missing file, is printed and yields an empty string.
     */
    private fun sha1(file: String?): String {
        return try {
            var path = file
            if (path == null) {
                path = getBundleArchive(reactApplicationContext)
            }
            val md: MessageDigest = MessageDigest.getInstance("SHA-1")
            val f = File(path)
            val hash = md.digest(FileInputStream(f).use { it.readBytes() })
            printableHexString(hash)
        } catch (ex: Exception) {
            ex.printStackTrace()
            ""
        }
    }

    @ReactMethod
    fun getBundleHash(file: String?, promise: Promise) {
        promise.resolve(sha1(file))
    }

    @ReactMethod
    fun isConfigured(promise: Promise) {
        promise.resolve(isConfigured)
    }

    @ReactMethod
    fun close(promise: Promise) {
        val activity = currentActivity ?: return promise.reject("E_NO_ACTIVITY", "No current activity")
        // finishAffinity closes this task's activities, then System.exit ends the process.
        activity.finishAffinity()
        System.exit(0)
    }

    companion object {
        var isConfigured = false

        /**
         * Sets the shared flag and returns the same path as getBundlePath.
         */
        fun init(context: Context): String {
            isConfigured = true
            return getBundlePath(context)
        }

        /**
         * Archive file that sits beside the extracted Bundle folder in the files directory.
         */
        fun getBundleArchive(context: Context): String {
            return context.filesDir.absolutePath + "/Bundle.zip"
        }

        fun getBundlePath(context: Context): String {
            return context.filesDir.absolutePath + "/Bundle/index.android.js"
        }
    }
}
