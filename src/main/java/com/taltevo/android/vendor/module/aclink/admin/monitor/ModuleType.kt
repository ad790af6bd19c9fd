package com.taltevo.android.vendor.module.aclink.admin.monitor

/**
 * The door-access admin module a scene choice opens, as the "type" extra of
 * AclinkChooseSceneActivity carries it: MANAGE opens device management, MONITOR the monitors.
 */
enum class ModuleType(val code: Int) {
    MANAGE(1),
    MONITOR(2)
}
