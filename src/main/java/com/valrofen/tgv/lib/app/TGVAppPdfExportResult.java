/*
 * A plain two-valued outcome with no native integer code, unlike the TGVEnum types beside it.
 */
package com.valrofen.tgv.lib.app;

/**
 * Result of a PDF export.
 */
public enum TGVAppPdfExportResult {
    SUCCESS,
    FAILURE
}
