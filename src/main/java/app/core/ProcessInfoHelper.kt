/*
 * Builds records describing this app's own running processes and decides whether messages at a
 * given log priority pass. getAppProcesses reads the running processes from ActivityManager, keeps
 * those sharing the app's uid and converts each to a record. getCurrentProcess picks the one whose
 * pid matches this process and otherwise builds a record from the pid and whatever name the
 * platform reports.
 */
package app.core

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import android.util.Log
import com.Kifork
import listutils.EmptyList
import listutils.ListUtils2
import processinfo.ProcessInfoBuilder
import processinfo.ProcessInfoData
import processinfo.ProcessInfoRecord

class ProcessInfoHelper {
    fun createProcessInfo(processName: String, pid: Int, importance: Int = 0): ProcessInfoData {
        val builder = ProcessInfoBuilder()
        builder.processName = processName
        builder.pid = pid
        // setFlags gains bit 1 here and bits 2 and 4 below, so a builder starting at 0 ends with
        // 7.
        val flags = (builder.setFlags.toInt() or 1).toByte()
        builder.importance = importance
        builder.isDefaultProcess = false
        builder.setFlags = (flags.toInt() or 2 or 4).toByte()
        return builder.build()
    }

    /**
     * Priorities of 4 and above always pass; WARN (5) always passes, while VERBOSE (2) and DEBUG
     * (3) pass only when Kifork.isEnabled() is true.
     */
    fun isLoggable(priority: Int): Boolean = 4 <= priority || Kifork.isEnabled()

    fun logVerbose(message: String) {
        if (isLoggable(Log.VERBOSE)) {
            Kifork.isEnabled()
        }
    }

    fun logDebug(message: String) {
        if (isLoggable(Log.DEBUG)) {
            Kifork.isEnabled()
        }
    }

    fun logError(message: String, ex: Exception?) {
        if (isLoggable(Log.WARN)) {
            Kifork.isEnabled()
        }
    }

    fun getCurrentProcess(context: Context): ProcessInfoRecord {
        val pid = Process.myPid()
        return getAppProcesses(context).find { it.pid == pid } ?: createProcessInfo(
            // When we cannot find it, we should use whatever information we can obtain.
            when {
                // Android 13 and later use myProcessName(), Android 9 to 12 use
                // Application.getProcessName() with null turned into "", and older releases use
                // "".
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> Process.myProcessName()
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> Application.getProcessName() ?: ""
                else -> ""
            }, pid
        )
    }

    companion object {
        @JvmField
        val primary: ProcessInfoHelper = ProcessInfoHelper()

        @JvmField
        val secondary: ProcessInfoHelper = ProcessInfoHelper()

        @JvmStatic
        fun getAppProcesses(context: Context): ArrayList<ProcessInfoData> {
            val uid = context.applicationInfo.uid
            val processName = context.applicationInfo.processName
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            // If the ActivityManager or its process list is null, the result is an empty list.
            val runningProcessesInfo = ListUtils2.toArrayList(manager?.runningAppProcesses ?: EmptyList.INSTANCE)
            return runningProcessesInfo
                .filter { (it as ActivityManager.RunningAppProcessInfo).uid == uid }
                .mapTo(ArrayList()) { item ->
                    val process = item as ActivityManager.RunningAppProcessInfo
                    val builder = ProcessInfoBuilder()
                    // One process with a null name throws and aborts the whole list.
                    val name = process.processName ?: throw NullPointerException("Null processName")
                    builder.processName = name
                    builder.pid = process.pid
                    val flags = (builder.setFlags.toInt() or 1).toByte()
                    builder.importance = process.importance
                    builder.setFlags = (flags.toInt() or 2).toByte()
                    // A process counts as the default one when its name equals the application's
                    // processName.
                    builder.isDefaultProcess = name == processName
                    builder.setFlags = (builder.setFlags.toInt() or 4).toByte()
                    builder.build()
                }
        }
    }
}
