/*
 * Outcome a downloader passes to its listener: resolved media, or failure.
 */
package com.syneto.downloaders;

public enum ResultType { SUCCESSFUL, FAILED }
