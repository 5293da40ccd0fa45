package com.galvito.pilaipiwang.util.sensorsdata;

/**
 * The module the user came from (a banner, a hot word, the pay result page...), kept for the
 * analytics of the next page.
 */
public class ModuleSourceHelper {

    private static final ModuleSourceHelper INSTANCE = new ModuleSourceHelper();

    private volatile String moduleSource;

    public static ModuleSourceHelper getInstance() {
        return INSTANCE;
    }

    public String getModuleSource() {
        return moduleSource;
    }

    public void setModuleSource(String moduleSource) {
        this.moduleSource = moduleSource;
    }
}
