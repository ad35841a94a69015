/*
 * Checks that optional companion modules match the core framework version. For each listed class
 * that is present, it reads the public static FRAMEWORK_VERSION; a different string or any
 * exception returns false. An absent class or a null version is skipped, so with no companion
 * modules present the result is true.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSLog;

/**
 * Checks that all MRGService modules have same version with main MRGService.
 */
class ModuleVersionChecker {

    private static final String[] moduleClassNames = {
        "games.mrgsdependencies.MRGSDependenciesVersion",
        "games.gamecenter.MRGSGameCenterVersion"
    };

    static boolean isFrameworkVersionMatching(@NonNull String mrgsCargoVersion) {
        for (String moduleClassName : moduleClassNames) {
            if (ReflectionHelper.isClassAvailable(moduleClassName)) {
                try {
                    String moduleVersion = (String) ReflectionHelper.getStaticField(moduleClassName, "FRAMEWORK_VERSION");
                    MRGSLog.vp("MRGSDependenciesChecker checking " + moduleClassName + " has version: " + moduleVersion
                            + " Framework version: " + mrgsCargoVersion);
                    //noinspection SimplifiableIfStatement
                    if (moduleVersion != null && !moduleVersion.equals(mrgsCargoVersion)) {
                        return false;
                    }
                } catch (Exception e) {
                    // getStaticField already logs and returns null for its own failures unless
                    // throwOnError is on, so this catch mainly sees a non-String field's
                    // ClassCastException or a rethrown failure.
                    MRGSLog.error("Error comparing MRGService version", e);
                    return false;
                }
            }
        }
        return true;
    }
}
