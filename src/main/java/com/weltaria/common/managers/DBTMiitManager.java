package com.weltaria.common.managers;

/**
 * The MSA (MIIT) device identifiers: the OAID.
 */
public interface DBTMiitManager {
    String getOAID();
}
