/*
 * Plain two-state result that, unlike the TGVEnum types, carries no native value.
 */
package com.valrofen.tgv.lib;

/**
 * Result of handing a command to the native layer.
 */
public enum TGVCommandResult {
    COMMAND_QUEUED,
    COMMAND_FAILED
}
