package com.taltevo.android.core.app;

import java.util.ArrayList;
import java.util.List;

/**
 * Names the app's modules. Each is created by its class name, so a module whose class is not in
 * the build is left out of the list.
 */
public class ModuleManager {

    private static final String[] MODULES = {
            "com.taltevo.android.app.TaltevoApp"
    };

    public static List<IModuleApplication> getModuleApplications() {
        List<IModuleApplication> modules = new ArrayList<>();
        for (String name : MODULES) {
            try {
                modules.add((IModuleApplication) Class.forName(name).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                // not in this build
            }
        }
        return modules;
    }
}
