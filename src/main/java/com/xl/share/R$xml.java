/*
 * Holds int handles for two XML resources: backup rules and file paths.
 */
package com.xl.share;

public final class R$xml {
    public static final int appsflyer_backup_rules = 2131820544;
    public static final int file_paths = 2131820545;
}
